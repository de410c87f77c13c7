/*
 * Stores drivers in the local driver table and reads them back by the service id they were stored
 * with. Each call opens a MiTaxiAppAdapterDatabase on PassengerCore's context, runs one insert or
 * query and closes it in finally; errors are logged, never thrown. A driver is only found for a
 * service if createDriver was given that same id_service, since the query filters on that column
 * alone.
 */
package com.melrevio.mobile.passengercore.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.datastore.MiTaxiAppAdapterDatabase;
import com.melrevio.mobile.passengercore.db.DriverTable;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.Driver;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the stored drivers (driver table), found by their service id.
 */
public class FacadeDriver {

	private FacadeDriver() {
	}

	/**
	 * Stores a driver.
	 * 
	 * @return the row id, or -1 on failure
	 */
	public static long createDriver(Driver driver) {
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			ContentValues values = new ContentValues();
			// This column is the only filter readDriversForServiceId uses, so a driver stored with
			// another id_service is never returned for this service.
			values.put(DriverTable.MOBILE_ID_SERVICE, driver.getId_service());
			values.put(DriverTable.DRIVER_NAME, driver.getName());
			values.put(DriverTable.DRIVER_ID, driver.getId());
			values.put(DriverTable.DRIVER_LIC, driver.getLic());
			values.put(DriverTable.DRIVER_PHONE, driver.getPhone());
			values.put(DriverTable.DRIVER_KEYLOC, driver.getKeyLoc());
			return adapter.getDataBase().insert(DriverTable.TABLE_NAME_DRIVER, null, values);
		} catch (Exception e) {
			MelrevioLogger.e("Error al crear el conductor", e);
			return -1;
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
	}

	/**
	 * Reads the drivers stored with the given service id.
	 * 
	 * @return the drivers, empty when none is stored
	 */
	public static List<Driver> readDriversForServiceId(int idService) {
		List<Driver> drivers = new ArrayList<Driver>();
		MiTaxiAppAdapterDatabase adapter = null;
		try {
			adapter = new MiTaxiAppAdapterDatabase(PassengerCore.getContext()).open();
			// The id is bound as a ? argument instead of being joined into the SQL text; for
			// idService 42 the argument array is {"42"}, and every row with that id comes back.
			Cursor cursor = adapter.getDataBase().query(DriverTable.TABLE_NAME_DRIVER,
					DriverTable.fieldsDriver, DriverTable.MOBILE_ID_SERVICE + " = ?",
					new String[] { String.valueOf(idService) }, null, null, null);
			try {
				while (cursor.moveToNext()) {
					// A new Driver per row, so the list never shares one object between rows.
					Driver driver = new Driver();
					driver.setId_service(cursor.getInt(cursor.getColumnIndex(DriverTable.MOBILE_ID_SERVICE)));
					driver.setName(cursor.getString(cursor.getColumnIndex(DriverTable.DRIVER_NAME)));
					driver.setId(cursor.getString(cursor.getColumnIndex(DriverTable.DRIVER_ID)));
					driver.setLic(cursor.getString(cursor.getColumnIndex(DriverTable.DRIVER_LIC)));
					driver.setPhone(cursor.getString(cursor.getColumnIndex(DriverTable.DRIVER_PHONE)));
					driver.setKeyLoc(cursor.getString(cursor.getColumnIndex(DriverTable.DRIVER_KEYLOC)));
					drivers.add(driver);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			// The drivers read before the failure are still returned, so an empty list can mean
			// either no match or an error.
			MelrevioLogger.e("Error al leer los conductores", e);
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
		return drivers;
	}
}
