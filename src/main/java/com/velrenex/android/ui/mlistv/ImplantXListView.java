package com.velrenex.android.ui.mlistv;

import android.content.Context;
import android.util.AttributeSet;

/** An XListView that measures all its rows, for use inside a ScrollView. */
public class ImplantXListView extends XListView {

	public ImplantXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A very large AT_MOST height makes ListView measure every row, so the enclosing
		// ScrollView sees the full height. The shift by 2 keeps the value within a measure spec's
		// size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
