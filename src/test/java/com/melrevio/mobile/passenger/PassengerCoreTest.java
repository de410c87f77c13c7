/*
 * Robolectric tests for the passengercore storage layer and two of its helpers. Each test starts
 * from TestSupport.freshProcess and then works through the static Facade classes, which read and
 * write the database file named mitaxiDB. Two tests first write a version-1 file by hand, set its
 * version and close it before the first facade call, so opening it goes through the upgrade. The
 * other tests cover round trips of users, addresses, cards, mobiles and drivers, two adapters
 * sharing the open database, parcelling of a server reply, and the logging of the SMS status
 * receivers.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.telephony.SmsManager;

import com.google.gson.Gson;
import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.datastore.MiTaxiAppAdapterDatabase;
import com.melrevio.mobile.passengercore.db.UserTable;
import com.melrevio.mobile.passengercore.facade.FacadeAddress;
import com.melrevio.mobile.passengercore.facade.FacadeCCard;
import com.melrevio.mobile.passengercore.facade.FacadeDriver;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.facade.FacadeUser;
import com.melrevio.mobile.passengercore.model.Address;
import com.melrevio.mobile.passengercore.model.CCard;
import com.melrevio.mobile.passengercore.model.Driver;
import com.melrevio.mobile.passengercore.model.Mobile;
import com.melrevio.mobile.passengercore.model.User;
import com.melrevio.mobile.passengercore.receiver.DeliveredMessageReceiver;
import com.melrevio.mobile.passengercore.receiver.SendMessageReceiver;
import com.melrevio.mobile.passengercore.restAll.MainSpResponse;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The core's stored user, addresses, cards and services, and the version-1 upgrade. */
@RunWith(RobolectricTestRunner.class)
public class PassengerCoreTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
	}

	/** The registered user reads back whole; deleteAllUsers leaves none. */
	@Test
	public void userIsStoredReadAndDeleted() {
		// Cleared first, so that read returns the user created next rather than one stored
		// earlier.
		FacadeUser.deleteAllUsers();
		FacadeUser.createUser(new User("Ana", "300", "a@b.co", "Cl 1", "Centro", "Casa", "Pérez", "F"));
		// read returns a single user, and all eight fields are compared in the order the
		// constructor takes them.
		User u = FacadeUser.read();
		assertEquals(Arrays.asList("Ana", "300", "a@b.co", "Cl 1", "Centro", "Casa", "Pérez", "F"),
				Arrays.asList(u.getName(), u.getPhone(), u.getEmail(), u.getAddress(), u.getNeighborhood(),
						u.getReference(), u.getLastName(), u.getGender()));
		FacadeUser.deleteAllUsers();
		// With no user stored, read returns null rather than an empty User.
		assertNull(FacadeUser.read());
	}

	/** An address is created, found, updated under a new description; a duplicate is refused. */
	@Test
	public void favouriteAddressIsCreatedUpdatedAndUnique() {
		Address home = new Address("Casa", "Laureles", "Porteria", "0", "0", "1", "0", "0", "Medellin", "CO");
		FacadeAddress.create(home);
		assertEquals("Porteria", FacadeAddress.findDataForAddress("Casa").getNote());
		Address office = new Address("Oficina", "Poblado", "Piso 3", "1", "1", "2", "1", "2", "Bogota", "CO");
		// updateAddress takes the old record and its replacement; the description is the key, so
		// after the update Casa no longer resolves and every field follows the new record.
		assertEquals(true, FacadeAddress.updateAddress(home, office));
		assertNull(FacadeAddress.findDataForAddress("Casa"));
		Address read = FacadeAddress.findDataForAddress("Oficina");
		assertEquals(Arrays.asList("Poblado", "Piso 3", "1", "1", "2", "1", "2", "Bogota", "CO"),
				Arrays.asList(read.getNeighborhood(), read.getNote(), read.getPet(), read.getBaby_seat(),
						read.getN_pasajeros(), read.getTipo_pago(), read.getN_maletas(), read.getN_ciudad(),
						read.getN_pais()));
		// create returns -1 when the description is already stored; here Oficina was written by
		// the update.
		assertEquals(-1, FacadeAddress.create(office));
	}

	/** A card is created, read by id and updated; an unknown id reads null. */
	@Test
	public void cardIsCreatedReadAndUpdated() {
		long id = 4111111111111111L;
		FacadeCCard.createCCard(new CCard(id, "12/30", "123", "VISA", "050001"));
		assertEquals("12/30", FacadeCCard.readCCardForId(id).get(0).getExpiration_date());
		// The update is matched on the card id. Its return of 0 is what the test expects, and the
		// read-back confirms that the expiry, CCV and postal code changed.
		assertEquals(0, FacadeCCard.updateCCard(new CCard(id, "01/31", "456", "VISA", "050002")));
		CCard card = FacadeCCard.readCCardForId(id).get(0);
		assertEquals(Arrays.asList("01/31", "456", "050002"),
				Arrays.asList(card.getExpiration_date(), card.getCcv(), card.getPostal_code()));
		// readCCardForId returns a list, but an id with no card gives null rather than an empty
		// list.
		assertNull(FacadeCCard.readCCardForId(5L));
	}

	/** A service's mobile and driver read back by service id; the status update is kept. */
	@Test
	public void serviceMobileAndDriverAreStoredAndUpdated() {
		// storeServiceInCourse saves a mobile and a driver under service id 7 and returns the
		// mobile, which is changed and written back later in the test.
		Mobile mobile = TestSupport.storeServiceInCourse(7, "5001");
		Mobile read = FacadeMobile.readMobilesForServiceId(7).get(0);
		assertEquals(Arrays.asList("TSK345", "101", "5001", "5 min", "8500"), Arrays.asList(read.getPlate(),
				read.getMobile(), read.getId_position(), read.getTime(), read.getPrice()));
		Driver driver = FacadeDriver.readDriversForServiceId(7).get(0);
		assertEquals(Arrays.asList("Carlos Restrepo", "71234567", "LIC-050101", "3001234567", "K7"), Arrays.asList(
				driver.getName(), driver.getId(), driver.getLic(), driver.getPhone(), driver.getKeyLoc()));
		mobile.setStatus(2);
		// updateMobile returns 1 for the stored mobile, and the next read sees the new status 2.
		assertEquals(1, FacadeMobile.updateMobile(mobile));
		assertEquals(2, FacadeMobile.readMobilesForServiceId(7).get(0).getStatus());
	}

	/**
	 * Writes a database file at the path the core opens, with the version-1 tables: user without a
	 * gender column, and address with only description, neighborhood and note. The caller inserts
	 * rows, sets the version to 1 and closes the file before any facade call, so the core's first
	 * open finds an old file and upgrades it.
	 */
	private static SQLiteDatabase versionOneFile() {
		File file = TestSupport.context().getDatabasePath("mitaxiDB");
		// The databases directory may not exist yet in a fresh process, and openOrCreateDatabase
		// needs it to be there.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE user(name TEXT NOT NULL, phone TEXT NOT NULL PRIMARY KEY, email TEXT NOT NULL,"
				+ " address TEXT NOT NULL, neighborhood TEXT NOT NULL, reference TEXT NOT NULL, lastname TEXT NOT NULL)");
		db.execSQL("CREATE TABLE address(description TEXT NOT NULL PRIMARY KEY, neighborhood TEXT NOT NULL,"
				+ " note TEXT NOT NULL)");
		return db;
	}

	/** A version-1 file is upgraded keeping its user (gender "M") and both addresses. */
	@Test
	public void versionOneDatabaseKeepsUserAndAddresses() {
		SQLiteDatabase db = versionOneFile();
		db.execSQL("INSERT INTO user VALUES('Ana','300','a@b.co','Cl 1','Centro','Casa','Pérez')");
		db.execSQL("INSERT INTO address VALUES('Casa','Laureles','Porteria'),('Oficina','Poblado','Piso 3')");
		db.setVersion(1);
		db.close();
		// This first facade read opens the file and upgrades it. The user gains gender "M" and
		// keeps its other columns.
		User u = FacadeUser.read();
		assertEquals(Arrays.asList("Ana", "300", "Pérez", "M"),
				Arrays.asList(u.getName(), u.getPhone(), u.getLastName(), u.getGender()));
		Address home = FacadeAddress.findDataForAddress("Casa");
		Address office = FacadeAddress.findDataForAddress("Oficina");
		// The added address columns take defaults: pet "0", passengers "1", and "N.N" for city and
		// country. The original neighborhood and note are kept for both rows.
		assertEquals(Arrays.asList("Laureles", "Porteria", "0", "1", "N.N", "N.N", "Poblado", "Piso 3"),
				Arrays.asList(home.getNeighborhood(), home.getNote(), home.getPet(), home.getN_pasajeros(),
						home.getN_ciudad(), home.getN_pais(), office.getNeighborhood(), office.getNote()));
	}

	/** A version-1 file without a user gets none, and keeps all of its eleven addresses. */
	@Test
	public void versionOneDatabaseWithoutUserKeepsElevenAddresses() {
		SQLiteDatabase db = versionOneFile();
		for (int i = 0; i < 11; i++) {
			// The bound argument gives eleven distinct descriptions, Calle 0 to Calle 10, which
			// the primary key on description requires.
			db.execSQL("INSERT INTO address VALUES(?,'Centro','')", new Object[] { "Calle " + i });
		}
		db.setVersion(1);
		db.close();
		// An empty version-1 user table upgrades to no user, so read returns null.
		assertNull(FacadeUser.read());
		assertEquals(11, FacadeAddress.readAllAddresses().size());
	}

	/** The shared database stays open for one adapter while another closes. */
	@Test
	public void databaseStaysOpenUntilTheLastAdapterCloses() {
		// Two adapters open on the same database, and closing the first must leave the second's
		// handle usable.
		MiTaxiAppAdapterDatabase first = new MiTaxiAppAdapterDatabase(TestSupport.context()).open();
		MiTaxiAppAdapterDatabase second = new MiTaxiAppAdapterDatabase(TestSupport.context()).open();
		first.close();
		// A query on a closed SQLiteDatabase throws IllegalStateException, so this line passing
		// shows the database is still open; the cursor is closed at once.
		second.getDataBase().rawQuery(UserTable.SQL_QUERY_USER, null).close();
		second.close();
	}

	/** A server reply written to a parcel reads back with its list and result code. */
	@Test
	public void replySurvivesAParcel() {
		// Gson maps the JSON keys GP and _Response onto the reply, giving one GP entry with value
		// 41 and the response code 0.
		MainSpResponse reply = new Gson().fromJson(
				"{\"GP\":[{\"Name\":\"SERMO\",\"Value\":\"41\"}],\"_Response\":{\"Code\":\"0\"}}", MainSpResponse.class);
		Parcel parcel = Parcel.obtain();
		reply.writeToParcel(parcel, 0);
		// writeToParcel leaves the position at the end of the data, so it is rewound to 0 for
		// CREATOR to read from the first field written.
		parcel.setDataPosition(0);
		MainSpResponse copy = MainSpResponse.CREATOR.createFromParcel(parcel);
		// The parcel is recycled once the copy is built, and the assertions read only the copy.
		parcel.recycle();
		assertEquals("41", copy.getGP().get(0).getValue());
		assertEquals("0", copy.get_Response().getCode());
	}

	/** The SMS status receivers log the result code of the broadcast they get. */
	@Test
	public void smsReceiversLogTheirResultCodes() {
		// Building the core with logging on under the tag ColTaxis is what makes the receivers'
		// messages appear in ShadowLog for that tag.
		new PassengerCore.Builder(TestSupport.context()).setLogTag("ColTaxis").setLogStatus(true).build();
		// RESULT_ERROR_NO_SERVICE on the send receiver is logged as "No service", and RESULT_OK on
		// the delivered receiver as "SMS delivered". The two log entries come in the order of
		// these calls.
		broadcast(new SendMessageReceiver(), SendMessageReceiver.TAG_FILTER_SMS_SEND, SmsManager.RESULT_ERROR_NO_SERVICE);
		broadcast(new DeliveredMessageReceiver(), DeliveredMessageReceiver.TAG_FILTER_SMS_DELIVERED, Activity.RESULT_OK);
		StringBuilder logged = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ColTaxis")) {
			logged.append(item.msg).append('|');
		}
		assertEquals("No service|SMS delivered|", logged.toString());
	}

	/**
	 * Registers the receiver for one action and sends an ordered broadcast with resultCode as its
	 * initial result, which the receiver then reads as its result code.
	 */
	private static void broadcast(BroadcastReceiver receiver, String action, int resultCode) {
		TestSupport.context().registerReceiver(receiver, new IntentFilter(action));
		TestSupport.context().sendOrderedBroadcast(new Intent(action), null, null, null, resultCode, null, null);
		// sendOrderedBroadcast delivers on the main thread rather than inside the call, so pump
		// follows each send before the logs are read.
		TestSupport.pump(() -> true);
	}
}
