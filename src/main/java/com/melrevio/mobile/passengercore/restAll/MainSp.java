package com.melrevio.mobile.passengercore.restAll;

/**
 * One name/value pair of a request or a reply; the fields keep the JSON names Name and Value.
 */
public class MainSp {

	private String Name;
	private String Value;

	public MainSp(String name, String value) {
		Name = name;
		Value = value;
	}

	public String getName() {
		return Name;
	}

	public String getValue() {
		return Value;
	}
}
