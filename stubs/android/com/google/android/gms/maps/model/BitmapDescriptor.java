// Stand-in for the Google Maps Android API: a marker image, here a drawable resource.
package com.google.android.gms.maps.model;

/**
 * Names the drawable resource a marker is drawn with.
 */
public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/**
	 * The drawable resource id, read by the map to draw the marker.
	 */
	public int getResourceId() {
		return mResourceId;
	}
}
