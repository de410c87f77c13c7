// Stand-in for the Google Maps Android API: a change to apply to the map camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera change; made by {@link CameraUpdateFactory} and applied by {@link GoogleMap}.
 */
public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/**
	 * Returns the camera after this change, for a map view of the given size in pixels.
	 */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
