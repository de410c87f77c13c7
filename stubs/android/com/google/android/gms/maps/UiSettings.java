// Stand-in for the Google Maps Android API: map control settings; the plain map has no controls to switch.
package com.google.android.gms.maps;

/**
 * Map control switches. The stand-in map draws no compass, buttons or zoom controls and has
 * no gestures besides taps, so these settings change nothing.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
