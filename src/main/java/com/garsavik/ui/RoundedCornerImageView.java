package com.garsavik.ui;

import android.content.Context;

/**
 * Fully rounded (circular) image, used for the page dots; see {@link CircularImageView}.
 */
public class RoundedCornerImageView extends CircularImageView {

	/**
	 * This is the code-only constructor, so no border attributes are read and no rings are drawn.
	 */
	public RoundedCornerImageView(Context context) {
		super(context);
	}
}
