package com.melrevio.mobile.passengercore.restAll;

import java.io.Serializable;

/**
 * One name/value pair of a request or a reply; the fields keep the JSON names Name and Value.
 */
public class MainSp implements Serializable {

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
