/*
 * Runs a reverse-geocoding HTTP GET off the main thread and reports to a responder before the
 * request starts, on cancellation, and with the parsed address list when it finishes.
 * doInBackground sends the caller's parameters to the geocoder URL and reads the JSON "status"
 * field. It hands the JSON to RequestAPIGoogleMaps.getAddrByWeb only when the status is none of
 * the five listed error values. An I/O error, a JSON error or one of those statuses yields a null
 * list.
 */
package com.melrevio.mobile.android.task;

import android.location.Address;
import android.os.AsyncTask;

import com.melrevio.mobile.android.googlemaps.api.RequestAPIGoogleMaps;
import com.melrevio.mobile.android.http.RequestServer;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGeoReverseEncondeTask extends
		AsyncTask<Void, String, List<Address>> {

	/**
	 * Read once at class load from the system property geocoder.url, falling back to the Google
	 * geocoding JSON endpoint when it is unset.
	 */
	public static final String DEFAULT_URL_API_GOOGLE = System.getProperty("geocoder.url", "https://maps.googleapis.com/maps/api/geocode/json");

	private RequestGeoReverseEncodeResponder responder;
	private List<NameValuePair> parameters;

	public RequestGeoReverseEncondeTask(List<NameValuePair> params,
			RequestGeoReverseEncodeResponder responder) {
		this.parameters = params;
		this.responder = responder;
	}

	@Override
	protected List<Address> doInBackground(Void... params) {
		String response = null;
		List<Address> address = null;
		try {
			response = RequestServer.makeHttpRequest(DEFAULT_URL_API_GOOGLE,
					"GET", parameters);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed request leaves response null, so parsing is skipped and null is returned.
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				String status = json.getString("status");
				// Each listed error status maps to null; any other status, including OK, goes to
				// getAddrByWeb.
				if (status.equals("ZERO_RESULTS")) {
					address = null;
				} else if (status.equals("OVER_QUERY_LIMIT")) {
					address = null;
				} else if (status.equals("REQUEST_DENIED")) {
					address = null;
				} else if (status.equals("INVALID_REQUEST")) {
					address = null;
				} else if (status.equals("UNKNOWN_ERROR")) {
					address = null;
				} else {
					address = RequestAPIGoogleMaps.getAddrByWeb(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				address = null;
			}
		}
		return address;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.requestGeoReverseEncodeSending();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.requestGeoReverseEncoderCancelled();
	}

	@Override
	protected void onPostExecute(List<Address> resultGeoEncode) {
		super.onPostExecute(resultGeoEncode);
		// Every failure path of doInBackground arrives here as null, so the responder has to
		// accept a null list.
		responder.requestGeoReverseEncoderSend(resultGeoEncode);
	}

	public interface RequestGeoReverseEncodeResponder {
		public void requestGeoReverseEncodeSending();

		public void requestGeoReverseEncoderCancelled();

		public void requestGeoReverseEncoderSend(List<Address> resultGeoEncode);
	}

}
