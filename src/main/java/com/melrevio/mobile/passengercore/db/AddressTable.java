package com.melrevio.mobile.passengercore.db;

/**Class with all information about Address Data Table
 * 
 *
 */
public class AddressTable {
	
	/** Table name of ADDRESS data*/
	public static final String TABLE_NAME_ADDRESS = "address";
	/** Address NAME*/
	public static final String ADDRESS_DESC = "description";
	/** Address Neighborhood*/
	public static final String ADDRESS_NEIGHBORHOOD = "neighborhood";
	/** Address Note*/
	public static final String ADDRESS_NOTE = "note";
	/**
	 * Like the other option columns, pet is TEXT NOT NULL, so every insert must supply it. Rows
	 * carried over by MiTaxiAppSQLiteHelper.onUpgrade get "0" here, "1" for n_pasajeros and "N.N"
	 * for city and country.
	 */
	public static final String ADDRESS_PET = "pet";
	/** Baby Seat for a person (if)*/
	public static final String ADDRESS_BABY_SEAT = "baby_seat";
	/** How much people are*/
	public static final String ADDRESS_N_PASAJEROS = "n_pasajeros";
	/** Medium payment*/
	public static final String ADDRESS_TIPO_PAGO = "tipo_pago";
	/** How much lugages for person we have*/
	public static final String ADDRESS_N_MALETAS = "n_maletas";
	/** Destination city*/
	public static final String ADDRESS_N_CIUDAD = "n_ciudad";
	/** Destination country*/
	public static final String ADDRESS_N_PAIS = "n_pais";
	/** Create table Address on SQLiteHelper in Create case*/
	public static final String SQL_CREATE_TABLE_ADDRESS= "CREATE TABLE " + AddressTable.TABLE_NAME_ADDRESS + "(" +
			ADDRESS_DESC + " TEXT NOT NULL PRIMARY KEY, " + ADDRESS_NEIGHBORHOOD + " TEXT NOT NULL, " + ADDRESS_NOTE +
			" TEXT NOT NULL," + ADDRESS_PET +" TEXT NOT NULL," +ADDRESS_BABY_SEAT+ " TEXT NOT NULL," +ADDRESS_N_PASAJEROS+ " TEXT NOT NULL," +
					ADDRESS_TIPO_PAGO+ " TEXT NOT NULL," +ADDRESS_N_MALETAS+ " TEXT NOT NULL," +ADDRESS_N_CIUDAD+ " TEXT," +ADDRESS_N_PAIS+ " TEXT" +")";
	/**Array of all columns about address data table**/
	public static final String[] fieldsAddress = new String[] { ADDRESS_DESC,ADDRESS_NEIGHBORHOOD, ADDRESS_NOTE, ADDRESS_PET, ADDRESS_BABY_SEAT, ADDRESS_N_PASAJEROS,ADDRESS_TIPO_PAGO, ADDRESS_N_MALETAS,ADDRESS_N_CIUDAD,ADDRESS_N_PAIS};

}
