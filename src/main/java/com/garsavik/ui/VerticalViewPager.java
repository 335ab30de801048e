package com.garsavik.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager paging up and down: pages are drawn moved from the horizontal strip to a vertical
 * one, and touch moves are read with x and y swapped.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces the pager's scroller, e.g. by a {@link FixedSpeedScroller}. */
	public void setScroller(Scroller scroller) {
		try {
			// This depends on ViewPager's private field being named mScroller. A missing field
			// surfaces as a RuntimeException.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		int width = getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The value is -1 for the left page, 0 for the current one and 1 for the right.
			// Example: the page at 1 is moved back by one width and down by one height.
			float pagePosition = (float) (child.getLeft() - getScrollX()) / width;
			child.setTranslationX(-pagePosition * width);
			child.setTranslationY(pagePosition * getHeight());
		}
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Coordinates are scaled, not just swapped. Example: in 1080×1920, y = 960 becomes x =
		// 540.
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// A second swap restores the original coordinates for children that get the event
		// afterwards.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
