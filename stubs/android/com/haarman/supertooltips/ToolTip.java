// Stand-in for the supertooltips library: what a tooltip shows (content view, shadow).
package com.haarman.supertooltips;

import android.view.View;

/**
 * Describes a tooltip; shown by {@link ToolTipRelativeLayout#showToolTipForView(ToolTip, View)}.
 */
public class ToolTip {

	View mContentView;
	boolean mShadow;

	public ToolTip withContentView(View contentView) {
		mContentView = contentView;
		return this;
	}

	public ToolTip withShadow(boolean shadow) {
		mShadow = shadow;
		return this;
	}
}
