/*
 * Robolectric tests of the signed-in MainActivity. Each test begins with a stored user and a
 * running StandInServer, then drives the menu, fragments, dialogs and child activities through the
 * helpers. The tests check both the on-screen feedback and what the Facade classes stored. select
 * fakes an options-menu tap by item id and returns the fragment then in content_frame. view, text
 * and type find a view from a fragment, view or activity, and openCardScreen opens MyScanActivity
 * from menu entry 3.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.melrevio.mobile.passenger.fragment.DetailFavoriteAddresFragment;
import com.melrevio.mobile.passenger.fragment.FavoriteAddressFragment;
import com.melrevio.mobile.passenger.fragment.MapRequestServiceFragment;
import com.melrevio.mobile.passenger.manager.EmergencyContactsManager;
import com.melrevio.mobile.passengercore.facade.FacadeAddress;
import com.melrevio.mobile.passengercore.facade.FacadeCCard;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.model.Address;
import com.melrevio.mobile.passengercore.model.CCard;
import com.melrevio.mobile.passengercore.model.Mobile;

import io.card.payment.CardIOActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 11-14 and the main menu: favourite addresses, credit card, history, emergency contact. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private StandInServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		server = StandInServer.start();
		TestSupport.storeUser();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * An ActionMenuItem carrying only the id is passed as if tapped. Fragment transactions commit
	 * asynchronously, so the main looper is idled before content_frame is read.
	 */
	private static Fragment select(SherlockFragmentActivity activity, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(activity, 0, id, 0, 0, ""));
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The root is the fragment's view, the holder itself when it is a View, or otherwise the
	 * activity's decor view. The unchecked generic return lets the caller choose the view type.
	 */
	private static <T extends View> T view(Object holder, int id) {
		View root = holder instanceof Fragment ? ((Fragment) holder).getView()
				: holder instanceof View ? (View) holder : ((android.app.Activity) holder).getWindow().getDecorView();
		return root.findViewById(id);
	}

	private static String text(Object holder, int id) {
		return ((TextView) view(holder, id)).getText().toString();
	}

	/**
	 * This also works for EditText fields, since EditText extends TextView.
	 */
	private static void type(Object holder, int id, String value) {
		((TextView) view(holder, id)).setText(value);
	}

	private MyScanActivity openCardScreen() {
		select(main, 3);
		// MyScanActivity is built from the intent the menu started, so it receives the same
		// extras.
		return Robolectric.buildActivity(MyScanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Entries 0-4 open the map, history, favourites, the card screen and the contact dialog. */
	@Test
	public void menuEntriesOpenTheirScreens() {
		// Entries 0 to 2 swap the fragment in content_frame, whereas 3 starts an activity and 4
		// only shows a dialog, so those two are checked differently.
		assertTrue(select(main, 0) instanceof MapRequestServiceFragment);
		assertTrue(select(main, 1) instanceof MainActivity.HistoryFragment);
		assertTrue(select(main, 2) instanceof FavoriteAddressFragment);
		// Selecting an entry also sets the activity title to that entry's text in menu_array.
		assertEquals(main.getResources().getStringArray(R.array.menu_array)[2], main.getTitle().toString());
		select(main, 3);
		assertEquals(MyScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		select(main, 4);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The form's checks, save, list, edit, and the saved favourite prefilling the request form. */
	@Test
	public void favouriteAddressIsCheckedSavedListedEditedAndPrefillsTheRequest() {
		select(main, 2);
		// Item id 100, selected while the favourites list is shown, brings up an empty
		// DetailFavoriteAddresFragment.
		Fragment form = select(main, 100);
		assertTrue(form instanceof DetailFavoriteAddresFragment);
		String empty = main.getString(R.string.empty_error_field);
		// Saving an empty form sets the empty-field error on both the address and the district.
		view(form, R.id.btn_save).performClick();
		assertEquals(empty, String.valueOf(((EditText) view(form, R.id.favorite_address_address)).getError()));
		assertEquals(empty, String.valueOf(((EditText) view(form, R.id.favorite_address_disctrict)).getError()));
		type(form, R.id.favorite_address_address, "Calle 10 #43-20");
		type(form, R.id.favorite_address_disctrict, "El Poblado");
		type(form, R.id.request_service_n_maletas, "1");
		EditText passengers = view(form, R.id.request_service_n_passenger);
		passengers.setText("0");
		view(form, R.id.btn_save).performClick();
		// Zero passengers is refused with the same empty-field error, not a range error.
		assertEquals(empty, String.valueOf(passengers.getError()));
		passengers.setText("11");
		view(form, R.id.btn_save).performClick();
		// Eleven passengers is over the limit: the form shows empty_error_big2 and rewrites the
		// field to 10, so 10 is the largest count accepted.
		assertEquals(main.getString(R.string.empty_error_big2), String.valueOf(passengers.getError()));
		assertEquals("10", passengers.getText().toString());
		passengers.setText("2");
		view(form, R.id.btn_save).performClick();
		// Two passengers and one suitcase pass every check, so the address is saved.
		assertEquals(main.getString(R.string.success_save_address), ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idle();
		// After the save, the list fragment is back in content_frame and holds exactly the new
		// address.
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Calle 10 #43-20", text(row, R.id.favorite_address_item_description));
		// Clicking the row reopens the form filled from the stored address, ready for editing.
		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment edit = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("2", text(edit, R.id.request_service_n_passenger));
		type(edit, R.id.favorite_address_disctrict, "Laureles");
		type(edit, R.id.request_service_n_passenger, "3");
		// Fields that were not touched keep their saved values, such as the one suitcase.
		assertEquals("1", text(edit, R.id.request_service_n_maletas));
		view(edit, R.id.btn_save).performClick();
		assertEquals(main.getString(R.string.edited_address), ShadowToast.getTextOfLatestToast());
		// The address text is the lookup key, and it returns the edited record with the new
		// district and passenger count.
		Address stored = FacadeAddress.findDataForAddress("Calle 10 #43-20");
		assertEquals("Laureles", stored.getNeighborhood());
		assertEquals("3", stored.getN_pasajeros());

		Fragment map = select(main, 0);
		type(map, R.id.address_user_edit, "Calle 10 #43-20");
		// Typing the saved address exactly and pressing the bottom button on the map starts
		// RequestServiceActivity.
		view(map, R.id.bottom).performClick();
		RequestServiceActivity request = Robolectric.buildActivity(RequestServiceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The request form is prefilled from the favourite that matches the typed address, so it
		// shows the edited values.
		assertEquals("Laureles", text(request, R.id.request_service_district));
		assertEquals("3", text(request, R.id.request_service_n_passenger));
	}

	/** DetailFavoriteAddresActivity opens a stored address, saves it in place; its list covers the form. */
	@Test
	public void detailActivityOpensAStoredAddressForEditing() {
		// This address is stored with four passengers and the baby seat on, and the edit form must
		// show both.
		FacadeAddress.create(new Address("Carrera 70 #44-10", "Laureles", "Portería", "0", "1", "4", "0", "1",
				"Medellín", "Colombia"));
		// The extra carries the address text as the id of the stored record to open.
		Intent intent = new Intent(main, DetailFavoriteAddresActivity.class)
				.putExtra("com.melrevio.mobile.paisaclassic.passenger.KEY_FAVORITE_ADDRESS_ID", "Carrera 70 #44-10");
		DetailFavoriteAddresActivity detail = Robolectric.buildActivity(DetailFavoriteAddresActivity.class, intent)
				.setup().get();
		// Opening an existing address switches the title to the edit wording.
		assertEquals(main.getString(R.string.title_detail_fragment_edit_address), detail.getTitle().toString());
		assertEquals("Carrera 70 #44-10", text(detail, R.id.favorite_address_address));
		assertEquals("Laureles", text(detail, R.id.favorite_address_disctrict));
		assertEquals("Portería", text(detail, R.id.request_service_reference));
		assertEquals("4", text(detail, R.id.request_service_n_passenger));
		assertTrue(((CheckBox) view(detail, R.id.request_service_babyseat)).isChecked());
		type(detail, R.id.request_service_n_passenger, "2");
		view(detail, R.id.btn_save).performClick();
		assertEquals(main.getString(R.string.edited_address), ShadowToast.getTextOfLatestToast());
		// There is still exactly one record after saving, so the edit replaced the address in
		// place instead of adding a copy.
		assertEquals(1, FacadeAddress.readAllAddresses().size());
		Address stored = FacadeAddress.findDataForAddress("Carrera 70 #44-10");
		// Only the passenger count changed; the baby seat, suitcases, city and country keep their
		// stored values.
		assertEquals(Arrays.asList("2", "1", "1", "Medellín", "Colombia"), Arrays.asList(
				stored.getN_pasajeros(), stored.getBaby_seat(), stored.getN_maletas(), stored.getN_ciudad(), stored.getN_pais()));
		// select works on this activity as well, and the close item brings back the favourites
		// list over the form.
		ListFragment list = (ListFragment) select(detail, R.id.close_detail_favorite_address);
		// PixelFormat.OPAQUE means the background has no transparent pixels, so nothing beneath
		// the list shows through.
		assertEquals(PixelFormat.OPAQUE, ((View) list.getListView().getParent()).getBackground().getOpacity());
	}

	/** Each stored service is listed with its plate and status word. */
	@Test
	public void historyListsServicesWithPlateAndStatus() {
		// words is indexed by status, so statuses 0, 1 and 2 must show the in-course, finalized
		// and canceled words.
		int[] words = { R.string.status_in_course, R.string.status_finalized, R.string.status_canceled };
		for (int status = 0; status < 3; status++) {
			Mobile mobile = new Mobile();
			// Ids start at 1, and the plate, mobile and position differ per row, so each stored
			// service is distinct.
			mobile.setId_service(status + 1);
			mobile.setPlate("PLT00" + status);
			mobile.setMobile("10" + status);
			mobile.setId_position("500" + status);
			mobile.setStatus(status);
			mobile.setTime("5 min");
			mobile.setPrice("8500");
			FacadeMobile.createMobile(mobile);
		}
		ListView list = ((ListFragment) select(main, 1)).getListView();
		assertEquals(3, list.getAdapter().getCount());
		for (int status = 0; status < 3; status++) {
			// Row i shows plate PLT00i, so the list keeps the order in which the services were
			// stored.
			View row = list.getAdapter().getView(status, null, list);
			assertEquals("PLT00" + status, text(row, R.id.plateTaxi));
			// endsWith allows a label before the status word in the same text view.
			assertTrue(text(row, R.id.statusService).endsWith(main.getString(words[status])));
		}
	}

	/** The dialog refuses an empty name or phone and stores a complete contact. */
	@Test
	public void emergencyContactNeedsNameAndPhoneAndIsStored() {
		select(main, 4);
		// Accepting with both fields empty only shows a toast and stores no contact.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.contact_empty_fields), ShadowToast.getTextOfLatestToast());
		assertTrue(EmergencyContactsManager.getInstance().contactsIsEmpty());
		// A second selection opens a new dialog for the filled-in attempt.
		select(main, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.contact_name)).setText("Marta Gómez");
		((EditText) dialog.findViewById(R.id.contact_phone)).setText("3007654321");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.contact_save_success), ShadowToast.getTextOfLatestToast());
		assertFalse(EmergencyContactsManager.getInstance().contactsIsEmpty());
	}

	/** A card typed in card.io is shown and saved, then reopened by the menu and edited with its checks. */
	@Test
	public void creditCardIsEnteredSavedAndEditedWithItsChecks() {
		MyScanActivity scan = openCardScreen();
		scan.findViewById(R.id.scanButton).performClick();
		// The scan button starts card.io for a result, and CardIOActivity is built from that very
		// intent.
		ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
		CardIOActivity cardIo = Robolectric.buildActivity(CardIOActivity.class, request.intent).setup().get();
		// The expiry year is next year, so the card is not expired whenever the test runs.
		String next = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
		// Fields are matched by their hint text, so the form's hints must be exactly these
		// strings.
		Map<String, String> input = Map.of("Número de tarjeta", "4111111111111111", "Mes (MM)", "12",
				"Año (AAAA)", next, "CVV", "123");
		// The entry form is the first child of the content view. Each EditText gets the value for
		// its hint, and every other child is clicked in turn.
		ViewGroup form = (ViewGroup) ((ViewGroup) cardIo.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < form.getChildCount(); i++) {
			View field = form.getChildAt(i);
			if (field instanceof EditText) {
				((EditText) field).setText(input.get(((EditText) field).getHint().toString()));
			} else {
				field.performClick();
			}
		}
		// card.io's result code and intent are handed back to MyScanActivity as an activity
		// result.
		shadowOf(scan).receiveResult(request.intent, shadowOf(cardIo).getResultCode(), shadowOf(cardIo).getResultIntent());
		ImageView type = scan.findViewById(R.id.typecard);
		// The number 4111111111111111 gets the visa_card drawable and is displayed with only its
		// last four digits.
		assertEquals(R.drawable.visa_card, shadowOf(type.getDrawable()).getCreatedFromResId());
		assertEquals("•••• •••• •••• 1111", text(scan, R.id.creditnumber));
		scan.findViewById(R.id.btn_continue).performClick();
		assertEquals(scan.getString(R.string.success_save_ccard), ShadowToast.getTextOfLatestToast());
		CCard card = FacadeCCard.readAllCCards().get(0);
		// The card number itself becomes the record id, stored as a long.
		assertEquals(4111111111111111L, card.getId());
		// The expiry is stored as month, slash and four-digit year, for example "12/" followed by
		// next year.
		assertEquals("12/" + next, card.getExpiration_date());

		MyScanActivity edit = openCardScreen();
		// On reopening, the security code is masked as *** while the month and year are shown in
		// full.
		assertEquals("***", text(edit, R.id.ccv2));
		assertEquals("12", text(edit, R.id.date2));
		assertEquals(next, text(edit, R.id.date3));
		// past is next minus 2, which is last year and therefore already expired.
		String past = String.valueOf(Integer.parseInt(next) - 2);
		// Each row is code, month and year. The rows try a two-digit code, a past year, month 13
		// and an empty month, and then a valid change to month 11 with code 456.
		String[][] cases = { { "12", "12", next }, { "123", "12", past }, { "123", "13", next }, { "123", "", next },
				{ "456", "11", next } };
		int[] messages = { R.string.ccv_ccard, R.string.error_update_date, R.string.error_update_date,
				R.string.error_update_date, R.string.success_update_ccard };
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			type(edit, R.id.ccv2, c[0]);
			type(edit, R.id.date2, c[1]);
			type(edit, R.id.date3, c[2]);
			edit.findViewById(R.id.btn_continue).performClick();
			assertEquals(edit.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// The stored code stays masked after the valid update, and only the month changed, giving
		// "11/" followed by next year.
		assertEquals("***", FacadeCCard.readCCardForId(card.getId()).get(0).getCcv());
		assertEquals("11/" + next, FacadeCCard.readCCardForId(card.getId()).get(0).getExpiration_date());
	}
}
