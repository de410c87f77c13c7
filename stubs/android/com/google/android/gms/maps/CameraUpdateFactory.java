// Stand-in for the Google Maps Android API: makes camera changes (position, zoom steps, fit to bounds).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Creates {@link CameraUpdate}s.
 */
public final class CameraUpdateFactory {

	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return position;
			}
		};
	}

	public static CameraUpdate zoomIn() {
		return zoomBy(1);
	}

	public static CameraUpdate zoomOut() {
		return zoomBy(-1);
	}

	private static CameraUpdate zoomBy(final float amount) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, current.zoom + amount));
				return new CameraPosition.Builder().target(current.target).zoom(zoom)
						.tilt(current.tilt).bearing(current.bearing).build();
			}
		};
	}

	/**
	 * Centres the camera on the bounds, with the largest zoom (up to 21) that shows them inside
	 * the view less the padding on each side; bearing and tilt become 0. A view with no room
	 * left keeps the current zoom.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				double west = Projection.worldX(bounds.southwest.longitude);
				double east = Projection.worldX(bounds.northeast.longitude);
				double south = Projection.worldY(bounds.southwest.latitude);
				double north = Projection.worldY(bounds.northeast.latitude);
				LatLng centre = new LatLng(Projection.latitude((south + north) / 2),
						Projection.longitude((west + east) / 2));
				float zoom = current.zoom;
				int roomX = width - 2 * padding;
				int roomY = height - 2 * padding;
				if (roomX > 0 && roomY > 0) {
					double scale = Math.min(roomX / (east - west), roomY / (south - north));
					double fit = Math.log(scale) / Math.log(2);
					zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
				}
				return new CameraPosition.Builder().target(centre).zoom(zoom).build();
			}
		};
	}
}
