/*
 * Adapts the older WheelAdapter interface to the shared wheel by wrapping it in an
 * AbstractWheelTextAdapter, and draws a text label beside the centred item. The static TEXT_SIZE
 * is read only when setAdapter runs, and the label paint takes its size there too, so the label
 * and items share one size from then on.
 */
package com.velrenex.android.ui.time.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velrenex.android.R;
import com.velrenex.android.ui.wheel.widget.adapter.AbstractWheelTextAdapter;

/**
 * Text wheel of the old API: items come from a {@link WheelAdapter} and a label is drawn to the
 * right of the middle item. Scrolling is the shared {@link com.velrenex.android.ui.wheel.widget.WheelView}.
 */
public class WheelView extends com.velrenex.android.ui.wheel.widget.WheelView {

	/** Text size in pixels for wheels given an adapter afterwards; 0 keeps R.dimen.wheel_text_size. */
	public static int TEXT_SIZE = 0;

	private WheelAdapter mAdapter;
	private String mLabel;
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLabelPaint.setColor(getResources().getColor(R.color.main_color));
	}

	public void setAdapter(final WheelAdapter adapter) {
		mAdapter = adapter;
		setViewAdapter(new AbstractWheelTextAdapter(getContext()) {
			{
				if (TEXT_SIZE > 0) {
					textSize = TEXT_SIZE;
				}
				// The label matches the item text size, whether the adapter's default or the
				// TEXT_SIZE override.
				mLabelPaint.setTextSize(textSize);
			}

			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}
		});
	}

	public String getCurrentItemStr() {
		return mAdapter.getItem(getCurrentItem());
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
	}

	public String getLabel() {
		return mLabel;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	private int labelWidth() {
		// Room for the label is reserved on both sides so the items stay centred. Example: label
		// 40 wide at size 20 gives (40 + 10) * 2 = 100.
		return mLabel == null ? 0 : (int) (mLabelPaint.measureText(mLabel) + mLabelPaint.getTextSize() / 2) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact width is kept; otherwise the width grows to hold the widest item plus the label
		// room.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = mMaxItemWidth + labelWidth() + getPaddingLeft() + getPaddingRight();
			setMeasuredDimension(resolveSize(width, widthMeasureSpec), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLabel != null && mItemHeight > 0) {
			// The label starts a quarter of the text size to the right of the widest item, which
			// sits centred; subtracting half of ascent plus descent centres the text vertically.
			float x = (getWidth() + mMaxItemWidth) / 2f + mLabelPaint.getTextSize() / 4;
			float y = getHeight() / 2f - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2;
			canvas.drawText(mLabel, x, y, mLabelPaint);
		}
	}
}
