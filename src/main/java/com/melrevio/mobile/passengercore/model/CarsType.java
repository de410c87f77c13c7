package com.melrevio.mobile.passengercore.model;

/**
 * A car type offered by the company (e.g. "TAXI", "VAN").
 */
public class CarsType {

	private String nameCar;

	public CarsType(String nameCar) {
		this.nameCar = nameCar;
	}

	public String getNameCar() {
		return nameCar;
	}
}
