package com.velrenex.android.ui.time.screen;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * Wheel items for the whole numbers min..max, each formatted with a DecimalFormat pattern
 * (e.g. "00"), or plainly when the pattern is empty.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int mMinValue;
	private final int mMaxValue;
	private final DecimalFormat mFormat;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = TextUtils.isEmpty(format) ? null : new DecimalFormat(format);
	}

	@Override
	public int getItemsCount() {
		// Both ends are included. For example, 1..12 gives 12 items.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0..count-1 give null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = mMinValue + index;
		return mFormat == null ? String.valueOf(value) : mFormat.format(value);
	}

	@Override
	public int getMaximumLength() {
		// This needs at least one item. Only the two ends are compared; for example, -5..10
		// unformatted gives 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
