// Stand-in for the Google Maps Android API: the corners of the map area on screen.
package com.google.android.gms.maps.model;

/**
 * The points shown at the bottom-left (nearLeft) and top-right (farRight) corners of the map view.
 */
public final class VisibleRegion {

	public final LatLng nearLeft;
	public final LatLng farRight;

	public VisibleRegion(LatLng nearLeft, LatLng farRight) {
		this.nearLeft = nearLeft;
		this.farRight = farRight;
	}
}
