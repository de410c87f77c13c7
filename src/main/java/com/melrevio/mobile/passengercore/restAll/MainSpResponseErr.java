package com.melrevio.mobile.passengercore.restAll;

import java.io.Serializable;

/**
 * Result part of a reply: the server's code ("0" when the request succeeded).
 */
public class MainSpResponseErr implements Serializable {

	private String Code;

	public String getCode() {
		return Code;
	}
}
