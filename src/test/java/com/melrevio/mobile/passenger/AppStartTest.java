/*
 * Robolectric tests of where MainActivityCoop sends the user, depending on what TestSupport stored
 * before the launch. With nothing stored, it starts RegisterActivity and finishes. With a stored
 * user, it stays and shows the map entry. With a stored service in course, it starts TaxiActivity.
 * Every test resets state first and runs against a StandInServer that is stopped afterwards.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The launcher opens registration, the main map screen or the service in course. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		// setUp starts a new server for every test, so each one is stopped here.
		server.stop();
	}

	@Test
	public void firstLaunchOpensRegistration() {
		ActivityController<MainActivityCoop> launcher = Robolectric.buildActivity(MainActivityCoop.class).setup();
		// The launcher shows no screen of its own in this case: it starts RegisterActivity and
		// finishes, which the next two assertions check.
		Intent next = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.get().isFinishing());
		// RegisterActivity is built from the very intent the launcher sent, so any extras on it
		// reach the new screen.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		assertNotNull(register.findViewById(R.id.first_name));
		assertNotNull(register.findViewById(R.id.btn_continue));
	}

	@Test
	public void registeredUserSeesTheMapScreen() {
		TestSupport.storeUser();
		MainActivityCoop main = Robolectric.buildActivity(MainActivityCoop.class).setup().get();
		TestSupport.pump(() -> true);
		// The title must match entry 0 of menu_array, the entry that selects the map fragment.
		assertEquals(main.getResources().getStringArray(R.array.menu_array)[0], main.getTitle().toString());
		assertNotNull(main.findViewById(R.id.address_user_edit));
	}

	@Test
	public void serviceInCourseReopensTaxiScreen() {
		TestSupport.storeUser();
		// With a service in course stored, the launcher starts TaxiActivity instead of staying on
		// the map.
		TestSupport.storeServiceInCourse(7, "5001");
		MainActivityCoop main = Robolectric.buildActivity(MainActivityCoop.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TaxiActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<TaxiActivity> taxi = Robolectric.buildActivity(TaxiActivity.class, next).setup();
		assertTrue(((android.widget.TextView) taxi.get().findViewById(R.id.plate)).getText().toString().contains("TSK345"));
		// Its polling timers run on threads of their own until the screen is destroyed.
		taxi.pause().stop().destroy();
	}
}
