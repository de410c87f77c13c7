/*
 * Mutable service record that FacadeMobile reads and writes column by column, and that travels
 * between Android components by writing its seven fields to a Parcel and reading them back through
 * CREATOR. The field order of writeToParcel and the Parcel constructor must stay the same, or
 * every later value is read into the wrong field.
 */
package com.melrevio.mobile.passengercore.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A taxi service: the assigned vehicle and the state of the trip. Status is 0 in course,
 * 1 finalized, 2 cancelled. Parcelable so TaxiActivity can keep it in its saved state.
 */
public class Mobile implements Parcelable {

	private int id_service;
	private String plate;
	private String mobile;
	private String id_position;
	private int status;
	private String time;
	private String price;

	public Mobile() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: int, three strings, int, two strings.
	 */
	private Mobile(Parcel in) {
		id_service = in.readInt();
		plate = in.readString();
		mobile = in.readString();
		id_position = in.readString();
		status = in.readInt();
		time = in.readString();
		price = in.readString();
	}

	public int getId_service() {
		return id_service;
	}

	public void setId_service(int id_service) {
		this.id_service = id_service;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	/**
	 * The mobile (unit) number of the vehicle.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getId_position() {
		return id_position;
	}

	public void setId_position(String id_position) {
		this.id_position = id_position;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written to the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id_service);
		dest.writeString(plate);
		dest.writeString(mobile);
		dest.writeString(id_position);
		dest.writeInt(status);
		dest.writeString(time);
		dest.writeString(price);
	}

	/**
	 * The static field Android uses to rebuild a Mobile from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<Mobile> CREATOR = new Parcelable.Creator<Mobile>() {
		@Override
		public Mobile createFromParcel(Parcel in) {
			return new Mobile(in);
		}

		@Override
		public Mobile[] newArray(int size) {
			return new Mobile[size];
		}
	};
}
