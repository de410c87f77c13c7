package com.melrevio.mobile.passengercore.datastore;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MiTaxiAppAdapterDatabase {
	private MiTaxiAppSQLiteHelper connector = null;
	private SQLiteDatabase database;
	private Context context;
	/** Adapters open now on the shared helper; the last one to close closes it. */
	private static int openAdapters = 0;

	public MiTaxiAppAdapterDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Initialize the database connection
	 * 
	 * @return this instance of the database
	 * @throws SQLException
	 *             throw an SQLError if there is problems while tyring to open
	 *             database.
	 */
	public MiTaxiAppAdapterDatabase open() throws SQLException {
		// Every adapter shares the one application-wide helper, so all of them open the same
		// database file.
		connector = MiTaxiAppSQLiteHelper.getInstance(context);

		// Creates or upgrades the file on the first call, and throws if it cannot be opened for
		// writing.
		synchronized (MiTaxiAppAdapterDatabase.class) {
			database = connector.getWritableDatabase();
			openAdapters++;
		}

		return this;
	}

	/**
	 * Close the database connector once no other adapter has it open
	 */
	public void close() {

		synchronized (MiTaxiAppAdapterDatabase.class) {
			if (--openAdapters == 0) {
				connector.close();
			}
		}
	}

	/**
	 * Get an instance of the database
	 * 
	 * @return the sqlite database
	 */
	public SQLiteDatabase getDataBase() {

		return database;
	}
}
