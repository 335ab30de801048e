/*
 * Mirrors a ViewPager as a row of TextView tabs inside a horizontal scroll view.
 * notifyDataSetChanged rebuilds the tabs from the pager's adapter and needs setViewPager to have
 * run first. setCurrentItem is the single path for selection: clicks, pager page changes and setup
 * all go through it, and it moves the pager, marks the tab selected, centres it and redraws the
 * underline. The indicator registers itself as the pager's page-change listener and forwards each
 * event to any listener given through setOnPageChangeListener.
 */
package com.velrenex.android.ui.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;

/**
 * 标签页指示器: one tab per page, titled by the adapter's getPageTitle (and the IconPagerAdapter
 * icon when there is one). Tapping a tab shows its page; the selected tab is coloured and
 * underlined and scrolled into the middle.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator, View.OnClickListener {

	private final LinearLayout mTabLayout;
	private final Paint mLinePaint = new Paint();
	/**
	 * Underline thickness, 2 dp in pixels; also the unit for tab side padding.
	 */
	private final int mLineHeight;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index of the underlined tab, read in dispatchDraw.
	 */
	private int mSelectedIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Filling the viewport lets the weighted tabs stretch across the whole width when they
		// fit.
		setFillViewport(true);
		mLinePaint.setColor(getResources().getColor(R.color.main_color));
		mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This takes the pager's listener slot, so other code must listen through
		// setOnPageChangeListener here.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// The first matching state set wins, so selected tabs get the main colour and the empty
		// set catches every other state.
		int[][] states = { { android.R.attr.state_selected }, {} };
		ColorStateList colors = new ColorStateList(states, new int[] { getResources().getColor(R.color.main_color),
				getResources().getColor(R.color.defualt_text_color) });
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			// Example: density 3 gives a 6-pixel line height and 36 pixels of padding on each
			// side.
			tab.setPadding(mLineHeight * 6, 0, mLineHeight * 6, 0);
			tab.setTextColor(colors);
			tab.setText(adapter.getPageTitle(i));
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
			}
			// The tag carries the tab's index for onClick.
			tab.setTag(i);
			tab.setOnClickListener(this);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(mViewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// Centres the tab. Example: view 1080 wide, tab at left 1200 and 300 wide gives
				// 1200 - 390 = 810. Tabs just added in notifyDataSetChanged have not been laid out
				// yet, so their left and width are still 0 then.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		setCurrentItem((Integer) v.getTag());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// getChildAt returns null for an index with no tab, so a stale index draws no line.
		View tab = mTabLayout.getChildAt(mSelectedIndex);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A page swipe updates the tab first, then reaches the outside listener.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
