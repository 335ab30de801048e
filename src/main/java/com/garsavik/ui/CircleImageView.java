package com.garsavik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image used in layouts; see {@link CircularImageView}.
 */
public class CircleImageView extends CircularImageView {

	/**
	 * This is the inflation constructor; all drawing is in CircularImageView.
	 */
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
