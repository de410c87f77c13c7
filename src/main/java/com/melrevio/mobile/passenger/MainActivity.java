/*
 * Runs the app's main screen. onCreate first checks for a stored user and, without one, leaves for
 * registration. Otherwise it opens the taxi screen if a service id is pending, shows the map
 * fragment, and asks MainBL for the vehicle types; the answer is expected in
 * onRequestRestResponse, which stores the types in the application object. Each option-menu entry
 * from menu_array gets its position as its id, and showMenuItem maps ids 0 to 4 to a fragment in
 * content_frame, the card screen or the emergency-contact dialog.
 */
package com.melrevio.mobile.passenger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melrevio.mobile.paisataxi.passenger.bl.MainBL;
import com.melrevio.mobile.passenger.adapter.HistoryAdapter;
import com.melrevio.mobile.passenger.application.PaisaTaxiApplication;
import com.melrevio.mobile.passenger.fragment.FavoriteAddressFragment;
import com.melrevio.mobile.passenger.fragment.MapRequestServiceFragment;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.facade.FacadeCCard;
import com.melrevio.mobile.passengercore.facade.FacadeContact;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.facade.FacadeUser;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.manager.GeneralPreferencesManager;
import com.melrevio.mobile.passengercore.model.CCard;
import com.melrevio.mobile.passengercore.model.CarsType;
import com.melrevio.mobile.passengercore.model.Contact;
import com.melrevio.mobile.passengercore.restAll.GenericResponse;
import com.melrevio.mobile.passengercore.restAll.MainSp;
import com.melrevio.mobile.passengercore.restAll.MainSpResponse;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Main screen: the map to request a taxi and a menu with the service history, the favourite
 * addresses, the credit card and the emergency contact. Without a stored user it opens the
 * registration; with a service in course it also opens the taxi screen.
 */
public class MainActivity extends SherlockFragmentActivity implements MainBL.MainBListener {

	private MainBL mainBL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the user check, so content_frame exists whenever a fragment is
		// shown later in this method.
		setContentView(R.layout.activity_main);

		// Sin usuario registrado se abre el registro
		if (FacadeUser.read() == null) {
			startActivity(new Intent(this, RegisterActivity.class));
			// finish and return stop the map and the vehicle-type request from starting for a user
			// who is not registered.
			finish();
			return;
		}
		// Un servicio en curso se vuelve a abrir hasta que el id se reinicie
		if (GeneralPreferencesManager.getInstance(this).getLastId() != 0) {
			// The taxi screen opens on top of this activity, which keeps running and still loads
			// the map underneath.
			startActivity(new Intent(this, TaxiActivity.class));
		}

		// On recreation the fragment manager restores the shown fragment, so the map is only added
		// on a fresh start.
		if (savedInstanceState == null) {
			showMenuItem(0);
		}

		// Tipos de vehiculo
		mainBL = new MainBL();
		// The listener is set before the request is sent, so the answer has somewhere to go.
		mainBL.setListener(this);
		String[] name = { "USR", "PASS", "METHOD", "CLIENTEID" };
		String[] value = { "taxi", "taxi", "GETTYPEMOBILE", "33047" };
		mainBL.sendRequestRest(name, value);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] entries = getResources().getStringArray(R.array.menu_array);
		for (int i = 0; i < entries.length; i++) {
			// The item id, its order and its position in menu_array are the same number, and
			// showMenuItem relies on that.
			menu.add(0, i, i, entries[i]);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only ids 0 to 4 belong to the main menu. Any other id, such as the favourites' add
		// action 100, goes to super.
		if (id >= 0 && id <= 4) {
			showMenuItem(id);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the screen of the main menu entry at the given position.
	 */
	private void showMenuItem(int position) {
		switch (position) {
		case 0:
			showFragment(new MapRequestServiceFragment(), 0);
			break;
		case 1:
			showFragment(new HistoryFragment(), 1);
			break;
		case 2:
			showFragment(new FavoriteAddressFragment(), 2);
			break;
		case 3:
			Intent intent = new Intent(this, MyScanActivity.class);
			// readAllCCards returns an empty list on no rows or a read error. With no card the
			// screen opens without CREDIT_ID.
			Vector<CCard> cards = FacadeCCard.readAllCCards();
			// Con una tarjeta guardada se abre en modo edicion
			if (cards != null && !cards.isEmpty()) {
				intent.putExtra("CREDIT_ID", String.valueOf(cards.get(0).getId()));
			}
			startActivity(intent);
			break;
		case 4:
			dialogEmergencyContact();
			break;
		default:
			break;
		}
	}

	/**
	 * The fragment reads item_number to pick its title from menu_array. The replace is not put on
	 * the back stack, so Back leaves the activity instead of returning to the previous entry.
	 */
	private void showFragment(Fragment fragment, int itemNumber) {
		Bundle args = new Bundle();
		args.putInt("item_number", itemNumber);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * Asks for the name, phone and e-mail of an emergency contact and stores it.
	 */
	private void dialogEmergencyContact() {
		AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.PaisaClassic_AlertDialog));
		View layout = getLayoutInflater().inflate(R.layout.dialog_emergency_contact, null);
		final EditText editName = (EditText) layout.findViewById(R.id.contact_name);
		final EditText editPhone = (EditText) layout.findViewById(R.id.contact_phone);
		final EditText editEmail = (EditText) layout.findViewById(R.id.contact_email);
		alert.setTitle(getResources().getStringArray(R.array.menu_array)[4]);
		alert.setView(layout);
		alert.setNegativeButton(android.R.string.cancel, null);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = editName.getText().toString();
				String phone = editPhone.getText().toString();
				String email = editEmail.getText().toString();
				// Name and phone are required; the e-mail may be empty.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
					Utils.displayMessage(getString(R.string.contact_empty_fields),
							MainActivity.this, MainActivity.this);
					return;
				}
				// The value stays -1 when createContact throws, so a thrown error and a failed
				// insert show the same error message.
				long answer = -1;
				try {
					answer = FacadeContact.createContact(new Contact(name, phone, email));
				} catch (Exception e) {
					MelrevioLogger.e("Error al guardar el contacto de emergencia", e);
				}
				if (answer == -1) {
					Utils.displayMessage(getString(R.string.contact_save_error),
							MainActivity.this, MainActivity.this);
				} else {
					Utils.displayMessage(getString(R.string.contact_save_success),
							MainActivity.this, MainActivity.this);
				}
			}
		});
		alert.show();
	}

	/**
	 * Keeps the car types of the GETTYPEMOBILE answer (GP entries named TYPEMOBILE).
	 */
	@Override
	public void onRequestRestResponse(MainSpResponse result) {
		// If the answer is missing, the list already stored in the application is kept.
		if (result == null || result.getGP() == null) {
			return;
		}
		ArrayList<CarsType> list = new ArrayList<CarsType>();
		for (MainSp entry : result.getGP()) {
			// Only entries named TYPEMOBILE are kept, in order: GP entries [TYPEMOBILE, X,
			// TYPEMOBILE] give two car types.
			if ("TYPEMOBILE".equals(entry.getName())) {
				list.add(new CarsType(entry.getValue()));
			}
		}
		MelrevioLogger.d("Tipos de vehiculo recibidos: " + list.size());
		((PaisaTaxiApplication) getApplication()).setTypeCar(list);
	}

	@Override
	public void requestServiceSendBool(Boolean response, MainSpResponse result) {
	}

	@Override
	public void error(String msg) {
	}

	@Override
	public void onResponseVehicles(GenericResponse result) {
	}

	/**
	 * The service history: one row per stored service with its plate and status.
	 */
	public static class HistoryFragment extends SherlockListFragment {

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getActivity().setTitle(getResources().getStringArray(R.array.menu_array)[1]);
			// The empty text shows when readAllMobiles gives no rows to the adapter.
			setEmptyText(getString(R.string.main_history_empty));
			setListAdapter(new HistoryAdapter(FacadeMobile.readAllMobiles(), getActivity()));
		}
	}
}
