/*
 * Runs the screen for a passenger's taxi service while it is in progress. It loads the service's
 * mobile and driver records using the service id kept in preferences, shows the plate and time,
 * and tracks the taxi on a Google map. Two java.util.Timer objects poll the backend: one asks
 * TaxiPositionTask for the taxi position, the other asks MainBL for the service status. Their
 * replies set shared flags (arrivedTaxi, arrivalStage, finalizeTaxiDriver) that move the view from
 * waiting to arrived to finished. Cancel and finalize each pass through a dialog and a network
 * request; on success the new status is stored on the mobile, the stored service id is cleared and
 * the screen finishes. An emergency button opens the SMS app for the checked contacts and posts a
 * panic request.
 */
package com.melrevio.mobile.passenger;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.melrevio.mobile.android.tools.ConnectionDetector;
import com.melrevio.mobile.paisataxi.passenger.bl.MainBL;
import com.melrevio.mobile.passenger.manager.EmergencyContactsManager;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.facade.FacadeDriver;
import com.melrevio.mobile.passengercore.facade.FacadeMobile;
import com.melrevio.mobile.passengercore.facade.FacadeUser;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.manager.GeneralPreferencesManager;
import com.melrevio.mobile.passengercore.model.Contact;
import com.melrevio.mobile.passengercore.model.Driver;
import com.melrevio.mobile.passengercore.model.Mobile;
import com.melrevio.mobile.passengercore.model.User;
import com.melrevio.mobile.passengercore.receiver.DeliveredMessageReceiver;
import com.melrevio.mobile.passengercore.receiver.SendMessageReceiver;
import com.melrevio.mobile.passengercore.restAll.GenericResponse;
import com.melrevio.mobile.passengercore.restAll.MainSpResponse;
import com.melrevio.mobile.passengercore.task.CancelServiceTask;
import com.melrevio.mobile.passengercore.task.ConfirmServiceTask;
import com.melrevio.mobile.passengercore.task.PanicShippingTask;
import com.melrevio.mobile.passengercore.task.ServiceArrivedNewTask;
import com.melrevio.mobile.passengercore.task.ServiceArrivedTask;
import com.melrevio.mobile.passengercore.task.TaxiPositionTask;
import com.melrevio.mobile.passengercore.util.RequestImageLoadUrl;
import com.melrevio.mobile.passengercore.util.Util;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

/**
 * Implements the responder interface of each task it starts, plus MainBL's listener, so every
 * network result comes back as a call on this activity. Most of those callbacks then change views
 * or show dialogs.
 */
public class TaxiActivity extends SherlockFragmentActivity implements
        CancelServiceTask.CancelServiceResponder,
        ConfirmServiceTask.ConfirmServiceResponder,
        TaxiPositionTask.TaxiPositionResponder,
        PanicShippingTask.PanicShippingResponder,
        ServiceArrivedTask.ServiceArrivedResponder,
        RequestImageLoadUrl.ServiceImageLoadResponder,
        MainBL.MainBListener,
        ServiceArrivedNewTask.ServiceArrivedNewResponder {



    /**
     * Zoom default para el mapa.
     */
    private static final float DEFAULT_ZOOM = 15;

    /**
     * Request code for the location settings screen. It is the only activity this screen starts
     * for a result, so onActivityResult rechecks GPS without comparing the code.
     */
    protected static final int GPS_REQUEST = 0x0;

    /**
     * Bundle key for the Parcelable mobile. onRestoreInstanceState runs after onCreate has already
     * reloaded the mobile from the database, so the saved copy replaces the loaded one before
     * onResume reads it.
     */
    static final String KEY_MOBILE_IN_COURSE = TaxiActivity.class.getSimpleName() + ":mobileInCourse";

    /**
     * Bundle key for idService. On recreation, onCreate takes the id from here instead of from the
     * preferences' last id.
     */
    static final String KEY_ID_SERVICE = TaxiActivity.class.getSimpleName() + ":idService";

    static final String KEY_ONLY_CONFIG = TaxiActivity.class.getSimpleName() + "firstConfig";

    /**
     * Bundle key for arrivedTaxi. A recreated screen therefore keeps asking about codes "4" and
     * "6" instead of going back to "38".
     */
    static final String KEY_ARRIVED_TAXI = TaxiActivity.class.getSimpleName() + ":arrivedTaxi";

    /**
     * Milliseconds before the first position poll. With the 10000 ms interval below, polls fire at
     * 3 s, 13 s, 23 s and so on after onResume.
     */
    static final long START_REQUEST_TAXI_POSITION = 3000;

    /**
     * Ten seconds between position polls, the same as the 10000 ms marker animation in
     * animateMarkerToGB. Each glide therefore ends at about the time the next fix arrives.
     */
    static final long INTERVAL_REQUEST_TAXI_POSITION = 10000;

    /**
     * Milliseconds before the first status poll. With the 15000 ms interval, polls fire at 5 s, 20
     * s, 35 s, and pollArrivedTaxi alternates the status code it asks about on each tick.
     */
    static final long START_REQUEST_ARRIVED_TAXI = 5000;

    static final long INTERVAL_REQUEST_ARRIVED_TAXI = 15000;

    private SupportMapFragment mMapFragment;

    private GoogleMap mMap;

    private CameraPosition mCameraPosition;

    private UiSettings mUiSettings;

    private Location mLocation;

    private View mContainerMap;

    private View mButtonCloseMap;

    private View mContainerInfo;

    private View mButtonCancelTaxiService;

    private View mButtonFinalizeTaxiService;

    private View mButtonTaxiDriverContainer;

    private TextView mTextViewPlateTaxi;

    private TextView mTextViewTime;

    private TextView mTextViewCancel;

    private TextView mTextViewAbout;

    /**
     * True while the map is expanded. The map click acts only when this is false and the close
     * button only when it is true, so a repeated tap changes nothing.
     */
    private boolean isOpenMap = false;

    private Mobile mobileInCourse;

    /**
     * Service id used for the database lookups and for the cancel and confirm requests. When a
     * service is cancelled or confirmed, 0 is written back to preferences as the last id.
     */
    private int idService = 0;

    private User user;

    private ProgressDialog mProgressDialog;

    private ConnectionDetector mConnection;

    /**
     * A new timer is created on every resume and cancelled and purged in onDestroy.
     * pollTaxiPosition schedules its work on this timer.
     */
    private Timer timerPositionTaxi;

    private Timer timerArrivedTaxi;

    /**
     * Set once a reply reports arrival. It decides which pair of codes pollArrivedTaxi asks about,
     * keeps the user marker off the map and out of the zoom bounds, and survives recreation
     * through the bundle.
     */
    private boolean arrivedTaxi = false;

    /**
     * Read before each position poll; while it is true, the poll task skips the request.
     */
    private boolean finalizeTaxi = false;

    /**
     * Set when a reply says the service was ended by the driver or central. After arrival it stops
     * the status polls, and it makes onResume repeat the finalization message.
     */
    private boolean finalizeTaxiDriver = false;

    private Marker mMarker;

    private LatLngInterpolator mLatLngInterpolator;

    private AsyncTask<Void, String, Boolean> arrivedTask;

    /*RECEIVER*/
    private SendMessageReceiver mReceiverSendMessage = new SendMessageReceiver();

    private DeliveredMessageReceiver mReceiverDeliveredMessage = new DeliveredMessageReceiver();

    /*KEY EMERGENCY CONTACT*/
    private View mButtonNotifyEmergency;

    private TextView mTextDriverName;

    private TextView mTextDriverId;

    private TextView mTextDriverLic;

    private TextView mTextDriverPhone;

    private TextView mTextViewDriverPhone;

    private View mPhoneDriverContainer;

    private View mContainerTime;

    /**
     * Nueva notificacion de llegada del TAXI
     */
    private View mViewNotifiyArrivedTaxi;

    private ImageView mImageDriver;

    private TextView mTextViewMessage;

    private View mButtonBackContainer;

    private View mContainerTaxiDriver;

    private View mSeparator;

    /**
     * Driver of the current service. findMobileInCourse loads it, and it supplies the share link,
     * the phone text and the driver panel.
     */
    private Driver driverInCourse;

    private LocationManager mLocationManager;

    private AsyncTask<Void, String, String> arrivedTaskNew;
    private AsyncTask<Void, String, String> requestpriceTask;

    private MainBL mainBL;

    private int positionId;

    /**
     * Which panel shares the screen with the map: 0 is the service info panel, 1 is the driver
     * panel (sendTaxiDriver), and 2 is neither (sendPrice). The map open and close listeners
     * handle only 0 and 1.
     */
    private int datos_conductor = 0;

    /**
     * Stays 1 until arrival is reported, then becomes 2. serviceArrivedSend(Boolean) reads the
     * same Boolean as "taxi arrived" in stage 1 and as "driver finalized" in stage 2.
     */
    private int arrivalStage = 1;
    private int intentos = 0;
    /**
     * Flips between 1 and 2 on every status poll and selects which of two codes is asked about;
     * see pollArrivedTaxi.
     */
    private int statusChanged = 1;

    /**
     * Result of the most recent GPS provider check. TaxiPositionSend draws no markers while it is
     * false.
     */
    private boolean gpsEnabled = false;

    // Used for animating a marker (see animateMarkerToGB() function).
    /**
     * Class to animate the movement of the taxi using GPS.
     */
    public interface LatLngInterpolator {
        /**
         * Returns the point at the given fraction of the way from a to b. animateMarkerToGB calls
         * it each frame with an eased fraction.
         */
        public LatLng interpolate(float fraction, LatLng a, LatLng b);

        public class Linear implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Straight-line blend of each coordinate. For example, fraction 0.5 between (6.20,
                // -75.60) and (6.30, -75.50) gives (6.25, -75.55).
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lng = (b.longitude - a.longitude) * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    private FragmentManager fm;

    /**
     * (0, 0) means no taxi fix has been seen yet. createPoints compares against it to detect the
     * first fix.
     */
    private LatLng taxiStartPosition = new LatLng(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi);

        getSupportActionBar().setLogo(R.drawable.paisataxi);
        /**
         * Control para evitar que capture el tap de la notificacion y doble
         * actividad*
         */
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();

            // When this activity is not the task root and was started from the launcher with the
            // MAIN action, this new copy closes so the instance already running stays in front.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        /**
         * Extrae el id del servicio y la informacion del taxi de acuerdo a la
         * lista de taxis*
         */
        if (savedInstanceState == null) {
            // A fresh start reads the service id the app stored last, while a recreation reads it
            // from the bundle. Both paths then load the mobile and driver, and that lookup may
            // finish the screen.
            idService = GeneralPreferencesManager.getInstance(this).getLastId();
            findMobileInCourse();
        } else {
            idService = savedInstanceState.getInt(KEY_ID_SERVICE);
            findMobileInCourse();
            // The arrival flag is read only if the bundle holds it; otherwise it keeps its default
            // of false.
            if (savedInstanceState.containsKey(KEY_ARRIVED_TAXI)) {
                arrivedTaxi = savedInstanceState.getBoolean(KEY_ARRIVED_TAXI);
            }
        }

        /*COMPROBACION DE CONEXION*/
        mConnection = new ConnectionDetector(this);
        /*COMPROBACION DE CONEXION*/

        mainBL = new MainBL();
        // Registers this activity to receive MainBL's results through the MainBListener methods
        // further down.
        mainBL.setListener(this);

        /*VISTA DEL CONDUCTOR*/
        mTextViewPlateTaxi = (TextView) findViewById(R.id.plate);
        mTextViewTime = (TextView) findViewById(R.id.time);
        mTextViewAbout = (TextView) findViewById(R.id.about);
        mTextDriverName = (TextView) findViewById(R.id.driverName);
        mTextDriverId = (TextView) findViewById(R.id.driveridd);
        mTextDriverLic = (TextView) findViewById(R.id.driverlicc);
        mTextDriverPhone = (TextView) findViewById(R.id.driverPhone);
        mTextViewMessage = (TextView) findViewById(R.id.address_user);
        mPhoneDriverContainer = findViewById(R.id.phonedriver);
        mTextViewDriverPhone = (TextView) findViewById(R.id.phonedrivertext);
        mContainerTime = findViewById(R.id.timeContainer);
        mButtonBackContainer = findViewById(R.id.back_container);
        /*VISTA DEL CONDUCTOR*/

        /*VIEW CONTAINER DEL TAXI*/
        mContainerInfo = findViewById(R.id.info_container);
        mContainerMap = findViewById(R.id.map_container);
        mContainerTaxiDriver = findViewById(R.id.driver_container);
        // The driver panel and the button that opens it stay hidden until arrival.
        // showNotificationArrivedTaxi makes the button visible, and sendTaxiDriver shows the
        // panel.
        mContainerTaxiDriver.setVisibility(View.GONE);
        mButtonCloseMap = findViewById(R.id.bottom);
        mButtonCancelTaxiService = findViewById(R.id.cancelContainer);
        mSeparator = findViewById(R.id.separator);
        mButtonTaxiDriverContainer = findViewById(R.id.taxiDriverContainer);
        mButtonTaxiDriverContainer.setVisibility(View.GONE);
        mButtonFinalizeTaxiService = findViewById(R.id.finalizeContainer);
        mButtonNotifyEmergency = findViewById(R.id.EmergencyContainer);
        mButtonCloseMap.setOnClickListener(mListenerButtonCloseMap);
        mButtonCancelTaxiService.setOnClickListener(mListenerCancelTaxiService);
        mButtonTaxiDriverContainer.setOnClickListener(mListenerTaxiDriver);
        mButtonBackContainer.setOnClickListener(mListenerBackContainer);
        mImageDriver = (ImageView) findViewById(R.id.image_driver);
        // Checks GPS while the views are being set up, so gpsEnabled already has a value when the
        // first position reply arrives. If GPS is off, this can open the settings dialog.
        validarGPS();
        mButtonFinalizeTaxiService.setOnClickListener(mListenerFinalizeTaxiService);
        mButtonNotifyEmergency.setOnClickListener(mListenerNotifyEmergency);
        /*VIEWS CONTAINER DEL TAXI*/

        /*VIEW ARRIVED*/
        mViewNotifiyArrivedTaxi = findViewById(R.id.top);
        /*VIEW ARRIVED*/

        /*INCIALIZANDO VARIABLES Y MAPA*/
        fm = getSupportFragmentManager();
        // Reuses a map fragment found in the layout or restored by the FragmentManager; otherwise
        // it adds a new one into R.id.mapSpace. The GoogleMap itself is fetched later, in
        // onResume, through setUpMapIfNeeded.
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Last GPS fix, which may be null. setUpMap centers the camera on it, and TaxiPositionSend
        // uses it when Utils.getlocation returns no user position.
        mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.mapSpace, mMapFragment).commit();
        }
        /*INCIALIZANDO VARIABLES Y MAPA*/

        mPhoneDriverContainer.setVisibility(View.GONE);
        // findMobileInCourse is the only place that sets driverInCourse; without a stored
        // service it finishes the screen and leaves it null.
        if (driverInCourse != null) {
            mTextViewDriverPhone.setText(mTextViewDriverPhone.getText() + " "
                    + driverInCourse.getPhone());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Retried on every resume until getMap returns a map, so a map that was not ready at the
        // first resume is set up later.
        setUpMapIfNeeded();

        /*TIMERS*/
        if (timerPositionTaxi != null) {
            timerPositionTaxi.cancel();
            timerPositionTaxi = null;
            timerPositionTaxi = new Timer();
            pollTaxiPosition();
        } else {
            timerPositionTaxi = new Timer();
            pollTaxiPosition();
        }

        if (timerArrivedTaxi != null) {
            timerArrivedTaxi.cancel();
            timerArrivedTaxi = null;
            timerArrivedTaxi = new Timer();
            pollArrivedTaxi();
        } else {
            timerArrivedTaxi = new Timer();
            pollArrivedTaxi();
        }
        /*TIMERS*/

        /*DATOS DE LA PANTALLA*/
        mTextViewPlateTaxi.setText(getTextPlate(mobileInCourse.getPlate()));
        mTextViewTime.setText(getString(R.string.default_time_service) + " "
                + mobileInCourse.getTime());
        /*DATOS DE LA PANTALLA*/


        /*RECEIVER EMERGENCY CONTACT*/
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mReceiverSendMessage, new IntentFilter(SendMessageReceiver.TAG_FILTER_SMS_SEND));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mReceiverDeliveredMessage, new IntentFilter(DeliveredMessageReceiver.TAG_FILTER_SMS_DELIVERED));
        /*RECEIVER EMERGENCY CONTACT*/


        if (finalizeTaxiDriver) {
            Utils.displayMessage(getString(R.string.driver_finalize_service),
                    getApplicationContext(), this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        /*RECEIVER EMERGENCY CONTACT*/
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                mReceiverSendMessage);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                mReceiverDeliveredMessage);
        /*RECEIVER EMERGENCY CONTACT*/
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen. The user has to cancel or finalize, and each of those
        // calls finish when its request succeeds.
        Utils.displayMessage(getString(R.string.please_finalize_or_cancel_your_service),
                TaxiActivity.this, TaxiActivity.this);
    }

    /**
     * Creates the menu items
     *
     * @param menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item carries the driver-based text from sharePlates, so driverInCourse has to
        // be loaded before the menu is built.
        getSupportMenuInflater().inflate(R.menu.taxi, menu);

        // Set file with share history to the provider and set the share intent.

        MenuItem actionItem = menu.findItem(R.id.menu_share_plate).setIcon(
                R.drawable.ic_action_social_share);
        ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();
        // ShareActionProvider keeps its ranking of chosen share targets in this history file.
        actionProvider.setShareHistoryFileName("share_history.xml");

        actionProvider.setShareIntent(sharePlates());

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are what onCreate and onRestoreInstanceState read back after
        // recreation.
        outState.putInt(KEY_ID_SERVICE, idService);
        outState.putParcelable(KEY_MOBILE_IN_COURSE, mobileInCourse);
        outState.putBoolean(KEY_ARRIVED_TAXI, arrivedTaxi);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        idService = savedInstanceState.getInt(KEY_ID_SERVICE);
        mobileInCourse = savedInstanceState.getParcelable(KEY_MOBILE_IN_COURSE);
        arrivedTaxi = savedInstanceState.getBoolean(KEY_ARRIVED_TAXI);
    }

    @Override
    protected void onDestroy() {
        // A Timer thread keeps running after the activity is gone unless it is cancelled. purge
        // also drops the cancelled tasks from its queue.
        try {
            if (timerPositionTaxi != null) {
                timerPositionTaxi.cancel();
                timerPositionTaxi.purge();
                timerPositionTaxi = null;
            }

            if (timerArrivedTaxi != null) {
                timerArrivedTaxi.cancel();
                timerArrivedTaxi.purge();
                timerArrivedTaxi = null;
            }

        } catch (Exception e) {
            MelrevioLogger.e("error al terminar los timers", e);
        }
        super.onDestroy();
    }


    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // getMap returns null until Play services has the map ready; setUpMap then waits for a
            // later resume.
            mMap = mMapFragment.getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {

        /**
         * Click in map*
         */

        mMap.setMyLocationEnabled(false);
        mMap.setOnMapClickListener(mListenerContainerMap);

        /**
         * Define, if it is enable, the user interactions with the map*
         */
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setAllGesturesEnabled(true);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(true);

        /**
         * Moves the camera to center in the user position*
         */
        if (mLocation != null) {
            // Only runs when a last known fix exists. Without one, the camera stays where it is
            // until the first fixZoom or createPoint.
            mCameraPosition = buildCamera(mLocation);
            changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

        }
    }

    private CameraPosition buildCamera(Location mLocation) {
        // Centers on the fix at zoom 15, tilt 25, facing the device bearing. For example, a fix at
        // (6.25, -75.56) with bearing 90 gives a camera over that point looking east.
        CameraPosition cp = new CameraPosition.Builder()
                .target(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()))
                .zoom(DEFAULT_ZOOM).bearing(mLocation.getBearing()).tilt(25).build();

        return cp;
    }

    private void changeCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        // Animates instead of jumping. The callback may be null, as in the one-argument overload.
        mMap.animateCamera(update, callback);
    }

    private Intent sharePlates() {
        // The text is the first link string on its own line, then the second link string, a fixed
        // query fragment and the driver's key. driverInCourse must not be null here.
        String message = getString(R.string.sms_link_p2) + "\n" + getString(R.string.sms_link_p1) + "33047&tf="
                + driverInCourse.getKeyLoc();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message);
        return share;
    }

    private final GoogleMap.OnMapClickListener mListenerContainerMap = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

            // Opening expands the map over whichever panel is active. With datos_conductor 2, only
            // isOpenMap and the close button change.
            if (!isOpenMap) {
                isOpenMap = true;
                mButtonCloseMap.setVisibility(View.VISIBLE);

                // Hands Utils.hideComponent the active panel and the map container, and hides the
                // other panel so only one shows.
                if (datos_conductor == 0) {
                    Utils.hideComponent(false, mContainerInfo, mContainerMap,
                            getApplicationContext());
                    mContainerTaxiDriver.setVisibility(View.GONE);
                } else if (datos_conductor == 1) {
                    Utils.hideComponent(false, mContainerTaxiDriver, mContainerMap,
                            getApplicationContext());
                    mContainerInfo.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * It makes a callback to hide or show the map*
     */
    private final View.OnClickListener mListenerButtonCloseMap = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // With datos_conductor 2, neither branch runs: isOpenMap becomes false, but the panels
            // and the close button stay as they are.
            if (isOpenMap) {
                isOpenMap = false;
                mButtonCloseMap.setVisibility(View.VISIBLE);

                if (datos_conductor == 0) {
                    Utils.hideComponent(true, mContainerInfo, mContainerMap,
                            getApplicationContext());
                    mContainerTaxiDriver.setVisibility(View.GONE);
                    mButtonCloseMap.setVisibility(View.GONE);

                } else if (datos_conductor == 1) {
                    Utils.hideComponent(true, mContainerTaxiDriver, mContainerMap,
                            getApplicationContext());
                    mContainerInfo.setVisibility(View.GONE);
                    mButtonCloseMap.setVisibility(View.GONE);

                }
            }

        }
    };

    private final View.OnClickListener mListenerCancelTaxiService = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialogCancelTaxiService();
        }
    };

    private final View.OnClickListener mListenerFinalizeTaxiService = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogFinalizeTaxiService();
        }
    };

    /*NUEVA VISTA CON DATOS DEL TAXI*/
    /**
     * It listen the click of the view that have as a function show the data of
     * the driver of the Taxi*
     */
    private final View.OnClickListener mListenerTaxiDriver = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sendTaxiDriver();

        }

    };

    /**
     * It listen the click of the view that close the container map*
     */
    private final View.OnClickListener mListenerBackContainer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backButton();
        }
    };

    /**
     * It listen the click of the view that sends the emergency alert*
     */
    private final View.OnClickListener mListenerNotifyEmergency = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createDialogEmergencyContact();
        }
    };

    /*NUEVA VISTA CON DATOS DEL TAXI*/
    /*DIALOGOS*/
    private void dialogCancelTaxiService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.PaisaClassic_AlertDialog));
        // Touching outside cannot dismiss the dialog. Only OK sends the cancel request; Cancel
        // just closes it.
        builder.setMessage(R.string.message_dialog_cancel_taxi_service)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendCancelTaxiService();
                        dialog.cancel();

                    }
                })

                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dialogFinalizeTaxiService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.PaisaClassic_AlertDialog));
        builder.setMessage(R.string.message_dialog_finalize_taxi_service)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        itemRatingPopup();
                        dialog.cancel();
                    }
                })

                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /*DIALOGOS*/

    /*SE CANCELA EL SERVICIO*/
    private void sendCancelTaxiService() {

        String urlCancelTaxiService = Util.getURLCancelService();
        // The getMobile value, fixed credentials and client id go to the cancel endpoint together
        // with idService. Progress and results come back through the cancelService callbacks.
        List<NameValuePair> parameters = Util.createParametersCancelService(idService,
                mobileInCourse.getMobile(), "service-user", "YOUR_PASSWORD", "33047");
        new CancelServiceTask(urlCancelTaxiService, parameters, this).execute((Void) null);

    }

    /*CONDUCTOR*/
    private void sendTaxiDriver() {
        mContainerInfo.setVisibility(View.GONE);
        // State 1 makes the map listeners expand and restore the driver panel instead of the info
        // panel.
        datos_conductor = 1;
        mContainerTaxiDriver.setVisibility(View.VISIBLE);
    }

    private void sendPrice() {
        mContainerInfo.setVisibility(View.GONE);
        mContainerTaxiDriver.setVisibility(View.GONE);
        // State 2 hides both panels, and the map listeners then leave them alone.
        datos_conductor = 2;
    }
    /*CONDUCTOR*/

    /*BOTON ATRAS*/
    private void backButton() {
        mContainerInfo.setVisibility(View.VISIBLE);
        // Returns to state 0, where the info panel is the one the map toggles.
        datos_conductor = 0;
        mContainerTaxiDriver.setVisibility(View.GONE);
    }
    /*BOTON ATRAS*/

    /**
     * It sends the confirmation to finalize the service with the taxi
     */
    private void sendFinalizeTaxiService() {

        // Without a connection nothing is sent and no message is shown.
        if (mConnection.isConnectingToInternet()) {

            String urlConfirmFinalizeService = Util.getURLConfirmService();
            // The "42" argument, credentials and client id are passed to
            // Util.createParametersConfirmService. The outcome arrives through the confirmService
            // callbacks.
            List<NameValuePair> parameters = Util.createParametersConfirmService(idService,
                    mobileInCourse.getMobile(), "42", "service-user", "YOUR_PASSWORD", "33047");

            new ConfirmServiceTask(urlConfirmFinalizeService, parameters, this)
                    .execute((Void) null);
        }

    }

    /**
     * Control of the activity when the task for confirm the SERVICE is in
     * progress
     */
    @Override
    public void confirmServiceSending() {

        progressDialog(getString(R.string.comfirm), getString(R.string.comfirm_finalize_service));
    }

    /**
     * Control when the confirm task is cancel
     */
    @Override
    public void confirmServiceCancelled() {

        // Dismisses and clears the shared progress dialog, so a later progressDialog call starts
        // from null.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    /**
     * Control when the task for confirm the SERVICE respond*
     */
    @Override
    public void confirmServiceSend(Boolean status) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // Status 1 marks the mobile as finished, the same value findMobileInCourse treats as
        // already finalized. Writing 0 as the last id makes the next fresh start look up id 0
        // instead of this service.
        if (status) {
            try {
                mobileInCourse.setStatus(1);
                FacadeMobile.updateMobile(mobileInCourse);
                Utils.displayMessage(getString(R.string.message_comfirm_finalize_service),
                        getApplicationContext(), this);
                GeneralPreferencesManager.getInstance(this).setLastId(0);
                finish();
            } catch (Exception e) {

                // When the update fails, the stack trace is printed and the screen stays open.
                e.printStackTrace();
            }

        } else {

            Utils.displayMessage(getString(R.string.message_error_finalize_service),
                    getApplicationContext(), this);
        }
    }

    /**
     * Control of the activity when the task for cancel the SERVICE is in
     * progress*
     */
    @Override
    public void cancelServiceSending() {

        progressDialog(getString(R.string.canceling), getString(R.string.canceling_taxi));
    }

    /**
     * Control when the cancel task is cancel
     */
    @Override
    public void cancelServiceCancelled() {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Control when the task for cancel the SERVICE respond
     */
    @Override
    public void cancelServiceSend(Boolean status) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (status) {
            try {

                // Status 2 marks the service as cancelled. As on confirmation, the last id goes
                // back to 0 and the screen closes.
                mobileInCourse.setStatus(2);
                FacadeMobile.updateMobile(mobileInCourse);
                Utils.displayMessage(getString(R.string.message_success_cancel_service),
                        getApplicationContext(), this);
                GeneralPreferencesManager.getInstance(this).setLastId(0);
                finish();

            } catch (Exception e) {

                // When the update fails, the error is logged and the screen stays open.
                MelrevioLogger.e("Error actualizando a cancelado el servicio de taxi", e);
            }
        } else {

            Utils.displayMessage(getString(R.string.message_error_cancel_taxi),
                    getApplicationContext(), this);
        }
    }

    /**
     * Gets the plate data to display it in the activity
     *
     * @param plate
     * @return String with the plate information
     */
    private String getTextPlate(String plate) {
        String textPlate;

        // Reads the plate from mobileInCourse, not from the argument; the only caller passes that
        // same plate. For plate "ABC123" the result is the plate_service text followed by "
        // ABC123". An empty plate leaves only a trailing space.
        if (!TextUtils.isEmpty(plate)) {
            textPlate = getString(R.string.plate_service).concat(" " + mobileInCourse.getPlate());
        } else {
            textPlate = getString(R.string.plate_service).concat(" ");
        }

        return textPlate;
    }

    /**
     * Find the SERVICE according to the ID
     */
    private void findMobileInCourse() {
        try {
            // An empty result list throws at get(0). The catch logs it and, as for a missing
            // mobile, closes the screen.
            mobileInCourse = FacadeMobile.readMobilesForServiceId(idService).get(0);

            // The driver is read the same way. An empty driver list also ends in the catch and
            // closes the screen.
            driverInCourse = FacadeDriver.readDriversForServiceId(idService).get(0);

            if (mobileInCourse != null) {
                // Status 1 is what confirmServiceSend stores, so a service finalized earlier is
                // reported and closed. finish() only asks for the screen to close, and the caller
                // keeps running after this method returns.
                if (mobileInCourse.getStatus() == 1) {
                    Utils.displayMessage(
                            getString(R.string.message_service_already_finalize),
                            getApplicationContext(), this);
                    finish();
                }
            } else {
                finish();
            }

        } catch (Exception e) {

            MelrevioLogger.e("Error al recuperar los datos de el servicio", e);
            finish();
        }

    }

    /**
     * Carga el dialogo con la leyenda Spinner
     *
     * @param title   titulo del mensaje
     * @param message mensaje
     */
    private void progressDialog(String title, String message) {

        // The single mProgressDialog field holds the latest dialog. The cancel and confirm
        // callbacks dismiss it and set it to null.
        mProgressDialog = new ProgressDialog(this, R.style.PaisaClassic_progressDialog);

        mProgressDialog.setIcon(R.drawable.ic_launcher_paisataxi);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * MAPA
     */

    /**
     * It controls the initiation of the task for get the new taxi position
     */
    @Override
    public void TaxiPositionSending() {
    }

    /**
     * If the task is cancel
     */
    @Override
    public void TaxiPositionCancelled() {
    }

    /**
     * Control of the response
     *
     * @param location
     */
    @Override
    public void TaxiPositionSend(Address location) {

        // TaxiPositionTask signals an unknown taxi position through the Address URL. In that case
        // only the user is drawn.
        if (location != null && location.getUrl().contentEquals(TaxiPositionTask.POSITION_UNKNOWN)) {
            LatLng userPosition = Utils.getlocation(this);
            if (userPosition == null && mLocation != null) {
                userPosition = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            }
            // Markers are drawn only while GPS was found enabled, either in validarGPS or when
            // returning from the settings screen, and only once the user position is known.
            if (gpsEnabled && userPosition != null) {
                createPoint(userPosition);
            }
        } else if (location != null) {

            LatLng taxiPosition = new LatLng(location.getLatitude(), location.getLongitude());

            // A position from Utils.getlocation is preferred; the last GPS fix from onCreate is
            // used only when it gives none.
            LatLng userPosition = Utils.getlocation(this);
            if (userPosition == null && mLocation != null) {
                userPosition = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            }

            // userPosition may still be null here. createPointsTransition and fixZoom then leave
            // the user out.
            if (gpsEnabled) {

                createPoints(userPosition, taxiPosition);
            }
        }
    }

    /**
     * Start the task for get the new taxi position while the service is not
     * finalized
     */
    private void pollTaxiPosition() {

        // The TimerTask runs on the Timer's own background thread. Exceptions are caught because
        // an uncaught one would end that thread and stop all later polls.
        timerPositionTaxi.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (!finalizeTaxi) {
                        attemptTaxiPosition();
                    }

                } catch (Exception e) {

                    MelrevioLogger.e("Error al solicitar la posicion actual del taxi", e);
                }
            }
        }, START_REQUEST_TAXI_POSITION, INTERVAL_REQUEST_TAXI_POSITION);

    }
    /*MAPA*/


    /* metodo para motrar si el taxista llego o no*/
    private void pollArrivedTaxi() {

        timerArrivedTaxi.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Before arrival the polls alternate: at 5 s statusChanged is 1, so "38" is
                    // asked and it becomes 2; at 20 s "6" is asked and it returns to 1; at 35 s
                    // "38" is asked again.
                    if (!arrivedTaxi) {
                        if (statusChanged == 1) {
                            attemptTaxiArrived("38");
                            statusChanged+=1;
                        } else if (statusChanged == 2) {
                            attemptTaxiArrived("6");
                            statusChanged-=1;
                        }
                    } else if (arrivedTaxi && !finalizeTaxiDriver) {
                        if (statusChanged == 1) {
                            attemptTaxiArrived("4");
                            statusChanged+=1;
                        } else if (statusChanged == 2) {
                            attemptTaxiArrived("6");
                            statusChanged-=1;
                        }
                    }
                } catch (Exception e) {

                    MelrevioLogger.e("Error al solicitar el arribo del taxi", e);
                }
            }
        }, START_REQUEST_ARRIVED_TAXI, INTERVAL_REQUEST_ARRIVED_TAXI);

    }

    /**
     * Start the task for get the new position
     */
    private void attemptTaxiPosition() {

        if (mConnection.isConnectingToInternet()) {

            try {
                // Only runs with a connection. The request identifies the taxi by the mobile's
                // id_position, and the reply comes back in TaxiPositionSend.
                new TaxiPositionTask(Util.getURLTaxiPosition(), Util.createParametersTaxiPosition("taxi", "YOUR_PASSWORD",
                        "33047", mobileInCourse.getId_position()), this).execute((Void) null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests the current status of the service for the given status code
     */

    private void attemptTaxiArrived(String status) {
        if (mConnection.isConnectingToInternet()) {

            try {
                // Parsing and reformatting normalizes the id, so "0012" is sent as "12". A
                // non-numeric id throws, and the catch just prints it.
                positionId = Integer.parseInt(mobileInCourse.getId_position());
                String posIdService = String.valueOf(positionId);
                String[] name = {"USR", "PASS", "METHOD", "CLIENTEID", "SERVICEID", "STATUS"};
                String[] value = {"taxi", "YOUR_PASSWORD", "GETSTATUS", "33047", posIdService, status};
                // The reply arrives through one of the MainBListener methods.
                // onRequestRestResponse is the one that acts on the returned code.
                mainBL.sendRequestRest(name, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the points for the animation when the taxi is moving
     *
     * @param positionUser
     * @param positionTaxi
     */
    private void createPoints(LatLng positionUser, LatLng positionTaxi) {
        LatLng taxiFinalPosition = new LatLng(positionTaxi.latitude, positionTaxi.longitude);

        // First fix: the start is set to the fix itself, so the marker is placed and animated over
        // zero distance.
        if (taxiStartPosition.equals(new LatLng(0, 0))) {
            taxiStartPosition = new LatLng(positionTaxi.latitude, positionTaxi.longitude);
            createPointsTransition(positionUser, taxiStartPosition, taxiFinalPosition);

        } else if (!taxiStartPosition.equals(taxiFinalPosition)) {
            // The transition has to run before taxiStartPosition is reassigned. Otherwise it would
            // receive the new point as both start and end, and the marker would not move.
            createPointsTransition(positionUser, taxiStartPosition, taxiFinalPosition);
            taxiStartPosition = new LatLng(positionTaxi.latitude, positionTaxi.longitude);

        } else if (taxiStartPosition.equals(taxiFinalPosition)) {
            // The taxi did not move, so the marker is redrawn where it stands.
            createPointsTransition(positionUser, taxiStartPosition, taxiFinalPosition);
        }

    }

    /**
     * Create the points for animate the movement of the taxi
     *
     * @param positionUser
     * @param taxiStartPosition
     * @param taxiFinalPosition
     */
    private void createPointsTransition(LatLng positionUser, LatLng taxiStartPosition,
                                        LatLng taxiFinalPosition) {
        // Clearing removes the markers of the previous poll, so each reply redraws the taxi and
        // user markers from scratch.
        mMap.clear();
        mMarker = mMap.addMarker(new MarkerOptions()

                .position(taxiStartPosition)
                .title(mobileInCourse.getPlate())
                .snippet(getString(R.string.default_time_service))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer_car)));

        // Once the taxi has arrived, or while the user position is unknown, the user marker is not
        // drawn, and fixZoom also leaves the user out of the bounds.
        if (!arrivedTaxi && positionUser != null) {
            // The user marker appears only before arrival and only when the user position is
            // known.
            mMap.addMarker(new MarkerOptions()
                    .position(positionUser)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer_me)));
        }

        mLatLngInterpolator = new LatLngInterpolator.Linear();
        // The marker is created at the old position and glides to the new one over 10 s, roughly
        // one poll interval.
        animateMarkerToGB(mMarker, taxiFinalPosition, mLatLngInterpolator);
        // Frames the old and new taxi points, plus the user point before arrival, so both ends of
        // the glide are visible.
        fixZoom(positionUser, taxiStartPosition, taxiFinalPosition);

    }

    /**
     * Shows only the user position on the map
     *
     * @param positionUser
     */
    private void createPoint(LatLng positionUser) {

        // Drops any taxi marker from an earlier reply, because the taxi position is now unknown.
        mMap.clear();

        mMap.addMarker(new MarkerOptions()

                .position(positionUser)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer_me)));

        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        bc.include(positionUser);

        // Bounds around a single point center the camera on the user, with 30 pixels of padding.
        changeCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 30));
    }

    /**
     * fix zoom de el mapa de acuerdo a las posiciones del taxi y el usuario
     *
     * @param pointA
     * @param pointB
     * @param pointC
     */
    private void fixZoom(LatLng pointA, LatLng pointB, LatLng pointC) {
        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        // Example before arrival: user (6.20, -75.60), taxi from (6.22, -75.58) to (6.23, -75.57)
        // gives bounds spanning 6.20–6.23 latitude and -75.60 to -75.57 longitude.
        if (!arrivedTaxi && pointA != null) {
            bc.include(pointA);
        }
        bc.include(pointB);
        bc.include(pointC);

        changeCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 30));

    }

    static void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
                                  final LatLngInterpolator latLngInterpolator) {
        // Starts from wherever the marker is right now, which in createPointsTransition is
        // taxiStartPosition.
        final LatLng startPosition = marker.getPosition();
        // The Handler is bound to the calling thread's Looper, so the frames run on the thread
        // that called this method.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 10000;

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // Example: 5000 ms after start, t is 0.5 and the accelerate-decelerate curve also
                // gives 0.5, so the marker sits halfway. At 2500 ms, t is 0.25 and the curve gives
                // about 0.146.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                // Moves the marker along the straight line by the eased fraction. A new animation
                // started by the next poll runs alongside any unfinished one.
                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });

    }

    /*EMERGENCY CONTACT*/

    /**
     * Sends the emergency alert to the checked emergency contacts
     */
    private void createDialogEmergencyContact() {
        EmergencyContactsManager manager = EmergencyContactsManager.getInstance();

        // The sending notice appears before the empty check, so it is shown even when there are no
        // contacts.
        Utils.displayMessage(getString(R.string.sending_alert_to_contacts), getApplicationContext(), this);

        if (manager.contactsIsEmpty()) {
            Utils.displayMessage(getString(R.string.no_exists_emergency_contacts), this, this);
        } else {
            // Only the contacts marked as checked receive the SMS and the web alert.
            notifyEmergencySMS(manager.getContactsChecked());
        }

    }

    /**
     * Sends the notification by SMS
     *
     * @param list, the list with the emergency contacts
     */
    private void notifyEmergencySMS(List<Contact> list) {
        String plate = mobileInCourse.getPlate();
        String name = "";
        String number = null;

        try {
            user = FacadeUser.read();
            if (user != null) {
                // If no user is stored or the read fails, the name stays empty and the message
                // starts with a space.
                name = user.getName() + " " + user.getLastName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For the user "Ana Gomez" and plate "ABC123", the message is "Ana Gomez", the first SMS
        // text, "ABC123" and the second SMS text, joined by spaces.
        String message = name + " " + getString(R.string.first_part_sms) + " " + plate + " "
                + getString(R.string.second_part_sms);

        // Builds a comma-joined recipient list. For phones "300" and "301" this gives "300,301,";
        // the next line trims the final comma to give "300,301".
        for (Contact contact : list) {

            if (number != null) {
                number = number + contact.getPhone() + ",";
            } else {
                number = contact.getPhone() + ",";
            }

        }

        number = number.substring(0, number.length() - 1);

        // An sms: URI with several comma-separated numbers addresses all of them. sms_body fills
        // in the text, and exit_on_sent asks the messaging app to close after sending.
        Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
        intentsms.putExtra("sms_body", message);
        intentsms.putExtra("exit_on_sent", true);
        startActivity(intentsms);
        // The web alert is sent right after the SMS app is launched, without waiting for the user
        // to send the message.
        notifyEmergencyWeb(list, name);

    }

    private void notifyEmergencyWeb(List<Contact> list, String nameUser) {

        // Check for internet connection

        ConnectionDetector connection = new ConnectionDetector(getApplicationContext());

        if (connection.isConnectingToInternet()) {
            String mails = contactMails(list);
            String url = Util.getURLPanicShipping();
            String coordinates = "";
            // Coordinates are sent as "lat,lng", for example "6.25,-75.56", or as an empty string
            // when no position is known.
            LatLng location = Utils.getlocation(this);
            if (location != null) {
                coordinates = location.latitude + "," + location.longitude;
            }

            // Sends the checked contacts' emails, the position, the plate, the user's name and
            // idService to the panic endpoint. The reply goes to the panicShipping callbacks.
            List<NameValuePair> parameters = Util.createParametersPanicShipping("taxi", "YOUR_PASSWORD", mails, coordinates,
                    mobileInCourse.getPlate(), nameUser, String.valueOf(idService), "33047");

            new PanicShippingTask(url, parameters, this).execute((Void) null);
        }

    }

    private String contactMails(List<Contact> list) {
        String mails = "";
        if (list.size() == 1) {
            mails = list.get(0).getEmail();
        } else {
            for (Contact contact : list) {
                mails = mails + contact.getEmail() + ",";
            }
            mails = mails.substring(0, mails.length() - 1);
        }
        return mails;
    }

    /**
     * The panic request's callbacks take no action.
     */
    @Override
    public void panicShippingSending() {

    }

    @Override
    public void panicShippingCancelled() {

    }

    @Override
    public void panicShippingSend(Boolean status) {

    }

    /*ARRIVED TAXI*/
    @Override
    public void serviceArrivedSending() {

    }

    @Override
    public void serviceArrivedCancelled() {

    }

    @Override
    public void serviceArrivedSend(Boolean status) {
        // The same Boolean means different things depending on arrivalStage. While arrivalStage is
        // 1, true means the taxi arrived, and arrivalStage moves to 2. After that, true means the
        // driver finalized the service.
        if (arrivalStage == 1) {
            // A false reply in stage 1 keeps the screen waiting. A true reply moves it to stage 2
            // and runs the arrival sound and notification once.
            arrivedTaxi = status;

            if (arrivedTaxi) {
                arrivalStage = 2;
                notifySoundArrivedTaxi();
                showNotificationArrivedTaxi();
            }
        } else if (arrivalStage == 2) {
            // In stage 2 the Boolean is stored as driver finalization. The dialog's OK button only
            // closes it and leaves the screen open.
            finalizeTaxiDriver = status;

            if (finalizeTaxiDriver) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                        R.style.PaisaClassic_AlertDialog));
                builder.setTitle(getString(R.string.driver_finalize_service_title));
                builder.setMessage(getString(R.string.driver_finalize_service)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }

                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Play a sound arrived taxi
     */
    void notifySoundArrivedTaxi() {

        // MediaPlayer.create returns a player for the raw arrival sound; the completion listener
        // releases it when playback ends.
        MediaPlayer mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.arrived_taxi);
        AudioManager mAudioManager = ((AudioManager) TaxiActivity.this
                .getSystemService(Context.AUDIO_SERVICE));
        try {
            mPlayer.prepare();
        } catch (IllegalStateException e) {

            MelrevioLogger.e("Acceso ilegal media player", e);
        } catch (IOException e) {

            MelrevioLogger.e("Error de entrada,salida", e);
        }

        try {
            // Sets the ring stream to its current volume, so the level stays as it was.
            mAudioManager.setStreamVolume(AudioManager.STREAM_RING,
                    mAudioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
        } catch (NumberFormatException e) {
            MelrevioLogger.e("Error al configurar volumen", e);
        }

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mPlayer.start();

    }

    /**
     * Shows the notification arrived taxi
     */
    void showNotificationArrivedTaxi() {

        user = FacadeUser.read();

        // Takes the last two digits of the user's phone. For example, "3001234567" gives "67".
        String cod_security = user.getPhone();

        cod_security = cod_security.substring(cod_security.length() - 2, cod_security.length());

        // Switches the info panel to its arrived state: the time row is hidden, and the cancel and
        // driver buttons and the separator appear.
        mContainerTime.setVisibility(View.GONE);
        mButtonCancelTaxiService.setVisibility(View.VISIBLE);
        mButtonTaxiDriverContainer.setVisibility(View.VISIBLE);
        mSeparator.setVisibility(View.VISIBLE);

        mTextViewMessage.setText(mTextViewMessage.getText() + " ");

        // The driver fields must be filled before LoadImage, because it builds the picture URL
        // from the text of mTextDriverId.
        mTextDriverName.setText(driverInCourse.getName());
        mTextDriverId.setText(driverInCourse.getId());
        mTextDriverLic.setText(driverInCourse.getLic());
        mTextDriverPhone.setText(driverInCourse.getPhone());

        LoadImage();

        // The duration is set first, so the fade to full alpha started on the next line takes 3000
        // ms.
        ViewPropertyAnimator.animate(mViewNotifiyArrivedTaxi).setDuration(3000);
        ViewPropertyAnimator.animate(mViewNotifiyArrivedTaxi).alpha(1);

        // FLAG_ACTIVITY_SINGLE_TOP reuses this activity when it is already on top, so tapping the
        // notification does not stack a second copy.
        PendingIntent mPIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                TaxiActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        Notification notification = new NotificationCompat.Builder(getApplication())
                .setSmallIcon(R.drawable.ic_launcher_paisataxi)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mTextViewMessage.getText() + "\n" + getString(R.string.plate_service)
                        + " " + mobileInCourse.getPlate())

                .extend(new NotificationCompat.WearableExtender().setHintShowBackgroundOnly(true).setBackground(
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_paisataxi)))
                .setSound(null, 1)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentIntent(mPIntent)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat
                .from(getApplication());
        // A fixed id means a second arrival notification replaces the first instead of adding
        // another.
        int notificationId = 1;
        notificationManager.notify(notificationId, notification);

    }

    private void LoadImage() {
        try {

            String idDriver = mTextDriverId.getText().toString();

            // The picture URL is the url_taxis_picture_new string followed by the driver id. The
            // bitmap arrives in serviceImageLoadSend.
            String imageHttpAddress = getString(R.string.url_taxis_picture_new) + idDriver;

            new RequestImageLoadUrl(imageHttpAddress, this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serviceImageLoadSending() {

    }

    @Override
    public void serviceImageLoadCancelled() {

    }

    @Override
    public void serviceImageLoadSend(Bitmap bitmap) {
        // Shows the driver's picture loaded by RequestImageLoadUrl.
        mImageDriver.setImageBitmap(bitmap);

    }

    /*RATE*/
    public void itemRatingPopup() {

        AlertDialog.Builder popDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.PaisaClassic_AlertDialog));
        final RatingBar rating = new RatingBar(this);
        LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();
        TextView espacio = new TextView(this);
        espacio.setText(" ");
        TextView labelObservaciones = new TextView(this);
        labelObservaciones.setText(R.string.rate_obs);
        labelObservaciones.setTextColor(Color.WHITE);
        final EditText input = new EditText(this);
        input.setTextColor(Color.WHITE);
        // Layer 2 of a RatingBar's progress drawable is the filled-stars layer; it is tinted with
        // RGB (255, 217, 0).
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 217, 0), PorterDuff.Mode.SRC_ATOP);
        rating.setNumStars(5);
        // The rating runs from 1 to 5 in whole steps and starts at 1, so leaving it unchanged
        // sends 1.0.
        rating.setRating(1);
        rating.setStepSize(1f);
        rating.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout parent = new LinearLayout(this);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(rating);
        parent.addView(espacio);
        parent.addView(labelObservaciones);
        parent.addView(input);
        popDialog.setIcon(android.R.drawable.btn_star_big_on);
        popDialog.setTitle(R.string.rate_driver);
        popDialog.setView(parent);

        // Button OK
        popDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Sends the method name "SETSCORE", the chosen stars and the typed
                        // comment. The confirm request follows only if a reply with code "0"
                        // reaches onRequestRestResponse.
                        SendScoreRest("service-user", "YOUR_PASSWORD", "SETSCORE", "33047", idService, rating.getRating(), input.getText());
                        dialog.cancel();

                    }

                })

                // Button Cancel
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        popDialog.create();
        popDialog.show();

    }

    public void SendScoreRest(String userService, String passService, String score, String customIdTaxis, int idService, float rating,
                              CharSequence comments) {

        // SERVICEID is the mobile's id_position, as in the status polls. A non-numeric id throws
        // NumberFormatException from here, with no catch.
        positionId = Integer.parseInt(mobileInCourse.getId_position());
        String posIdService = String.valueOf(positionId);
        String[] name = {"USR", "PASS", "METHOD", "CLIENTEID", "SERVICEID", "SCORE", "COMMENT"};
        // The rating is sent in float form, so 4 stars becomes "4.0". An empty comment is sent as
        // "".
        String[] value = {"taxi", "YOUR_PASSWORD", score, customIdTaxis, posIdService, String.valueOf(rating), String.valueOf(comments)};
        mainBL.sendRequestRest(name, value);
    }
     /*RATE*/

    @Override
    public void error(String error) {

    }

    @Override
    public void onResponseVehicles(GenericResponse object) {
    }

    @Override
    public void onRequestRestResponse(MainSpResponse result) {
        // Replies without a response object or code are ignored.
        if (result.get_Response() != null && result.get_Response().getCode() != null) {
            // "38" marks arrival: stage 2, the sound, and the switch to the arrived view with its
            // notification.
            if (result.get_Response().getCode().equals("38")) {
                arrivedTaxi = true;
                arrivalStage = 2;
                notifySoundArrivedTaxi();
                showNotificationArrivedTaxi();
            } else if (result.get_Response().getCode().equals("4")) {
                finalizeTaxiDriver = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                        R.style.PaisaClassic_AlertDialog));
                builder.setTitle(getString(R.string.driver_finalize_service_title));
                builder.setMessage(getString(R.string.driver_finalize_service)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }

                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else if (result.get_Response().getCode().equals("6")) {
                finalizeTaxiDriver = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                        R.style.PaisaClassic_AlertDialog));
                builder.setTitle(getString(R.string.central_finalize_service_title));
                builder.setMessage(getString(R.string.driver_finalize_service_title2)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }

                                finish();
                            }

                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else if (result.get_Response().getCode().equals("0")) {
                sendFinalizeTaxiService();
            }
        }
    }

    public void SendScoreRest(String status) {

        // Builds the same GETSTATUS request as attemptTaxiArrived, but without the connection
        // check or exception handling.
        positionId = Integer.parseInt(mobileInCourse.getId_position());

        String posIdService = String.valueOf(positionId);
        String[] name = {"USR", "PASS", "METHOD", "CLIENTEID", "SERVICEID", "STATUS"};
        String[] value = {"taxi", "YOUR_PASSWORD", "GETSTATUS", "33047", posIdService, status};
        mainBL.sendRequestRest(name, value);
    }

    @Override
    public void requestServiceSendBool(Boolean status, MainSpResponse result) {

    }

    @Override
    public void serviceArrivedSend(String status) {
        // A "0" status is ignored. A "6" status here only shows the message; unlike
        // onRequestRestResponse, it neither sets finalizeTaxiDriver nor finishes the activity.
        if (!status.equalsIgnoreCase("0")) {
            // "38" and "4" are handled here the same way as in onRequestRestResponse.
            if (status.equalsIgnoreCase("38")) {
                arrivedTaxi = true;
                arrivalStage = 2;
                notifySoundArrivedTaxi();
                showNotificationArrivedTaxi();
            } else if (status.equalsIgnoreCase("4")) {
                finalizeTaxiDriver = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                        R.style.PaisaClassic_AlertDialog));
                builder.setTitle(getString(R.string.driver_finalize_service_title));
                builder.setMessage(getString(R.string.driver_finalize_service)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }

                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else if (status.equalsIgnoreCase("6")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                        R.style.PaisaClassic_AlertDialog));
                builder.setTitle(getString(R.string.driver_finalize_service_title));
                builder.setMessage(getString(R.string.driver_finalize_service)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }

                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /*metodo para verificar si esta encendido el gps*/
    public void validarGPS() {
        //validamos gps

        MapsInitializer.initialize(this.getApplicationContext());
        // MapsInitializer.initialize lets BitmapDescriptorFactory and the camera factories be used
        // before the map has loaded.
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            gpsEnabled = false;
            showGPSDisabledAlertToUser();
        } else {
            gpsEnabled = true;
        }
    }

    private void showGPSDisabledAlertToUser() {
        // The string array supplies the message, the label of the button that opens settings, and
        // the label of the button that dismisses the dialog, in that order.
        final String[] GPSTitles=getResources().getStringArray(R.array.enablegps_fragment);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(GPSTitles[0]).setCancelable(false).
                setPositiveButton(GPSTitles[1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Returning from the settings screen leads to onActivityResult, which
                        // reads the GPS state again.
                        startActivityForResult(callGPSSettingIntent, GPS_REQUEST);
                    }
                });
        alertDialogBuilder.setNegativeButton(GPSTitles[2], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked; the GPS provider state is read again and
        // stored in gpsEnabled.
        MapsInitializer.initialize(this.getApplicationContext());
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            gpsEnabled = false;
        } else {
            gpsEnabled = true;
        }
    }
}
