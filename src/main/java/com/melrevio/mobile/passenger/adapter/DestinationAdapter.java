/*
 * Adapts two parallel lists to a list view, with one row per street. Each row shows the street and
 * the sector found at the same index.
 */
package com.melrevio.mobile.passenger.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevio.mobile.passenger.R;

import java.util.ArrayList;

/**
 * Lists the destinations found: the street on the first line and the sector on the second.
 */
public class DestinationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> streets;
	private ArrayList<String> sectors;

	public DestinationAdapter(Context context, ArrayList<String> streets,
			ArrayList<String> sectors) {
		this.context = context;
		this.streets = streets;
		this.sectors = sectors;
	}

	@Override
	public int getCount() {
		// The row count comes from streets alone, so sectors must be at least as long, or getView
		// throws for the missing index.
		return streets.size();
	}

	@Override
	public Object getItem(int position) {
		return streets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled view is reused as it is, and both texts are set again below so no old
			// row's data remains.
			view = View.inflate(context, R.layout.destination_item, null);
		}
		((TextView) view.findViewById(R.id.destination_street)).setText(streets.get(position));
		((TextView) view.findViewById(R.id.destination_sector)).setText(sectors.get(position));
		return view;
	}
}
