/*
 * Application subclass that builds the shared PassengerCore and a Retrofit RestAdapter once in
 * onCreate, then exposes them through getters. The RestAdapter sends requests through an OkHttp
 * client with 60-second connect and read timeouts, and its logging is turned off. The application
 * context is kept in a static field, so the static getters and font helpers return null or fail
 * until onCreate has run. The class also holds car types and the current country and city strings
 * that callers set and read; these start out null.
 */
package com.melrevio.mobile.passenger.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.squareup.okhttp.OkHttpClient;
import com.melrevio.mobile.passengercore.PassengerCore;
import com.melrevio.mobile.passengercore.model.CarsType;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.acra.annotation.ReportsCrashes;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

@ReportsCrashes(
		formUri = "https://collector.tracepot.com/YOUR_TRACEPOT_ID")
public class PaisaTaxiApplication extends Application {

	private static final int CONNECT_TIMEOUT_SECONDS = 60;
	/**
	 * Static so any class can reach the REST client through getRestAdapter without an Application
	 * reference; it is built in onCreate.
	 */
	private static RestAdapter restAdapter;
	private static final int READ_TIMEOUT_SECONDS = 60;

	PassengerCore core;
	ExecutorService mExecutorService;
	private static Context context;
	private ArrayList<CarsType> typeCar;
	private String paisGlobal;
	private String ciudadGlobal;

	public void onCreate() {
		super.onCreate();

		core = new PassengerCore.Builder(getApplicationContext())
				.setLogTag("ColTaxis")
				.setLogStatus(false)
				.setCustomId("33047")
				.setMelreVioUser("example_user")
				.setMelreVioPass("YOUR_MELREVIO_PASSWORD")
				.setTaxiUser("taxi")
				.setTaxiPass("YOUR_TAXI_PASSWORD").build();
		

	    // Saved statically so getContext and the font helpers below work from static code.
	    context = getApplicationContext();

	    
		OkHttpClient okHttpClient = new OkHttpClient();
		
		okHttpClient.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		
		// Every REST interface created from this adapter resolves against this endpoint and shares
		// the timeouts set above.
		restAdapter = new RestAdapter.Builder()
				.setEndpoint("http://taxis.example/API/").setClient(new OkClient(okHttpClient)).setLogLevel(RestAdapter.LogLevel.NONE).build();

	}

	public void onTerminate() {
		super.onTerminate();

	}
	
	 public PassengerCore getCore() {
		return core;
	}
	
	 public static RestAdapter getRestAdapter() {
		return restAdapter;
	}

	 public static Context getContext() {
		return context;
	}

	  public Context getApplicationContext() {
	        return super.getApplicationContext();
	    }
	  
	 /**
	  * Each call loads a new Typeface from the assets folder; the static context must already be
	  * set by onCreate.
	  */
	 public static Typeface getTypeLetterBold()
	   {		   
	   	Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Black.ttf");

	   	return tf;

	   }
	 public static Typeface getTypeLetterNormal()
	   {
	 	
	   	Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
	   	
	   	return tf;

	   }

	public ArrayList<CarsType> getTypeCar() {
		return typeCar;
	}

	public void setTypeCar(ArrayList<CarsType> typeCar) {
		this.typeCar = typeCar;
	}
	public String getPaisGlobal() {
		return paisGlobal;
	}

	public void setPaisGlobal(String paisGlobal) {
		this.paisGlobal = paisGlobal;
	}

	public String getCiudadGlobal() {
		return ciudadGlobal;
	}

	public void setCiudadGlobal(String ciudadGlobal) {
		this.ciudadGlobal = ciudadGlobal;
	}
	

}
