package com.melrevio.mobile.passengercore.db;

/**Class with all information about CCard Data Table
 * 
 *
 */
public class CreditCardTable {

	/** Table name of credit card data */
	public static final String TABLE_NAME_CCARD = "ccard";

	/**
	 * This is the primary key, so inserting an id that already exists fails unless a conflict
	 * strategy is given.
	 */
	public static final String ID_CCARD = "id_ccard";
	public static final String EXPIRATION_DATE = "expiration_date";
	/**
	 * The constant CVV maps to the column spelled "ccv". Queries must use the constant, not the
	 * literal name.
	 */
	public static final String CVV = "ccv";
	public static final String CARD_TYPE = "card_type";
	public static final String POSTAL_CODE = "postal_code";

	/** Create table of CCARD on SQLiteHelper in Create case*/	
	public static final String SQL_CREATE_TABLE_CCARD = "CREATE TABLE "
			+ CreditCardTable.TABLE_NAME_CCARD + "(" + ID_CCARD
			+ " INTEGER NOT NULL PRIMARY KEY, " + EXPIRATION_DATE
			+ " TEXT NOT NULL, " + CVV + " TEXT, " + CARD_TYPE + " TEXT, "
			+ POSTAL_CODE + " TEXT" + ")";
	/**Array of all columns about Credit Card data table*/
	public static final String[] fieldsCCard = new String[] { ID_CCARD,
			EXPIRATION_DATE, CVV, CARD_TYPE, POSTAL_CODE };

}
