package com.melrevio.mobile.passenger.manager;

import com.melrevio.mobile.passengercore.facade.FacadeContact;
import com.melrevio.mobile.passengercore.model.Contact;

import java.util.List;

/**
 * Gives access to the stored emergency contacts. The contact table has no status column, so
 * every stored contact counts as checked.
 */
public class EmergencyContactsManager {

	private static EmergencyContactsManager instance = null;

	private EmergencyContactsManager() {
	}

	public static EmergencyContactsManager getInstance() {
		if (instance == null) {
			instance = new EmergencyContactsManager();
		}
		return instance;
	}

	/**
	 * True when no emergency contact is stored.
	 */
	public boolean contactsIsEmpty() {
		return getContactsChecked().isEmpty();
	}

	/**
	 * The stored emergency contacts.
	 */
	public List<Contact> getContactsChecked() {
		return FacadeContact.readAllContacts();
	}
}
