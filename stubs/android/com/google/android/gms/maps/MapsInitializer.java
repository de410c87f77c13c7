// Stand-in for the Google Maps Android API: library start-up; the plain map needs none.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Start-up of the map library.
 */
public final class MapsInitializer {

	private MapsInitializer() {
	}

	/**
	 * Nothing to prepare: the stand-in map draws itself with plain views.
	 */
	public static void initialize(Context context) {
	}
}
