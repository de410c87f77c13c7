/*
 * Screen for creating a favourite address or editing an existing one; the mode depends on whether
 * the launching intent carries an address id. In edit mode, onCreate loads the stored Address
 * through FacadeAddress and copies it into the form. The save button runs attemptUpdate, which
 * validates the fields into the shared string fields and then calls either saveAddress or
 * updateAddress. Those two turn the checkboxes into "1"/"0" flags, build an Address from the
 * shared fields and report the result with a message. A destination picker started with request
 * code 3 can fill the reference through onActivityResult.
 */
package com.melrevio.mobile.passenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melrevio.mobile.paisataxi.passenger.bl.MainBL;
import com.melrevio.mobile.passenger.fragment.FavoriteAddressFragment;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.facade.FacadeAddress;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.Address;

public class DetailFavoriteAddresActivity extends SherlockFragmentActivity{

	/**
	 * Intent extra key that holds the id of the address to edit; when it is absent, the screen
	 * creates a new address instead.
	 */
	private static final String KEY_FAVORITE_ADDRESS_ID = "com.melrevio.mobile.paisaclassic.passenger.KEY_FAVORITE_ADDRESS_ID";
	private MainBL mainBL;
	/**
	 * These fields hold the last validated form values, so attemptUpdate must fill them before
	 * saveAddress or updateAddress reads them.
	 */
	private String addressId, address, district, ciudad, reference, mPhone,
			mDistrict, mPasajeros;
	/**
	 * Only populateAddress assigns this, so a new address is built with its initial null.
	 */
	private String pais;
	Fragment mFragment;
	Context thiscontext;

	private EditText mEditTextAddress;
	private EditText mEditTextDistrict;
	private EditText mEditTextCiudad;
	private EditText mEditTextReference;
	private TextView mEditTextNPassenger;
	private CheckBox mCheckBoxBabySeat;
	private CheckBox mCheckBoxServicePet;
	private CheckBox mCheckBoxServiceCCard;
	private LinearLayout mButtonSaveAddress;
	private View ButtonDestination;
	private TextView destination_text;

	/**
	 * The flag defaults are overwritten from the checkboxes before any Address is built; mMaletas
	 * stays "" unless an edited address supplies a value.
	 */
	private String mBabySeat = "true", mSuitCase = "0", mPet = "0",
			mCCard = "0", mReference = "", mMaletas = "";

	/**
	 * The stored address in edit mode; updateAddress passes it to FacadeAddress together with the
	 * edited copy.
	 */
	private Address mAddress;
	private String c_id, imei;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_detail_favorite_address);
		// When a launcher intent reopens the app while this activity is not the task root, this
		// instance finishes so the existing task comes forward instead of a second copy.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		getSupportActionBar().setIcon(R.drawable.paisataxi);

		Drawable d = getResources().getDrawable(R.drawable.head);
		getSupportActionBar().setBackgroundDrawable(d);

		mEditTextAddress = (EditText) findViewById(R.id.favorite_address_address);
		mEditTextDistrict = (EditText) findViewById(R.id.favorite_address_disctrict);
		mEditTextCiudad = (EditText) findViewById(R.id.favorite_address_ciudad);
		// The comparison of two fixed strings is always true, so this lookup always runs, and the
		// later lookup in the request-service block replaces it with request_service_reference.
		if ("33047".equalsIgnoreCase("33047")) {
			mEditTextReference = (EditText) findViewById(R.id.favorite_address_reference);
		}
		// These strings never match, so the city field keeps its layout visibility and its
		// emptiness is never checked.
		if ("33047".equalsIgnoreCase("33380")) {
			mEditTextCiudad.setVisibility(View.VISIBLE);
		}

		mCheckBoxBabySeat = (CheckBox) findViewById(R.id.request_service_babyseat);
		// The view is cast to EditText but stored in a TextView field; only its text and error are
		// used.
		mEditTextNPassenger = (EditText) findViewById(R.id.request_service_n_passenger);
		mCheckBoxServicePet = (CheckBox) findViewById(R.id.request_service_pets);
		mCheckBoxServiceCCard = (CheckBox) findViewById(R.id.request_service_c_card);
		// Always true, so the reference is typed by hand and the destination picker button is
		// never looked up or given its listener here.
		if ("33047".equalsIgnoreCase("33047")) {
			mEditTextReference = (EditText) findViewById(R.id.request_service_reference);
		} else {
			destination_text = (TextView) findViewById(R.id.destination_text);
			ButtonDestination = findViewById(R.id.request_service_references);
			ButtonDestination.setOnClickListener(mListenerButtonDestination);
		}

		mButtonSaveAddress = (LinearLayout) findViewById(R.id.btn_save);
		mButtonSaveAddress.setOnClickListener(mListenerSaveChangesButton);

		addressId = getIntent().getStringExtra(KEY_FAVORITE_ADDRESS_ID);
		// Without an id the form starts empty and saving creates a new record; with an id the
		// stored values are loaded for editing.
		if (addressId == null) {
			String mTitle = getResources().getString(R.string.title_detail_fragment_address);
			setTitle(mTitle);
		} else {
			String mTitle = getResources().getString(R.string.title_detail_fragment_edit_address);
			setTitle(mTitle);
			try {
				// obtengo los datos de la dirección
				mAddress = FacadeAddress.findDataForAddress(addressId);
				// A missing record is replaced by an empty Address so that populateAddress has an
				// object to read; any exception while loading is only logged.
				if (mAddress == null) {
					mAddress = new Address();
				}
				populateAddress();
			} catch (Exception e) {
				MelrevioLogger.e("Error al recuperar el contacto", e);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.fragment_detailfavoriteaddress, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// Closing puts a FavoriteAddressFragment with item_number 2 into content_frame, sliding in
		// from the left; the event is still passed to the superclass.
		if (itemId == R.id.close_detail_favorite_address) {
			Fragment mFragment = new FavoriteAddressFragment();
			Bundle args = new Bundle();
			args.putInt("item_number", 2);
			mFragment.setArguments(args);
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left).replace(R.id.content_frame, mFragment).commit();
			getSherlock().setProgressBarVisibility(false);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Attempts to update the address or save a new address.
	 */
	private void attemptUpdate() {

		boolean cancel = false;
		View focusView = null;

		// Old errors are cleared first, so only the fields that fail this attempt show a message.
		mEditTextAddress.setError(null);
		mEditTextDistrict.setError(null);
		mEditTextCiudad.setError(null);

		// Always true here, so an empty reference blocks saving; the else branch would store the
		// text "null" and let the picker supply the reference later.
		if ("33047".equalsIgnoreCase("33047")) {
			mEditTextReference.setError(null);
			mReference = mEditTextReference.getText().toString();
			if (TextUtils.isEmpty(mReference)) {
				mEditTextReference.setError(getString(R.string.empty_error_field));
				focusView = mEditTextReference;
				cancel = true;
			}
		} else {
			mReference = "null";
		}

		address = mEditTextAddress.getText().toString();
		district = mEditTextDistrict.getText().toString();
		ciudad = mEditTextCiudad.getText().toString();
		mPasajeros = mEditTextNPassenger.getText().toString();

		// Each failed check overwrites focusView, so focus lands on the last failing field in
		// order reference, address, district, passenger count; with address and passenger count
		// empty, the passenger field gets focus.
		if (TextUtils.isEmpty(address)) {
			mEditTextAddress.setError(getString(R.string.empty_error_field));
			focusView = mEditTextAddress;
			cancel = true;
		}
		if (TextUtils.isEmpty(district)) {
			mEditTextDistrict.setError(getString(R.string.empty_error_field));
			focusView = mEditTextDistrict;
			cancel = true;
		}
		if (TextUtils.isEmpty(mPasajeros)) {
			mEditTextNPassenger.setError(getString(R.string.empty_error_field));
			focusView = mEditTextNPassenger;
			cancel = true;
		}
		if ("33047".equalsIgnoreCase("33380")) {
			if (TextUtils.isEmpty(ciudad)) {
				mEditTextCiudad.setError(getString(R.string.empty_error_field));
				focusView = mEditTextCiudad;
				cancel = true;
			}
		}

		if (cancel) {// si hay error
			focusView.requestFocus();
		} else if (mReference.equalsIgnoreCase("")) {
			Utils.displayMessage(getString(R.string.empty_error_field2), thiscontext, this);
		}else {
			// addressId decides the operation: null creates a record, otherwise the loaded one is
			// updated.
			if (addressId == null) {
				saveAddress();
			} else {
				updateAddress();
			}
		}
	}

	/**
	 * Guardar una nueva dirección.
	 */
	private void saveAddress() {
		try {
			// verifico si esta activo babyseat
			if (mCheckBoxBabySeat.isChecked()) {
				mBabySeat = "1";
			} else {
				mBabySeat = "0";
			}

			if (mCheckBoxServicePet.isChecked()) {
				mPet = "1";
			} else {
				mPet = "0";
			}
			// verifico si su forma de pago es por c- card
			if (mCheckBoxServiceCCard.isChecked()) {
				mCCard = "1";
			} else {
				mCCard = "0";
			}

			mPasajeros = mEditTextNPassenger.getText().toString();
			if (!"33047".equalsIgnoreCase("33047")) {
				// Never runs with the constant test; it would take the reference from the picker's
				// label.
				mReference = destination_text.getText().toString();
			}
			// Se crea una nueva dirección
			Address newAddress = new Address(address, district, mReference, mPet, mBabySeat, mPasajeros, mCCard, mMaletas, ciudad, pais);

			// FacadeAddress.create returns -1 on failure; any other id counts as success and shows
			// the success message.
			long id = FacadeAddress.create(newAddress);
			if (id != -1) {
				Utils.displayMessage(getString(R.string.success_save_address), this, this);
			} else {
				Utils.displayMessage(getString(R.string.error_save_address), this, this);
			}

		} catch (Exception e) {
			MelrevioLogger.e("Error al crear una nueva direccion", e);
		}
	}

	/**
	 * Actualizar una dirección.
	 */
	private void updateAddress() {
		try {
			// verifico si esta activo babyseat
			if (mCheckBoxBabySeat.isChecked()) {
				mBabySeat = "1";
			} else {
				mBabySeat = "0";
			}

			if (mCheckBoxServicePet.isChecked()) {
				mPet = "1";
			} else {
				mPet = "0";
			}
			// verifico si su forma de pago es por c- card
			if (mCheckBoxServiceCCard.isChecked()) {
				mCCard = "1";
			} else {
				mCCard = "0";
			}

			mPasajeros = mEditTextNPassenger.getText().toString();

			if (!"33047".equalsIgnoreCase("33047")) {
				mReference = destination_text.getText().toString();
			}

			// Creo una nueva dirección
			Address newAddress = new Address(address, district, mReference, mPet, mBabySeat, mPasajeros, mCCard, mMaletas, ciudad, pais);

			// The stored address and the edited copy both go to FacadeAddress, whose true or false
			// result picks the message.
			if (FacadeAddress.updateAddress(mAddress, newAddress)) {
				Utils.displayMessage(getString(R.string.edited_address), this, this);
			} else {
				Utils.displayMessage(getString(R.string.edited_address_error), this, this);
			}

		} catch (Exception e) {
			MelrevioLogger.e("error al editar la direccion", e);
		}

	}

	/**
	 * Rellena los datos de la dirección.
	 */
	private void populateAddress() {

		// Fills the form from mAddress; called only in edit mode after the load.
		mEditTextAddress.setText(mAddress.getAdreess());
		mEditTextDistrict.setText(mAddress.getNeighborhood());
		if ("33047".equalsIgnoreCase("33047")) {
			mEditTextReference.setText(mAddress.getNote());
		}
		// Flags are stored as "1"/"0", as the favourites screen and the request form use them,
		// so these checks must match the values written in saveAddress and updateAddress.
		// A null flag throws here, and onCreate's catch logs it.
		if (mAddress.getBaby_seat().equalsIgnoreCase("1")) {
			mCheckBoxBabySeat.setChecked(true);
		}
		if (mAddress.getPet().equalsIgnoreCase("1")) {
			mCheckBoxServicePet.setChecked(true);
		}
		if (mAddress.getTipo_pago().equalsIgnoreCase("1")) {
			mCheckBoxServiceCCard.setChecked(true);
		}
		mEditTextNPassenger.setText(mAddress.getN_pasajeros());
		// City (hidden), luggage and country are not edited here, so an update writes them back.
		mEditTextCiudad.setText(mAddress.getN_ciudad());
		mMaletas = mAddress.getN_maletas();
		pais = mAddress.getN_pais();

	}

	private void attemptRequestDestination() {
		// Request code 3 must match the check in onActivityResult.
		Intent intentTaxi = new Intent(this, DestinationActivity.class);
		startActivityForResult(intentTaxi, 3);
	}

	// click listener de la selección de dirección.
	private final View.OnClickListener mListenerButtonDestination = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			attemptRequestDestination();
		}
	};

	// click listener para guardar una nueva dirección o cambiar una existente
	private final View.OnClickListener mListenerSaveChangesButton = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			attemptUpdate();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the destination picker's result is handled; the chosen text comes in the
		// "addressActivity" extra.
		if (requestCode == 3) {
			String result = data.getStringExtra("addressActivity");
			// A non-empty result becomes both the label and the reference; an empty one clears the
			// reference and shows the default label again, so attemptUpdate reports it as missing.
			if (!result.equalsIgnoreCase("")) {
				destination_text.setText(result);
				mReference = result;
			} else {
				mReference = "";
				destination_text.setText(R.string.btn_reference);
			}
		}
	}

}
