/*
 * Stores and reads favourite addresses in the address table, using the description column as the
 * key. Each method opens its own database adapter on PassengerCore.getContext(), so PassengerCore
 * must be built first. Each method closes its cursor and its adapter in finally blocks. Errors are
 * logged and turned into null, -1, false or a partial list, never thrown. toValues and fromCursor
 * cover the same ten columns, so a stored address reads back with every field.
 */
package com.melrevio.mobile.passengercore.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.datastore.MiTaxiAppAdapterDatabase;
import com.melrevio.mobile.passengercore.db.AddressTable;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the favourite addresses (address table); the description is the key.
 */
public class FacadeAddress {

	private FacadeAddress() {
	}

	/**
	 * Reads the address stored with the given description.
	 * 
	 * @return the address, or null when none is stored
	 */
	public static Address findDataForAddress(String description) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			Cursor cursor = adapter.getDataBase().query(AddressTable.TABLE_NAME_ADDRESS,
					AddressTable.fieldsAddress, AddressTable.ADDRESS_DESC + " = ?",
					new String[] { description }, null, null, null);
			try {
				// Only the first matching row is returned if several share the description.
				return cursor.moveToFirst() ? fromCursor(cursor) : null;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al buscar la direccion", e);
			// A read error returns null, the same result as no match.
			return null;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Stores an address.
	 * 
	 * @return the row id, or -1 on failure or when the description is already stored
	 */
	public static long create(Address address) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			// SQLiteDatabase.insert itself returns -1 when the row cannot be inserted.
			return adapter.getDataBase().insert(AddressTable.TABLE_NAME_ADDRESS, null, toValues(address));
		} catch (Exception e) {
			MelrevioLogger.e("Error al crear la direccion", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Rewrites the row of the old address with all the values of the updated one.
	 * 
	 * @return true when one row was changed
	 */
	public static boolean updateAddress(Address old, Address updated) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			// The new values include the description, so an update can also change the key. The
			// row is found by the old description.
			int rows = adapter.getDataBase().update(AddressTable.TABLE_NAME_ADDRESS, toValues(updated),
					AddressTable.ADDRESS_DESC + " = ?", new String[] { old.getAddress() });
			// 0 rows means no match, and 2 rows (two rows sharing the description) also gives
			// false, even though both rows were rewritten.
			return rows == 1;
		} catch (Exception e) {
			MelrevioLogger.e("Error al actualizar la direccion", e);
			return false;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Reads every stored address.
	 * 
	 * @return the addresses, empty when none is stored
	 */
	public static List<Address> readAllAddresses() {
		// The list is made before the try, so rows read before an error are still returned.
		List<Address> addresses = new ArrayList<Address>();
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			Cursor cursor = adapter.getDataBase().query(AddressTable.TABLE_NAME_ADDRESS,
					AddressTable.fieldsAddress, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					addresses.add(fromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al leer las direcciones", e);
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
		return addresses;
	}

	private static ContentValues toValues(Address address) {
		ContentValues values = new ContentValues();
		values.put(AddressTable.ADDRESS_DESC, address.getAddress());
		values.put(AddressTable.ADDRESS_NEIGHBORHOOD, address.getNeighborhood());
		values.put(AddressTable.ADDRESS_NOTE, address.getNote());
		values.put(AddressTable.ADDRESS_PET, address.getPet());
		values.put(AddressTable.ADDRESS_BABY_SEAT, address.getBaby_seat());
		values.put(AddressTable.ADDRESS_N_PASAJEROS, address.getN_pasajeros());
		values.put(AddressTable.ADDRESS_TIPO_PAGO, address.getTipo_pago());
		values.put(AddressTable.ADDRESS_N_MALETAS, address.getN_maletas());
		values.put(AddressTable.ADDRESS_N_CIUDAD, address.getN_ciudad());
		values.put(AddressTable.ADDRESS_N_PAIS, address.getN_pais());
		return values;
	}

	/**
	 * Columns are looked up by name, so the order in fieldsAddress does not matter, but each of
	 * the ten must be in it.
	 */
	private static Address fromCursor(Cursor cursor) {
		return new Address(
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_DESC)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_NEIGHBORHOOD)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_NOTE)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_PET)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_BABY_SEAT)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_N_PASAJEROS)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_TIPO_PAGO)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_N_MALETAS)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_N_CIUDAD)),
				cursor.getString(cursor.getColumnIndex(AddressTable.ADDRESS_N_PAIS)));
	}
}
