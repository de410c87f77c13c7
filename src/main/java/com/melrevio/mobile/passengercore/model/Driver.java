/*
 * Mutable driver record that FacadeDriver fills column by column with setters and writes back
 * through the getters; each field stays null, or 0 for id_service, until set.
 */
package com.melrevio.mobile.passengercore.model;

/**
 * The driver assigned to a service.
 */
public class Driver {

	/**
	 * Links the driver to its service; FacadeDriver finds drivers only by this value.
	 */
	private int id_service;
	private String name;
	private String id;
	private String lic;
	private String phone;
	private String keyLoc;

	public Driver() {
	}

	public int getId_service() {
		return id_service;
	}

	public void setId_service(int id_service) {
		this.id_service = id_service;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLic() {
		return lic;
	}

	public void setLic(String lic) {
		this.lic = lic;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Key of the link that shares the trip.
	 */
	public String getKeyLoc() {
		return keyLoc;
	}

	public void setKeyLoc(String keyLoc) {
		this.keyLoc = keyLoc;
	}
}
