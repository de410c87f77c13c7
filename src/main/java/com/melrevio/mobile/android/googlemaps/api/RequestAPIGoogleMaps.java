package com.melrevio.mobile.android.googlemaps.api;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the replies of Google's geocoding JSON API.
 */
public class RequestAPIGoogleMaps {

	private RequestAPIGoogleMaps() {
	}

	/**
	 * One Address per entry of "results", in order: address line 0 is the formatted address, the
	 * postal code is the postal_code component ("" when there is none) and the coordinates come
	 * from geometry.location.
	 */
	public static List<Address> getAddrByWeb(JSONObject reply) throws JSONException {
		List<Address> addresses = new ArrayList<Address>();
		JSONArray results = reply.getJSONArray("results");
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, result.getString("formatted_address"));
			address.setPostalCode(postalCode(result.optJSONArray("address_components")));
			JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
			address.setLatitude(location.getDouble("lat"));
			address.setLongitude(location.getDouble("lng"));
			addresses.add(address);
		}
		return addresses;
	}

	private static String postalCode(JSONArray components) throws JSONException {
		if (components != null) {
			for (int i = 0; i < components.length(); i++) {
				JSONObject component = components.getJSONObject(i);
				JSONArray types = component.getJSONArray("types");
				for (int j = 0; j < types.length(); j++) {
					if ("postal_code".equals(types.getString(j))) {
						return component.getString("long_name");
					}
				}
			}
		}
		return "";
	}
}
