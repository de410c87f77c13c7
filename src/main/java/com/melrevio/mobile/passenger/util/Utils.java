package com.melrevio.mobile.passenger.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;

/**
 * Small helpers shared by the screens: messages, the last known location and view switching.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Shows the message as a long toast on the given context.
	 */
	public static void displayMessage(String message, Context context, Activity activity) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the last known location of the GPS provider, else of the network provider, or null
	 * when there is none or the permission is missing.
	 */
	public static LatLng getlocation(Context context) {
		try {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (manager == null) {
				return null;
			}
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null) {
				return null;
			}
			return new LatLng(location.getLatitude(), location.getLongitude());
		} catch (SecurityException e) {
			MelrevioLogger.e("Sin permiso para obtener la ubicacion", e);
			return null;
		}
	}

	/**
	 * With show true the form is hidden and the waiting view shown; with false the reverse.
	 */
	public static void showViewEmptyData(boolean show, View form, View wait, Context context) {
		form.setVisibility(show ? View.GONE : View.VISIBLE);
		wait.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * With show true the panel beside the map is shown; with false it is hidden so the map takes
	 * its room. The map stays visible.
	 */
	public static void hideComponent(boolean show, View component, View map, Context context) {
		component.setVisibility(show ? View.VISIBLE : View.GONE);
		map.setVisibility(View.VISIBLE);
	}
}
