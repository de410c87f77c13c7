/*
 * Keeps one shared SQLiteOpenHelper for the "mitaxiDB" database at schema version 2. getInstance
 * builds it lazily, and the framework then calls onCreate for a new file or onUpgrade for an older
 * one. onUpgrade rebuilds the user, driver, ccard and address tables from the create strings in
 * the table classes. It copies old user and address values across but leaves driver and ccard
 * empty, so each old table must be read before its DROP runs.
 */
package com.melrevio.mobile.passengercore.datastore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrevio.mobile.passengercore.db.AddressTable;
import com.melrevio.mobile.passengercore.db.CreditCardTable;
import com.melrevio.mobile.passengercore.db.DriverTable;
import com.melrevio.mobile.passengercore.db.UserTable;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;

public class MiTaxiAppSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * The single shared helper, set by the first getInstance call and never reset here.
	 */
	private static MiTaxiAppSQLiteHelper mInstance = null;
	
	/**
	 * When call more that once to get instance, all ways returned the same instance
	 * @param context where database's access
	 * @return only one instance of database
	 */
	public static MiTaxiAppSQLiteHelper getInstance(Context context){
		
		if(mInstance == null){
			// The application context is used because the helper sits in a static field and must
			// not hold on to a shorter-lived context.
			mInstance = new MiTaxiAppSQLiteHelper(context.getApplicationContext());
		}
		
		return mInstance;
	}
	
	public MiTaxiAppSQLiteHelper(Context context) {

		// Opening a file stored at a lower version makes the framework call onUpgrade, while a new
		// install gets the version 2 schema directly from onCreate.
		super(context, "mitaxiDB", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The user, address, driver and ccard statements here build the same columns as the create
		// strings that onUpgrade takes from the table classes.
		db.execSQL("CREATE TABLE user(name TEXT NOT NULL, phone TEXT NOT NULL PRIMARY KEY, email TEXT NOT NULL, address TEXT NOT NULL, neighborhood TEXT NOT NULL, reference TEXT NOT NULL, lastname TEXT NOT NULL,gender TEXT NOT NULL  )");
		db.execSQL("CREATE TABLE mobile(id_service INTEGER NOT NULL, number_plate TEXT NOT NULL, description TEXT NOT NULL, id_position TEXT NOT NULL, status INTEGER NOT NULL, time TEXT NOT NULL,price TEXT NOT NULL)");
		db.execSQL("CREATE TABLE address(description TEXT NOT NULL PRIMARY KEY, neighborhood TEXT NOT NULL, note TEXT NOT NULL,pet TEXT NOT NULL,baby_seat TEXT NOT NULL,n_pasajeros TEXT NOT NULL,tipo_pago TEXT NOT NULL,n_maletas TEXT NOT NULL,n_ciudad TEXT,n_pais TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS contact(phone TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, email TEXT )");
		db.execSQL("CREATE TABLE driver(id_service INTEGER NOT NULL, name TEXT NOT NULL, id TEXT NOT NULL, lic TEXT NOT NULL, phone TEXT NOT NULL,keyloc TEXT NOT NULL)");
		db.execSQL("CREATE TABLE ccard(id_ccard INTEGER NOT NULL PRIMARY KEY, expiration_date TEXT NOT NULL, ccv TEXT, card_type TEXT, postal_code TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MelrevioLogger.d("Version anterior de la base de datos "+oldVersion+" Version nueva "+newVersion);
		
		// Reading by index assumes the old column order name, phone, email, address, neighborhood,
		// reference, lastname.
		Cursor userCursor=db.rawQuery("SELECT * FROM user", null);
		// Each loop pass overwrites the same slots, so only the last old user row is kept; slots 8
		// and 9 are never used.
		String[] userArray = new String[10];
		String [][] addressArray;
		System.out.println("ANTES");
		if(userCursor.moveToFirst()){
			do{
				userArray[0]=userCursor.getString(0);
				userArray[1]=userCursor.getString(1);
				userArray[2]=userCursor.getString(2);
				userArray[3]=userCursor.getString(3);
				userArray[4]=userCursor.getString(4);
				userArray[5]=userCursor.getString(5);
				userArray[6]=userCursor.getString(6);
				// Gender is not read from the old row; it is always stored as "M".
				userArray[7]="M";//Gender
		}while(userCursor.moveToNext());}
		userCursor.close();
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL(UserTable.SQL_CREATE_TABLE_USER);
		// Without an old user row no user is inserted.
		if (userArray[0] != null) {
			// String.valueOf turns a null column into the text "null", so the NOT NULL columns
			// still accept the row.
			db.execSQL("INSERT INTO user (name,phone,email,address,neighborhood,reference,lastname,gender) VALUES (?,?,?,?,?,?,?,?)",
					new Object[] { String.valueOf(userArray[0]), String.valueOf(userArray[1]), String.valueOf(userArray[2]),
							String.valueOf(userArray[3]), String.valueOf(userArray[4]), String.valueOf(userArray[5]),
							String.valueOf(userArray[6]), String.valueOf(userArray[7]) });
		}
		// Driver and credit card rows are not copied, so both tables come back empty.
		db.execSQL("DROP TABLE IF EXISTS driver");	
		db.execSQL("DROP TABLE IF EXISTS ccard");
		db.execSQL(DriverTable.SQL_CREATE_TABLE_DRIVER);
		db.execSQL(CreditCardTable.SQL_CREATE_TABLE_CCARD);
		
		Cursor addressCursor=db.rawQuery("SELECT * FROM address", null);
		// The array is sized by the old row count and keeps only description, neighborhood and
		// note (columns 0 to 2).
		addressArray=new String [addressCursor.getCount()][3];
		System.out.println("ANTESADDS");
		int addressCount=0;
		System.out.println("despues");
		if(addressCursor.moveToFirst()){
			do{
				addressArray[addressCount][0]=addressCursor.getString(0);
				addressArray[addressCount][1]=addressCursor.getString(1);
				addressArray[addressCount][2]=addressCursor.getString(2);
				System.out.println("IMPRIMIR"+addressCursor.getString(0)+" - "+addressCursor.getString(1)+" - "+addressCursor.getString(2));
				addressCount++;
		}while(addressCursor.moveToNext());}
		addressCursor.close();
		
		db.execSQL("DROP TABLE IF EXISTS address");
		db.execSQL(AddressTable.SQL_CREATE_TABLE_ADDRESS);
		for(int i=0; i<addressCount;i++){
			// The new columns get fixed values. For example, an old row ("A","B","C") becomes
			// ("A","B","C","0","0","1","0","0","N.N","N.N").
			db.execSQL("INSERT INTO address (description,neighborhood,note,pet,baby_seat,n_pasajeros,tipo_pago,n_maletas,n_ciudad,n_pais) VALUES (?,?,?,'0', '0','1','0','0','N.N','N.N')",
					new Object[] { String.valueOf(addressArray[i][0]), String.valueOf(addressArray[i][1]),
							String.valueOf(addressArray[i][2]) });
		}
		
	}

}
