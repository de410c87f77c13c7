// Stand-in for the Google Maps Android API: a support-library fragment showing a plain map view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment holding one {@link GoogleMap}; its view is the map's plain view.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getMap().createView(inflater.getContext());
	}

	@Override
	public void onDestroyView() {
		getMap().destroyView();
		super.onDestroyView();
	}

	/**
	 * The fragment's map, made on the first call (the view may not exist yet).
	 */
	public GoogleMap getMap() {
		if (mMap == null) {
			mMap = new GoogleMap();
		}
		return mMap;
	}
}
