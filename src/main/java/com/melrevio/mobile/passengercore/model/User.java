/*
 * Passenger record that FacadeUser stores and reads back and that can be passed between Android
 * components as a Parcelable. Name, phone, email, last name and gender are fixed by the
 * constructor; only address, neighborhood and reference can change afterwards. writeToParcel and
 * the Parcel constructor handle the eight strings in the same order, which must stay in step.
 */
package com.melrevio.mobile.passengercore.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The registered passenger; Parcelable so it can travel in the extras of FindTaxiService.
 */
public class User implements Parcelable {

	private String name;
	private String phone;
	private String email;
	private String address;
	private String neighborhood;
	private String reference;
	private String lastName;
	private String gender;

	/**
	 * The argument order matches the column order FacadeUser.read passes, name through gender.
	 */
	public User(String name, String phone, String email, String address,
			String neighborhood, String reference, String lastName, String gender) {
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.neighborhood = neighborhood;
		this.reference = reference;
		this.lastName = lastName;
		this.gender = gender;
	}

	/**
	 * Reads the eight strings in the order writeToParcel writes them.
	 */
	private User(Parcel in) {
		name = in.readString();
		phone = in.readString();
		email = in.readString();
		address = in.readString();
		neighborhood = in.readString();
		reference = in.readString();
		lastName = in.readString();
		gender = in.readString();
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

	public String getAddress() {
		return address;
	}

	/**
	 * Address, neighborhood and reference are the only values that can be changed after
	 * construction.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getLastName() {
		return lastName;
	}

	public String getGender() {
		return gender;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(address);
		dest.writeString(neighborhood);
		dest.writeString(reference);
		dest.writeString(lastName);
		dest.writeString(gender);
	}

	/**
	 * The static field Android uses to rebuild a User through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
