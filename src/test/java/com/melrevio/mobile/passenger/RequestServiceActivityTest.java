/*
 * Robolectric tests of RequestServiceActivity, from its field checks to the server exchange that
 * assigns a taxi, cancels the service or gives up. Each test starts from TestSupport.freshProcess,
 * a started StandInServer and a stored user. The form is built either from a hand-made intent with
 * the extras the map screen sends, or from the intent the map's find button starts. submit fills
 * the form and returns a destination from DestinationActivity, which starts the request; the tests
 * then read what the server received through sent, follow dialogs with dialogAfter, and track the
 * stored service id with lastId. MAX_TIME_TO_RUN is a static field of the activity that two tests
 * read or set.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevio.mobile.passenger.application.PaisaTaxiApplication;
import com.melrevio.mobile.passenger.fragment.MapRequestServiceFragment;
import com.melrevio.mobile.passengercore.facade.FacadeAddress;
import com.melrevio.mobile.passengercore.facade.FacadeDriver;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.manager.GeneralPreferencesManager;
import com.melrevio.mobile.passengercore.model.CarsType;
import com.melrevio.mobile.passengercore.model.Driver;
import com.melrevio.mobile.passengercore.model.Mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The request form's checks, its favourite and car type, the SETSERVICE/GETSERVICE polling and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		server = StandInServer.start();
		TestSupport.storeUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Uses the same extras keys the map fragment puts on its intent, so the form starts with an
	 * address, El Poblado and a postal code.
	 */
	private static RequestServiceActivity open(String address) {
		Intent intent = new Intent(TestSupport.context(), RequestServiceActivity.class)
				.putExtra("address_service", address).putExtra("district_service", "El Poblado")
				.putExtra("zip_service", "050021");
		return Robolectric.buildActivity(RequestServiceActivity.class, intent).setup().get();
	}

	private static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static void fill(Activity form, String passengers, String bags) {
		text(form, R.id.request_service_n_passenger).setText(passengers);
		text(form, R.id.request_service_n_maletas).setText(bags);
	}

	/** Fills the form, opens the destination search and returns from it with a destination. */
	private static void submit(RequestServiceActivity form) {
		fill(form, "2", "1");
		text(form, R.id.request_service_reference).setText("Portería del parque");
		// With the form valid, the references button starts DestinationActivity, passing the
		// form's address field as ORIGIN.
		form.findViewById(R.id.request_service_references).performClick();
		Intent search = shadowOf(form).getNextStartedActivity();
		assertEquals(DestinationActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(text(form, R.id.request_service_address).getText().toString(), search.getStringExtra("ORIGIN"));
		// The returned destination holds a street and a sector separated by a comma; the request
		// later sends them as DESTINATION and DESTINATION_SECTOR.
		shadowOf(form).receiveResult(search, Activity.RESULT_OK,
				new Intent().putExtra("addressActivity", "Calle 50 #46-36, La Candelaria"));
	}

	/**
	 * Selects requests whose METHOD field equals the name or whose path ends with it, so one
	 * helper serves calls identified either way.
	 */
	private List<Map<String, String>> sent(String method) {
		return server.received().stream().filter(r -> method.equals(r.get("METHOD"))
				|| r.get("path").endsWith(method)).collect(Collectors.toList());
	}

	/**
	 * Waits until the latest dialog differs from previous and then returns it. Pass null for a
	 * test's first dialog, since ShadowAlertDialog reports none before any is shown.
	 */
	private static AlertDialog dialogAfter(AlertDialog previous) {
		TestSupport.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The service id kept in GeneralPreferencesManager: 0 when none is stored, and 101 once the
	 * server in these tests assigns one.
	 */
	private static int lastId() {
		return GeneralPreferencesManager.getInstance(TestSupport.context()).getLastId();
	}

	/** Each bad field gets its error, counts over 10 reset to "10"; without a destination, or offline, nothing is sent. */
	@Test
	public void formChecksStopTheRequest() {
		RequestServiceActivity form = open("Calle 10 #43-20");
		EditText address = (EditText) form.findViewById(R.id.request_service_address);
		EditText district = (EditText) form.findViewById(R.id.request_service_district);
		EditText passengers = (EditText) form.findViewById(R.id.request_service_n_passenger);
		EditText bags = (EditText) form.findViewById(R.id.request_service_n_maletas);
		String empty = form.getString(R.string.empty_error_field);
		address.setText("");
		district.setText("");
		// A passenger count of "0" is treated as empty and gets the same error as the blank
		// fields.
		fill(form, "0", "");
		form.findViewById(R.id.btn_continue).performClick();
		for (EditText field : new EditText[] { address, district, passengers, bags }) {
			assertEquals(empty, String.valueOf(field.getError()));
		}
		// While the form is invalid, the destination button starts nothing.
		form.findViewById(R.id.request_service_references).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());

		address.setText("Calle 10 #43-20");
		district.setText("El Poblado");
		// Counts above 10 are rewritten to "10", and each field gets its own error: 12 passengers
		// and 11 bags both become 10.
		fill(form, "12", "11");
		form.findViewById(R.id.btn_continue).performClick();
		assertEquals("10", passengers.getText().toString());
		assertEquals(form.getString(R.string.empty_error_big2), String.valueOf(passengers.getError()));
		assertEquals("10", bags.getText().toString());
		assertEquals(form.getString(R.string.empty_error_big), String.valueOf(bags.getError()));

		fill(form, "2", "0");
		form.findViewById(R.id.checkBoxvale).performClick();
		EditText vale = (EditText) form.findViewById(R.id.text_vale);
		// An eight-digit vale is refused with verify_vale before the missing reference and
		// destination are reported.
		vale.setText("12345678");
		form.findViewById(R.id.btn_continue).performClick();
		assertEquals(form.getString(R.string.verify_vale), String.valueOf(vale.getError()));

		form.findViewById(R.id.checkBoxvale).performClick();
		// With the vale unchecked and still no reference or destination, the click ends with the
		// empty_error_field3 toast.
		form.findViewById(R.id.btn_continue).performClick();
		assertEquals(form.getString(R.string.empty_error_field3), ShadowToast.getTextOfLatestToast());

		text(form, R.id.request_service_reference).setText("Portería del parque");
		ConnectivityManager manager = (ConnectivityManager) TestSupport.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		// The reference is now filled, but the network is cleared, so no SETSERVICE request
		// reaches the server.
		form.findViewById(R.id.btn_continue).performClick();
		TestSupport.pump(() -> true);
		assertEquals(0, sent("SETSERVICE").size());
	}

	/** From the map: car types, SETSERVICE, favourite saved, GETSERVICE 508 then the van stored and the taxi screen; the favourite prefills. */
	@Test
	public void requestFromTheMapIsAssignedATaxi() {
		TestSupport.locate(6.2087, -75.5690);
		MainActivityCoop main = Robolectric.buildActivity(MainActivityCoop.class).setup().get();
		PaisaTaxiApplication app = (PaisaTaxiApplication) main.getApplication();
		MapRequestServiceFragment map = (MapRequestServiceFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// The car types loaded into the application and the geocoded address must both be present
		// before the find button is pressed.
		TestSupport.pump(() -> app.getTypeCar() != null && text(main, R.id.address_user_edit).length() > 0);
		text(main, R.id.address_user_edit).setText("Calle 10 #43-20");
		map.getView().findViewById(R.id.bottom).performClick();
		RequestServiceActivity form = Robolectric.buildActivity(RequestServiceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Spinner cars = (Spinner) form.findViewById(R.id.spinneCars);
		// The spinner lists the application's car types in order, here TAXI then VAN.
		assertEquals(2, cars.getCount());
		assertEquals("TAXI", cars.getItemAtPosition(0));
		assertEquals("VAN", cars.getItemAtPosition(1));
		cars.setSelection(1);
		form.findViewById(R.id.checkBoxFavorites).performClick();
		form.findViewById(R.id.request_service_babyseat).performClick();
		submit(form);
		// lastId changes from 0 to 101 once the SETSERVICE reply carries a service id.
		TestSupport.pump(() -> lastId() != 0);
		Map<String, String> request = sent("SETSERVICE").get(0);
		assertEquals("VAN", request.get("TYPEMOBILE"));
		assertEquals("Calle 50 #46-36", request.get("DESTINATION"));
		// The sector follows the comma in the returned destination, so it is trimmed before
		// comparison.
		assertEquals("La Candelaria", request.get("DESTINATION_SECTOR").trim());
		assertEquals("2", request.get("PAX"));
		// The checked baby seat is sent as "1", and the favourite box stores the form under its
		// address with 2 passengers.
		assertEquals("1", request.get("BABY"));
		assertEquals(101, lastId());
		assertEquals("2", FacadeAddress.findDataForAddress("Calle 10 #43-20").getN_pasajeros());

		// The two GETSERVICE calls are made directly. The first reply means the search goes on and
		// shows the searching toast; the second assigns the van, stores its mobile and driver
		// under 101 and starts TaxiActivity.
		form.SendRequestRestGET();
		String searching = form.getString(R.string.delay_searchingMessage);
		TestSupport.pump(() -> searching.equals(ShadowToast.getTextOfLatestToast()));
		form.SendRequestRestGET();
		TestSupport.pump(() -> form.isFinishing());
		// The second GETSERVICE call names service 101 in SERMOID.
		assertEquals("101", sent("GETSERVICE").get(1).get("SERMOID"));
		Mobile mobile = FacadeMobile.readMobilesForServiceId(101).get(0);
		assertEquals("WLB554", mobile.getPlate());
		assertEquals("201", mobile.getMobile());
		assertEquals("5001", mobile.getId_position());
		Driver driver = FacadeDriver.readDriversForServiceId(101).get(0);
		assertEquals("Andrés Zapata", driver.getName());
		assertEquals("15333444", driver.getId());
		assertEquals("wlb554-101", driver.getKeyLoc());
		assertEquals(TaxiActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// A new form for the same address is prefilled from the stored favourite: 2 passengers, 1
		// bag and the baby seat checked.
		RequestServiceActivity next = open("Calle 10 #43-20");
		assertEquals("2", text(next, R.id.request_service_n_passenger).getText().toString());
		assertEquals("1", text(next, R.id.request_service_n_maletas).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.request_service_babyseat)).isChecked());
		submit(next);
		TestSupport.pump(() -> sent("SETSERVICE").size() == 2);
		assertEquals("1", sent("SETSERVICE").get(1).get("BABY"));
		// cancelForTimer is called on the second form after its SETSERVICE has been sent.
		next.cancelForTimer();
	}

	/** 509 before a service id shows the failure dialog: Accept with minutes asks again, Cancel closes the screen. */
	@Test
	public void noTaxiOfTheTypeShowsFailureDialog() {
		((PaisaTaxiApplication) TestSupport.context()).setTypeCar(new ArrayList<>(List.of(new CarsType("MOTO"))));
		// Only MOTO is offered, so the request asks for a type the server has no taxi for, and the
		// failure dialog appears.
		RequestServiceActivity form = open("Calle 10 #43-20");
		submit(form);
		AlertDialog failed = dialogAfter(null);
		assertEquals("MOTO", sent("SETSERVICE").get(0).get("TYPEMOBILE"));
		((EditText) failed.findViewById(R.id.dialog_txt_name)).setText("5");
		// Accept with "5" in the dialog sets MAX_TIME_TO_RUN to 300000, that is 5 minutes × 60 s ×
		// 1000 ms, and sends SETSERVICE again.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.pump(() -> true);
		assertEquals(300000, RequestServiceActivity.MAX_TIME_TO_RUN);
		// The repeated request fails the same way, giving a second dialog and two SETSERVICE
		// requests in all.
		AlertDialog again = dialogAfter(failed);
		assertEquals(2, sent("SETSERVICE").size());
		// Cancel closes the screen; since no service id was assigned, no CancelService is sent.
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.pump(() -> form.isFinishing());
		assertEquals(0, sent("CancelService").size());
	}

	/** Past the time limit the search stops with no_found_services and the screen closes. */
	@Test
	public void searchStopsAtTheTimeLimit() {
		// MAX_TIME_TO_RUN is static, so the 0 set here holds for any later form in the same
		// process until it is set again. With no time left, the search ends before SETSERVICE is
		// sent.
		RequestServiceActivity.MAX_TIME_TO_RUN = 0;
		RequestServiceActivity form = open("Calle 10 #43-20");
		submit(form);
		TestSupport.pump(() -> form.isFinishing());
		assertEquals(form.getString(R.string.no_found_services), ShadowToast.getTextOfLatestToast());
		assertEquals(0, sent("SETSERVICE").size());
	}

	/** 511 for a vale of an unknown company shows the vale dialog, whose Accept cancels on the server. */
	@Test
	public void valeOfUnknownCompanyIsRefused() {
		RequestServiceActivity form = open("Calle 10 #43-20");
		form.findViewById(R.id.checkBoxvale).performClick();
		text(form, R.id.text_vale).setText("12345");
		text(form, R.id.text_empresa).setText("Transportes Nadie");
		submit(form);
		AlertDialog refused = dialogAfter(null);
		// The dialog's message is the first child of its custom view.
		View message = ((ViewGroup) shadowOf(refused).getView()).getChildAt(0);
		assertEquals(form.getString(R.string.vale_error), ((TextView) message).getText().toString());
		assertEquals("Transportes Nadie", sent("SETSERVICE").get(0).get("COMPANY"));
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.pump(() -> form.isFinishing());
		// Accept sends CancelService with SERVICEID "0", because the refused request got no id.
		assertEquals("0", sent("CancelService").get(0).get("SERVICEID"));
	}

	/** Up leaves the search open; cancelling the solicitude sends CancelService for the stored id, resets it and closes. */
	@Test
	public void cancelSolicitudeCancelsTheService() {
		RequestServiceActivity form = open("Calle 10 #43-20");
		submit(form);
		TestSupport.pump(() -> lastId() != 0);
		// The Up item leaves the search running instead of finishing the screen.
		shadowOf(form).clickMenuItem(android.R.id.home);
		assertFalse(form.isFinishing());
		form.findViewById(R.id.cancelTaxiSolicitude).performClick();
		// Confirming the cancel dialog sends CancelService for 101, resets the stored id to 0 and
		// closes the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.pump(() -> form.isFinishing());
		assertEquals(0, lastId());
		View wait = form.findViewById(R.id.waitService);
		// The waiting view is awaited separately, after the form has started finishing.
		TestSupport.pump(() -> wait.getVisibility() == View.GONE);
		assertEquals("101", sent("CancelService").get(0).get("SERVICEID"));
	}
}
