// Stand-in for the Google Maps Android API: converts between screen points and map points.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web-Mercator projection of a view of the given size whose centre shows the camera target at
 * the camera zoom (256 pixels hold the whole world at zoom 0). Tilt and bearing are not drawn.
 */
public final class Projection {

	private static final double WORLD = 256;
	private static final double MAX_LATITUDE = 85.05112878;

	private final double mScale;
	private final double mCentreX;
	private final double mCentreY;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height) {
		mScale = Math.pow(2, camera.zoom);
		mCentreX = worldX(camera.target.longitude) * mScale;
		mCentreY = worldY(camera.target.latitude) * mScale;
		mWidth = width;
		mHeight = height;
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(worldX(point.longitude) * mScale - mCentreX + mWidth / 2.0),
				(int) Math.round(worldY(point.latitude) * mScale - mCentreY + mHeight / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(latitude((point.y - mHeight / 2.0 + mCentreY) / mScale),
				longitude((point.x - mWidth / 2.0 + mCentreX) / mScale));
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(fromScreenLocation(new Point(0, mHeight)),
				fromScreenLocation(new Point(mWidth, 0)));
	}

	/** World x at zoom 0 of a longitude. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360 * WORLD;
	}

	/** World y at zoom 0 of a latitude (0 at the top). */
	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
	}

	/** Longitude of a world x at zoom 0. */
	static double longitude(double x) {
		return x / WORLD * 360 - 180;
	}

	/** Latitude of a world y at zoom 0. */
	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD))));
	}
}
