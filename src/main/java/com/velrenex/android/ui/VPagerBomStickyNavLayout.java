package com.velrenex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout of three children: a top view, a navigation bar and the pager below it. The
 * pager is as tall as the layout minus the bar, so scrolling the layout up hides the top view and
 * leaves the bar stuck at the top; the page's own list scrolls after that, and dragging down at
 * the list's start shows the top view again.
 */
public class VPagerBomStickyNavLayout extends LinearLayout {

	public interface NavLayoutListener {
		/** topPercentage: the hidden part of the top view, 0 to 1 */
		void isTopHidden(boolean isTopHidden, float topPercentage);
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private NavLayoutListener mListener;
	private int mTopHeight;
	private float mLastX;
	private float mLastY;

	public VPagerBomStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnNavLayoutListener(NavLayoutListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 2) {
			// The pager gets the full height minus the bar, so once the top view is scrolled away,
			// bar and pager fill the layout exactly.
			getChildAt(2).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getChildAt(1).getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The top view's height is the whole scroll range.
		mTopHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
		// Clamps the current offset to the new range.
		scrollTo(0, getScrollY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// Only takes vertical drags that go past the touch slop.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mLastX)) {
				boolean topHidden = getScrollY() >= mTopHeight;
				// The drag is taken while the top view still shows, or when pulling down while the
				// pager's visible content is at its start. Otherwise the page's list gets it.
				if (!topHidden || (dy > 0 && getChildCount() > 2 && !canScrollUp(getChildAt(2)))) {
					// Resets the start point so onTouchEvent scrolls from here and not from the
					// down point.
					mLastY = ev.getY();
					return true;
				}
			}
			break;
		}
		return false;
	}

	/** Whether the visible part of the view holds something that can still scroll towards its start. */
	private boolean canScrollUp(View view) {
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Only visible children inside the horizontal scroll window count, so pages the
				// pager holds off-screen are skipped.
				if (child.getVisibility() == VISIBLE && child.getRight() > group.getScrollX()
						&& child.getLeft() < group.getScrollX() + group.getWidth() && canScrollUp(child)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running fling.
			mScroller.forceFinished(true);
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(0, (int) (mLastY - ev.getY()));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(velocityY) > mMinimumVelocity) {
				// Fling velocity is negated because moving the finger up should increase the
				// scroll. The fling is kept within 0..mTopHeight.
				mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mTopHeight);
				invalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Once events reach this layout, it consumes all of them.
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, including flings, is clamped to 0..mTopHeight, so the bar never scrolls
		// away.
		y = Math.max(0, Math.min(y, mTopHeight));
		if (y != getScrollY()) {
			super.scrollTo(x, y);
			if (mListener != null) {
				// The listener is called only when the offset changes. For example, 150 of 300
				// gives 0.5; a top height of 0 reports 0.
				mListener.isTopHidden(y == mTopHeight, mTopHeight == 0 ? 0 : (float) y / mTopHeight);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}
}
