package com.melrevio.mobile.passengercore.task;

/**
 * Holds the responder of the arrival check that reports the service's status code.
 */
public class ServiceArrivedNewTask {

	public interface ServiceArrivedNewResponder {
		public void serviceArrivedSend(String status);
	}
}
