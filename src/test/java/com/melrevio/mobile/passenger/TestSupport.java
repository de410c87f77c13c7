package com.melrevio.mobile.passenger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.melrevio.mobile.passengercore.datastore.MiTaxiAppSQLiteHelper;
import com.melrevio.mobile.passengercore.facade.FacadeDriver;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.facade.FacadeUser;
import com.melrevio.mobile.passengercore.manager.GeneralPreferencesManager;
import com.melrevio.mobile.passengercore.model.Driver;
import com.melrevio.mobile.passengercore.model.Mobile;
import com.melrevio.mobile.passengercore.model.User;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: fresh singletons, the main looper pump and stored app data. */
final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The app keeps process-wide singletons; Robolectric gives each test a new application, so
	 * they are dropped before each test as a new process would start without them.
	 */
	static void freshProcess() throws Exception {
		clear(MiTaxiAppSQLiteHelper.class, "mInstance");
		clear(GeneralPreferencesManager.class, "generalPreferencesManager");
		clear(RequestServiceActivity.class, "mServiceTask");
		RequestServiceActivity.MAX_TIME_TO_RUN = 1200000;
	}

	private static void clear(Class<?> type, String field) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until done holds (Retrofit callbacks, onPostExecute, timer ticks). */
	static void pump(BooleanSupplier done) {
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > deadline) {
				fail("timed out waiting on the main looper");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static User storeUser() {
		User user = new User("Ana", "3001112233", "ana@example.com", "", "", "", "Pérez", "F");
		FacadeUser.createUser(user);
		return user;
	}

	/** The device's last GPS fix, with GPS on. */
	static void locate(double lat, double lng) {
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	/** A service in course as RequestServiceActivity stores it once a taxi is assigned. */
	static Mobile storeServiceInCourse(int idService, String positionId) {
		Mobile mobile = new Mobile();
		mobile.setId_service(idService);
		mobile.setPlate("TSK345");
		mobile.setMobile("101");
		mobile.setId_position(positionId);
		mobile.setStatus(0);
		mobile.setTime("5 min");
		mobile.setPrice("8500");
		FacadeMobile.createMobile(mobile);
		Driver driver = new Driver();
		driver.setId_service(idService);
		driver.setName("Carlos Restrepo");
		driver.setId("71234567");
		driver.setLic("LIC-050101");
		driver.setPhone("3001234567");
		driver.setKeyLoc("K" + idService);
		FacadeDriver.createDriver(driver);
		GeneralPreferencesManager.getInstance(context()).setLastId(idService);
		return mobile;
	}
}
