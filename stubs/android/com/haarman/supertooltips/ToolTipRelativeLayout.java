// Stand-in for the supertooltips library: the layout that tooltips are shown in.
package com.haarman.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that places tooltips just below their anchor views.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

	public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a view for the tooltip below the anchor, left-aligned with it; at the top left when
	 * the anchor is not laid out yet.
	 */
	public ToolTipView showToolTipForView(ToolTip toolTip, View anchor) {
		ToolTipView view = new ToolTipView(getContext(), toolTip);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (anchor.getHeight() > 0) {
			int[] anchorAt = new int[2];
			int[] layoutAt = new int[2];
			anchor.getLocationInWindow(anchorAt);
			getLocationInWindow(layoutAt);
			params.leftMargin = anchorAt[0] - layoutAt[0];
			params.topMargin = anchorAt[1] - layoutAt[1] + anchor.getHeight();
		}
		addView(view, params);
		return view;
	}
}
