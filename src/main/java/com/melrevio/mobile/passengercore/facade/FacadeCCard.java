/*
 * Stores and reads credit cards in the ccard table, keyed by the card's own id. Every call opens
 * and closes its own database adapter on PassengerCore.getContext(). read is the single query path
 * and returns null on error. The public readers reshape that result: readCCardForId turns both no
 * rows and an error into null, and readAllCCards turns an error into an empty list. toValues
 * leaves the id out, so createCCard adds it and updateCCard uses it only in the WHERE clause.
 */
package com.melrevio.mobile.passengercore.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.datastore.MiTaxiAppAdapterDatabase;
import com.melrevio.mobile.passengercore.db.CreditCardTable;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.CCard;

import java.util.Vector;

/**
 * Access to the stored credit cards (ccard table); the card number is the key.
 */
public class FacadeCCard {

	private FacadeCCard() {
	}

	/**
	 * Stores a credit card.
	 * 
	 * @return the row id, or -1 on failure
	 */
	public static long createCCard(CCard card) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			ContentValues values = toValues(card);
			// The card's own id is written as ID_CCARD, so later updates and reads find the row by
			// that value.
			values.put(CreditCardTable.ID_CCARD, card.getId());
			return adapter.getDataBase().insert(CreditCardTable.TABLE_NAME_CCARD, null, values);
		} catch (Exception e) {
			MelrevioLogger.e("Error al crear la tarjeta de credito", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Rewrites the stored card with the same id.
	 * 
	 * @return 0 when one row was updated, -1 otherwise
	 */
	public static long updateCCard(CCard card) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			int rows = adapter.getDataBase().update(CreditCardTable.TABLE_NAME_CCARD, toValues(card),
					CreditCardTable.ID_CCARD + " = ?", new String[] { String.valueOf(card.getId()) });
			// Returns 0 only when exactly one row changed. No match, or several rows sharing the
			// id, gives -1.
			return rows == 1 ? 0 : -1;
		} catch (Exception e) {
			MelrevioLogger.e("Error al actualizar la tarjeta de credito", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Reads the card stored with the given id.
	 * 
	 * @return the matching cards, or null when none is stored
	 */
	public static Vector<CCard> readCCardForId(long id) {
		Vector<CCard> cards = read(CreditCardTable.ID_CCARD + " = ?", new String[] { String.valueOf(id) });
		// A read error and an unknown id both return null, so callers must check for null before
		// using the result.
		return cards == null || cards.isEmpty() ? null : cards;
	}

	/**
	 * Reads every stored card.
	 * 
	 * @return the cards, empty when none is stored
	 */
	public static Vector<CCard> readAllCCards() {
		Vector<CCard> cards = read(null, null);
		// An error gives an empty list, so MainActivity's isEmpty check works without a null case.
		return cards == null ? new Vector<CCard>() : cards;
	}

	private static Vector<CCard> read(String selection, String[] selectionArgs) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			Cursor cursor = adapter.getDataBase().query(CreditCardTable.TABLE_NAME_CCARD,
					CreditCardTable.fieldsCCard, selection, selectionArgs, null, null, null);
			try {
				// The list is made inside the cursor block, so no rows gives an empty list. Only
				// an exception gives null.
				Vector<CCard> cards = new Vector<CCard>();
				while (cursor.moveToNext()) {
					cards.add(new CCard(
							cursor.getLong(cursor.getColumnIndex(CreditCardTable.ID_CCARD)),
							cursor.getString(cursor.getColumnIndex(CreditCardTable.EXPIRATION_DATE)),
							cursor.getString(cursor.getColumnIndex(CreditCardTable.CVV)),
							cursor.getString(cursor.getColumnIndex(CreditCardTable.CARD_TYPE)),
							cursor.getString(cursor.getColumnIndex(CreditCardTable.POSTAL_CODE))));
				}
				return cards;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al leer las tarjetas de credito", e);
			return null;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * ID_CCARD is not among these four columns, so an update never changes a card's key.
	 */
	private static ContentValues toValues(CCard card) {
		ContentValues values = new ContentValues();
		values.put(CreditCardTable.EXPIRATION_DATE, card.getExpiration_date());
		values.put(CreditCardTable.CVV, card.getCcv());
		values.put(CreditCardTable.CARD_TYPE, card.getCard_type());
		values.put(CreditCardTable.POSTAL_CODE, card.getPostal_code());
		return values;
	}
}
