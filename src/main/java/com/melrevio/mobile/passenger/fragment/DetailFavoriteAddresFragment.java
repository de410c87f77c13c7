/*
 * Fragment form that creates or edits a favorite address: address, district, passenger and luggage
 * counts, and baby-seat, pet and card-payment flags. The id passed to newInstance decides the
 * mode. Without an id, saving creates a new Address; with one, the stored address is loaded into
 * the form and saving replaces it through FacadeAddress. The save button runs attemptUpdate, which
 * validates the fields and checks connectivity before calling saveAddress or updateAddress. Both
 * return to the favorite-address list on success, as does the close menu item. City and country
 * come from the application's global values.
 */
package com.melrevio.mobile.passenger.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melrevio.mobile.android.tools.ConnectionDetector;
import com.melrevio.mobile.paisataxi.passenger.bl.MainBL;
import com.melrevio.mobile.passenger.DestinationActivity;
import com.melrevio.mobile.passenger.R;
import com.melrevio.mobile.passenger.application.PaisaTaxiApplication;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.facade.FacadeAddress;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.Address;

public class DetailFavoriteAddresFragment extends SherlockFragment {

	/**
	 * Bundle key under which newInstance stores the address id and onActivityCreated reads it
	 * back; a null value means create mode.
	 */
	private static final String KEY_FAVORITE_ADDRESS_ID = "com.melrevio.mobile.paisaclassic.passenger.KEY_FAVORITE_ADDRESS_ID";

	public static final String PAIS_SERVICE_EXTRA = "pais_service";
	public static final String CIUDAD_SERVICE_EXTRA = "ciudad_service";
	private Address mAddress;
	private LinearLayout mButtonSaveAddress;
	
	private EditText mEditTextAddress;
	private EditText mEditTextDistrict;
	private EditText mEditTextCiudad;

	// special request
	private CheckBox mCheckBoxBabySeat;
	private TextView mEditTextNPassenger;
	private TextView mEditTextNMaletas;
	private CheckBox mCheckBoxServicePet;
	private CheckBox mCheckBoxServiceCCard;

	private String district;
	private String address;
	private String ciudad = " ";
	private String pais = " ";
	private String c_id;
	private String mPasajeros;
	private String mMaletas;
	private String mPhone;
	/**
	 * Flags are kept as "1" or "0" strings, the form the Address constructor and populateAddress
	 * use; they are rewritten from the checkboxes before each save.
	 */
	private String mBabySeat = "0";
	private String mPet = "0";
	private String mCCard = "0";
	private String reference;
	private String mReference = "";
	private int mPasajerosInt;
	private int mMaletasInt;
	private String imei;
	private String mDistrict;
	private View ButtonDestination;
	private TextView destination_text;
	
	private MainBL mainBL;
	private String addressId;

	Context thiscontext;
	private int actionAddress = 0;

	Fragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

	}

	/**
	 * Views are looked up here rather than in onCreateView, once getView() holds the inflated
	 * layout. getArguments() is dereferenced directly, so the fragment must be created through
	 * newInstance.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		PaisaTaxiApplication globalVariable = (PaisaTaxiApplication) getActivity()
				.getApplicationContext();
		// Before any geocode the globals are null: keep the " " defaults (the request form reads the city).
		if (globalVariable.getCiudadGlobal() != null) {
			ciudad = globalVariable.getCiudadGlobal();
			pais = globalVariable.getPaisGlobal();
		}
		
		if (getActivity() != null) {
			mEditTextAddress = (EditText) getView().findViewById(
					R.id.favorite_address_address);
			mEditTextDistrict = (EditText) getView().findViewById(
					R.id.favorite_address_disctrict);
			mEditTextCiudad = (EditText) getView().findViewById(
					R.id.favorite_address_ciudad);
			
			if ("33047".equalsIgnoreCase("33380")) {
				mEditTextCiudad.setVisibility(View.VISIBLE);
			}
			
			

			mCheckBoxBabySeat = (CheckBox) getView().findViewById(
					R.id.request_service_babyseat);
			mEditTextNPassenger = (EditText) getView().findViewById(
					R.id.request_service_n_passenger);
			mEditTextNMaletas = (EditText) getView().findViewById(
					R.id.request_service_n_maletas);
			mCheckBoxServicePet = (CheckBox) getView().findViewById(
					R.id.request_service_pets);
			mCheckBoxServiceCCard = (CheckBox) getView().findViewById(
					R.id.request_service_c_card);

			mButtonSaveAddress = (LinearLayout) getView().findViewById(
					R.id.btn_save);
			mButtonSaveAddress.setOnClickListener(mListenerSaveChangesButton);
			addressId = getArguments().getString(KEY_FAVORITE_ADDRESS_ID);
			if (addressId == null) {
				String mTitle = getResources().getString(
						R.string.title_detail_fragment_address);
				getActivity().setTitle(mTitle);
			} else {
				String mTitle = getResources().getString(
						R.string.title_detail_fragment_edit_address);
				getActivity().setTitle(mTitle);
				// If the lookup returns null, an empty Address is used so populateAddress has an
				// object to read. Any exception is only logged and leaves the form blank.
				try {
					this.mAddress = FacadeAddress.findDataForAddress(addressId);
					if (mAddress == null) {
						mAddress = new Address();
					}
					populateAddress();
				} catch (Exception e) {
					MelrevioLogger.e("Error al recuperar el contacto", e);
				}
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the message shown when attemptUpdate finds no reference.
		thiscontext = container.getContext();
		View rootView = inflater.inflate(
				R.layout.fragment_detail_favorite_address, container, false);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {

		// The menu is rebuilt only when the close item is missing. The host's items are cleared
		// first, so repeated calls do not add duplicates.
		if (menu.findItem(R.id.close_detail_favorite_address) == null) {
			menu.clear();
			inflater.inflate(R.menu.fragment_detailfavoriteaddress, menu);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.close_detail_favorite_address) {
			showFavoriteAddressList();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads and validates the form. Every failing field gets an error, and the last one checked
	 * takes focus. When every check passes and a network connection exists, it saves a new address
	 * or updates the loaded one, depending on addressId.
	 */
	private void attemptUpdate() {
		ConnectionDetector connection = new ConnectionDetector(getActivity());
		// Reset errors.
		mEditTextAddress.setError(null);
		mEditTextDistrict.setError(null);
		mEditTextCiudad.setError(null);

		// Store values at the time of the request service.
		address = mEditTextAddress.getText().toString();
		district = mEditTextDistrict.getText().toString();
		mPasajeros = mEditTextNPassenger.getText().toString();
		mMaletas = mEditTextNMaletas.getText().toString();

		// Counts are parsed only when the fields are not empty. Integer.parseInt throws on text
		// that is not a number, and nothing in this method catches that exception.
		if (!mMaletas.equalsIgnoreCase("")) {
			mMaletasInt = Integer.parseInt(mMaletas);
		}
		if (!mPasajeros.equalsIgnoreCase("")) {
			mPasajerosInt = Integer.parseInt(mPasajeros);
		}

		mReference = "null";
		boolean cancel = false;
		View focusView = null;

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
		// Zero passengers is rejected, while zero pieces of luggage passes, because only the
		// passenger check tests for "0".
		if (TextUtils.isEmpty(mPasajeros) || (mPasajeros.equalsIgnoreCase("0"))
				|| (mPasajeros.equalsIgnoreCase(""))) {
			mEditTextNPassenger
					.setError(getString(R.string.empty_error_field));
			focusView = mEditTextNPassenger;
			cancel = true;
		} else {
			// Example: entering 12 sets the field to 10 and flags it, so the user must press save
			// again to accept 10.
			if (mPasajerosInt > 10) {
				mEditTextNPassenger.setText("10");
				mEditTextNPassenger.setError(getString(R.string.empty_error_big2));

				focusView = mEditTextNPassenger;
				cancel = true;
			}
		}

		// Example: an empty address and 12 passengers flag both fields, and focus lands on the
		// passenger field because it is checked later.
		if (TextUtils.isEmpty(mMaletas) || (mMaletas.equalsIgnoreCase(""))) {
			mEditTextNMaletas.setError(getString(R.string.empty_error_field));
			focusView = mEditTextNMaletas;
			cancel = true;
		} else {
			if (mMaletasInt > 10) {
				mEditTextNMaletas.setText("10");
				mEditTextNMaletas.setError(getString(R.string.empty_error_big));
				focusView = mEditTextNMaletas;
				cancel = true;
			}
		}

		if ("33047".equalsIgnoreCase("33380")) {
			if (TextUtils.isEmpty(ciudad)) {
				mEditTextCiudad.setError(getString(R.string.empty_error_field));
				focusView = mEditTextCiudad;
				cancel = true;
			}
		}
		
		if (cancel) {
			// There was an error; don't save and focus the last
			// form field with an error.
			focusView.requestFocus();
		} else {
			if (mReference.equalsIgnoreCase("")) {
				Utils.displayMessage(getString(R.string.empty_error_field2),
						thiscontext, getActivity());
			} else {
				// Without a connection only a toast is shown; nothing is stored and the form stays
				// open.
				if (!connection.isConnectingToInternet()) {
					Toast.makeText(getActivity().getBaseContext(),
							getString(R.string.warning_net_connection),
							Toast.LENGTH_LONG).show();
				} else {
					if (addressId == null) {
						saveAddress();
					} else {
						updateAddress();
					}

				}
			}

		}

	}

	/**
	 * Builds a new Address from the validated fields plus the global city and country.
	 * FacadeAddress.create returning -1 marks failure. Exceptions are logged without any message
	 * to the user.
	 */
	private void saveAddress() {
		try {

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

			if (mCheckBoxServiceCCard.isChecked()) {
				mCCard = "1";
			} else {
				mCCard = "0";
			}
			mPasajeros = mEditTextNPassenger.getText().toString();
			Address newAddress = new Address(address, district, mReference,
					mPet, mBabySeat, mPasajeros, mCCard, mMaletas, ciudad, pais);
			if (FacadeAddress.create(newAddress) != -1) {
				Utils.displayMessage(
						getActivity()
								.getString(R.string.success_save_address),
						getActivity(), getActivity());
				showFavoriteAddressList();
			} else {
				Utils.displayMessage(getString(R.string.error_save_address),
						getActivity(), getActivity());
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al crear una nueva direccion", e);
		}

	}

	private void updateAddress() {
		try {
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

			if (mCheckBoxServiceCCard.isChecked()) {
				mCCard = "1";
			} else {
				mCCard = "0";
			}
			mPasajeros = mEditTextNPassenger.getText().toString();
			Address newAddress = new Address(address, district, mReference,
					mPet, mBabySeat, mPasajeros, mCCard, mMaletas, ciudad, pais);

			// Passes both the address loaded in onActivityCreated and the new values, so the
			// facade can locate the stored record it replaces.
			if (FacadeAddress.updateAddress(mAddress, newAddress)) {
				Utils.displayMessage(getString(R.string.edited_address),
						getActivity(), getActivity());
				showFavoriteAddressList();
			} else {
				Utils.displayMessage(getString(R.string.edited_address_error),
						getActivity(), getActivity());				
			}
		} catch (Exception e) {
			MelrevioLogger.e("error al editar la direccion", e);
		}

	}

	/**
	 * Replaces the content_frame container with a new FavoriteAddressFragment, passing item_number
	 * 2. It uses getActivity(), so the fragment must still be attached.
	 */
	private void showFavoriteAddressList() {

		Bundle args = new Bundle();
		args.putInt("item_number", 2);
		mFragment = new FavoriteAddressFragment();
		mFragment.setArguments(args);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
				.replace(getActivity().findViewById(R.id.content_frame).getId(),
						mFragment).commit();
	}

	/**
	 * Checkboxes are only set to checked, never cleared, which relies on a freshly inflated form.
	 * equalsIgnoreCase is called on each flag getter, so a null flag throws; the catch in
	 * onActivityCreated logs it.
	 */
	private void populateAddress() {
		mEditTextAddress.setText(mAddress.getAdreess());
		mEditTextDistrict.setText(mAddress.getNeighborhood());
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
		mEditTextNMaletas.setText(mAddress.getN_maletas());
	}

	/**
	 * Passing null for id opens the form in create mode.
	 */
	public static Fragment newInstance(String id) {
		DetailFavoriteAddresFragment detailFavoriteAddress = new DetailFavoriteAddresFragment();
		Bundle args = new Bundle();
		args.putString(KEY_FAVORITE_ADDRESS_ID, id);
		detailFavoriteAddress.setArguments(args);

		return detailFavoriteAddress;
	}

	private final View.OnClickListener mListenerButtonDestination = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			attemptRequestDestination();
		}
	};

	private void attemptRequestDestination() {

		Intent intentTaxi = new Intent(getActivity(), DestinationActivity.class);
		// Request code 3 is the value onActivityResult tests for.
		startActivityForResult(intentTaxi, 3);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			// The destination screen's "addressActivity" extra becomes the reference; an empty
			// result stores an empty reference.
			String result = data.getStringExtra("addressActivity");
			if (!result.equalsIgnoreCase("")) {
				System.out.println("addressActivity " + result);
				mReference = result;
			} else {
				mReference = "";
			}
		}

	}

	private final View.OnClickListener mListenerSaveChangesButton = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			attemptUpdate();
		}
	};

}
