// Stand-in for card.io: the card brand, found from the card number's prefix.
package io.card.payment;

/**
 * Card brands with their display names.
 */
public enum CardType {
	AMEX("AmEx"),
	MASTERCARD("MasterCard"),
	VISA("Visa"),
	JCB("JCB"),
	DISCOVER("Discover"),
	UNKNOWN("Unknown");

	public final String name;

	private CardType(String name) {
		this.name = name;
	}

	/** The brand whose number prefix the card number starts with. */
	static CardType fromCardNumber(String number) {
		int two = prefix(number, 2);
		int three = prefix(number, 3);
		int four = prefix(number, 4);
		if (two == 34 || two == 37) {
			return AMEX;
		}
		if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
			return MASTERCARD;
		}
		if (number.startsWith("4")) {
			return VISA;
		}
		if (four >= 3528 && four <= 3589) {
			return JCB;
		}
		if (four == 6011 || two == 65 || (three >= 644 && three <= 649)) {
			return DISCOVER;
		}
		return UNKNOWN;
	}

	/** The first digits of the number as an int, -1 when it is shorter or not digits. */
	private static int prefix(String number, int digits) {
		if (number.length() < digits) {
			return -1;
		}
		try {
			return Integer.parseInt(number.substring(0, digits));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
