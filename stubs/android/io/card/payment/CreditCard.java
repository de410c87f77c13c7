// Stand-in for card.io: the card details returned by the card entry screen.
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card as entered: number (digits only), expiry, CVV and postal code.
 */
public class CreditCard implements Parcelable {

	public String cardNumber;
	public int expiryMonth;
	public int expiryYear;
	public String cvv;
	public String postalCode;

	public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString());
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	public CreditCard(String cardNumber, int expiryMonth, int expiryYear, String cvv, String postalCode) {
		this.cardNumber = cardNumber;
		this.expiryMonth = expiryMonth;
		this.expiryYear = expiryYear;
		this.cvv = cvv;
		this.postalCode = postalCode;
	}

	/** The number in groups of four digits, e.g. "4111 1111 1111 1111". */
	public String getFormattedCardNumber() {
		return group(cardNumber);
	}

	/** The number with all but the last four digits hidden, in groups of four. */
	public String getRedactedCardNumber() {
		int hidden = Math.max(0, cardNumber.length() - 4);
		StringBuilder redacted = new StringBuilder();
		for (int i = 0; i < hidden; i++) {
			redacted.append('\u2022');
		}
		return group(redacted.append(cardNumber.substring(hidden)).toString());
	}

	/** True when a month 1-12 and a year were entered. */
	public boolean isExpiryValid() {
		return expiryMonth >= 1 && expiryMonth <= 12 && expiryYear > 0;
	}

	public CardType getCardType() {
		return CardType.fromCardNumber(cardNumber);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(cardNumber);
		out.writeInt(expiryMonth);
		out.writeInt(expiryYear);
		out.writeString(cvv);
		out.writeString(postalCode);
	}

	private static String group(String digits) {
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(digits.charAt(i));
		}
		return grouped.toString();
	}
}
