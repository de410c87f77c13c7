package com.melrevio.mobile.passengercore.task;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends the emergency alert of a service to the taxi company; the result is true when the server answers code "0".
 */
public class PanicShippingTask extends ServerTask<Boolean> {

	private PanicShippingResponder responder;

	public PanicShippingTask(String url, List<NameValuePair> params, PanicShippingResponder responder) {
		super(url, params);
		this.responder = responder;
	}

	@Override
	Boolean parse(String body) {
		return isAccepted(body);
	}

	@Override
	protected void onPreExecute() {
		responder.panicShippingSending();
	}

	@Override
	protected void onCancelled() {
		responder.panicShippingCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		responder.panicShippingSend(result);
	}

	public interface PanicShippingResponder {
		public void panicShippingSending();

		public void panicShippingSend(Boolean status);

		public void panicShippingCancelled();
	}
}
