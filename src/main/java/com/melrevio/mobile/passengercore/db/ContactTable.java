/*
 * Holds the contact table name, its column names, a create statement guarded by IF NOT EXISTS, and
 * the list of its three columns.
 */
package com.melrevio.mobile.passengercore.db;

/**Class with all information about Contact Data Table
 * 
 *
 */
public class ContactTable {
	/**	 Table name of contact data */
	public static final String TABLE_NAME_CONTACT = "contact";

	public static final String CONTACT_PHONE = "phone";
	public static final String CONTACT_NAME = "name";
	public static final String CONTACT_EMAIL = "email";
	/**
	 * "status" is not in SQL_CREATE_TABLE_CONTACTS or in fieldsContacts.
	 */
	public static final String CONTACT_STATUS = "status";

	public static final String SQL_CREATE_TABLE_CONTACTS = "CREATE TABLE IF NOT EXISTS "
			+ ContactTable.TABLE_NAME_CONTACT
			+ "("
			+ CONTACT_PHONE
			+ " TEXT NOT NULL PRIMARY KEY, "
			+ CONTACT_NAME
			+ " TEXT NOT NULL, "
			+ CONTACT_EMAIL + " TEXT " + ")";

	public static final String[] fieldsContacts = new String[] { CONTACT_PHONE,
			CONTACT_NAME, CONTACT_EMAIL };
}
