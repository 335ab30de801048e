/*
 * Sizes an ImageView so its height follows its measured width times a ratio read from XML. It
 * falls back to normal ImageView measuring when the ratio is not positive or the width is
 * unconstrained. Subclasses can supply a different ratio by overriding getRatio.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrenex.android.R;

/**
 * ImageView whose height follows its width in the proportion width_proportion : height_proportion.
 */
public class AspectRatioImageView extends ImageView {

	private float mWidthProportion;
	private float mHeightProportion;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
		mWidthProportion = a.getFloat(R.styleable.AspectRatioImageView_width_proportion, 0);
		mHeightProportion = a.getFloat(R.styleable.AspectRatioImageView_height_proportion, 0);
		a.recycle();
	}

	/** Height divided by width; 0 measures as a plain ImageView. */
	protected float getRatio() {
		// For example, proportions 4 and 3 give 0.75. A width proportion that is missing or not
		// positive yields 0 instead of dividing by zero.
		return mWidthProportion > 0 ? mHeightProportion / mWidthProportion : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float ratio = getRatio();
		// An UNSPECIFIED width gives no size to scale from, so the ratio is applied only to
		// EXACTLY or AT_MOST widths.
		if (ratio <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A 400 px width with ratio 0.75 gives a height of 300. The cast truncates, and the height
		// spec is ignored.
		setMeasuredDimension(width, (int) (width * ratio));
	}
}
