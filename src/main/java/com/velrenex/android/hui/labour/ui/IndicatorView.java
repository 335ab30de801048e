/*
 * Draws one filled bar in the slot picked by the current index; each setter redraws.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrenex.android.R;

/**
 * 标签下方的指示条：宽度均分为 mItemCount 份，在当前项下画主题色的条
 */
public class IndicatorView extends View {

	private int mItemCount = 1;
	private int mCurrentItem;
	private Paint mPaint = new Paint();

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.main_color));
	}

	public void setmItemCount(int itemCount) {
		mItemCount = itemCount;
		invalidate();
	}

	public void setCurrentItem(int currentItem) {
		mCurrentItem = currentItem;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Float division keeps slots even: a width of 1000 with 3 items gives 333.33 per slot, so
		// item 1 spans 333.33 to 666.67. A count of 0 gives an infinite width rather than an
		// exception.
		float itemWidth = (float) getWidth() / mItemCount;
		canvas.drawRect(itemWidth * mCurrentItem, 0, itemWidth * (mCurrentItem + 1), getHeight(), mPaint);
	}
}
