package com.velrenex.android.ui.swipemenu.list;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: icon on a background, with a fixed width in pixels. */
public class SwipeMenuItem {
	Drawable mBackground;
	int mIcon;
	/**
	 * The width in pixels becomes the button's layout width. It stays 0 unless set, which makes a
	 * zero-width button.
	 */
	int mWidth;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}

	public void setWidth(int width) {
		mWidth = width;
	}
}
