/*
 * Stores, rewrites and reads services in the local mobile table, keyed by their service id.
 * toValues builds the shared column values for insert and update, and read runs the one query that
 * both public readers use, with or without a filter on the service id. Each call opens its own
 * MiTaxiAppAdapterDatabase and closes it in finally; errors are logged and turned into -1 or a
 * partial or empty list.
 */
package com.melrevio.mobile.passengercore.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.datastore.MiTaxiAppAdapterDatabase;
import com.melrevio.mobile.passengercore.db.MobileTable;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.Mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the stored services (mobile table), found by their service id.
 */
public class FacadeMobile {

	private FacadeMobile() {
	}

	/**
	 * Stores a service.
	 * 
	 * @return the row id, or -1 on failure
	 */
	public static long createMobile(Mobile mobile) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			// Shared with updateMobile so both write the same six columns.
			ContentValues values = toValues(mobile);
			// Added only here: on update the service id is the row key in the where clause, not a
			// value to change.
			values.put(MobileTable.MOBILE_ID_SERVICE, mobile.getId_service());
			return adapter.getDataBase().insert(MobileTable.TABLE_NAME_MOBILE, null, values);
		} catch (Exception e) {
			MelrevioLogger.e("Error al crear el servicio", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Rewrites the rows with the service id of the given mobile.
	 * 
	 * @return the number of rows changed, or -1 on failure
	 */
	public static long updateMobile(Mobile mobile) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			// SQLiteDatabase.update returns the count of matched rows, so 0 means no service with
			// that id is stored; nothing is inserted then, and every row with that id gets the
			// same values.
			return adapter.getDataBase().update(MobileTable.TABLE_NAME_MOBILE, toValues(mobile),
					MobileTable.MOBILE_ID_SERVICE + " = ?",
					new String[] { String.valueOf(mobile.getId_service()) });
		} catch (Exception e) {
			MelrevioLogger.e("Error al actualizar el servicio", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Reads the services stored with the given service id.
	 * 
	 * @return the services, empty when none is stored
	 */
	public static List<Mobile> readMobilesForServiceId(int idService) {
		return read(MobileTable.MOBILE_ID_SERVICE + " = ?", new String[] { String.valueOf(idService) });
	}

	/**
	 * Reads every stored service.
	 * 
	 * @return the services, empty when none is stored
	 */
	public static List<Mobile> readAllMobiles() {
		// A null selection and null arguments make the query return every row.
		return read(null, null);
	}

	/**
	 * selection and selectionArgs go straight to query; each ? in selection needs one entry in
	 * selectionArgs.
	 */
	private static List<Mobile> read(String selection, String[] selectionArgs) {
		List<Mobile> mobiles = new ArrayList<Mobile>();
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			Cursor cursor = adapter.getDataBase().query(MobileTable.TABLE_NAME_MOBILE,
					MobileTable.fieldsMobile, selection, selectionArgs, null, null, null);
			try {
				while (cursor.moveToNext()) {
					Mobile mobile = new Mobile();
					// Status comes back as an int (0 in course, 1 finalized, 2 cancelled), the
					// other text columns as strings.
					mobile.setId_service(cursor.getInt(cursor.getColumnIndex(MobileTable.MOBILE_ID_SERVICE)));
					mobile.setPlate(cursor.getString(cursor.getColumnIndex(MobileTable.MOBILE_NUMBER_PLATE)));
					mobile.setMobile(cursor.getString(cursor.getColumnIndex(MobileTable.MOBILE_DESC)));
					mobile.setId_position(cursor.getString(cursor.getColumnIndex(MobileTable.MOBILE_ID_POSITION)));
					mobile.setStatus(cursor.getInt(cursor.getColumnIndex(MobileTable.MOBILE_STATUS)));
					mobile.setTime(cursor.getString(cursor.getColumnIndex(MobileTable.MOBILE_TIME)));
					mobile.setPrice(cursor.getString(cursor.getColumnIndex(MobileTable.MOBILE_PRICE)));
					mobiles.add(mobile);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al leer los servicios", e);
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
		return mobiles;
	}

	/**
	 * Leaves out the service id so the same values can rewrite a row without changing its key.
	 */
	private static ContentValues toValues(Mobile mobile) {
		ContentValues values = new ContentValues();
		values.put(MobileTable.MOBILE_NUMBER_PLATE, mobile.getPlate());
		values.put(MobileTable.MOBILE_DESC, mobile.getMobile());
		values.put(MobileTable.MOBILE_ID_POSITION, mobile.getId_position());
		values.put(MobileTable.MOBILE_STATUS, mobile.getStatus());
		values.put(MobileTable.MOBILE_TIME, mobile.getTime());
		values.put(MobileTable.MOBILE_PRICE, mobile.getPrice());
		return values;
	}
}
