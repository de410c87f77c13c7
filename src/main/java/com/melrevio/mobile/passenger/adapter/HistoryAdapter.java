/*
 * Feeds a list view with one row per Mobile, each showing its plate and a status line made of a
 * localized prefix plus a word chosen from the numeric status. getView inflates the history_item
 * layout only when no recycled row is passed in. It caches the row's two text views in a
 * PlaceHolder stored as the view's tag, so later rebinds skip the lookups. The adapter keeps a
 * reference to the list it was given and reads it on every call.
 */
package com.melrevio.mobile.passenger.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevio.mobile.passenger.R;
import com.melrevio.mobile.passengercore.model.Mobile;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private List<Mobile> mobiles;
	private Context context;

	public HistoryAdapter(List<Mobile> mobiles, Context context) {
		this.mobiles = mobiles;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mobiles.size();
	}

	@Override
	public Object getItem(int position) {
		return mobiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list changes
		// order.
		return position;

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PlaceHolder placeHolder;
		Mobile item = (Mobile) getItem(position);

		if (view == null) {
			view = View.inflate(context, R.layout.history_item, null);
			placeHolder = PlaceHolder.generate(view);
			view.setTag(placeHolder);
		} else {
			// Rows inflated by this adapter always get a PlaceHolder tag in the branch above, so
			// the cast holds for recycled rows.
			placeHolder = (PlaceHolder) view.getTag();
		}

		placeHolder.mTextViewPlate.setText(item.getPlate());
		placeHolder.mTextViewStatus.setText(context
				.getString(R.string.status_service)
				+ " "
				+ getStatusService(item.getStatus()));

		return view;
	}

	/**
	 * Maps 0 to in-course, 1 to finalized and 2 to canceled. Any other value leaves the empty
	 * string, so status 5 shows only the prefix followed by a space.
	 */
	private String getStatusService(int status) {
		String normalizeStatus = "";
		switch (status) {
		case 0:
			normalizeStatus = context.getString(R.string.status_in_course);
			break;
		case 1:
			normalizeStatus = context.getString(R.string.status_finalized);
			break;
		case 2:
			normalizeStatus = context.getString(R.string.status_canceled);
			break;
		default:
			break;
		}

		return normalizeStatus;

	}

	private static class PlaceHolder {
		TextView mTextViewPlate;
		TextView mTextViewStatus;

		public static PlaceHolder generate(View view) {
			PlaceHolder placeHolder = new PlaceHolder();

			placeHolder.mTextViewPlate = (TextView) view
					.findViewById(R.id.plateTaxi);
			placeHolder.mTextViewStatus = (TextView) view
					.findViewById(R.id.statusService);

			return placeHolder;
		}
	}

}
