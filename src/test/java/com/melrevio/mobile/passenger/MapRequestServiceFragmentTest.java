/*
 * Robolectric tests that open MainActivityCoop at a set device location and drive the
 * MapRequestServiceFragment it places in content_frame, checking what the screen shows against
 * answers from StandInServer. Each test starts from TestSupport.freshProcess, a started server and
 * a stored user, and stops the server afterwards. The helpers open, address, markers and zoom read
 * state back from the fragment's views and its GoogleMap. TestSupport.pump is handed a condition,
 * such as a filled address field or a shown toast, for results that arrive asynchronously. The
 * find-taxi tests follow the click on the bottom button to the intent for RequestServiceActivity
 * and its extras.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.melrevio.mobile.passenger.fragment.MapRequestServiceFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The map screen geocodes its centre, draws the free fleet, zooms and opens the request form. */
@RunWith(RobolectricTestRunner.class)
public class MapRequestServiceFragmentTest {

	/**
	 * Started in setUp and stopped in tearDown, which JUnit runs even after a failed assertion, so
	 * each test gets its own server.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		server = StandInServer.start();
		// RegisterActivityTest builds its screen from the activity MainActivityCoop starts when no
		// user is stored, so a user is stored here before any activity is built.
		TestSupport.storeUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static MapRequestServiceFragment open(double lat, double lng) {
		// The location is set before the activity is built, so the fragment's first centre is
		// these coordinates.
		TestSupport.locate(lat, lng);
		MainActivityCoop main = Robolectric.buildActivity(MainActivityCoop.class).setup().get();
		// setup() runs create, start and resume, so the fragment is attached and its view exists;
		// the cast expects content_frame to hold the map fragment.
		return (MapRequestServiceFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static EditText address(MapRequestServiceFragment fragment) {
		return (EditText) fragment.getView().findViewById(R.id.address_user_edit);
	}

	/**
	 * Counts views tagged with a Marker by walking the tree depth first: a leaf adds 0 or 1, and a
	 * group adds its own tag plus its children's counts. A group tagged with a Marker whose two
	 * children are also tagged gives 3.
	 */
	private static int markers(View view) {
		int count = view.getTag() instanceof Marker ? 1 : 0;
		// The instanceof check sits in the loop condition, so for a plain View the loop body never
		// runs.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			count += markers(((ViewGroup) view).getChildAt(i));
		}
		return count;
	}

	/**
	 * Derives the zoom level from the projection: at level z a 256-pixel-wide stretch covers 360 /
	 * 2^z degrees of longitude, so z = log2(360 / span). At level 17 the span is 360 / 131072,
	 * about 0.00275 degrees, and the formula returns 17.
	 */
	private static double zoom(GoogleMap map) {
		Projection projection = map.getProjection();
		double span = projection.fromScreenLocation(new Point(256, 0)).longitude
				- projection.fromScreenLocation(new Point(0, 0)).longitude;
		return Math.log(360 / span) / Math.log(2);
	}

	/** The centre's street trimmed after "-", one marker per free taxi of the fleet, zoom steps. */
	@Test
	public void centreIsGeocodedFreeTaxisDrawnAndZoomChanges() throws Exception {
		long free;
		try (BufferedReader fleet = new BufferedReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("/standin/fleet.csv"), StandardCharsets.UTF_8))) {
			// Lines of the fleet resource that end in ";8" are the ones counted, so the expected
			// marker count follows the resource instead of being a fixed number.
			free = fleet.lines().filter(line -> line.endsWith(";8")).count();
		}
		MapRequestServiceFragment fragment = open(6.2087, -75.5690);
		// The geocoded address and the full set of markers both arrive asynchronously, so the test
		// waits for both before asserting either.
		TestSupport.pump(() -> address(fragment).length() > 0 && markers(fragment.getView()) == free);
		// The geocoded street is cut just after the hyphen, so a house number that follows it is
		// not kept in the field.
		assertEquals("Calle 10 #43-", address(fragment).getText().toString());
		GoogleMap map = ((SupportMapFragment) fragment.getChildFragmentManager()
				.findFragmentById(R.id.content_map)).getMap();
		// The tolerance of 0.01 absorbs rounding in the projection; the map starts at level 17.
		assertEquals(17, zoom(map), 0.01);
		fragment.getView().findViewById(R.id.zoomin_button).performClick();
		// Each button click moves exactly one level: in to 18, then two clicks out to 16.
		assertEquals(18, zoom(map), 0.01);
		fragment.getView().findViewById(R.id.zoomout_button).performClick();
		fragment.getView().findViewById(R.id.zoomout_button).performClick();
		assertEquals(16, zoom(map), 0.01);
	}

	/** Find taxi: empty field error, offline toast, else the form with the geocoded extras. */
	@Test
	public void findTaxiChecksFieldAndNetworkThenOpensTheForm() {
		MapRequestServiceFragment fragment = open(6.2087, -75.5690);
		EditText address = address(fragment);
		View find = fragment.getView().findViewById(R.id.bottom);
		ShadowActivity activity = shadowOf(fragment.getActivity());
		// The geocoded text is awaited first, so clearing the field afterwards leaves it empty
		// when the button is clicked.
		TestSupport.pump(() -> address.length() > 0);
		address.setText("");
		find.performClick();
		assertEquals(fragment.getString(R.string.empty_error_field), String.valueOf(address.getError()));
		// A null from getNextStartedActivity shows that the empty field stopped the click before
		// any activity was launched.
		assertNull(activity.getNextStartedActivity());

		address.setText("Calle 10 #43-20");
		ConnectivityManager manager = (ConnectivityManager) TestSupport.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before it is cleared, so it can be restored for the last
		// click.
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		// With no active network the click shows the connection toast and starts nothing, even
		// though the field is filled.
		find.performClick();
		assertEquals(fragment.getString(R.string.warning_net_connection), ShadowToast.getTextOfLatestToast());
		assertNull(activity.getNextStartedActivity());

		shadowOf(manager).setActiveNetworkInfo(network);
		find.performClick();
		Intent form = activity.getNextStartedActivity();
		assertEquals(RequestServiceActivity.class.getName(), form.getComponent().getClassName());
		// The address extra is the field's edited text, while district, postal code, city and
		// country come from the geocoded centre; city and country are trimmed before comparison.
		assertEquals("Calle 10 #43-20", form.getStringExtra("address_service"));
		assertEquals("El Poblado", form.getStringExtra("district_service"));
		assertEquals("050021", form.getStringExtra("zip_service"));
		assertEquals("Medellín", form.getStringExtra("ciudad_service").trim());
		assertEquals("Colombia", form.getStringExtra("pais_service").trim());
	}

	/** A geocoder answer of two results, the first without a postal code, still fills the form. */
	@Test
	public void shortGeocodeAnswerFillsTheForm() {
		MapRequestServiceFragment fragment = open(6.2087, -75.5690);
		TestSupport.pump(() -> address(fragment).length() > 0);
		Address street = new Address(Locale.getDefault());
		street.setAddressLine(0, "Carrera 70 #44-10, Medellín, Colombia");
		Address sector = new Address(Locale.getDefault());
		sector.setAddressLine(0, "Laureles, Medellín, Colombia");
		sector.setPostalCode("050031");
		// The list goes straight to the fragment's handler in place of a server answer. The street
		// comes from the first result and is cut at the hyphen, while the district and postal code
		// come from the second result, the one with a postal code.
		fragment.requestGeoReverseEncoderSend(List.of(street, sector));
		assertEquals("Carrera 70 #44-", address(fragment).getText().toString());
		fragment.getView().findViewById(R.id.bottom).performClick();
		Intent form = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals("Laureles", form.getStringExtra("district_service"));
		assertEquals("050031", form.getStringExtra("zip_service"));
	}

	/** Far from every street the geocoder finds nothing and the location toast shows. */
	@Test
	public void unknownPlaceShowsCannotDetermineLocation() {
		// At these coordinates the server's geocoder returns no street, so the test waits only for
		// the location toast and the address field stays empty.
		MapRequestServiceFragment fragment = open(4.6097, -74.0817);
		String cannot = fragment.getString(R.string.cannot_determinate_location);
		TestSupport.pump(() -> cannot.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, address(fragment).length());
	}
}
