/*
 * Holds one credit card's number, expiration date, security code, card type and postal code, set
 * once through the constructor since the class has no setters.
 */
package com.melrevio.mobile.passengercore.model;

/**
 * A stored credit card; the card number is its id.
 */
public class CCard {

	private long id;
	private String expiration_date;
	private String ccv;
	private String card_type;
	private String postal_code;

	/**
	 * Arguments fill the fields in the given order; no value is checked or formatted.
	 */
	public CCard(long id, String expirationDate, String ccv, String cardType, String postalCode) {
		this.id = id;
		this.expiration_date = expirationDate;
		this.ccv = ccv;
		this.card_type = cardType;
		this.postal_code = postalCode;
	}

	public long getId() {
		return id;
	}

	public String getExpiration_date() {
		return expiration_date;
	}

	public String getCcv() {
		return ccv;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getPostal_code() {
		return postal_code;
	}
}
