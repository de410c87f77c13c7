package com.melrevio.mobile.passengercore.db;

/**Class with all information about Mobile Data Table
 * 
 *
 */
public class MobileTable {

	/** Table name of Moblie data */
	public static final String TABLE_NAME_MOBILE = "mobile";

	/** Mobile Service ID Column name*/
	public static final String MOBILE_ID_SERVICE = "id_service";
	/** Mobile Number plate Column name*/
	public static final String MOBILE_NUMBER_PLATE = "number_plate";
	/** Mobile Description Column name*/
	public static final String MOBILE_DESC = "description";
	/** Mobile ID POsition Column name*/
	public static final String MOBILE_ID_POSITION = "id_position";
	/** Mobile Status*/
	public static final String MOBILE_STATUS = "status";
	/** Mobile Time*/
	public static final String MOBILE_TIME = "time";
	/** Mobile Price Column name*/
	public static final String MOBILE_PRICE = "price";
	
	/** Mobile CREATE Table on SQLiteHelper in Create case*/
	public static final String SQL_CREATE_TABLE_MOBILES = "CREATE TABLE "
			+ MobileTable.TABLE_NAME_MOBILE + "(" + MOBILE_ID_SERVICE
			+ " INTEGER NOT NULL, " + MOBILE_NUMBER_PLATE + " TEXT NOT NULL, "
			+ MOBILE_DESC + " TEXT NOT NULL, " + MOBILE_ID_POSITION
			+ " TEXT NOT NULL, " + MOBILE_STATUS + " INTEGER NOT NULL, "
			+ MOBILE_TIME + " TEXT NOT NULL," + MOBILE_PRICE + " TEXT NOT NULL" + ")";

	/**All columns off Mobile data Table named on array fieldsMobile*/
	public static final String[] fieldsMobile = new String[] {
			MOBILE_ID_SERVICE, MOBILE_NUMBER_PLATE, MOBILE_DESC,
			MOBILE_ID_POSITION, MOBILE_STATUS, MOBILE_TIME, MOBILE_PRICE };
}
