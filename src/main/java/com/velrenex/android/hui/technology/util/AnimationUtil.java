/*
 * Slides a panel open or shut by setting its translation, either animated over 300 ms or at once.
 */
package com.velrenex.android.hui.technology.util;

import android.view.View;

import com.velrenex.android.hui.technology.enumeration.AnimationWay;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 面板的滑入滑出：TRANSVERSE 关闭时移到右侧，LONGITUDINAL 关闭时移到上方
 */
public class AnimationUtil {

	private static final int DURATION_MILLIS = 300;

	/**
	 * 距离取视图的宽（高），尚未布局时取测量值，仍为 0 时取屏幕宽（高）
	 */
	public void toggleMenu(View view, AnimationWay way, boolean isOpen, boolean isAnimate) {
		int distance;
		if (way == AnimationWay.TRANSVERSE) {
			// The fallbacks matter before the first layout, when getWidth() is still 0.
			distance = view.getWidth() != 0 ? view.getWidth() : view.getMeasuredWidth() != 0
					? view.getMeasuredWidth() : view.getResources().getDisplayMetrics().widthPixels;
		} else {
			distance = view.getHeight() != 0 ? view.getHeight() : view.getMeasuredHeight() != 0
					? view.getMeasuredHeight() : view.getResources().getDisplayMetrics().heightPixels;
		}
		toggleMenu(view, way, isOpen, isAnimate, distance);
	}

	public void toggleMenu(View view, AnimationWay way, boolean isOpen, boolean isAnimate, int distance) {
		// Open always means translation 0. Closing a panel 720 pixels wide sideways gives
		// translationX 720, off to the right. Closing one 400 pixels high vertically gives
		// translationY -400, off the top.
		float target = isOpen ? 0 : way == AnimationWay.TRANSVERSE ? distance : -distance;
		if (isAnimate) {
			ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view).setDuration(DURATION_MILLIS);
			if (way == AnimationWay.TRANSVERSE) {
				animator.translationX(target);
			} else {
				animator.translationY(target);
			}
		} else if (way == AnimationWay.TRANSVERSE) {
			ViewHelper.setTranslationX(view, target);
		} else {
			ViewHelper.setTranslationY(view, target);
		}
	}
}
