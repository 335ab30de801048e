/*
 * Extends a GridView by installing its own scroll listener in the constructor. The listener
 * records the index of the first visible item, and getFirstVisibleItem returns the last recorded
 * value.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class ScrollLisenterGridView extends GridView {
	/**
	 * Stays -1 until the first onScroll callback arrives.
	 */
	private int mFirstVisibleItem = -1;

	private AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
		}
	};

	public ScrollLisenterGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// A later setOnScrollListener call replaces this listener, and the recorded index then
		// stops updating.
		this.setOnScrollListener(listener);
	}

	public ScrollLisenterGridView(Context context) {
		this(context, null);
	}

	public ScrollLisenterGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 获取第一个可以看见的item
	 */
	public int getFirstVisibleItem() {
		return mFirstVisibleItem;
	}
}
