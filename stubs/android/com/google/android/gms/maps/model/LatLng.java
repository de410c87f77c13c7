// Stand-in for the Google Maps Android API: a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model;

/**
 * A point on the earth, in degrees.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof LatLng)) {
			return false;
		}
		LatLng point = (LatLng) other;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(point.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(point.longitude);
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
