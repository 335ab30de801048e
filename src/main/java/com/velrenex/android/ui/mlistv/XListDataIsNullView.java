package com.velrenex.android.ui.mlistv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrenex.android.ui.FloatingActionButton;

import java.util.List;

/**
 * An XListView with a "no data" text over it, shown when the first page comes back empty; the list
 * stays underneath so it can still be pulled to refresh.
 */
public class XListDataIsNullView extends FrameLayout {
	private final XListView mListView;
	private final TextView mNullView;

	public XListDataIsNullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new XListView(context);
		addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mNullView = new TextView(context);
		mNullView.setText("暂无数据");
		mNullView.setGravity(Gravity.CENTER);
		mNullView.setVisibility(View.GONE);
		// Added after the list so it draws on top of it.
		addView(mNullView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setXListViewListener(XListView.IXListViewListener l) {
		mListView.setXListViewListener(l);
	}

	public void onLoad() {
		mListView.onLoad();
	}

	/** Takes the page just received and its number: an empty first page shows the "no data" text. */
	public void onLoad(List<?> list, int page) {
		// Only page 1 can show the text, and a null list counts as empty. Any later page hides it.
		mNullView.setVisibility(page == 1 && (list == null || list.isEmpty()) ? View.VISIBLE : View.GONE);
		// The page size also decides whether load-more stays available.
		mListView.onLoad(list);
	}

	public XListView getXListView() {
		return mListView;
	}

	public void attachFloatingActionButton(FloatingActionButton button) {
		button.attachToListView(mListView);
	}

	public void setOnRefreshIsAvailable(boolean available) {
		// Turns pull-down refresh on or off. When off, header drags are ignored.
		mListView.mEnablePullRefresh = available;
	}
}
