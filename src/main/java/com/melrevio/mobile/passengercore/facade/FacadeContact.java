/*
 * Stores and reads emergency contacts in the local contact table. Each method opens its own
 * MiTaxiAppAdapterDatabase on the context from PassengerCore, does one insert or query, and closes
 * the adapter in a finally block, so no connection is kept between calls. Failures are logged
 * through MelrevioLogger and never thrown: createContact returns -1 and readAllContacts returns
 * whatever it had read before the error.
 */
package com.melrevio.mobile.passengercore.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.datastore.MiTaxiAppAdapterDatabase;
import com.melrevio.mobile.passengercore.db.ContactTable;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the emergency contacts (contact table); the phone is the key.
 */
public class FacadeContact {

	private FacadeContact() {
	}

	/**
	 * Stores a contact.
	 * 
	 * @return the row id, or -1 on failure
	 */
	public static long createContact(Contact contact) {
		// Null until open succeeds, so the finally block only closes an adapter that was actually
		// created.
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			ContentValues values = new ContentValues();
			values.put(ContactTable.CONTACT_PHONE, contact.getPhone());
			values.put(ContactTable.CONTACT_NAME, contact.getName());
			values.put(ContactTable.CONTACT_EMAIL, contact.getEmail());
			// SQLiteDatabase.insert itself returns -1 when the row cannot be written, so callers
			// get the same value for a database error as for a caught exception.
			return adapter.getDataBase().insert(ContactTable.TABLE_NAME_CONTACT, null, values);
		} catch (Exception e) {
			MelrevioLogger.e("Error al crear el contacto", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Reads every stored contact.
	 * 
	 * @return the contacts, empty when none is stored
	 */
	public static List<Contact> readAllContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			Cursor cursor = adapter.getDataBase().query(ContactTable.TABLE_NAME_CONTACT,
					ContactTable.fieldsContacts, null, null, null, null, null);
			try {
				// Columns are looked up by name, so their order in fieldsContacts does not matter;
				// note the Contact constructor takes name before phone.
				while (cursor.moveToNext()) {
					contacts.add(new Contact(
							cursor.getString(cursor.getColumnIndex(ContactTable.CONTACT_NAME)),
							cursor.getString(cursor.getColumnIndex(ContactTable.CONTACT_PHONE)),
							cursor.getString(cursor.getColumnIndex(ContactTable.CONTACT_EMAIL))));
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al leer los contactos", e);
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
		return contacts;
	}
}
