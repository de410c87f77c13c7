/*
 * Robolectric tests of DestinationActivity, launched with ORIGIN and ORIGIN_SECTOR extras against
 * a StandInServer whose received requests the tests read back. The helper quote drives the whole
 * path: it types a search, waits for two result rows, picks the first, presses accept and returns
 * the dialog showing the quote. The tests then press that dialog's positive or negative button and
 * check the result the activity finishes with. Only the empty-input test never makes a request.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The destination search lists the server's addresses, quotes the picked one and returns it. */
@RunWith(RobolectricTestRunner.class)
public class DestinationActivityTest {

	/**
	 * This is the first row's street and sector joined by ", ", which is the text the activity
	 * puts into the search field when that row is picked.
	 */
	private static final String PICKED = "Calle 50 #46-36, La Candelaria";

	private StandInServer server;
	private DestinationActivity destination;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		server = StandInServer.start();
		// These origin extras reappear in the GETPRICE request as ORIGIN and ORIGIN_SECTOR.
		Intent intent = new Intent(TestSupport.context(), DestinationActivity.class)
				.putExtra("ORIGIN", "Calle 10 #43-20").putExtra("ORIGIN_SECTOR", "El Poblado");
		destination = Robolectric.buildActivity(DestinationActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private EditText search() {
		return (EditText) destination.findViewById(R.id.request_service_address);
	}

	private AlertDialog quote() {
		search().setText("candelaria");
		destination.findViewById(R.id.searchaddress).performClick();
		ListView list = (ListView) destination.findViewById(R.id.found_address);
		// The search reply arrives asynchronously, so the list is checked only once its adapter
		// has been set.
		TestSupport.pump(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is inflated straight from the adapter to check that street and sector go to
		// separate views; trim allows for whitespace around the sector text.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Carrera 52 #50-10", ((TextView) row.findViewById(R.id.destination_street)).getText());
		assertEquals("La Candelaria", ((TextView) row.findViewById(R.id.destination_sector)).getText().toString().trim());
		// Clicking position 0 picks the first address, and its street and sector fill the search
		// field as PICKED.
		list.performItemClick(null, 0, 0);
		assertEquals(PICKED, search().getText().toString());
		destination.findViewById(R.id.searchaddressacept).performClick();
		// The quote dialog appears only after the price reply, so a second wait is needed.
		TestSupport.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** An empty search marks the field, and Accept with no address picked only asks for one. */
	@Test
	public void emptySearchAndNothingPickedSendNothing() {
		destination.findViewById(R.id.searchaddress).performClick();
		// String.valueOf turns a missing error into "null", so the comparison fails rather than
		// throwing.
		assertEquals(destination.getString(R.string.empty_error_field), String.valueOf(search().getError()));
		destination.findViewById(R.id.searchaddressacept).performClick();
		assertEquals(destination.getString(R.string.empty_error_field2), ShadowToast.getTextOfLatestToast());
		// Pending work gets a chance to run before checking that nothing at all reached the
		// server.
		TestSupport.pump(() -> true);
		assertEquals(0, server.received().size());
	}

	/** The picked row is quoted with time and price, unlogged; accepting returns it as the destination. */
	@Test
	public void pickedAddressIsQuotedAndReturned() {
		AlertDialog dialog = quote();
		// Filtering on METHOD singles out the price request from the other requests the activity
		// sent.
		Map<String, String> price = server.received().stream()
				.filter(r -> "GETPRICE".equals(r.get("METHOD"))).findFirst().get();
		assertEquals("Calle 10 #43-20", price.get("ORIGIN"));
		assertEquals("El Poblado", price.get("ORIGIN_SECTOR"));
		assertEquals("Calle 50 #46-36", price.get("DESTINATION"));
		assertEquals("La Candelaria", price.get("DESTINATION_SECTOR").trim());
		String message = shadowOf(dialog).getMessage().toString();
		// The message must hold each label followed by a space and the quoted value: 11 min for
		// time and $ 8.600 for price.
		assertTrue(message, message.contains(destination.getString(R.string.rest_value_time) + " 11 min"));
		assertTrue(message, message.contains(destination.getString(R.string.rest_value_price) + " $ 8.600"));
		// No lines under the Retrofit log tag means the requests were made without request
		// logging.
		assertTrue(ShadowLog.getLogsForTag("Retrofit").isEmpty());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The activity finishes only after the button handler runs, so the result is read once
		// isFinishing is true.
		TestSupport.pump(() -> destination.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(destination).getResultCode());
		assertEquals(PICKED, shadowOf(destination).getResultIntent().getStringExtra("addressActivity"));
	}

	/** Declining the quote returns "0", which the request form reads as no destination. */
	@Test
	public void declinedQuoteReturnsZero() {
		quote().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.pump(() -> destination.isFinishing());
		// Declining still finishes with RESULT_OK, so a caller can tell decline from accept only
		// by the extra, not by the result code.
		assertEquals(Activity.RESULT_OK, shadowOf(destination).getResultCode());
		assertEquals("0", shadowOf(destination).getResultIntent().getStringExtra("addressActivity"));
	}
}
