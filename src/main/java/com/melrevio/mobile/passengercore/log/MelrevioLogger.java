package com.melrevio.mobile.passengercore.log;

import android.util.Log;

/**
 * Logger of the library over android.util.Log. The tag and the debug switch are set by
 * PassengerCore.Builder.build(); errors are always logged.
 */
public class MelrevioLogger {

	private static String tag = "PassengerCore";
	private static boolean status = false;

	private MelrevioLogger() {
	}

	/**
	 * Sets the tag of every message and whether debug messages are written.
	 */
	public static void configure(String logTag, boolean logStatus) {
		tag = logTag;
		status = logStatus;
	}

	/**
	 * Writes a debug message when the log status is true.
	 */
	public static void d(String message) {
		if (status) {
			Log.d(tag, message);
		}
	}

	/**
	 * Writes an error message with its cause.
	 */
	public static void e(String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
