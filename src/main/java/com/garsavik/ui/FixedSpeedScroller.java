package com.garsavik.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose every scroll lasts the set duration, whatever the distance (for ViewPagers).
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * The duration is 0 until setmDuration is called, which makes scrolls jump straight to their
	 * end.
	 */
	private int mDuration;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setmDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration asked for by the caller is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
