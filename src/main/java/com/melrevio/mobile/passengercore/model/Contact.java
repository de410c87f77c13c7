/*
 * Immutable emergency contact that FacadeContact writes and reads back, with its values fixed in
 * the constructor.
 */
package com.melrevio.mobile.passengercore.model;

/**
 * An emergency contact.
 */
public class Contact {

	private String name;
	private String phone;
	private String email;

	/**
	 * Name comes first and phone second.
	 */
	public Contact(String name, String phone, String email) {
		this.name = name;
		this.phone = phone;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
