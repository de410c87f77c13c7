package com.melrevio.mobile.passengercore.task;

import android.os.AsyncTask;

import com.melrevio.mobile.android.http.RequestServer;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the parameters to the URL off the UI thread and hands the reply's body to parse. The
 * server answers JSON such as {"code":"0"}; "0" means the request was accepted.
 */
abstract class ServerTask<Result> extends AsyncTask<Void, String, Result> {

	private final String url;
	private final List<NameValuePair> parameters;

	ServerTask(String url, List<NameValuePair> parameters) {
		this.url = url;
		this.parameters = parameters;
	}

	@Override
	protected Result doInBackground(Void... unused) {
		String body = null;
		try {
			body = RequestServer.makeHttpRequest(url, "POST", parameters);
		} catch (IOException e) {
			MelrevioLogger.e("Error al comunicarse con el servidor " + url, e);
		}
		return parse(body);
	}

	/**
	 * Turns the reply's body into the result; body is null when the request failed.
	 */
	abstract Result parse(String body);

	/**
	 * The reply's JSON object, or null when there is no body or it is not JSON.
	 */
	static JSONObject readReply(String body) {
		if (body == null) {
			return null;
		}
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			MelrevioLogger.e("Respuesta del servidor no valida", e);
			return null;
		}
	}

	/**
	 * True when the reply's code is "0".
	 */
	static Boolean isAccepted(String body) {
		JSONObject reply = readReply(body);
		return reply != null && "0".equals(reply.optString("code"));
	}
}
