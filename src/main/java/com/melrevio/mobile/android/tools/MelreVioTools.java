package com.melrevio.mobile.android.tools;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melrevio.mobile.passengercore.log.MelrevioLogger;

/**
 * Device helpers.
 */
public class MelreVioTools {

	private MelreVioTools() {
	}

	/**
	 * The phone's device id; when it cannot be read, the ANDROID_ID of the device, and "" when
	 * neither is known.
	 */
	public static String getImeiPhone(Context context) {
		String id = null;
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = telephony.getDeviceId();
		} catch (Exception e) {
			MelrevioLogger.d("No se pudo leer el IMEI: " + e.getMessage());
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
