package com.melrevio.mobile.passengercore.task;

/**
 * Holds the responder of the arrival check, whose result is true once the taxi has arrived.
 */
public class ServiceArrivedTask {

	public interface ServiceArrivedResponder {
		public void serviceArrivedSending();

		public void serviceArrivedSend(Boolean status);

		public void serviceArrivedCancelled();
	}
}
