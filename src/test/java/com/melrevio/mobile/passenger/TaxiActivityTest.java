/*
 * Robolectric tests drive TaxiActivity, the screen for a taxi in course, against a StandInServer
 * that records each request it gets. Each test starts from cleared singletons, a stored user and a
 * GPS fix. It then stores a service in course and opens TaxiActivity from the intent MainActivity
 * starts on setup. TestSupport.pump runs the main looper until a condition holds, which is how the
 * tests wait on asynchronous work. Results are read from views, dialogs, toasts, started intents,
 * the local store, preferences and the requests the server saw.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.melrevio.mobile.passengercore.facade.FacadeContact;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.manager.GeneralPreferencesManager;
import com.melrevio.mobile.passengercore.model.Contact;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 6-10: the taxi in course, its polling, cancel, finish and rate, emergency alert and share. */
@RunWith(RobolectricTestRunner.class)
public class TaxiActivityTest {

	/**
	 * Started anew for each test; its received() list is what sent() searches.
	 */
	private StandInServer server;
	/**
	 * Set only by open(), so tearDown skips tests that build the activity themselves.
	 */
	private ActivityController<TaxiActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Must come before any data is stored, so the user and service land in this test's
		// application and not in singletons left from an earlier test.
		TestSupport.freshProcess();
		server = StandInServer.start();
		TestSupport.storeUser();
		// Turns the GPS provider on and gives it this fix; tests that need GPS off or no fix
		// change it afterwards.
		TestSupport.locate(6.2087, -75.5690);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Requests run in the order given, and each body is read to the end before the next request is
	 * opened.
	 */
	private static void get(String... requests) throws IOException {
		for (String request : requests) {
			try (InputStream in = new URL("http://taxis.example/API/rest/" + request).openStream()) {
				in.readAllBytes();
			}
		}
	}

	/**
	 * The server sees SETSERVICE, then GETSERVICE twice for SERMOID 101, and the store gets
	 * service 101 at position 5001, the id later checked in TaxiPosition requests.
	 */
	private static void serviceInCourse() throws IOException {
		String assign = "CabAdvancedRequest?METHOD=GETSERVICE&SERMOID=101";
		get("CabAdvancedRequest?METHOD=SETSERVICE", assign, assign);
		TestSupport.storeServiceInCourse(101, "5001");
	}

	/**
	 * TaxiActivity is built from the intent MainActivity starts on setup, so this needs a stored
	 * service that makes MainActivity start it.
	 */
	private TaxiActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		controller = Robolectric.buildActivity(TaxiActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		return controller.get();
	}

	/**
	 * Keeps the last received request whose parameter equals value. The result is null when none
	 * matches, so calling get on it then throws.
	 */
	private Map<String, String> sent(String name, String value) {
		Map<String, String> last = null;
		for (Map<String, String> request : server.received()) {
			last = value.equals(request.get(name)) ? request : last;
		}
		return last;
	}

	/**
	 * Adds the view, then each descendant depth first; a view that is not a ViewGroup ends the
	 * loop at once.
	 */
	private static List<View> views(View view, List<View> all) {
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), all);
		}
		return all;
	}

	/**
	 * Marker views are the children tagged with their Marker, and their content description is the
	 * marker title, so a marker with no title gives null.
	 */
	private static List<CharSequence> markers(View map) {
		return views(map, new ArrayList<>()).stream().filter(v -> v.getTag() instanceof Marker)
				.map(View::getContentDescription).collect(Collectors.toList());
	}

	private static void ok() {
		// The newest dialog is the one pressed, so each ok() acts on the dialog opened just
		// before.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A condition that is already true still idles the looper once, so work posted by the
		// click runs.
		TestSupport.pump(() -> true);
	}

	private static String text(TaxiActivity taxi, int id) {
		return ((TextView) taxi.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A shown dialog with a null message yields the string "null", not null.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Plate and time shown, the first position tick draws taxi and user, Back keeps the screen, rotation too. */
	@Test
	public void courseShowsPlateAndDrawsTaxiAndUser() throws Exception {
		serviceInCourse();
		TaxiActivity taxi = open();
		assertTrue(text(taxi, R.id.plate).contains("TSK345"));
		assertTrue(text(taxi, R.id.time).endsWith("5 min"));
		View map = taxi.findViewById(R.id.mapSpace);
		// The markers appear only after the first position tick, so the test waits for them.
		TestSupport.pump(() -> !markers(map).isEmpty());
		// The taxi marker, titled with the plate, comes before the user marker, which has no
		// title.
		assertEquals(Arrays.asList("TSK345", null), markers(map));
		assertEquals("5001", sent("path", "/API/rest/TaxiPosition").get("POSITIONID"));
		taxi.onBackPressed();
		assertEquals(taxi.getString(R.string.please_finalize_or_cancel_your_service), ShadowToast.getTextOfLatestToast());
		assertFalse(taxi.isFinishing());
		// After recreation the plate is read again from the stored service.
		assertTrue(text(controller.recreate().get(), R.id.plate).contains("TSK345"));
	}

	/** With GPS on but no fix yet, only the taxi is drawn. */
	@Test
	public void noUserFixDrawsOnlyTheTaxi() throws Exception {
		serviceInCourse();
		LocationManager manager = (LocationManager) TestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		// GPS stays enabled from setUp, but the last known fix becomes null.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		View map = open().findViewById(R.id.mapSpace);
		TestSupport.pump(() -> !markers(map).isEmpty());
		assertEquals(Arrays.asList((CharSequence) "TSK345"), markers(map));
	}

	/** A last id with no stored service closes the screen. */
	@Test
	public void unknownServiceClosesTheScreen() {
		GeneralPreferencesManager.getInstance(TestSupport.context()).setLastId(555);
		// Built with no intent. create() alone is enough, since the finishing state is already set
		// by then.
		assertTrue(Robolectric.buildActivity(TaxiActivity.class).create().get().isFinishing());
	}

	/** A "102" position (unknown to the server) draws only the user. */
	@Test
	public void unknownPositionDrawsOnlyTheUser() {
		// Nothing is sent to the server first, so position 9999 is one it does not know.
		TestSupport.storeServiceInCourse(101, "9999");
		View map = open().findViewById(R.id.mapSpace);
		TestSupport.pump(() -> !markers(map).isEmpty());
		assertEquals(Arrays.asList((CharSequence) null), markers(map));
	}

	/** GETSTATUS: "38" shows the driver, photo, notification and sound; "4" and "6" the finalized dialogs. */
	@Test
	public void statusPollingShowsArrivalThenFinalizedDialogs() throws Exception {
		serviceInCourse();
		get("CabAdvancedRequest?METHOD=GETSTATUS&SERVICEID=5001");
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source reports a 60000 ms length so players can start, and each new player's
		// shadow is collected; the last one is the newest.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		TaxiActivity taxi = open();
		ImageView photo = (ImageView) taxi.findViewById(R.id.image_driver);
		// The old drawable is kept so the wait ends once the driver photo replaces it.
		Drawable before = photo.getDrawable();
		taxi.SendScoreRest("38");
		TestSupport.pump(() -> photo.getDrawable() != before);
		assertEquals("Carlos Restrepo", text(taxi, R.id.driverName));
		// The photo is requested by the driver id that storeServiceInCourse stores.
		assertNotNull(sent("path", "/API/driverpicture/71234567"));
		assertEquals(R.raw.arrived_taxi, players.get(players.size() - 1).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		NotificationManager notifications = (NotificationManager) taxi.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(1));

		taxi.SendScoreRest("4");
		String byDriver = taxi.getString(R.string.driver_finalize_service);
		// Status "4" must show the driver-finalized message before "6" is sent.
		TestSupport.pump(() -> byDriver.equals(dialogMessage()));
		get("CancelService?SERVICEID=101");
		taxi.SendScoreRest("6");
		String byCentral = taxi.getString(R.string.driver_finalize_service_title2);
		TestSupport.pump(() -> byCentral.equals(dialogMessage()));
		ok();
		// Pressing OK on the central-finalized dialog closes the screen.
		assertTrue(taxi.isFinishing());
	}

	/** GPS off at start: the enable-GPS dialog, whose first button opens the location settings. */
	@Test
	public void gpsOffAsksToEnableIt() {
		TestSupport.storeServiceInCourse(101, "5001");
		LocationManager manager = (LocationManager) TestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		// This overrides setUp, so GPS is off when the screen opens.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		TaxiActivity taxi = open();
		assertEquals(taxi.getResources().getStringArray(R.array.enablegps_fragment)[0], dialogMessage());
		ok();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(taxi).getNextStartedActivity().getAction());
	}

	/** Cancel sends CancelService, stores status 2, clears the last id and finishes. */
	@Test
	public void cancelClosesTheService() throws Exception {
		serviceInCourse();
		TaxiActivity taxi = open();
		// The cancel click opens a confirmation dialog, which ok() accepts.
		taxi.findViewById(R.id.cancelContainer).performClick();
		ok();
		TestSupport.pump(taxi::isFinishing);
		// "101" here is both the stored service id and the stored mobile number.
		assertEquals("101", sent("path", "/API/rest/CancelService").get("MOBILE"));
		// Status 2 marks a cancelled service; the finish test expects 1 for a confirmed one.
		assertEquals(2, FacadeMobile.readMobilesForServiceId(101).get(0).getStatus());
		assertEquals(0, GeneralPreferencesManager.getInstance(taxi).getLastId());
	}

	/** Finish, rate 4 stars, SETSCORE then ConfirmService, status 1, last id 0, finishes. */
	@Test
	public void finishRatesAndConfirms() throws Exception {
		serviceInCourse();
		TaxiActivity taxi = open();
		taxi.findViewById(R.id.finalizeContainer).performClick();
		ok();
		// Every RatingBar in the rating dialog's view tree is set to 4 stars. The float rating
		// goes out as SCORE "4.0".
		views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), new ArrayList<>()).stream()
				.filter(v -> v instanceof RatingBar).forEach(v -> ((RatingBar) v).setRating(4));
		ok();
		TestSupport.pump(taxi::isFinishing);
		assertEquals("4.0", sent("METHOD", "SETSCORE").get("SCORE"));
		assertEquals("101", sent("path", "/API/rest/ConfirmService").get("SERVICEID"));
		assertEquals(1, FacadeMobile.readMobilesForServiceId(101).get(0).getStatus());
		assertEquals(0, GeneralPreferencesManager.getInstance(taxi).getLastId());
	}

	/** No contacts shows a message; with contacts the SMS screen opens and PanicShipping is sent. */
	@Test
	public void emergencyAlertsTheContacts() {
		TestSupport.storeServiceInCourse(101, "5001");
		TaxiActivity taxi = open();
		View alert = taxi.findViewById(R.id.EmergencyContainer);
		alert.performClick();
		// With no contacts stored, the click shows a toast and starts nothing.
		assertEquals(taxi.getString(R.string.no_exists_emergency_contacts), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(taxi).getNextStartedActivity());

		FacadeContact.createContact(new Contact("Eva", "3005550001", "eva@example.com"));
		FacadeContact.createContact(new Contact("Leo", "3005550002", "leo@example.com"));
		alert.performClick();
		Intent sms = shadowOf(taxi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The numbers are joined by commas in the order the contacts were created.
		assertEquals(Uri.parse("sms:3005550001,3005550002"), sms.getData());
		assertTrue(sms.getStringExtra("sms_body").contains("TSK345"));
		// PanicShipping is sent after the SMS screen opens and arrives later, so the test waits
		// for it.
		TestSupport.pump(() -> sent("path", "/API/rest/PanicShipping") != null);
		assertEquals("eva@example.com,leo@example.com", sent("path", "/API/rest/PanicShipping").get("MAILS"));
	}

	/** The share item's intent carries the tracking link with the keyLoc. */
	@Test
	public void shareItemCarriesTheTrackingLink() throws Exception {
		TestSupport.storeServiceInCourse(303, "5001");
		TaxiActivity taxi = open();
		// The share intent is read by reflection from the chooser model stored under
		// "share_history.xml".
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		Method get = model.getMethod("get", Context.class, String.class);
		Method intent = model.getMethod("getIntent");
		get.setAccessible(true);
		intent.setAccessible(true);
		Intent share = (Intent) intent.invoke(get.invoke(null, taxi, "share_history.xml"));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// K303 is the keyLoc that storeServiceInCourse builds as "K" plus service id 303.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(taxi.getString(R.string.sms_link_p1) + "33047&tf=K303"));
	}
}
