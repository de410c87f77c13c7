/*
 * Android service that runs a taxi request in the background while a waiting activity is shown.
 * onStartCommand copies the credentials, custom id and user from the intent extras and opens the
 * activity carried as the intent's selector. It then starts a RequestServiceTask. Bound clients
 * reach the same instance through LocalBinder to call setCloseActivity or
 * cancelServiceRequestTaxi. cancelServiceRequestTaxi sets mStopRequest, which keeps
 * setCloseActivity from reopening the activity. All six task callback methods are empty, so task
 * results are not handled here.
 */
package com.melrevio.mobile.passengercore.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.melrevio.mobile.android.tools.MelreVioTools;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.User;
import com.melrevio.mobile.passengercore.task.CancelServiceTask;
import com.melrevio.mobile.passengercore.task.RequestServiceTask;
import com.melrevio.mobile.passengercore.util.Util;

import java.util.List;

import org.apache.http.NameValuePair;

public class FindTaxiService extends Service implements RequestServiceTask.RequestServiceResponer,
        CancelServiceTask.CancelServiceResponder
{

    public static final String EXTRA_USER = "FindTaxiService:mUser";

    public static final String EXTRA_USER_SERVICE = "FindTaxiService:mUserService";

    public static final String EXTRA_PASS_SERVICE = "FindTaxiService:mPassService";

    public static final String EXTRA_PASS_MELREVIO = "FindTaxiService:mPassMelreVio";

    public static final String EXTRA_USER_MELREVIO = "FindTaxiService:mUserMelreVio";

    public static final String EXTRA_CUSTOM_ID = "FindTaxiService:mCustomId";

    /**
     * Passed to the request parameters, so each request asks for one taxi.
     */
    public static final int TOTAL_TAXIS = 1;

    private final IBinder mBinder = new LocalBinder();

    private User mUser;

    private String mUserService;

    private String mPassService;

    private String mCustomId;

    private String mUserMelreVio;

    private String mPassMelreVio;

    private RequestServiceTask mRequestServiceTask;

    private CancelServiceTask mCancelServiceTask;

    private boolean mCloseActivity;

    private Intent mIntentWaitActivity;

    /**
     * Once true, setCloseActivity no longer reopens the waiting activity; nothing sets it back to
     * false.
     */
    private boolean mStopRequest = false;

    @Override
    public void onCreate( )
    {
        super.onCreate();
        MelrevioLogger.d("Servicio de busqueda de Taxi creado");
        MelrevioLogger.d("Codigo del servicio: " + hashCode());
    }

    @Override
    public void onDestroy( )
    {
        super.onDestroy();
        MelrevioLogger.d("Servicio de busqueda de Taxi finalizado");
        MelrevioLogger.d("Codigo del servicio: " + hashCode());
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        return mBinder;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        Bundle mBundle = intent.getExtras();
        
        if( mBundle != null )
        {
            // The selector intent of the start intent is kept as the activity to show, and
            // restoreActivity reuses it later.
            mIntentWaitActivity = intent.getSelector();
            mUserService = mBundle.getString(EXTRA_USER_SERVICE);
            mPassService = mBundle.getString(EXTRA_PASS_SERVICE);
            mCustomId = mBundle.getString(EXTRA_CUSTOM_ID);
            mUserMelreVio = mBundle.getString(EXTRA_USER_MELREVIO);
            mPassMelreVio = mBundle.getString(EXTRA_PASS_MELREVIO);
            mUser = mBundle.getParcelable(EXTRA_USER);
        }

        // A service context has no task of its own, so NEW_TASK is needed to start an activity.
        // addFlags changes the stored intent itself, so restoreActivity later starts it with this
        // flag set.
        startActivity(mIntentWaitActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        // Each start cancels a request task that is still running and starts a new one.
        initProcessRequestTaxi();

        // If the process is killed, the system does not recreate the service until another
        // explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void requestServiceSending( )
    {
        
    }

    @Override
    public void requestServiceSend( Boolean status )
    {

    }
    
    @Override
    public void requestServiceCancelled( )
    {
        
    }

    @Override
    public void cancelServiceSending( )
    {
       
    }

    @Override
    public void cancelServiceSend( Boolean requestService )
    {
      
    }

    @Override
    public void cancelServiceCancelled( )
    {
        
    }

    /* Métodos disponibles para Activity o fragment */

    private void initProcessRequestTaxi( )
    {
        // Get IMEI from the device
        String imei = MelreVioTools.getImeiPhone(this);

        // Initial List of params
        List<NameValuePair> mParams = Util.createParametersRequestService(mUser, TOTAL_TAXIS, mUserMelreVio,
                mPassMelreVio, "10", imei, mCustomId);

        // cancel(true) may interrupt the running task's thread. The reference is then replaced, so
        // later cancels reach only the newest task.
        if( mRequestServiceTask != null && mRequestServiceTask.getStatus() != AsyncTask.Status.FINISHED )
        {
            mRequestServiceTask.cancel(true);
        }
        mRequestServiceTask = new RequestServiceTask(Util.getURLRequestService(), mParams, this, mCustomId,
                mUserService, mPassService);
        mRequestServiceTask.execute((Void) null);
    }

    private void initProcessCancelTaxi( )
    {
    }

    public void setCloseActivity( boolean closed )
    {
        mCloseActivity = closed;

        // Reopens the waiting activity only when the caller reports it closed and no stop has been
        // requested.
        if( mCloseActivity == true && mStopRequest == false )
        {
            restoreActivity();
        }
    }

    private void restoreActivity( )
    {
        startActivity(mIntentWaitActivity);
    }

    public void cancelServiceRequestTaxi( boolean stopRequest )
    {
        // Set before stopping so that a later setCloseActivity call from a bound client does not
        // bring the activity back.
        mStopRequest = stopRequest;
        if( mRequestServiceTask != null && mRequestServiceTask.getStatus() != AsyncTask.Status.FINISHED )
        {
            mRequestServiceTask.cancel(true);
        }
        // This ends only the started state; while clients stay bound, the instance stays alive
        // until they unbind.
        stopService(new Intent(this, FindTaxiService.class));
    }

    /**
     * Returned from onBind so clients in the same process get this exact instance and can call its
     * public methods directly.
     */
    public class LocalBinder extends Binder
    {
        public FindTaxiService getService( )
        {
            return FindTaxiService.this;
        }
    }
}
