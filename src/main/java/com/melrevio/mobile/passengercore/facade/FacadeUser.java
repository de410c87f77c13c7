/*
 * Writes, reads and clears the passenger record in the local user table. Each method opens a
 * MiTaxiAppAdapterDatabase on PassengerCore's context, runs one statement and closes the adapter
 * in finally. read returns only the first row of SQL_QUERY_USER, so any other stored user is
 * ignored; failures are logged and give null, -1 or nothing.
 */
package com.melrevio.mobile.passengercore.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.datastore.MiTaxiAppAdapterDatabase;
import com.melrevio.mobile.passengercore.db.UserTable;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.User;

/**
 * Access to the stored passenger (user table).
 */
public class FacadeUser {

	private FacadeUser() {
	}

	/**
	 * Deletes every stored user.
	 */
	public static void deleteAllUsers() {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			// Runs the statement in UserTable.DROP_TABLE_USER through execSQL; its effect on the
			// user table happens in this one call.
			adapter.getDataBase().execSQL(UserTable.DROP_TABLE_USER);
		} catch (Exception e) {
			MelrevioLogger.e("Error al borrar los usuarios", e);
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Stores a user.
	 * 
	 * @return the row id, or -1 on failure
	 */
	public static long createUser(User user) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			ContentValues values = new ContentValues();
			values.put(UserTable.USER_NAME, user.getName());
			values.put(UserTable.USER_PHONE, user.getPhone());
			values.put(UserTable.USER_EMAIL, user.getEmail());
			values.put(UserTable.USER_ADDRESS, user.getAddress());
			values.put(UserTable.USER_NEIGHBORHOOD, user.getNeighborhood());
			values.put(UserTable.USER_REFERENCE, user.getReference());
			values.put(UserTable.USER_LAST_NAME, user.getLastName());
			values.put(UserTable.USER_DRIVER_GENDER, user.getGender());
			// Returns the new row id, or -1 from insert when the row cannot be written.
			return adapter.getDataBase().insert(UserTable.TABLE_NAME_USER, null, values);
		} catch (Exception e) {
			MelrevioLogger.e("Error al crear el usuario", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Reads the stored user.
	 * 
	 * @return the user, or null when none is stored
	 */
	public static User read() {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			// The query takes no arguments, so SQL_QUERY_USER alone decides which rows and in
			// which order they come back.
			Cursor cursor = adapter.getDataBase().rawQuery(UserTable.SQL_QUERY_USER, null);
			try {
				// moveToFirst is false on an empty result, so no stored user gives null.
				if (!cursor.moveToFirst()) {
					return null;
				}
				// Only the first row is read; the arguments follow the User constructor's order,
				// name through gender.
				return new User(
						cursor.getString(cursor.getColumnIndex(UserTable.USER_NAME)),
						cursor.getString(cursor.getColumnIndex(UserTable.USER_PHONE)),
						cursor.getString(cursor.getColumnIndex(UserTable.USER_EMAIL)),
						cursor.getString(cursor.getColumnIndex(UserTable.USER_ADDRESS)),
						cursor.getString(cursor.getColumnIndex(UserTable.USER_NEIGHBORHOOD)),
						cursor.getString(cursor.getColumnIndex(UserTable.USER_REFERENCE)),
						cursor.getString(cursor.getColumnIndex(UserTable.USER_LAST_NAME)),
						cursor.getString(cursor.getColumnIndex(UserTable.USER_DRIVER_GENDER)));
			} finally {
				// Runs even on the returns above, closing the cursor before the outer finally
				// closes the adapter.
				cursor.close();
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al leer el usuario", e);
			// Null here too, so a caller cannot tell a failed read from no user.
			return null;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}
}
