package com.velrenex.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page container of the main screen: pages change only through the bottom tabs, never by swiping.
 */
public class HomeViewPager extends NoScrollViewPager {

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Swiping is off from the start. The bottom tabs change pages through setCurrentItem.
		setNoScroll(true);
	}
}
