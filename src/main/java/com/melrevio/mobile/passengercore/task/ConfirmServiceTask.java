/*
 * Posts the end-of-service confirmation through ServerTask and tells a ConfirmServiceResponder on
 * the UI thread when sending starts, the Boolean outcome, or that the task was cancelled, in which
 * case AsyncTask calls onCancelled rather than onPostExecute.
 */
package com.melrevio.mobile.passengercore.task;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Confirms to the taxi company that a service ended; the result is true when the server answers code "0".
 */
public class ConfirmServiceTask extends ServerTask<Boolean> {

	private ConfirmServiceResponder responder;

	public ConfirmServiceTask(String url, List<NameValuePair> params, ConfirmServiceResponder responder) {
		super(url, params);
		this.responder = responder;
	}

	@Override
	Boolean parse(String body) {
		// A missing, unreadable or non-"0" reply all give false.
		return isAccepted(body);
	}

	@Override
	protected void onPreExecute() {
		responder.confirmServiceSending();
	}

	@Override
	protected void onCancelled() {
		responder.confirmServiceCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		responder.confirmServiceSend(result);
	}

	public interface ConfirmServiceResponder {
		public void confirmServiceSending();

		public void confirmServiceSend(Boolean status);

		public void confirmServiceCancelled();
	}
}
