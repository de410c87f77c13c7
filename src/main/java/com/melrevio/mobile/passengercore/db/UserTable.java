/*
 * Holds the user table name, its eight column names, and SQL strings for reading, clearing,
 * creating and altering the table. fieldsUser lists the columns in the same order as the create
 * statement. The helper's onUpgrade uses SQL_CREATE_TABLE_USER to rebuild the table.
 */
package com.melrevio.mobile.passengercore.db;

/**
 * Class with all information about User Data Table
 * 
 * 
 */
public class UserTable {

	/** Table name of user data */
	public static final String TABLE_NAME_USER = "user";

	public static final String USER_NAME = "name";
	public static final String USER_PHONE = "phone";
	public static final String USER_EMAIL = "email";
	public static final String USER_ADDRESS = "address";
	public static final String USER_NEIGHBORHOOD = "neighborhood";
	public static final String USER_REFERENCE = "reference";
	public static final String USER_LAST_NAME = "lastname";
	public static final String USER_DRIVER_GENDER = "gender";

	/**
	 * LIMIT 1 returns at most one row, even if the table holds more.
	 */
	public static final String SQL_QUERY_USER = "SELECT * FROM user LIMIT 1";
	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public static final String DROP_TABLE_USER = "DELETE FROM user";
	
	
	
	/**Statements to create User data table on SQLite database. 
	 * 
	 */
	public static final String SQL_CREATE_TABLE_USER = "CREATE TABLE "
			+ UserTable.TABLE_NAME_USER + "(" + USER_NAME
			+ " TEXT NOT NULL, " + USER_PHONE + " TEXT NOT NULL PRIMARY KEY, "
			+ USER_EMAIL + " TEXT NOT NULL, " + USER_ADDRESS
			+ " TEXT NOT NULL, " + USER_NEIGHBORHOOD
			+ " TEXT NOT NULL, " + USER_REFERENCE + " TEXT NOT NULL, "
			+ USER_LAST_NAME+ " TEXT NOT NULL,"+USER_DRIVER_GENDER
			+ " TEXT NOT NULL " + " )";

	/** columns off table user **/
	public static final String[] fieldsUser = new String[] { USER_NAME,
			USER_PHONE, USER_EMAIL, USER_ADDRESS, USER_NEIGHBORHOOD,
			USER_REFERENCE, USER_LAST_NAME, USER_DRIVER_GENDER };
	
	/**
	 * The trailing space lets a column definition be appended: adding "x TEXT" gives "ALTER TABLE
	 * user ADD COLUMN x TEXT".
	 */
	public static final String ALTER_TABLE_USER = "ALTER TABLE user ADD COLUMN ";
			
}
