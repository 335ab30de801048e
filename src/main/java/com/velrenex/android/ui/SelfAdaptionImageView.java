package com.velrenex.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * ImageView as wide as its parent allows, with the height that keeps the picture's own proportion.
 */
public class SelfAdaptionImageView extends AspectRatioImageView {

	public SelfAdaptionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRatio() {
		Drawable d = getDrawable();
		// No drawable, or an unknown width, gives 0, which means plain ImageView measuring. A
		// 200x100 picture gives 0.5.
		return d == null || d.getIntrinsicWidth() <= 0 ? 0 : (float) d.getIntrinsicHeight() / d.getIntrinsicWidth();
	}
}
