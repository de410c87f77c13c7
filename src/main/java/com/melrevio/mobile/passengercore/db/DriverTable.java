package com.melrevio.mobile.passengercore.db;

/**Class with all information about Driver Data Table
 * 
 *
 */
public class DriverTable {

	/** Table name of Driver data */
	public static final String TABLE_NAME_DRIVER = "driver";

	/**
	 * This shares its column name with MobileTable.MOBILE_ID_SERVICE. It is not a key, so one
	 * service can have several driver rows.
	 */
	public static final String MOBILE_ID_SERVICE = "id_service";
	public static final String DRIVER_NAME = "name";
	public static final String DRIVER_ID = "id";
	public static final String DRIVER_LIC = "lic";
	public static final String DRIVER_PHONE = "phone";
	/**
	 * Every driver column is NOT NULL, so an insert must supply keyloc too.
	 */
	public static final String DRIVER_KEYLOC = "keyloc";

	/** Create table of Driver on SQLiteHelper in Create case*/
	public static final String SQL_CREATE_TABLE_DRIVER = "CREATE TABLE "
			+ DriverTable.TABLE_NAME_DRIVER + "(" + MOBILE_ID_SERVICE
			+ " INTEGER NOT NULL, " + DRIVER_NAME + " TEXT NOT NULL, "
			+ DRIVER_ID + " TEXT NOT NULL, " + DRIVER_LIC
			+ " TEXT NOT NULL, " + DRIVER_PHONE + " TEXT NOT NULL,"
			+ DRIVER_KEYLOC + " TEXT NOT NULL" + ")";

	/**Array of all columns about Driver data table*/
	public static final String[] fieldsDriver = new String[] {
			MOBILE_ID_SERVICE, DRIVER_NAME, DRIVER_ID, DRIVER_LIC,
			DRIVER_PHONE, DRIVER_KEYLOC };
}
