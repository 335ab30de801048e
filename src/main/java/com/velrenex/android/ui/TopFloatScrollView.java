package com.velrenex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Form ScrollView that can be put back on its top once the page has been filled (filling the
 * fields moves focus and scrolls the form down).
 */
public class TopFloatScrollView extends ScrollView {

	public TopFloatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lays the content out again and shows it from its top. */
	public void restoreLayout() {
		requestLayout();
		// The scroll is posted so it runs after the pending layout. Scrolling right away would use
		// the old content height.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, 0);
			}
		});
	}
}
