/*
 * Wraps the caller's ListAdapter so every row is a SwipeRow holding the adapter's view plus a
 * button strip built once per row from the SwipeMenuCreator. On ACTION_DOWN the list finds the row
 * under the finger and closes any other open row. Once a horizontal drag passes the touch slop the
 * list intercepts the gesture and scrolls that row by hand, clamped between 0 and the strip's
 * width. On release the row snaps open when dragged past half the strip, and mOpenRow remembers it
 * so a later touch elsewhere can close it. A button tap closes the row and reports its position,
 * the menu and the button index.
 */
package com.velrenex.android.ui.swipemenu.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.velrenex.android.ui.mlistv.XListView;

/**
 * XListView whose rows slide left to reveal the menu the SwipeMenuCreator builds; a tap on a menu
 * button reports the row's adapter position (without the header) and the button's index.
 */
public class SwipeMenuListView extends XListView {
	/**
	 * Minimum finger travel before a drag can count as a swipe.
	 */
	private final int mTouchSlop;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;
	private float mDownX, mDownY;
	/**
	 * Row's scrollX at touch-down, so a drag on an open row continues from its open offset.
	 */
	private int mStartScroll;
	private boolean mSwiping;
	/**
	 * mTouchRow is the row under the current gesture, mOpenRow the row left open by the last
	 * swipe.
	 */
	private SwipeRow mTouchRow, mOpenRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mMenuItemClickListener = l;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			{
				// Forwards the wrapped adapter's change and invalidate notifications so the list
				// refreshes when the caller's data changes.
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled SwipeRow's content view goes back to the wrapped adapter as its
				// convertView, so both layers recycle.
				SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
				row.bind(adapter.getView(position, row.mContent, parent), position);
				return row;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index. Off any row the index is out of range, getChildAt
			// returns null and there is no touch row.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			// Touching anywhere other than the open row snaps it shut.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwiping(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isSwiping(MotionEvent ev) {
		// Decided once per gesture; rows without a menu never swipe. Example: slop 16, dx 20, dy 5
		// starts a swipe; dx 20, dy 30 does not.
		if (!mSwiping && mTouchRow != null && mTouchRow.mMenuView != null) {
			float dx = ev.getX() - mDownX;
			mSwiping = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && isSwiping(ev)) {
			// Dragging left raises scrollX. Example: start 0, down at x 300, finger now at 250
			// gives 50, then clamped to 0..strip width.
			int x = (int) (mStartScroll + mDownX - ev.getX());
			mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.mMenuView.getWidth())), 0);
			return true;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
			mSwiping = false;
			// Snap rule: with a 200-pixel strip, scrollX 120 opens fully to 200 and scrollX 80
			// closes to 0.
			boolean open = mTouchRow.getScrollX() > mTouchRow.mMenuView.getWidth() / 2;
			mTouchRow.scrollTo(open ? mTouchRow.mMenuView.getWidth() : 0, 0);
			mOpenRow = open ? mTouchRow : null;
			// Handing the base class a cancel ends its own touch handling, so the swipe is not
			// also taken as a row click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** A list row: the adapter's view at full width, the menu laid out just beyond its right edge. */
	private class SwipeRow extends ViewGroup {
		View mContent;
		LinearLayout mMenuView;
		int mPosition;

		SwipeRow(Context context) {
			super(context);
		}

		void bind(View content, int position) {
			// When the adapter returns the view it was given, nothing changes; a new view replaces
			// the old at index 0, keeping the menu strip after it.
			if (content != mContent) {
				if (mContent != null)
					removeView(mContent);
				addView(content, 0);
				mContent = content;
			}
			mPosition = position;
			// A recycled row may still be scrolled open from its previous position.
			scrollTo(0, 0);
			// The menu is built once per row and kept across rebinds; a creator set later reaches
			// only rows that have no menu yet.
			if (mMenuView == null && mMenuCreator != null) {
				final SwipeMenu menu = new SwipeMenu();
				mMenuCreator.create(menu);
				mMenuView = new LinearLayout(getContext());
				for (int i = 0; i < menu.mItems.size(); i++) {
					SwipeMenuItem item = menu.mItems.get(i);
					ImageView button = new ImageView(getContext());
					button.setScaleType(ImageView.ScaleType.CENTER);
					button.setImageResource(item.mIcon);
					button.setBackgroundDrawable(item.mBackground);
					final int index = i;
					// mPosition is read at click time, so a recycled row reports the position it
					// is bound to now.
					button.setOnClickListener(v -> {
						scrollTo(0, 0);
						mOpenRow = null;
						if (mMenuItemClickListener != null)
							mMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
					});
					mMenuView.addView(button, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
				}
				addView(mMenuView);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = mContent.getMeasuredHeight();
			// The strip is measured at its natural width and the content's height, so the buttons
			// match the row's height.
			if (mMenuView != null)
				mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Content fills the row; the strip sits beyond the right edge and comes into view only
			// as the row scrolls left.
			mContent.layout(0, 0, r - l, b - t);
			if (mMenuView != null)
				mMenuView.layout(r - l, 0, r - l + mMenuView.getMeasuredWidth(), b - t);
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
