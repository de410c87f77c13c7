/*
 * Posts a taxi request through ServerTask after appending the company account to the caller's
 * parameters, and reports sending, the Boolean result or cancellation to a RequestServiceResponer
 * on the UI thread.
 */
package com.melrevio.mobile.passengercore.task;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the taxi company for a taxi. The company account (USR, PASS, CLIENTEID) is added to the
 * given parameters; the result is true when the server answers code "0".
 */
public class RequestServiceTask extends ServerTask<Boolean> {

	private RequestServiceResponer responder;

	public RequestServiceTask(String url, List<NameValuePair> params,
			RequestServiceResponer responder, String customId, String userService,
			String passService) {
		// withAccount is static because it runs inside the super call, before the instance exists.
		super(url, withAccount(params, customId, userService, passService));
		this.responder = responder;
	}

	private static List<NameValuePair> withAccount(List<NameValuePair> params, String customId,
			String userService, String passService) {
		// Copies the caller's list, so the list passed in is left unchanged; the caller's pairs
		// come first, then USR, PASS and CLIENTEID.
		List<NameValuePair> all = new ArrayList<NameValuePair>(params);
		all.add(new BasicNameValuePair("USR", userService));
		all.add(new BasicNameValuePair("PASS", passService));
		all.add(new BasicNameValuePair("CLIENTEID", customId));
		return all;
	}

	@Override
	Boolean parse(String body) {
		// True only when the reply is JSON with code "0"; any failure gives false.
		return isAccepted(body);
	}

	@Override
	protected void onPreExecute() {
		responder.requestServiceSending();
	}

	@Override
	protected void onCancelled() {
		responder.requestServiceCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		responder.requestServiceSend(result);
	}

	public interface RequestServiceResponer {
		public void requestServiceSending();

		public void requestServiceSend(Boolean status);

		public void requestServiceCancelled();
	}
}
