/*
 * Collects a taxi request form (pickup address, district, passenger and bag counts, options,
 * optional voucher and destination), validates it and then polls a web service through MainBL on a
 * java.util.Timer. Each tick sends SETSERVICE while serviceCreated is 0 and GETSERVICE once a
 * response with code "0" sets it to 1. That first "0" response stores the service id in gpSermo,
 * and a later "0" response whose first GP entry is named PLACA makes requestServiceSendBool save
 * the vehicle and driver and open TaxiActivity. The fields serviceCreated, infoSermo, gpSermo,
 * reqTaxi and the timer are shared between the UI handlers, the timer ticks and the response
 * callbacks. requestService must create the timer before reqRestServiceTaxi schedules on it.
 * Cancelling goes through a confirmation dialog and CancelServiceTask, and a 508 response starts a
 * repeating "still searching" message on a separate scheduler.
 */
package com.melrevio.mobile.passenger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrevio.mobile.android.tools.ConnectionDetector;
import com.melrevio.mobile.android.tools.MelreVioTools;
import com.melrevio.mobile.paisataxi.passenger.bl.MainBL;
import com.melrevio.mobile.passenger.application.PaisaTaxiApplication;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.facade.FacadeAddress;
import com.melrevio.mobile.passengercore.facade.FacadeDriver;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.facade.FacadeUser;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.manager.GeneralPreferencesManager;
import com.melrevio.mobile.passengercore.model.Address;
import com.melrevio.mobile.passengercore.model.CarsType;
import com.melrevio.mobile.passengercore.model.Driver;
import com.melrevio.mobile.passengercore.model.Mobile;
import com.melrevio.mobile.passengercore.model.User;
import com.melrevio.mobile.passengercore.restAll.GenericResponse;
import com.melrevio.mobile.passengercore.restAll.MainSpResponse;
import com.melrevio.mobile.passengercore.task.CancelServiceTask;
import com.melrevio.mobile.passengercore.task.RequestServiceTask;
import com.melrevio.mobile.passengercore.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * Receives RequestServiceTask and CancelServiceTask callbacks and MainBL REST responses;
 * onRequestRestResponse calls requestServiceSendBool directly for every response that carries a
 * code.
 */
public class RequestServiceActivity extends SherlockFragmentActivity
		implements RequestServiceTask.RequestServiceResponer,CancelServiceTask.CancelServiceResponder, MainBL.MainBListener {

	/**
	 * Intent extra keys; onCreate reads the address and zip keys, and the zip value fills the
	 * district field.
	 */
	public static final String ZIP_SERVICE_EXTRA = "zip_service";
	public static final String ADDRESS_SERVICE_EXTRA = "address_service";
	public static final String DISTRICT_SERVICE_EXTRA = "district_service";
	public static final String CIUDAD_SERVICE_EXTRA = "ciudad_service";
	public static final String PAIS_SERVICE_EXTRA = "pais_service";

	/**
	 * Polling timer; null means no request has been submitted, which lets the Up button close the
	 * screen and makes cancelService skip the server cancel.
	 */
	private Timer requestServiceTaxi = null;
	/**
	 * The first tick runs 1 s after scheduling and later ticks every 15 s.
	 */
	static final long INTERVAL_REQUEST_ARRIVED_TAXI = 15000;
	static final long START_REQUEST_ARRIVED_TAXI = 1000;
	/**
	 * Static, so a search time entered in the failure dialog stays in effect for later instances
	 * in the same process; the default 1200000 ms is 20 minutes.
	 */
	static long MAX_TIME_TO_RUN = 1200000; // time in milliseconds
	/**
	 * requestInProcess treats a non-null task that has not finished as a running request.
	 */
	private static RequestServiceTask mServiceTask = null;
	/**
	 * mReference is sent as DESTINATION, mReference2 holds the full string picked in
	 * DestinationActivity, and mSector the text after its first comma.
	 */
	private String mReference = "";
	private String mReference2 = "";
	private String mSector ="";
	Pattern pattern= Pattern.compile("([^\\w]$)");
	private EditText mEditTextAddress;
	private EditText mEditTextDistrict;
	private EditText mEditTextReference;
	private TextView destination_text ;
	private View ButtonDestination;
	private CheckBox mCheckBoxBabySeat;
	private TextView mEditTextNPassenger;
	private TextView mEditTextNMaletas;
	private CheckBox mCheckBoxServicePet;
	private CheckBox mCheckBoxServiceCCard;
	private Spinner mSpinnerCars;
	private CheckBox mCheckBoxSaveAddressInFavorite;
	private View mButtonContinueRequestService;
	private TextView mTextViewStatusSolicitude;
	private TextView mTextViewCancelSolicitude;
	private View mViewRequestService;
	private View mFormRequestService;
	private GoogleMap mMap;
	private SupportMapFragment mMapFragment;
	private String mAddress;
	private String mDistrict;
	private String mPasajeros;
	private String mMaletas = "";
	private String genre = "";
	/**
	 * Option flags are kept as "0"/"1" strings and sent as they are.
	 */
	private String mBabySeat = "0";
	private String mSuitCase = "0";
	private String mPet = "0";
	private String mCCard = "10";//este es tipo de pago
	private String mPhone;
	private boolean reqTaxi= false;
	/**
	 * Service id from the first "0" response; while it is empty the cancel paths just close the
	 * screen instead of calling the server.
	 */
	private String gpSermo = "";
	/**
	 * 0 until a response whose first GP entry is PLACA arrives; 1 makes requestServiceSendBool
	 * build the vehicle and driver records.
	 */
	private int infoSermo = 0;
	/**
	 * Chooses the method each tick sends: 0 for SETSERVICE, 1 for GETSERVICE.
	 */
	private int serviceCreated = 0;
	private String imei;
	private String c_id;
	private int mPasajerosInt;
	private int mMaletasInt;
	private boolean reqTaxibackbtn = false;
	/**
	 * Start of the search window; set when the activity is built and reset when the user extends
	 * the search.
	 */
	long startedAt = System.currentTimeMillis();
	private ConnectionDetector mConnection;
	private Handler handler;
	/**
	 * Set to 1 once the failure dialog is shown, so repeated 509 responses do not stack dialogs;
	 * cleared when the user retries.
	 */
	private int enviarDialog = 0;
	private MainBL mainBL;
	private String mVale;
	/**
	 * Sent as TYPEMOBILE; stays "ALL" until a spinner item is selected.
	 */
	private String CodeCarSelect="ALL";
	private String ciudad = "";
	private String pais = "";
	private ArrayList<CarsType> ArrayCars;
	private ArrayList<String> ArrayNameCar;
	/**
	 * future and scheduledExecutorService drive the repeating "searching" message; they are
	 * assigned together, so a non-null scheduler means future is set.
	 */
	private Future<?> future;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * True while a searching message is scheduled, so further 508 responses do not start another
	 * one.
	 */
	private Boolean activarHandlerBuscando = false;
	/**
	 * Becomes 1 once a request is submitted, after which Back asks to confirm cancellation.
	 */
	private int backbtn = 0;
	private View mCont_vale;
	private CheckBox mCheckBoxVale;
	public PaisaTaxiApplication globalVariable;
	private EditText mText_vale;
	private EditText mText_company;
	private String mCompany ="";
	/**
	 * Mirrors the voucher checkbox; 1 makes SendRequestRest read the company field.
	 */
	private int checkBoxVale = 0;
	/**
	 * Becomes 1 after the client-code dialog has been shown once.
	 */
	private int mNotFoundCompany = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher starts this activity inside a task that already holds other
		// activities, it finishes at once so the existing task is shown instead of a second copy.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		globalVariable = (PaisaTaxiApplication) getApplicationContext();
		setContentView(R.layout.activity_request_service_eeuu);
		getSupportActionBar().setIcon(R.drawable.paisataxi);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mConnection = new ConnectionDetector(this);
		mainBL = new MainBL();
		mainBL.setListener(this);
		mEditTextAddress = (EditText)findViewById(R.id.request_service_address);
		mEditTextDistrict = (EditText) findViewById(R.id.request_service_district);
		mEditTextReference = (EditText) findViewById(R.id.request_service_reference);
		destination_text = (TextView) findViewById(R.id.destination_text);
		ButtonDestination = findViewById(R.id.request_service_references);
		mCheckBoxBabySeat = (CheckBox) findViewById(R.id.request_service_babyseat);
		// The passenger and bag fields are EditTexts held in TextView fields; only getText and
		// setText are used on them.
		mEditTextNPassenger = (EditText) findViewById(R.id.request_service_n_passenger);
		mEditTextNMaletas = (EditText) findViewById(R.id.request_service_n_maletas);
		mCheckBoxServicePet = (CheckBox) findViewById(R.id.request_service_pets);
		mCheckBoxServiceCCard = (CheckBox) findViewById(R.id.request_service_c_card);
		mSpinnerCars = (Spinner) findViewById(R.id.spinneCars);
		mCheckBoxSaveAddressInFavorite = (CheckBox) findViewById(R.id.checkBoxFavorites);
		mButtonContinueRequestService = findViewById(R.id.btn_continue);
		mTextViewStatusSolicitude = (TextView) findViewById(R.id.retry);
		mTextViewCancelSolicitude = (TextView) findViewById(R.id.cancelTaxiSolicitude);
		mTextViewCancelSolicitude.setText(Html.fromHtml(getString(R.string.cancel_html_format)));
		mTextViewCancelSolicitude.setOnClickListener(mListenerButtonCancelSolicitude);
		mViewRequestService = findViewById(R.id.waitService);
		mFormRequestService = findViewById(R.id.formRequestService);
		mButtonContinueRequestService.setOnClickListener(mListenerButtonContinue);
		ButtonDestination.setOnClickListener(mListenerButtonDestination);
		mCheckBoxVale = (CheckBox)findViewById(R.id.checkBoxvale);
		mCont_vale = findViewById(R.id.cont_vale);
		mCont_vale.setVisibility(View.GONE);
		mText_vale = (EditText) findViewById(R.id.text_vale);
		mText_company = (EditText) findViewById(R.id.text_empresa);
		 // The company field is prefilled from preferences, which SendRequestRest saves back on
		 // each SETSERVICE send.
		 mText_company.setText(GeneralPreferencesManager.getInstance(this).getCompanyVale());
		mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frame);
		setUpMapIfNeeded();
		Bundle b = getIntent().getExtras();
		
		// City and country come from the application object and are read only when extras are
		// present; the form is filled only when an address extra exists.
		if(b!=null){
			String address = b.getString(ADDRESS_SERVICE_EXTRA);
			String district = b.getString(ZIP_SERVICE_EXTRA);
			ciudad = globalVariable.getCiudadGlobal();
			pais = globalVariable.getPaisGlobal();
			if(address!=null){
				populateView(address,district);
			}
		}
		// Click listeners fire only on user taps, not on setChecked, which is why populateView
		// sets the flags itself.
		mCheckBoxBabySeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox)v).isChecked()){
					mBabySeat = "1";
				}else{
					mBabySeat = "0";
				}
			}
		});
		mCheckBoxServiceCCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox)v).isChecked()){
					mCCard = "10";
				}else{
					mCCard = "10";
				}
			}
		});
		mCheckBoxServicePet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox)v).isChecked()){
					mPet = "1";
				}else{
					mPet = "0";
				}
			}
		});
		// onCheckedChanged also fires on programmatic changes, so the voucher container always
		// follows the checkbox state.
		mCheckBoxVale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					checkBoxVale = 1;
					mCont_vale.setVisibility(View.VISIBLE);
				}else{
					checkBoxVale = 0;
					mCont_vale.setVisibility(View.GONE);
				}
			}
		});
		imei = MelreVioTools.getImeiPhone(getApplicationContext());
		 // The same client id is sent as CLIENTEID by SendRequestRest and SendRequestRestGET, and
		 // the cancel parameters pass it as a literal.
		 c_id = "33047";
		 
		 loadSpinnerTypeCar();
		 
	}

	/**
	 * Called only from onCreate, so if getMap returns null this instance shows no marker and no
	 * camera move.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			mMap = mMapFragment.getMap();
			if (mMap != null) {
				addMapLocation();
			}
		}
	}
	private void addMapLocation() {
		// Without a known location the map is left at its default view; otherwise a marker is
		// placed and the camera animates to zoom 16.
		LatLng userPosition = Utils.getlocation(this);
		if (userPosition != null) {
			mMap.addMarker(new MarkerOptions().position(userPosition).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer_me)));
			CameraPosition camPos = new CameraPosition.Builder()
					.target(userPosition).zoom(16).build();
			CameraUpdate camUpd = CameraUpdateFactory
					.newCameraPosition(camPos);
			mMap.animateCamera(camUpd);
		}
		

	}

	/**
	 * The name list is built in the same order as the car list; if the application holds no car
	 * list the spinner gets no adapter and CodeCarSelect stays "ALL".
	 */
	private void loadSpinnerTypeCar() {
		ArrayCars = ((PaisaTaxiApplication) this.getApplication())
				.getTypeCar();
		if (ArrayCars != null) {
			ArrayNameCar = new ArrayList<String>();
			int size = ArrayCars.size();
			for (int i = 0; i < size; i++) {
				ArrayNameCar.add(ArrayCars.get(i).getNameCar());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.custom_item_spinner, ArrayNameCar);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerCars.setAdapter(adapter);

			mSpinnerCars.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Matching is by name, ignoring case; if two cars share a name the last match
					// wins, and the matched name is what gets sent as TYPEMOBILE.
					int size = ArrayCars.size();
					for (int i = 0; i < size; i++) {
						if (parent.getItemAtPosition(position)
								.toString()
								.equalsIgnoreCase(ArrayCars.get(i).getNameCar())) {
							CodeCarSelect = ArrayCars.get(i).getNameCar();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes the screen only when no request is running or polling on the timer.
			if (!requestInProcess() && requestServiceTaxi == null) {
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so a new Timer replaces the old one
	 * before polling is rescheduled; the first tick then comes 1 s after resuming.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (requestServiceTaxi != null) {
			requestServiceTaxi.cancel();
			requestServiceTaxi.purge();
			requestServiceTaxi = null;
			requestServiceTaxi = new Timer();
			reqRestServiceTaxi();
		}
		// The waiting view replaces the form while a request task is still running.
		if (requestInProcess()) {
			Utils.showViewEmptyData(true, mFormRequestService, mViewRequestService, getApplicationContext());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	 @Override
	    public void onBackPressed() {
		// Before any request is submitted Back behaves normally; afterwards it opens the cancel
		// confirmation.
		if(backbtn == 1){
			confirmCancelSolicitude();
		}else{
			super.onBackPressed();
		}
	}
	@Override
		protected void onDestroy() {
			super.onDestroy();
		}

	/**
	 * Clears the reference error and reads the typed destination only when nothing was picked in
	 * DestinationActivity.
	 */
	private void setReference() {
		mEditTextReference.setError(null);
		// A destination picked in DestinationActivity (mReference2) is kept over the field's text.
		if (mReference2.equalsIgnoreCase("")) {
		mReference = mEditTextReference.getText().toString();	
		}
	}
	
	/**
	 * Every failing field gets its own error, and focus goes to the last one in the order address,
	 * district, passengers, bags, voucher; for example an empty address with 12 passengers flags
	 * both, rewrites passengers to "10" and focuses that field.
	 */
	private void attemptRequestService() {
		// Reset errors.
		mEditTextAddress.setError(null);
		mEditTextDistrict.setError(null);
		String[] custom = { "33047", "33380", "23314", "16367", "35575" , "27629", "36516"};
		int sizeCustom = custom.length;

		// 33047: referencias obligatorias.
		for (int i = 0; i < sizeCustom; i++) {
			if ("33047".equalsIgnoreCase(custom[i])) {
				setReference();
			}
		}
		// Store values at the time of the request attempt.
		mAddress = mEditTextAddress.getText().toString();
		mDistrict = mEditTextDistrict.getText().toString();
		mPasajeros = mEditTextNPassenger.getText().toString();
		mMaletas = mEditTextNMaletas.getText().toString();
		
		
		// The ints are parsed only from non-empty text, and the checks below read them only in the
		// non-empty branches.
		if(!mMaletas.equalsIgnoreCase("")){
		mMaletasInt = Integer.parseInt(mMaletas);
		}
		if(!mPasajeros.equalsIgnoreCase("")){
		mPasajerosInt = Integer.parseInt(mPasajeros);
		}

		boolean cancel = false;
		View focusView = null;
		
		// Check for a valid address.
		if (TextUtils.isEmpty(mAddress)) {
			mEditTextAddress.setError(getString(R.string.empty_error_field));
			focusView = mEditTextAddress;
			cancel = true;
		}
		// Check for a valid district.
		if (TextUtils.isEmpty(mDistrict)) {
			mEditTextDistrict.setError(getString(R.string.empty_error_field));
			focusView = mEditTextDistrict;
			cancel = true;
		} 
				
		// Zero passengers is rejected like an empty field; above 10 the field is set to 10 but
		// this attempt is still refused, so the user has to submit again.
		if(TextUtils.isEmpty(mPasajeros) || mPasajeros.equalsIgnoreCase("0") || mPasajeros.equalsIgnoreCase("")){
			mEditTextNPassenger.setError(getString(R.string.empty_error_field));
			focusView = mEditTextNPassenger;
			cancel = true;
		}else{
			if(mPasajerosInt>10){
				mEditTextNPassenger.setText("10");
				mEditTextNPassenger.setError(getString(R.string.empty_error_big2));
				focusView = mEditTextNPassenger;
				cancel = true;
			}
		}
		
		if(TextUtils.isEmpty(mMaletas)|| mMaletas.equalsIgnoreCase("")){
			mEditTextNMaletas.setError(getString(R.string.empty_error_field));
			focusView = mEditTextNMaletas;
			cancel = true;
		}else{
			if(mMaletasInt>10){
				mEditTextNMaletas.setText("10");
				mEditTextNMaletas.setError(getString(R.string.empty_error_big));
				focusView = mEditTextNMaletas;
				cancel = true;
			}
		}
		

		// With the voucher box checked the code must be 1 to 7 characters long.
		if(mCheckBoxVale.isChecked()){

			mText_vale.setError(null);
			mVale = mText_vale.getText().toString();
			if (mVale.length() > 7) {
				mText_vale.setError(getString(R.string.verify_vale));
				focusView = mText_vale;
				cancel = true;
			}
			if(TextUtils.isEmpty(mVale)|| mVale.equalsIgnoreCase("")){
				mText_vale.setError(getString(R.string.verify_vale));
				focusView = mText_vale;
				cancel = true;
			} 
		}

		// With all fields valid but no destination, only a message is shown and nothing is sent.
		if (cancel) {
			// There was an error; don't attempt the request and focus the
			// form field with an error.
			focusView.requestFocus();
		} else if((mReference.equalsIgnoreCase("")) ){
			Utils.displayMessage(getString(R.string.empty_error_field3),getApplicationContext(), this);
		}
		else {
			if (mCheckBoxSaveAddressInFavorite.isChecked()) {
				saveAddressToFavorites();
			}
			 
			// Order matters: requestService creates the timer only when online and
			// reqRestServiceTaxi returns at once if it is null, so offline nothing is scheduled
			// although backbtn is already 1.
			backbtn = 1;
			requestService();
				reqRestServiceTaxi();	
		}
	}
	
	/**
	 * Fields are set from the extras first and then overwritten by a saved favorite with the same
	 * address. The checkboxes here are only ever checked, never unchecked; setChecked fires no
	 * click listener, so the values they send are set here too.
	 */
	private void populateView(String address, String district) {
		mEditTextAddress.setText(address);
		mEditTextDistrict.setText(district);
		Address a = findAddress(address);
		if (a != null) {
			mEditTextDistrict.setText(a.getNeighborhood());
			mEditTextAddress.setText(a.getAdreess());
			ciudad = a.getN_ciudad().toString();
			mEditTextNMaletas.setText(a.getN_maletas());
			if(a.getBaby_seat().equalsIgnoreCase("1")){
			mCheckBoxBabySeat.setChecked(true);
			mBabySeat = "1";
			}
			mEditTextNPassenger.setText(a.getN_pasajeros());
			if(a.getPet().equalsIgnoreCase("1")){
				mCheckBoxServicePet.setChecked(true);
				mPet = "1";
			}
			if(a.getTipo_pago().equalsIgnoreCase("1")){
				mCheckBoxServiceCCard.setChecked(true);
			}
		}
	}

	private Address findAddress(String address) {
		return FacadeAddress.findDataForAddress(address);
	}

	/**
	 * Uses the values captured by attemptRequestService; a failure is only logged and the request
	 * still goes ahead.
	 */
	private void saveAddressToFavorites() {
		try {

			Address a = new Address(mAddress, mDistrict, mReference, mPet,
					mBabySeat, mPasajeros, mCCard, mMaletas, ciudad,pais);
			FacadeAddress.create(a);
		} catch (Exception e) {
			MelrevioLogger.e("Error al guardar un contacto", e);
		}
	}

	/**
	 * Any gender other than "M" is sent as "F". An exception before the Timer line is logged and
	 * leaves requestServiceTaxi null, so reqRestServiceTaxi schedules nothing.
	 */
	private void requestService() {
		try {
			if(mConnection.isConnectingToInternet() ){
				User mUser = FacadeUser.read();
				mUser.setAddress(mAddress);
				mUser.setNeighborhood(mDistrict);
				mUser.setReference(mReference);
				if(mUser.getGender().equalsIgnoreCase("M")){
					genre = "M";
				}else{
					genre = "F";
				}
				mPhone = mUser.getPhone();
				Utils.showViewEmptyData(true, mFormRequestService, mViewRequestService, getApplicationContext());
				requestServiceTaxi = new Timer();
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error al solicitar un servicio", e);
		}

	}
	
	/**
	 * super.onBackPressed is used so this class's own onBackPressed does not reopen the
	 * confirmation dialog; the stored last id is reset to 0 after the cancel is sent.
	 */
	private void cancelService(){
		if(requestServiceTaxi !=null){
			sendCancelTaxiService();
			GeneralPreferencesManager.getInstance(this).setLastId(0);
			Utils.displayMessage(getString(R.string.solicitude_service_canceled), getApplicationContext(), this);
			super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Stops the searching message, then cancels the service id kept in preferences; when offline
	 * no cancel is sent and the timer keeps running.
	 */
	private void sendCancelTaxiService(){
		if (scheduledExecutorService != null) {
			future.cancel(true);
		}
		int idService = GeneralPreferencesManager.getInstance(this).getLastId();
		if(mConnection.isConnectingToInternet()){
			String urlCancelTaxiService = Util.getURLCancelService();
			List<NameValuePair> parameters = Util.createParametersCancelService(idService, "-1", "acmecab", "acmecab", "33047");
			new CancelServiceTask(urlCancelTaxiService, parameters, this).execute((Void) null);
		}
	}
	
	/**
	 * The dialog cannot be dismissed by Back or outside taps; only Yes triggers cancelService.
	 */
	private void confirmCancelSolicitude(){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,R.style.PaisaClassic_AlertDialog));
		builder.setMessage(R.string.message_dialog_cancel_taxi_solicitude)
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								cancelService();
								
								dialog.cancel();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void requestServiceSending() {
		mButtonContinueRequestService.setEnabled(false);
	}
	
	/**
	 * With no service id yet the form comes back and the screen closes; once an id exists the
	 * server is asked to cancel it instead.
	 */
	@Override
	public void requestServiceCancelled() {
		mButtonContinueRequestService.setEnabled(true);
		Utils.showViewEmptyData(false, mFormRequestService, mViewRequestService, getApplicationContext());
		if (gpSermo.equalsIgnoreCase("")) {
			mButtonContinueRequestService.setEnabled(true);
			Utils.showViewEmptyData(false, mFormRequestService, mViewRequestService, getApplicationContext());
			if (requestServiceTaxi != null) {
				requestServiceTaxi.cancel();
				Utils.showViewEmptyData(false, mFormRequestService, mViewRequestService, getApplicationContext());
				requestServiceTaxi.cancel();
				requestServiceTaxi.purge();
				finish();
			}
		}else{
			sendCancelTaxiService();
		}
		
	}

	/**
	 * Only successful responses with a GP list are handled. With infoSermo 0, GP[0] holds the
	 * service id, e.g. "1234" becomes gpSermo and last id 1234. With infoSermo 1, GP[0..4] fill
	 * the vehicle (plate, mobile, price, position id, time) and GP[5..9] the driver (name, id,
	 * licence, phone, location key).
	 */
	@Override
	public void requestServiceSendBool(final Boolean status,final MainSpResponse result) {
		if (result.get_Response() !=null && result.getGP() !=null && status) {
			if (infoSermo == 0) {
				gpSermo = result.getGP().get(0).getValue();
				// tenemos que guardarlo de manera global y poder encontrarlo
				// para conectar con el metodo GET.
				GeneralPreferencesManager.getInstance(this).setLastId(Integer.parseInt(gpSermo));
			}
			if (infoSermo == 1) {

				Mobile mobile = new Mobile();
				mobile.setMobile(result.getGP()
						.get(1)
						.getValue());
				mobile.setPlate(result.getGP()
						.get(0)
						.getValue());
				mobile.setId_position(result.getGP()
						.get(3)
						.getValue());
				mobile.setId_service(Integer.parseInt(gpSermo));
				mobile.setStatus(0);//ocupado
				mobile.setTime(result.getGP()
						.get(4)
						.getValue());
				mobile.setPrice(result.getGP()
						.get(2)
						.getValue());
				Driver driver = new Driver();
				driver.setName(result.getGP()
						.get(5)
						.getValue());
				driver.setId(result.getGP().get(6).getValue());
				driver.setId_service(Integer.parseInt(gpSermo));
				driver.setLic(result.getGP().get(7)
						.getValue());
				driver.setPhone(result.getGP().get(8)
						.getValue());
				driver.setKeyLoc(result.getGP().get(9)
						.getValue());				
				// If storing fails the stack trace is printed and the screen still moves on to
				// TaxiActivity.
				try {
					FacadeMobile.createMobile(mobile);
					FacadeDriver.createDriver(driver);
					infoSermo = 1;
					requestServiceTaxi.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intentTaxi = new Intent(getApplicationContext(),TaxiActivity.class);
				// CLEAR_TOP removes activities above an existing TaxiActivity so only one copy of
				// it stays on the back stack.
				intentTaxi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentTaxi);
				finish();
			}
		}
		mServiceTask = null;
	}

	@Override
	public void cancelServiceSending() {
		mTextViewStatusSolicitude.setText(getString(R.string.user_message_cancel_solicitude));
	}


	@Override
	public void cancelServiceCancelled() {
		
	}

	/**
	 * Only a successful cancel with a running timer returns the form and closes the screen; on
	 * failure the screen stays as it is.
	 */
	@Override
	public void cancelServiceSend(final Boolean status) {
		if (status) {
			if (requestServiceTaxi != null) {
				requestServiceTaxi.cancel();
				Utils.showViewEmptyData(false, mFormRequestService, mViewRequestService, getApplicationContext());
				requestServiceTaxi.cancel();
				requestServiceTaxi.purge();
				
				finish();
			}
		}
		
	}

	private boolean requestInProcess() {
		boolean status = false;

		if (mServiceTask != null
				&& mServiceTask.getStatus() != RequestServiceTask.Status.FINISHED) {
			status = true;
		}
		MelrevioLogger.d("status: ->" + status);
		return status;
	}
	
	private final View.OnClickListener mListenerButtonContinue = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			attemptRequestService();
			
		}
	};
	
	private final View.OnClickListener mListenerButtonDestination = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			attemptRequestDestination();
			
		}
	};

	private final View.OnClickListener mListenerButtonCancelSolicitude = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			confirmCancelSolicitude();
		}
	};

	// Envio de la solicitud del servicio al webservice.
	public  void SendRequestRest(){

	 String nameReq = "PASS";
	 String valueReq = "PASSWORD_PLACEHOLDER";
	 String name2 = "CLIENTEID";
	 String value2 = c_id;
	 String name3 = "ORIGIN";
	 String value3 = mAddress +", "+ ciudad;
	 String name4 = "ORIGIN_POINT";
	 String value4 = "0.0";
	 String name5 = "ORIGIN_SECTOR";
	 String value5 = mDistrict;
	 String name6 = "DESTINATION";
	 String value6 = mReference;
	 String name7 = "DESTINATION_POINT";
	 String value7 = "0,0";
	 String name8 = "DESTINATION_SECTOR";
	 String value8 = mSector;
	 String name9 = "METHOD";
	 String value9 = "SETSERVICE";
	 String name10 = "PHONENUMBER";
	 String value10 = mPhone;
	 String name11 = "PAYMENT";
	 String value11 = mCCard;
	 String name12 = "DATETIME";
	 String value12 = "";
	 String name13 = "IMEI";
	 String value13 = imei;
	 String name14 = "BABY";
	 String value14 = mBabySeat;
	 String name15 = "BAG";
	 String value15 = mMaletas;
	 String name16 = "PAX";
	 String value16 = mPasajeros;
	 String name17 = "GENDER";
	 String value17 = genre;
	 String name18 = "PET";
	 String value18 = mPet;
	 String name19 = "USR";
	 String value19 = "taxi";
	 String name20 = "TYPEMOBILE";
		String name21 = "COUNTRY";
		String value21 = pais;
		String name22 = "VALE";
		String name23 = "COMPANY";
	
	// Outside voucher mode mCompany keeps its last value, which is initially empty.
	if(checkBoxVale == 1){
		mCompany = mText_company.getText().toString();
	}
	 String value22 = mText_vale.getText().toString();
	 String value23 = mCompany;

		if(value23.equalsIgnoreCase("") || value23.isEmpty()){
			value23 ="";
		}
		// An empty voucher is sent as "0".
		if(value22.equalsIgnoreCase("") || value22.isEmpty()){
			value22 ="0";
		}
		if("27629".equalsIgnoreCase("33047")){
			CodeCarSelect="TAXI";
		}
	 String value20 = CodeCarSelect;

		// The company sent is stored so the field is prefilled next time.
		GeneralPreferencesManager.getInstance(this).setCompanyVale(value23);

	 			String[] name ={name19,nameReq,name2,name3,name4,name5,name6,name7,name8,name9,name10,name11,name12,name13,name14,name15, name16, name17, name18,name20,name21,name22,name23};
		String[] value ={value19,valueReq,value2,value3,value4, value5, value6,value7,value8,value9,value10, value11, value12, value13,value14,value15,value16, value17,value18,value20,value21,value22,value23};
		mainBL.sendRequestRest(name, value);
	}

	 /**
	  * Polls the service created earlier, identified by gpSermo, which the first "0" response set.
	  */
	 public  void SendRequestRestGET(){//Funcion para enviar informacion al WebService.
		    String[] name ={"USR","PASS", "METHOD", "SERMOID", "CLIENTEID" };
		    String[] value ={"taxi","PASSWORD_PLACEHOLDER", "GETSERVICE", gpSermo, c_id};
		    mainBL.sendRequestRest(name, value);
	}
	 
	 @Override
	 public void onRequestRestResponse(MainSpResponse result) {
		 // Responses without a code are ignored. Code "0" switches later ticks to GETSERVICE
		 // (serviceCreated = 1). ERROR_CODE shows the failure dialog once per enviarDialog reset.
		 // BUSCANDO_CODE starts the repeating message once. ROBADO_CODE shows the client-code
		 // dialog once.
		 if (result.get_Response() != null) {
			 if (result.get_Response().getCode() != null) {
				 final String CERO = "0";
				 final String ERROR_CODE = "509";
				 final String BUSCANDO_CODE = "508";
				 final String ROBADO_CODE = "511";
			 if (result.get_Response().getCode().equals(CERO)) {
				 serviceCreated = 1;
				 reqTaxi = true;
				 // A PLACA entry first means this response carries the driver data, so the
				 // searching message stops and requestServiceSendBool builds the records.
				 if (result.getGP().get(0).getName().equals("PLACA")) {
					 infoSermo = 1;	 
					 	if(scheduledExecutorService != null){
							future.cancel(true);
						}
				 }

			} else if (result.get_Response().getCode()
					.equals(ERROR_CODE)) {
				 if(enviarDialog==0){
					 dialogAlertFailService();
					 enviarDialog = 1;
				 
					 if (scheduledExecutorService != null) {
						 future.cancel(true);
					 }
				 }
			} else if (result.get_Response().getCode()
					.equals(BUSCANDO_CODE)) {
				reqTaxi = false;
				
				if("33047".equalsIgnoreCase("33047")){
				if(!activarHandlerBuscando ){
					delaySearchingMessage();
					activarHandlerBuscando = true;
				}
				}
			} else if (result.get_Response().getCode()
					.equals(ROBADO_CODE)) {
				alertClientCodeOnce();
			}
			 // reqTaxi stays true from an earlier "0" response until a 508 clears it, so error
			 // codes that follow a "0" are also passed on as a success.
			 requestServiceSendBool(reqTaxi, result);
		}
	 }
	 }
	 
	 
	 /**
	  * mNotFoundCompany is never reset here, so the dialog appears at most once per activity
	  * instance.
	  */
	 private void alertClientCodeOnce() {
		 if(mNotFoundCompany == 0){
			 mNotFoundCompany = 1;
			 dialogAlertClientCode();
		 }
	}



	/**
	 * A non-cancellable notice; accepting clears the searching flag, asks the server to cancel and
	 * stops the searching message.
	 */
	private void dialogAlertClientCode() {
		 AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.PaisaClassic_AlertDialog));
		 LinearLayout layout = new LinearLayout(this);
		 
		 TextView tvMessage = new TextView(this);
		 tvMessage.setText(R.string.vale_error);
		 tvMessage.setTextColor(Color.WHITE);
		 tvMessage.setTextSize(24);
		 tvMessage.setTypeface(Typeface.DEFAULT_BOLD);
		 tvMessage.setGravity(Gravity.CENTER);
		 
		 layout.setOrientation(LinearLayout.VERTICAL);
		 layout.setGravity(Gravity.CENTER);
		 layout.addView(tvMessage);
		 
		 alert.setCancelable(false);
		 alert.setView(layout);
		 alert.setTitle(R.string.add_emp);
		  alert.setPositiveButton(R.string.accept,
				  new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
        	   activarHandlerBuscando = false;
        	   sendCancelTaxiService();
				if (scheduledExecutorService != null) {
					future.cancel(true);
				}

           }
		  });
		 alert.show();
	}



	/**
	 * The user enters how many minutes to keep searching. Cancel either closes the screen (no
	 * service id yet) or cancels on the server; Accept restarts the search from SETSERVICE with a
	 * fresh clock.
	 */
	private void dialogAlertFailService() {
		 AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.PaisaClassic_AlertDialog));
	 		LayoutInflater inflater = getLayoutInflater();
		 	alert.setTitle(R.string.time_rqt4);
		 	View layout = inflater.inflate(R.layout.alert_dialo_requestservice, null);
		 	final EditText etInput = (EditText) layout.findViewById(R.id.dialog_txt_name);
		 	alert.setView(layout);
		 	alert.setCancelable(false);
		 	alert.setNegativeButton(R.string._cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (gpSermo.equalsIgnoreCase("")) {
						mButtonContinueRequestService.setEnabled(true);
						Utils.showViewEmptyData(false, mFormRequestService, mViewRequestService, getApplicationContext());
						if (requestServiceTaxi != null) {
							requestServiceTaxi.cancel();
							Utils.showViewEmptyData(false, mFormRequestService, mViewRequestService, getApplicationContext());
							requestServiceTaxi.cancel();
							requestServiceTaxi.purge();

							if (scheduledExecutorService != null) {
								 future.cancel(true);
							 }
							activarHandlerBuscando = false;
						finish();
						}
					}else {
						activarHandlerBuscando = false;
						sendCancelTaxiService();
					}

				}
			});
		  alert.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

			       public void onClick(DialogInterface dialog, int which) {
			    	   String time = etInput.getText().toString();
			    	   // An empty entry only shows a message; the search is not restarted.
			    	   if(time.equalsIgnoreCase("")){
							Utils.displayMessage(getString(R.string.time_rqt3),
									RequestServiceActivity.this, RequestServiceActivity.this);
					}else{

					    requestServiceTaxi.cancel();
					    requestServiceTaxi.purge();
					    requestServiceTaxi = null;

					    if (scheduledExecutorService != null) {
							future.cancel(true);
					    }
				    	 startedAt = System.currentTimeMillis();
				    	 // minutos ingresados por el usuario a milisegundos
				    	 MAX_TIME_TO_RUN = Long.parseLong(time)*60000;
						 serviceCreated = 0;
						 infoSermo = 0;
						 reqTaxi = false;
						 enviarDialog = 0;
						 // requestService builds a new Timer, since the cancelled one cannot be
						 // reused, and reqRestServiceTaxi schedules on it.
						 requestService();
						 reqRestServiceTaxi();
					}
					// Set even when the entry was empty; it blocks the 508 branch from starting a
					// new searching message.
					activarHandlerBuscando = true;
					}

			  });
			 alert.show();	
	}

	@Override
	public void error(String message) {
	}

	@Override
	public void onResponseVehicles(final GenericResponse result) {
		
	}

	/**
	 * Each tick runs on the UI thread, so the fields and views are touched only there. After
	 * MAX_TIME_TO_RUN the screen closes. Until then, serviceCreated 0 sends SETSERVICE and 1 sends
	 * GETSERVICE. Offline, requestService creates no timer and nothing is scheduled.
	 */
	private void reqRestServiceTaxi() {
		if (requestServiceTaxi == null) {
			return;
		}
		requestServiceTaxi.scheduleAtFixedRate(new TimerTask() {
		     public void run() {
		    	 runOnUiThread(new Runnable() {
		             public void run() {
		            	 
		     		    	// With the default 1200000 ms and 15 s ticks, about 80 ticks run
		     		    	// before the screen closes.
		     		    	Long tiemporeal =System.currentTimeMillis() - startedAt;
		     		    	if(tiemporeal > MAX_TIME_TO_RUN){
		     		    		Utils.displayMessage(getString(R.string.no_found_services), getApplicationContext(), RequestServiceActivity.this);
		     		    		cancelForTimer();
		     				}else {
		            		try {
		            			reqTaxibackbtn=true;
								if(serviceCreated == 0){
								SendRequestRest();
								}else if(serviceCreated == 1){
								SendRequestRestGET();
								}
							} catch (Exception e) {
								MelrevioLogger.e("Error al solicitar el arribo del taxi", e);
							}
		     		    }
		                	
		                 }  
		     		});
		     	}  
		         }, START_REQUEST_ARRIVED_TAXI, INTERVAL_REQUEST_ARRIVED_TAXI);	
	}

	@Override
	public void requestServiceSend(Boolean status) {

	}
	/**
	 * Stops both the polling timer and the message scheduler before finishing so neither posts to
	 * a closed screen.
	 */
	public void cancelForTimer(){
		activarHandlerBuscando = false;
		 requestServiceTaxi.cancel();
         requestServiceTaxi.purge();
         if (scheduledExecutorService != null) {
        	 scheduledExecutorService.shutdown();
         }
         finish();
	}
	public void delaySearchingMessage(){

		// Shows the message immediately and then every 150 s on one scheduler thread.
		// activarHandlerBuscando keeps a second scheduler from starting while one runs; one left
		// from before a dialog reset the flag is shut down first.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		// One thread is enough since each run only posts the message to the UI thread.
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
		future= scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
			  @Override
			  public void run() {
				RequestServiceActivity.this.runOnUiThread(new Runnable() {
				     public void run() {
				    	 Utils.displayMessage(getString(R.string.delay_searchingMessage), getApplicationContext(), RequestServiceActivity.this);
				    	 }
				});
			  }
			}, 0, 150, TimeUnit.SECONDS);
	}
	/**
	 * Applies the same field checks as attemptRequestService, without voucher or destination, and
	 * then opens DestinationActivity with request code 1 and the origin as extras.
	 */
	private void attemptRequestDestination() {

		// Reset errors.
		mEditTextAddress.setError(null);
		mEditTextDistrict.setError(null);
		// Store values at the time of the request attempt.
		mAddress = mEditTextAddress.getText().toString();
		mDistrict = mEditTextDistrict.getText().toString();
		mPasajeros = mEditTextNPassenger.getText().toString();
		mMaletas = mEditTextNMaletas.getText().toString();
		if(!mMaletas.equalsIgnoreCase("")){
			mMaletasInt = Integer.parseInt(mMaletas);
			}
			if(!mPasajeros.equalsIgnoreCase("")){
			mPasajerosInt = Integer.parseInt(mPasajeros);
			}

		boolean cancel = false;
		View focusView = null;
		
		// Check for a valid address.
		if (TextUtils.isEmpty(mAddress)) {
			mEditTextAddress.setError(getString(R.string.empty_error_field));
			focusView = mEditTextAddress;
			cancel = true;
		}
		// Check for a valid district.
		if (TextUtils.isEmpty(mDistrict)) {
			mEditTextDistrict.setError(getString(R.string.empty_error_field));
			focusView = mEditTextDistrict;
			cancel = true;
		} 
				
		if(TextUtils.isEmpty(mPasajeros) || mPasajeros.equalsIgnoreCase("0") || mPasajeros.equalsIgnoreCase("")){
			mEditTextNPassenger.setError(getString(R.string.empty_error_field));
			focusView = mEditTextNPassenger;
			cancel = true;
		}else{
			if(mPasajerosInt>10){
				mEditTextNPassenger.setText("10");
				mEditTextNPassenger.setError(getString(R.string.empty_error_big2));
				focusView = mEditTextNPassenger;
				cancel = true;
			}
		}
		
		if(TextUtils.isEmpty(mMaletas)|| mMaletas.equalsIgnoreCase("")){
			mEditTextNMaletas.setError(getString(R.string.empty_error_field));
			focusView = mEditTextNMaletas;
			cancel = true;
		}else{
			if(mMaletasInt>10){
				mEditTextNMaletas.setText("10");
				mEditTextNMaletas.setError(getString(R.string.empty_error_big));
				focusView = mEditTextNMaletas;
				cancel = true;
			}
		}
		

		if (cancel) {
			// There was an error; focus the form field with an error.
			focusView.requestFocus();
		} else {

			Intent intentTaxi = new Intent(getApplicationContext(),DestinationActivity.class);
			intentTaxi.putExtra("ORIGIN",mAddress);
			intentTaxi.putExtra("ORIGIN_SECTOR",mDistrict);
			startActivityForResult(intentTaxi,1);


		}
	}
	 @Override
		protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		 // A returned "0" clears any destination. Otherwise the text before the first comma
		 // becomes mReference and the rest mSector: "Oak Ave 12,North Side" gives "Oak Ave 12" and
		 // "North Side", while "Oak Ave 12" or "Oak Ave 12," leaves mSector empty.
		 if (requestCode == 1) {
			 if(resultCode == RESULT_OK){
					 String result=data.getStringExtra("addressActivity");
					 if (result.equalsIgnoreCase("0")){
						 mReference="";
						 mReference2="";
						 destination_text.setText(R.string.btn_reference);
					 }else{
						 destination_text.setText(result);
						 mReference2=result;
						 String[] dir = mReference2.split(",");
						 mSector = "";
							mReference = dir[0];
							int sectorStart = dir[0].length()+1;
							if(result.length()>sectorStart){
								mSector = mReference2.substring(sectorStart);
							}else{mSector ="";}
						 // Submits right away; setReference keeps the picked destination because
						 // mReference2 is now non-empty.
						 attemptRequestService();
					 }

			 }

			 // Backing out of DestinationActivity also clears the destination and restores the
			 // button label.
			 if(resultCode == RESULT_CANCELED){
			     mReference="";
			     mReference2="";
			     destination_text.setText(R.string.btn_reference);
			 }


		 }
	 }

}
