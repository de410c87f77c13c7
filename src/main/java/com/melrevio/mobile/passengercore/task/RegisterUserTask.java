/*
 * Posts the passenger's registration through ServerTask and passes each AsyncTask stage to a
 * RegisterUserResponder on the UI thread: sending first, then either the Boolean result or the
 * cancellation.
 */
package com.melrevio.mobile.passengercore.task;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Registers the passenger with the taxi company; the result is true when the server answers code "0".
 */
public class RegisterUserTask extends ServerTask<Boolean> {

	private RegisterUserResponder responder;

	public RegisterUserTask(String url, List<NameValuePair> params, RegisterUserResponder responder) {
		super(url, params);
		this.responder = responder;
	}

	@Override
	Boolean parse(String body) {
		// True only for a JSON body whose code is "0"; network failure gives false.
		return isAccepted(body);
	}

	@Override
	protected void onPreExecute() {
		responder.registerUserSending();
	}

	@Override
	protected void onCancelled() {
		responder.registerUserCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		responder.registerUserSend(result);
	}

	public interface RegisterUserResponder {
		public void registerUserSending();

		public void registerUserSend(Boolean status);

		public void registerUserCancelled();
	}
}
