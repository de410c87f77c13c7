/*
 * Mutable bean holding one address and its trip options, all stored as strings, including counts
 * and payment type. Instances are filled either through the ten-argument constructor or field by
 * field through setters, and no value is checked or converted.
 */
package com.melrevio.mobile.passengercore.model;

public class Address{

	private String address,  neighborhood, note; 
	private String pet;
	private String baby_seat;
	private String n_pasajeros;
	private String tipo_pago;
	private String n_maletas;
	private String n_ciudad;
	private String n_pais;
	/**
	 * Leaves every field null until a setter is called.
	 */
	public Address() {
		super();
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Arguments map one to one onto the fields in declaration order, from address through n_pais.
	 * Every parameter is a String, so swapping two arguments still compiles.
	 */
	public Address(String address, String neighborhood, String note,
			String pet, String baby_seat, String n_pasajeros,
			String tipo_pago, String n_maletas,String n_ciudad,String n_pais) {
		super();
		this.address = address;
		this.neighborhood = neighborhood;
		this.note = note;
		this.pet = pet;
		this.baby_seat = baby_seat;
		this.n_pasajeros = n_pasajeros;
		this.tipo_pago = tipo_pago;
		this.n_maletas = n_maletas;
		this.n_ciudad = n_ciudad;
		this.n_pais = n_pais;
	}

	/**
	 * Writes the same field as setAddress, so either spelling works and the last call wins.
	 */
	public void setAdreess(String address) {
		this.address = address;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the same field as getAddress.
	 */
	public String getAdreess() {
		return address;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public String getNote() {
		return note;
	}
	public String getPet() {
		return pet;
	}

	public void setPet(String pet) {
		this.pet = pet;
	}

	public String getBaby_seat() {
		return baby_seat;
	}

	public void setBaby_seat(String baby_seat) {
		this.baby_seat = baby_seat;
	}
	public String getN_pasajeros() {
		return n_pasajeros;
	}
	
	public void setN_pasajeros(String n_pasajeros) {
		this.n_pasajeros = n_pasajeros;
	}
	
	public String getTipo_pago() {
		return tipo_pago;
	}
	
	public void setTipo_pago(String tipo_pago) {
		this.tipo_pago = tipo_pago;
	}
	
	public String getN_maletas() {
		return n_maletas;
	}
	
	public void setN_maletas(String n_maletas) {
		this.n_maletas = n_maletas;
	}
	
	public String getN_ciudad() {
		return n_ciudad;
	}
	
	public void setN_ciudad(String n_ciudad) {
		this.n_ciudad = n_ciudad;
	}
	
	public String getN_pais() {
		return n_pais;
	}
	
	public void setN_pais(String n_pais) {
		this.n_pais = n_pais;
	}

}
