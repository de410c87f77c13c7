// Stand-in for the Google Maps Android API: a map drawn as a plain coloured view with marker images.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps its camera and markers and draws each marker's image at its projected point
 * over a solid background. Camera changes are applied at once and reported on the main looper.
 */
public final class GoogleMap {

	private static final int MAP_COLOUR = 0xFFE8E4D8;

	/** Told when the camera has moved. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/** Told when the map is tapped, with the tapped point. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** Told when a camera change has finished or was cancelled. */
	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Marker, MarkerOptions> mMarkers = new LinkedHashMap<Marker, MarkerOptions>();
	private final UiSettings mUiSettings = new UiSettings();
	private final Runnable mRedraw = new Runnable() {
		@Override
		public void run() {
			if (mView != null) {
				mView.requestLayout();
			}
		}
	};
	private CameraPosition mCamera = new CameraPosition.Builder().target(new LatLng(0, 0))
			.zoom(CameraUpdateFactory.MIN_ZOOM).build();
	private OnCameraChangeListener mCameraListener;
	private OnMapClickListener mClickListener;
	private MapView mView;

	GoogleMap() {
	}

	/**
	 * The stand-in map has no location layer to show.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mClickListener = listener;
	}

	public Projection getProjection() {
		return mView == null ? new Projection(mCamera, 0, 0)
				: new Projection(mCamera, mView.getWidth(), mView.getHeight());
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, null);
	}

	/**
	 * Moves the camera at once, then reports the new position and the end of the move on the
	 * main looper.
	 */
	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		final CameraPosition position = mView == null ? update.apply(mCamera, 0, 0)
				: update.apply(mCamera, mView.getWidth(), mView.getHeight());
		mCamera = position;
		mRedraw.run();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCameraListener != null) {
					mCameraListener.onCameraChange(position);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), mRedraw);
		mMarkers.put(marker, options);
		if (mView != null) {
			addMarkerView(marker, options);
		}
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		mMarkers.clear();
		if (mView != null) {
			mView.removeAllViews();
		}
	}

	/** Makes the map's view, drawing the markers added so far. */
	View createView(Context context) {
		mView = new MapView(context);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (Map.Entry<Marker, MarkerOptions> entry : mMarkers.entrySet()) {
			addMarkerView(entry.getKey(), entry.getValue());
		}
		return mView;
	}

	/** Forgets the view once the fragment drops it. */
	void destroyView() {
		mView = null;
	}

	private void addMarkerView(Marker marker, MarkerOptions options) {
		ImageView image = new ImageView(mView.getContext());
		if (options.getIcon() != null) {
			image.setImageResource(options.getIcon().getResourceId());
		}
		image.setContentDescription(options.getTitle());
		image.setTag(marker);
		mView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The map's view: a solid background whose children are marker images, each laid out with
	 * the bottom centre of its image on the marker's projected point. A tap reports the point
	 * last touched (the centre when it was clicked without a touch).
	 */
	private final class MapView extends FrameLayout {

		private Point mTouched;

		MapView(Context context) {
			super(context);
			setBackgroundColor(MAP_COLOUR);
			setClickable(true);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			Projection projection = getProjection();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Point point = projection.toScreenLocation(((Marker) child.getTag()).getPosition());
				int x = point.x - child.getMeasuredWidth() / 2;
				int y = point.y - child.getMeasuredHeight();
				child.layout(x, y, x + child.getMeasuredWidth(), point.y);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mTouched = new Point((int) event.getX(), (int) event.getY());
			return super.onTouchEvent(event);
		}

		@Override
		public boolean performClick() {
			super.performClick();
			if (mClickListener != null) {
				Point point = mTouched != null ? mTouched : new Point(getWidth() / 2, getHeight() / 2);
				mClickListener.onMapClick(getProjection().fromScreenLocation(point));
			}
			return true;
		}
	}
}
