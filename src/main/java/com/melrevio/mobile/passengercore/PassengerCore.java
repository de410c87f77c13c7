package com.melrevio.mobile.passengercore;

import android.content.Context;

import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.manager.GeneralPreferencesManager;

/**
 * Entry point of the library: keeps the application context used by the facades and configures
 * the logger and the custom id. Created through {@link Builder}.
 */
public class PassengerCore {

	private static Context context;

	private PassengerCore() {
	}

	/**
	 * Application context kept by the last {@link Builder#build()}.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Collects the settings of the library and applies them in {@link #build()}.
	 */
	public static class Builder {

		private final Context context;
		private String logTag = "PassengerCore";
		private boolean logStatus = false;
		private String customId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLogTag(String logTag) {
			this.logTag = logTag;
			return this;
		}

		/**
		 * False silences the debug messages; errors are always logged.
		 */
		public Builder setLogStatus(boolean logStatus) {
			this.logStatus = logStatus;
			return this;
		}

		public Builder setCustomId(String customId) {
			this.customId = customId;
			return this;
		}

		public Builder setMelreVioUser(String melreVioUser) {
			return this;
		}

		public Builder setMelreVioPass(String melreVioPass) {
			return this;
		}

		public Builder setTaxiUser(String taxiUser) {
			return this;
		}

		public Builder setTaxiPass(String taxiPass) {
			return this;
		}

		/**
		 * Keeps the application context, configures the logger and stores the custom id.
		 */
		public PassengerCore build() {
			PassengerCore.context = context.getApplicationContext();
			MelrevioLogger.configure(logTag, logStatus);
			if (customId != null) {
				GeneralPreferencesManager.getInstance(PassengerCore.context).setCustomId(customId);
			}
			return new PassengerCore();
		}
	}
}
