package com.melrevio.mobile.passengercore.restAll;

/**
 * Result part of a reply: the server's code ("0" when the request succeeded).
 */
public class MainSpResponseErr {

	private String Code;

	public String getCode() {
		return Code;
	}
}
