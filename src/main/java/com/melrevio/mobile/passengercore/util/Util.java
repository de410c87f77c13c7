/*
 * Builds the endpoint addresses from a single base and the form parameter lists the requests post
 * to them, with one builder per endpoint plus one for coordinate lookups. Each builder creates a
 * new ArrayList of BasicNameValuePair in a fixed order. Arguments are passed through as given,
 * with no null or empty checks. Ints and booleans become text through String.valueOf. The pair
 * names are the keys the receiving side reads, so renaming one here changes the request that goes
 * out.
 */
package com.melrevio.mobile.passengercore.util;

import com.melrevio.mobile.passengercore.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * URLs of the taxi company's services and the parameter lists the tasks post to them.
 */
public class Util {

	/**
	 * Every endpoint getter appends its path to this base, so changing it moves all six endpoints
	 * at once.
	 */
	private static final String URL_BASE = "http://taxis.example/API/";

	/**
	 * The private constructor means the class is used only through its static members.
	 */
	private Util() {
	}

	public static String getURLRegisterUser() {
		return URL_BASE + "rest/RegisterUser";
	}

	public static String getURLRequestService() {
		return URL_BASE + "rest/RequestService";
	}

	public static String getURLCancelService() {
		return URL_BASE + "rest/CancelService";
	}

	public static String getURLConfirmService() {
		return URL_BASE + "rest/ConfirmService";
	}

	public static String getURLTaxiPosition() {
		return URL_BASE + "rest/TaxiPosition";
	}

	public static String getURLPanicShipping() {
		return URL_BASE + "rest/PanicShipping";
	}

	/**
	 * Parameters of a registration: USR, PASS, PHONE, NAME, MAIL, IMEI, CLIENTEID.
	 */
	public static List<NameValuePair> createParametersRegisterUser(String user, String pass,
			String phone, String name, String mail, String imei, String customId) {
		// A new list is made on every call, so a caller may add or remove pairs without affecting
		// any other request.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("USR", user));
		params.add(new BasicNameValuePair("PASS", pass));
		params.add(new BasicNameValuePair("PHONE", phone));
		params.add(new BasicNameValuePair("NAME", name));
		params.add(new BasicNameValuePair("MAIL", mail));
		params.add(new BasicNameValuePair("IMEI", imei));
		params.add(new BasicNameValuePair("CLIENTEID", customId));
		return params;
	}

	/**
	 * Parameters of a taxi request: the MelreVio account (MELREVIO_USR, MELREVIO_PASS,
	 * MELREVIO_CLIENTEID), the passenger (NAME, LASTNAME, PHONE, MAIL, GENDER, ADDRESS, SECTOR,
	 * REFERENCE), TAXIS, PAYMENT and IMEI.
	 */
	public static List<NameValuePair> createParametersRequestService(User user, int totalTaxis,
			String userMelreVio, String passMelreVio, String payment, String imei, String customId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The account values go out under prefixed keys, which keeps them apart from the
		// unprefixed NAME, PHONE and MAIL of the passenger below.
		params.add(new BasicNameValuePair("MELREVIO_USR", userMelreVio));
		params.add(new BasicNameValuePair("MELREVIO_PASS", passMelreVio));
		params.add(new BasicNameValuePair("MELREVIO_CLIENTEID", customId));
		// user must not be null, because each passenger field is read through a getter on it. The
		// neighbourhood is sent under the key SECTOR.
		params.add(new BasicNameValuePair("NAME", user.getName()));
		params.add(new BasicNameValuePair("LASTNAME", user.getLastName()));
		params.add(new BasicNameValuePair("PHONE", user.getPhone()));
		params.add(new BasicNameValuePair("MAIL", user.getEmail()));
		params.add(new BasicNameValuePair("GENDER", user.getGender()));
		params.add(new BasicNameValuePair("ADDRESS", user.getAddress()));
		params.add(new BasicNameValuePair("SECTOR", user.getNeighborhood()));
		params.add(new BasicNameValuePair("REFERENCE", user.getReference()));
		// The count is sent as decimal text, so for example 2 becomes "2".
		params.add(new BasicNameValuePair("TAXIS", String.valueOf(totalTaxis)));
		params.add(new BasicNameValuePair("PAYMENT", payment));
		params.add(new BasicNameValuePair("IMEI", imei));
		return params;
	}

	/**
	 * Parameters of a cancellation: SERVICEID, MOBILE, USR, PASS, CLIENTEID.
	 */
	public static List<NameValuePair> createParametersCancelService(int idService, String mobile,
			String user, String pass, String customId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The int service id is sent as text, so for example 7 becomes "7".
		params.add(new BasicNameValuePair("SERVICEID", String.valueOf(idService)));
		params.add(new BasicNameValuePair("MOBILE", mobile));
		params.add(new BasicNameValuePair("USR", user));
		params.add(new BasicNameValuePair("PASS", pass));
		params.add(new BasicNameValuePair("CLIENTEID", customId));
		return params;
	}

	/**
	 * Parameters of the confirmation that ends a service: SERVICEID, MOBILE, STATUS, USR, PASS,
	 * CLIENTEID.
	 */
	public static List<NameValuePair> createParametersConfirmService(int idService, String mobile,
			String status, String user, String pass, String customId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("SERVICEID", String.valueOf(idService)));
		params.add(new BasicNameValuePair("MOBILE", mobile));
		// status is sent exactly as the caller gives it, with no check here.
		params.add(new BasicNameValuePair("STATUS", status));
		params.add(new BasicNameValuePair("USR", user));
		params.add(new BasicNameValuePair("PASS", pass));
		params.add(new BasicNameValuePair("CLIENTEID", customId));
		return params;
	}

	/**
	 * Parameters of a taxi position query: USR, PASS, CLIENTEID, POSITIONID.
	 */
	public static List<NameValuePair> createParametersTaxiPosition(String user, String pass,
			String customId, String idPosition) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("USR", user));
		params.add(new BasicNameValuePair("PASS", pass));
		params.add(new BasicNameValuePair("CLIENTEID", customId));
		// POSITIONID arrives already as a String, unlike the int service ids of the cancel and
		// confirm builders.
		params.add(new BasicNameValuePair("POSITIONID", idPosition));
		return params;
	}

	/**
	 * Parameters of an emergency alert: USR, PASS, MAILS, COORDINATES ("lat,lng"), PLATE, NAME,
	 * SERVICEID, CLIENTEID.
	 */
	public static List<NameValuePair> createParametersPanicShipping(String user, String pass,
			String mails, String coordinates, String plate, String nameUser, String idService,
			String customId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("USR", user));
		params.add(new BasicNameValuePair("PASS", pass));
		params.add(new BasicNameValuePair("MAILS", mails));
		// coordinates must already be joined by the caller; this builder does no formatting,
		// unlike the latlng builder below.
		params.add(new BasicNameValuePair("COORDINATES", coordinates));
		params.add(new BasicNameValuePair("PLATE", plate));
		params.add(new BasicNameValuePair("NAME", nameUser));
		// SERVICEID is taken as a String here and sent unchanged, not converted from an int as in
		// the cancel and confirm builders.
		params.add(new BasicNameValuePair("SERVICEID", idService));
		params.add(new BasicNameValuePair("CLIENTEID", customId));
		return params;
	}

	/**
	 * Parameters of a reverse geocoding query: latlng "lat,lng" and sensor "true"/"false".
	 */
	public static List<NameValuePair> createParametersRequestGoogleAPIGeonEncoder(double lat,
			double lng, boolean sensor) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Concatenating doubles uses Double.toString, so lat 6.25 and lng -75.56 give
		// "6.25,-75.56". A magnitude below 0.001 comes out in exponent form, so 0.0001 becomes
		// "1.0E-4".
		params.add(new BasicNameValuePair("latlng", lat + "," + lng));
		// String.valueOf on a boolean gives the lower-case "true" or "false".
		params.add(new BasicNameValuePair("sensor", String.valueOf(sensor)));
		return params;
	}
}
