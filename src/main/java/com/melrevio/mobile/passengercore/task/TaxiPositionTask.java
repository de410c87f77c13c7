package com.melrevio.mobile.passengercore.task;

import android.location.Address;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Asks where the taxi of a service is. The server answers {"code":"0","lat":..,"lng":..}; the
 * resulting Address carries the coordinates and, as its URL, the reply's code, which is "102"
 * when the taxi's position is unknown or the server could not be reached.
 */
public class TaxiPositionTask extends ServerTask<Address> {

	public static final String POSITION_UNKNOWN = "102";

	private TaxiPositionResponder responder;

	public TaxiPositionTask(String url, List<NameValuePair> params,
			TaxiPositionResponder responder) {
		super(url, params);
		this.responder = responder;
	}

	@Override
	Address parse(String body) {
		JSONObject reply = readReply(body);
		String code = reply == null ? POSITION_UNKNOWN : reply.optString("code", POSITION_UNKNOWN);
		Address address = new Address(Locale.getDefault());
		address.setUrl(code);
		if ("0".equals(code)) {
			address.setLatitude(reply.optDouble("lat"));
			address.setLongitude(reply.optDouble("lng"));
		}
		return address;
	}

	@Override
	protected void onPreExecute() {
		responder.TaxiPositionSending();
	}

	@Override
	protected void onCancelled() {
		responder.TaxiPositionCancelled();
	}

	@Override
	protected void onPostExecute(Address result) {
		responder.TaxiPositionSend(result);
	}

	public interface TaxiPositionResponder {
		public void TaxiPositionSending();

		public void TaxiPositionSend(Address location);

		public void TaxiPositionCancelled();
	}
}
