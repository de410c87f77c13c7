// Stand-in for the Google Maps Android API: a marker shown on the map.
package com.google.android.gms.maps.model;

/**
 * A marker on the map; moving it tells the map to redraw it.
 */
public final class Marker {

	private LatLng mPosition;
	private final Runnable mOnMove;

	/**
	 * @param position where the marker starts
	 * @param onMove run by the map after each {@link #setPosition(LatLng)} to redraw the marker
	 */
	public Marker(LatLng position, Runnable onMove) {
		mPosition = position;
		mOnMove = onMove;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mOnMove.run();
	}
}
