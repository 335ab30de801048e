/*
 * Keeps a current index and a pixel offset, mOffset, that together give the scroll position; drags
 * arrive through the GestureDetector, flings and settle animations through the Scroller, and all
 * feed pixel deltas to doScroll. doScroll folds whole item heights out of the offset into index
 * changes, so the offset stays within about half an item, and clamps or wraps at the ends.
 * computeScroll steps the Scroller each frame and calls justify when it stops, which animates the
 * leftover offset to zero. Listeners hear each index change through changeCurrent, including those
 * during a drag. onMeasure must run before scrolling or drawing does anything, since it sets the
 * item height both depend on.
 */
package com.velrenex.android.ui.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.velrenex.android.ui.wheel.widget.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 滚轮控件: draws the adapter's item views around the current item, scrolls by drag and fling and
 * settles on the nearest item.
 */
public class WheelView extends View {

	private WheelViewAdapter mAdapter;
	private final ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Views drawn in the last frame, keyed by slot relative to the current item (-1 is the one
	 * above), handed back to the adapter for reuse.
	 */
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	/**
	 * One view reused to measure every item.
	 */
	private View mMeasureView;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final Paint mLinePaint = new Paint();
	private int mCurrentItem;
	private int mVisibleItems = 5;
	/** pixel offset of the items from their rest position, within half an item */
	private int mOffset;
	/**
	 * Scroller value already applied, so computeScroll passes on only the change since the last
	 * frame.
	 */
	private int mLastScrollY;
	protected boolean mCyclic;
	protected int mItemHeight;
	protected int mMaxItemWidth;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mLinePaint.setColor(0xFFDDDDDD);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops any fling or settle in progress.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is previous minus current position, so negating it makes a downward
				// finger move a positive offset that moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// Flings from 0 with near-unbounded limits; doScroll stops it at a non-cyclic end.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		int count = getItemsCount();
		// Keeps the index inside a shorter adapter's range.
		if (count > 0 && mCurrentItem >= count) {
			setCurrentItem(count - 1);
		}
		// Cached views came from the old adapter and are dropped.
		mItemViews.clear();
		mMeasureView = null;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** An index outside the items is ignored unless the wheel is cyclic, where it wraps. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps negatives too. Example: count 12, index -1 gives (-1 % 12 + 12) % 12 = 11.
			index = (index % count + count) % count;
		}
		mScroller.forceFinished(true);
		mOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// Iterating a copy lets a listener add listeners during its callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void doScroll(int dy) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		mOffset += dy;
		int pos = mCurrentItem;
		// Example: item height 50, offset 30 plus a drag of 40 gives 70, over 25, so pos drops by
		// one and the offset becomes 20.
		while (mOffset > mItemHeight / 2) {
			pos--;
			mOffset -= mItemHeight;
		}
		while (mOffset < -mItemHeight / 2) {
			pos++;
			mOffset += mItemHeight;
		}
		if (mCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos <= 0 && (pos < 0 || mOffset > 0)) {
			pos = 0;
			mOffset = 0;
			mScroller.forceFinished(true);
		} else if (pos >= count - 1 && (pos > count - 1 || mOffset < 0)) {
			pos = count - 1;
			mOffset = 0;
			mScroller.forceFinished(true);
		}
		changeCurrent(pos);
		invalidate();
	}

	/** Scrolls the remaining offset away so an item rests in the middle. */
	private void justify() {
		if (mOffset != 0) {
			mLastScrollY = 0;
			// The Scroller runs from 0 to -mOffset over 300 ms and computeScroll feeds its steps
			// to doScroll, so they sum to cancel the offset.
			mScroller.startScroll(0, 0, 0, -mOffset, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			// When a fling ends the leftover offset settles; after a settle the offset is already
			// 0, so justify does nothing.
			if (mScroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		if (getParent() != null) {
			// Stops a scrolling parent from taking over vertical drags on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An up the detector did not report as handled, with no animation running, settles the
		// wheel at once.
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMaxItemWidth = 0;
		mItemHeight = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Every item is measured, so the wheel is as wide as its widest item and every row as tall
		// as the tallest.
		for (int i = 0; i < getItemsCount(); i++) {
			mMeasureView = mAdapter.getItem(i, mMeasureView, null);
			mMeasureView.measure(unspecified, unspecified);
			mMaxItemWidth = Math.max(mMaxItemWidth, mMeasureView.getMeasuredWidth());
			mItemHeight = Math.max(mItemHeight, mMeasureView.getMeasuredHeight());
		}
		int width = mMaxItemWidth + getPaddingLeft() + getPaddingRight();
		// Example: items 40 high with 5 visible give 200 plus padding.
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		int width = getWidth();
		int centerY = getHeight() / 2;
		// Slots drawn on each side of the centre, one extra so partly visible items at the edges
		// appear. Example: height 200, item 40: centre 100, half 3, slots -3..3.
		int half = centerY / mItemHeight + 1;
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// Each slot's cached view is reused as the convert view.
			View item = mAdapter.getItem(index, mItemViews.get(i), null);
			mItemViews.put(i, item);
			item.measure(widthSpec, heightSpec);
			item.layout(0, 0, width, mItemHeight);
			int top = centerY - mItemHeight / 2 + i * mItemHeight + mOffset;
			// items fade out towards the edges
			int alpha = Math.max(40, 255 - 215 * Math.abs(top + mItemHeight / 2 - centerY) / Math.max(1, centerY));
			// The layer applies the fade: alpha falls from 255 at the centre to a floor of 40.
			// Example: centre 100, item centre 140 gives 255 - 215 * 40 / 100 = 169.
			int saved = canvas.saveLayerAlpha(0, top, width, top + mItemHeight, alpha);
			canvas.translate(0, top);
			item.draw(canvas);
			canvas.restoreToCount(saved);
		}
		// Two lines frame the centre slot.
		canvas.drawLine(0, centerY - mItemHeight / 2, width, centerY - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2, width, centerY + mItemHeight / 2, mLinePaint);
	}
}
