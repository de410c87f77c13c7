// Stand-in for the supertooltips library: a shown tooltip holding its content view.
package com.haarman.supertooltips;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tooltip on screen: a white box around the tooltip's content view, raised when it has a
 * shadow.
 */
public class ToolTipView extends FrameLayout {

	private static final float SHADOW_DP = 4;

	ToolTipView(Context context, ToolTip toolTip) {
		super(context);
		setBackgroundColor(Color.WHITE);
		if (toolTip.mShadow) {
			ViewCompat.setElevation(this, SHADOW_DP * context.getResources().getDisplayMetrics().density);
		}
		addView(toolTip.mContentView);
	}

	/** Takes the tooltip off the screen. */
	public void remove() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
