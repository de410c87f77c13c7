/*
 * Sends a cancel request through ServerTask, which posts the parameters off the UI thread, and
 * reports each stage to a CancelServiceResponder on the UI thread: sending before the request, the
 * result after it, or cancelled when the task is cancelled.
 */
package com.melrevio.mobile.passengercore.task;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Cancels a service with the taxi company; the result is true when the server answers code "0".
 */
public class CancelServiceTask extends ServerTask<Boolean> {

	private CancelServiceResponder responder;

	public CancelServiceTask(String url, List<NameValuePair> params, CancelServiceResponder responder) {
		super(url, params);
		this.responder = responder;
	}

	@Override
	Boolean parse(String body) {
		// False when the request failed, the body is not JSON, or its code is not "0".
		return isAccepted(body);
	}

	@Override
	protected void onPreExecute() {
		responder.cancelServiceSending();
	}

	@Override
	protected void onCancelled() {
		responder.cancelServiceCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		responder.cancelServiceSend(result);
	}

	public interface CancelServiceResponder {
		public void cancelServiceSending();

		public void cancelServiceSend(Boolean status);

		public void cancelServiceCancelled();
	}
}
