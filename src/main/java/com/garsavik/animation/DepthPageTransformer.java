package com.garsavik.animation;

import android.view.View;

/**
 * Page transform for a ViewPager: the page leaving to the left stays in place, the page coming
 * from the right fades in and grows from 75 % while it slides in "from below".
 */
public class DepthPageTransformer {
	private static final float MIN_SCALE = 0.75f;

	/** @param position page position relative to the current one: -1 left, 0 current, 1 right */
	public void transformPage(View view, float position) {
		// Pages more than one page away are hidden.
		if (position < -1 || position > 1) {
			view.setAlpha(0);
			return;
		}
		float scale = 1;
		float translation = 0;
		if (position > 0) {
			// Example: position 0.5 gives scale 0.75 + 0.25 × 0.5 = 0.875. The translation cancels
			// the pager's own slide, so the incoming page stays in place. Pages on the left are
			// left untouched.
			scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			translation = -view.getWidth() * position;
		}
		view.setAlpha(1 - Math.max(position, 0));
		view.setTranslationX(translation);
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}
