/*
 * A map screen for requesting a taxi. It centers the camera on the device location,
 * reverse-geocodes the map center into an editable address field, and polls the fleet every 40
 * seconds to draw vehicle markers. Each camera move runs this chain: onCameraChange, then
 * centerMarker, then obtainLocation, then RequestGeoReverseEncondeTask, then
 * requestGeoReverseEncoderSend, which fills ciudad, pais, district and neighborhoodJson.
 * showFormRequestService later passes those fields on. Fleet data goes out through MainBL and
 * comes back to onResponseVehicles. Both mainBL and handler are created in onActivityCreated and
 * must exist before any polling or locate-me click.
 */
package com.melrevio.mobile.passenger.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.haarman.supertooltips.ToolTip;
import com.haarman.supertooltips.ToolTipRelativeLayout;
import com.haarman.supertooltips.ToolTipView;
import com.melrevio.mobile.android.task.RequestGeoReverseEncondeTask;
import com.melrevio.mobile.android.tools.ConnectionDetector;
import com.melrevio.mobile.paisataxi.passenger.bl.MainBL;
import com.melrevio.mobile.passenger.R;
import com.melrevio.mobile.passenger.RequestServiceActivity;
import com.melrevio.mobile.passenger.application.PaisaTaxiApplication;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.restAll.GenericResponse;
import com.melrevio.mobile.passengercore.restAll.MainSpResponse;
import com.melrevio.mobile.passengercore.util.Util;

import java.util.List;

/**
 * Acts as the responder for the reverse-geocode task, the listener for camera changes and the
 * listener for MainBL callbacks.
 */
public class MapRequestServiceFragment extends Fragment implements RequestGeoReverseEncondeTask.RequestGeoReverseEncodeResponder,GoogleMap.OnCameraChangeListener, MainBL.MainBListener{
	/**
	 * Map Request Service Fragment
	 *
	 */
	private SupportMapFragment mMapFragment;
	/**
	 * Stays null until setUpMapIfNeeded gets a map from mMapFragment. Methods that use it directly
	 * assume that step has already succeeded.
	 */
	private GoogleMap mMap;
	private UiSettings mUiSettings;
	private CameraPosition mCameraPosition;
	/**
	 * The zoom level used for the first centering and for every locate-me recenter.
	 */
	private static final float DEFAULT_ZOOM = 17;

	private RelativeLayout mButtonFindTaxi;
	/**
	 * Holds the field's text from the latest find-taxi attempt and is sent as the address extra.
	 */
	private String mAddress;
	private ToolTipRelativeLayout mToolTipFrameLayout;
	private ToolTipView mToolTipView;
	private EditText mEditTextAddress;
	private Context context;
	private ImageButton mButtonLocateme;
	private ImageButton mButtonZoomIn;
	private ImageButton mButtonZoomOut;
	private MainBL mainBL;
	/**
	 * Holds the postal code found by the geocode scan, not JSON, and is sent under the ZIP extra.
	 */
	private String neighborhoodJson;
	private String ciudad;
	private String pais;
	public PaisaTaxiApplication globalVariable;
	/**
	 * Loop index for the postal-code scan in requestGeoReverseEncoderSend.
	 */
	private int count;
	/**
	 * Created on the thread that runs onActivityCreated, so the polling runnable runs on that same
	 * thread.
	 */
	private Handler handler;

	/**
	 * Starts empty, so the district extra is "" rather than null until a geocode result arrives.
	 * ciudad, pais and neighborhoodJson stay null until then.
	 */
	private String district = "";
	boolean status = true;

	/**
	 * The bottom bar works as the find-taxi button and runs the same validation as the keyboard
	 * Done action.
	 */
	private final View.OnClickListener mListenerFindTaxiButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			attemptAddress();
		}
	};

	/**
	 * The first tap on the address field dismisses the hint tooltip. Nulling the field makes later
	 * taps do nothing.
	 */
	private final View.OnClickListener mListenerClickEditTextAddress = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mToolTipView != null) {
				mToolTipView.remove();
				mToolTipView = null;
			}
		}
	};

	private final TextView.OnEditorActionListener mListenerDoneAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, final int actionId,
				final KeyEvent event) {
			// Fires on an Enter key-down or on the IME Done action, so a hardware Enter and the
			// soft-keyboard Done key both submit.
			if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN))
					|| (actionId == EditorInfo.IME_ACTION_DONE)) {
				attemptAddress();
			}
			// Returning false lets the system also apply its default handling for the action.
			return false;
		}
	};

	/**
	 * The first call may only set up the map, while later calls recenter on the device. Both
	 * refresh the fleet markers.
	 */
	private View.OnClickListener mListenerButtonLocateme  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setUpMapIfNeeded();

			consultVehiclesInZone();
		}
	};



	private View.OnClickListener mListenerButtonZoomIn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeCamera(CameraUpdateFactory.zoomIn());
		}
	};

	private View.OnClickListener mListenerButtonZoomOut = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeCamera(CameraUpdateFactory.zoomOut());
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container's context is kept for the toast shown by attemptAddress.
		this.context = container.getContext();
		View rootView = inflater.inflate(R.layout.fragment_request_service, container, false);
		return rootView;
	}

	//Hilo para el mover el marker
	private Runnable movingMarkers = new Runnable() {
		// A polling step that requests fleet positions and the device location, then reposts
		// itself after 40 seconds (40 * 1000 ms).
		@Override
		public void run() {
			// If any step throws, the exception is swallowed before the repost, so the polling
			// loop stops.
			try {
				System.out.println("ENTRE BEIBIS!");
				consultVehiclesInZone();

			
				Utils.getlocation(getActivity());

				// Relaunch
				handler.postDelayed(this, 40*1000);
				
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Removing the pending runnable stops polling once the view is gone.
	 */
	@Override
	public void onDestroyView() {
		handler.removeCallbacks(movingMarkers);
		super.onDestroyView();
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Obtenemos la instancia singleton
		globalVariable=(PaisaTaxiApplication) getActivity().getApplicationContext();

		// The map lives in the child fragment manager. When none is found under R.id.map, a new
		// one is placed into R.id.content_map.
		FragmentManager fm = getChildFragmentManager();
		mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
		mButtonFindTaxi = (RelativeLayout) getView().findViewById(R.id.bottom);
		mEditTextAddress = (EditText) getView().findViewById(
				R.id.address_user_edit);
		mEditTextAddress.setOnClickListener(mListenerClickEditTextAddress);
		mEditTextAddress.setOnEditorActionListener(mListenerDoneAction);
		mButtonFindTaxi.setOnClickListener(mListenerFindTaxiButton);

		mButtonLocateme = (ImageButton) getView().findViewById(
				R.id.locateme_button);

		mButtonZoomIn = (ImageButton) getView().findViewById(
				R.id.zoomin_button);
		mButtonZoomOut = (ImageButton) getView().findViewById(
				R.id.zoomout_button);
		mButtonLocateme.setOnClickListener(mListenerButtonLocateme);
		mButtonZoomIn.setOnClickListener(mListenerButtonZoomIn);
		mButtonZoomOut.setOnClickListener(mListenerButtonZoomOut);

		mToolTipFrameLayout = (ToolTipRelativeLayout) getView().findViewById(
				R.id.request_service_tooltipframelayout);

		mToolTipFrameLayout = (ToolTipRelativeLayout) getView().findViewById(
				R.id.request_service_tooltipframelayout);

		if (mMapFragment == null) {
			mMapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.content_map, mMapFragment)
					.commit();
		}

		// item_number indexes R.array.menu_array to pick the activity title, so the arguments must
		// carry a valid index.
		if (getActivity() != null) {
			int i = getArguments().getInt("item_number");
			String title = getResources().getStringArray(R.array.menu_array)[i];
			getActivity().setTitle(title);
			addToolTipView();
			mainBL = new MainBL();
			mainBL.setListener(this);
			
			// The handler and MainBL are created before the first fleet request and before the
			// delayed post. The first request runs at once and the next one 40 seconds later.
			handler = new Handler();
			setUpMapIfNeeded();
			// HILO
			consultVehiclesInZone();
			handler.postDelayed(movingMarkers, 40 * 1000);
		}

	}

	/**
	 * Recenters on each resume once the map exists, or retries getting the map if an earlier
	 * attempt returned null.
	 */
	@Override
	public void onResume() {
		setUpMapIfNeeded();
		super.onResume();
	}

	/**********************************
	 * Customize Map
	 ********************************************/
	private void setUpMapIfNeeded() {
		// On the first success the map is configured, which also centers it. After that each call
		// only recenters at DEFAULT_ZOOM.
		if (mMap == null) {
			mMap = mMapFragment.getMap();

			if (mMap != null) {
				setUpMap();
			}
		} else {
			locateMe(DEFAULT_ZOOM);
		}
	}

	/**
	 * Starts a geocode for the device location and animates the camera there. With no known
	 * location, the camera stays where it is.
	 */
	private void locateMe(float zoom) {
		// A zoom of exactly 2 is replaced by 18.054235f. Any other value passes through unchanged.
		if (zoom == 2) {
			zoom = 18.054235f;
		}
		LatLng mLoc = Utils.getlocation(getActivity());

		// Conseguimos las coordenadas de la esquina superior derecha y la
		// inferior izquierda
		// para poder ubicar el centro
		VisibleRegion vr = mMap.getProjection().getVisibleRegion();
		Point x = mMap.getProjection().toScreenLocation(vr.farRight);
		Point y = mMap.getProjection().toScreenLocation(vr.nearLeft);
		// Punto en medio de la esquina superior derecha y esquina inferior
		// izquierda
		Point centerPoint = new Point(x.x / 2, y.y / 2);
		// conseguimos latlng del punto central
		LatLng centerFromPoint = mMap.getProjection().fromScreenLocation(
				centerPoint);
		mMap.setOnCameraChangeListener(this);
		// Registering this fragment as camera listener means the animation below also triggers
		// onCameraChange and so another geocode.
		if (mLoc != null) {
			obtainLocation(mLoc.latitude, mLoc.longitude);

			mCameraPosition = buildCamera(mLoc, zoom);
			changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
		}
	}

	/**
	 * Turns off the map's own location layer, compass, location button and zoom controls. The
	 * layout's locate-me and zoom buttons take their place.
	 */
	private void setUpMap() {
		mMap.setMyLocationEnabled(false);

		mUiSettings = mMap.getUiSettings();
		mUiSettings.setAllGesturesEnabled(true);

		mUiSettings.setCompassEnabled(false);

		mUiSettings.setMyLocationButtonEnabled(false);

		mUiSettings.setZoomControlsEnabled(false);

		mMap.setOnCameraChangeListener(this);

		locateMe(DEFAULT_ZOOM);
		LatLng mLoc = Utils.getlocation(getActivity());

		// Conseguimos las coordenadas de la esquina superior derecha y la
		// inferior izquierda
		// para poder ubicar el centro
		VisibleRegion vr = mMap.getProjection().getVisibleRegion();
		Point x = mMap.getProjection().toScreenLocation(vr.farRight);
		Point y = mMap.getProjection().toScreenLocation(vr.nearLeft);
		// Punto en medio de la esquina superior derecha y esquina inferior
		// izquierda
		Point centerPoint = new Point(x.x / 2, y.y / 2);
		// conseguimos latlng del punto central
		LatLng centerFromPoint = mMap.getProjection().fromScreenLocation(
				centerPoint);
		// Clears markers from the map, including any fleet markers drawn before setup, and then
		// animates to the device location again.
		mMap.clear();
		mMap.setOnCameraChangeListener(this);
		if (mLoc != null) {

			mCameraPosition = buildCamera(mLoc, DEFAULT_ZOOM);
			changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
			obtainLocation(mLoc.latitude, mLoc.longitude);
		}

	}
	
	/*************************************
	 * Find Taxi Button
	 **************************************************************/
	private void attemptAddress() {
		// Reset errors.
		mEditTextAddress.setError(null);

		// Store values at the time of the find taxi attempt.
		mAddress = mEditTextAddress.getText().toString();

		// The only check is for an empty field. For a failed check, the error is shown on the
		// field and focus moves there.
		boolean cancel = false;
		View focusView = null;

		// Check for a valid Address.
		if (TextUtils.isEmpty(mAddress)) {
			mEditTextAddress.setError(getString(R.string.empty_error_field));
			focusView = mEditTextAddress;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// Validacion para saber si se tiene o no internet
			ConnectionDetector connection = new ConnectionDetector(getView()
					.getContext());
			// Without a connection, a long toast is shown and no request screen opens.
			if (!connection.isConnectingToInternet()) {
				Toast.makeText(context,
						getString(R.string.warning_net_connection),
						Toast.LENGTH_LONG).show();
			} else {
				showFormRequestService();
			}
		}
	}

	/**********************************
	 * movement Camera
	 ********************************************/
	private CameraPosition buildCamera(LatLng mLocation, float mZoom) {
		// Every camera built here uses a fixed bearing of 45 and tilt of 25 degrees.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(mLocation.latitude, mLocation.longitude))
				.zoom(mZoom).bearing(45).tilt(25).build();

		return cameraPosition;
	}
	
	/**
	 * The same as the two-argument form with DEFAULT_ZOOM, which is 17.
	 */
	private CameraPosition buildCamera(LatLng mLocation) {
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(mLocation.latitude, mLocation.longitude))
				.zoom(DEFAULT_ZOOM).bearing(45).tilt(25).build();

		return cameraPosition;
	}

	/**
	 * Animates without a callback, so nothing is notified when the animation ends.
	 */
	private void changeCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	/**
	 * Every move goes through animateCamera, which assumes mMap is non-null. The camera change
	 * listener then sees each resulting position.
	 */
	private void changeCamera(CameraUpdate update,
			GoogleMap.CancelableCallback callback) {
		// Move camera to position
		mMap.animateCamera(update, callback);

	}

	@Override
	public void requestGeoReverseEncodeSending() {
		// No-op
	}

	@Override
	public void requestGeoReverseEncoderCancelled() {
		// No-op
	}

	/**
	 * The task gets this fragment as responder, so its results arrive in
	 * requestGeoReverseEncoderSend.
	 */
	private void obtainLocation(double latitude, double longitude) {
		new RequestGeoReverseEncondeTask(Util.createParametersRequestGoogleAPIGeonEncoder(
				latitude, longitude, false), this)
				.execute((Void) null);
	}

	/**
	 * Opens the request screen with the address typed by the user and the district, postal code,
	 * city and country kept from the latest geocode.
	 */
	private void showFormRequestService() {
		Intent mIntentFormService = new Intent(getActivity(),
				RequestServiceActivity.class);
		mIntentFormService.putExtra(RequestServiceActivity.ADDRESS_SERVICE_EXTRA, mAddress);
		mIntentFormService.putExtra(RequestServiceActivity.DISTRICT_SERVICE_EXTRA, district);
	
		mIntentFormService.putExtra(RequestServiceActivity.ZIP_SERVICE_EXTRA, neighborhoodJson);
		mIntentFormService.putExtra(RequestServiceActivity.CIUDAD_SERVICE_EXTRA, ciudad);
		mIntentFormService.putExtra(RequestServiceActivity.PAIS_SERVICE_EXTRA, pais);
		startActivity(mIntentFormService);
	}

	/**
	 * Anchors the hint tooltip to the address field. The returned view is kept so the field's
	 * click listener can remove it.
	 */
	private void addToolTipView() {
		LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
		View toolTipContent = mLayoutInflater.inflate(R.layout.layout_tooltip, null);

		ToolTip toolTip = new ToolTip().withContentView(toolTipContent).withShadow(
				true);

		mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
				getView().findViewById(R.id.address_user_edit));
	}

	
	/**
	 * Fills the address field and the shared fields from geocode results. Only the first result's
	 * first line and the postal-code scan feed the address, city and country.
	 */
	@Override
	public void requestGeoReverseEncoderSend(List<Address> result) {
		try {
			// For an empty or null list, a toast appears only while the fragment is attached.
			if (result != null && result.size() != 0) {

				// Example: for the line "A #1-2, B, Colombia", the address is "A #1-2", the city
				// is " B" and the country is " Colombia". The leading spaces are kept because the
				// segments are not trimmed.
				String findValidAddress = result.get(0).getAddressLine(0)
						.split(",")[0];

				 String[] lineSegments = result.get(0).getAddressLine(0).split(",");
				 // With a single comma segment the city is empty. The country then comes from the
				 // same sole segment.
				 ciudad = lineSegments.length > 1 ? lineSegments[1] : "";
				 
				

				// The district is the first comma segment of the fourth result's first line, or of
				// the last one's when fewer came back.
				String addressDistrict = result.get(Math.min(3, result.size() - 1)).getAddressLine(0)
						.split(",")[0];

				if (findValidAddress != null) {
					count = 0;
					String addressComponents[] = result.get(0).getAddressLine(0).split(",");
					
					pais = addressComponents[addressComponents.length-1];
					System.out.println("pais " + pais);
					// For a Colombian result the address is cut after its first "-". For example,
					// "A #1-2" becomes "A #1-", leaving the number after the dash for the user to
					// type.
					if (pais.contains("Colombia")){
						
						String newAddress = findValidAddress;
						
						if (newAddress.contains("-")){
							newAddress = newAddress.split("-")[0];
							newAddress+="-";
						}
						mEditTextAddress.setText(newAddress);
						mEditTextAddress.setSelection(mEditTextAddress.getText()
								.toString().length());
						mEditTextAddress.requestFocus();

						district = addressDistrict;
						
					}
					else{
						mEditTextAddress.setText(findValidAddress);
						mEditTextAddress.setSelection(mEditTextAddress.getText()
								.toString().length());
						mEditTextAddress.requestFocus();

						district = addressDistrict;
					}
					
					
					// The first result's postal code is tried first, and the loop below falls back
					// to later results.
					String resultZip = result.get(0).getPostalCode();
					
					count=0;
					// Scans the results in order for the first non-empty postal code. If none has
					// one, resultZip stays empty or null.
					while(TextUtils.isEmpty(resultZip) && count<result.size()){
						resultZip = result.get(count).getPostalCode();
						count++;
					}
					
					
					
					
					// Copying the city and country into the application object shares them beyond
					// this fragment.
					neighborhoodJson = resultZip;
					System.out.println("neighborhoodJson "+ neighborhoodJson);
					globalVariable.setCiudadGlobal(ciudad);
					globalVariable.setPaisGlobal(pais);

				} else {
					mEditTextAddress
							.setText(findValidAddress == null ? "" : findValidAddress);
					mEditTextAddress.setSelection(mEditTextAddress.getText()
							.toString().length());
					mEditTextAddress.requestFocus();
				}
			} else if (isAdded()) {
				// getString needs an attached fragment, which the isAdded check above guarantees.
				Toast.makeText(getActivity(),
						getString(R.string.cannot_determinate_location),
						Toast.LENGTH_LONG).show();
			}
		}catch (Exception e) {
			// Any exception, such as a null first address line, is printed. Fields assigned before
			// the failure keep their new values.
			e.printStackTrace();
		}
	}

	/*************************** MAP CHAGE CAM LISTENER****************************/
	@Override
	public void onCameraChange(CameraPosition position) {
		// Each camera position, including ones from programmatic animations, starts a new
		// reverse-geocode request.
		centerMarker(position.target);
	}

	/** Obtiene el centro del mapa y consulta su direccion **/
	private void centerMarker(LatLng latLng) {

		// The target is only logged. The center is recomputed from the projection instead.
		MelrevioLogger.d("moviendome lat: " + latLng.latitude
				+ "moviendome lon: " + latLng.longitude);

		// Conseguimos las coordenadas de la esquina superior derecha y la
		// inferior izquierda
		// para poder ubicar el centro
		VisibleRegion vr = mMap.getProjection().getVisibleRegion();
		// The screen center is taken as half of farRight's x and half of nearLeft's y. For
		// example, (1080, 0) and (0, 1920) give (540, 960).
		Point x = mMap.getProjection().toScreenLocation(vr.farRight);
		Point y = mMap.getProjection().toScreenLocation(vr.nearLeft);

		// Punto en medio de la esquina superior derecha y esquina inferior
		// izquierda
		Point centerPoint = new Point(x.x / 2, y.y / 2);

		// conseguimos latlng del punto central
		LatLng centerFromPoint = mMap.getProjection().fromScreenLocation(
				centerPoint);

		
		// The geocode result later overwrites the address field, so moving the map replaces
		// whatever the user typed.
		obtainLocation(centerFromPoint.latitude, centerFromPoint.longitude);
		
	}

	private void drawMarker(LatLng centerFromPoint) {
	}

	@Override
	public void onRequestRestResponse(MainSpResponse result) {

	}


	/**
	 * Requires mainBL to be set, which onActivityCreated does. The reply arrives in
	 * onResponseVehicles.
	 */
	private void consultVehiclesInZone() {
		// The names and values are parallel arrays, so each name pairs with the value at the same
		// index.
		String nameParams[] = { "USR", "PASS", "CLIENTEID", "METHOD" };

		String valuesParams[] = { "YOUR_USER", "YOUR_PASSWORD",
				"YOUR_CLIENT_ID",
				"GETLOCATIONFLEET" };
		
		mainBL.sendVehiclesInZone(nameParams, valuesParams);

	}

	@Override
	public void requestServiceSendBool(Boolean response, MainSpResponse result) {
		

	}

	@Override
	public void error(String message) {


	}

	/**
	 * Redraws fleet markers from the first data list of a response. It does so only while the
	 * fragment is attached and the map exists.
	 */
	@Override
	public void onResponseVehicles(GenericResponse result) {

		Activity activity = getActivity();
		if (isAdded() && activity != null) {

			if (mainBL != null && mMap != null) {
				// Error code "0" marks a successful fleet response. Any other code, a missing one,
				// or a map not yet available leaves the current markers untouched.
				if ((result.getErr() != null) && (result.getErr().getCode() != null)) {
					if (result.getErr().getCode().equals("0")) {
						mMap.clear();
						// mMap.clear() above removes every earlier marker, so each successful
						// response replaces the whole set.
						int rowCount = result.getDataList().get(0).getData().size();

						for (int i = 0; i < rowCount; i++) {

							// In each row, column 11 is compared to "8" ignoring case. Only rows
							// that match get a marker.
							if (result.getDataList().get(0).getData().get(i).get(11).equalsIgnoreCase("8")){
								// Columns 1 and 2 hold the latitude and longitude as text and are
								// parsed into doubles.
								double lat = Double.parseDouble(result.getDataList().get(0).getData().get(i).get(1));
								double lng = Double.parseDouble(result.getDataList().get(0).getData().get(i).get(2));
								
								LatLng markerOthers = new LatLng(lat, lng);
								mMap.addMarker(new MarkerOptions()
								.position(markerOthers)
								.title(getString(R.string.app_name))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_car_top_others)));
								
								System.out.println("markerOthers "+markerOthers);
							}

						}
					}
				}
			}

		}

	}


}
