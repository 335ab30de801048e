/*
 * Adds a pull-down refresh header and a load-more footer to a ListView. The header's layout height
 * follows the finger while pulling at the top of the list. On release it either starts a refresh
 * and stays at content height, or animates back to 0. The mRefreshing and mLoading flags block
 * each other and repeated triggers, and the caller clears them with onLoad. The list registers
 * itself as its own scroll listener and forwards events to any listener a caller sets.
 */
package com.velrenex.android.ui.mlistv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Pull-to-refresh / load-more ListView. The refresh header is the first row; load-more shows in the
 * footer once a full page has arrived and starts on a footer tap or when a scroll stops at the end.
 * onLoad() ends both, onLoad(list) also decides from the page size whether more pages exist.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Finger travel is divided by this value, so an 18 px drag grows the header by 10 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	private final View mHeaderView;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final View mHeaderProgress;
	private final int mHeaderContentHeight;
	private final View mFooterContent;
	private final TextView mFooterHint;
	private final View mFooterProgress;
	private ValueAnimator mAnimator;
	/**
	 * -1 means no gesture baseline, and it is reset to -1 when each gesture ends.
	 */
	private float mLastY = -1;
	/**
	 * This is package-private so XListDataIsNullView can switch pull-to-refresh on and off.
	 */
	boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called directly because the override below only stores a listener to forward
		// to.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		// A ListView measures a row of height 0 as wrap-content; a holder keeps the header at its height.
		LinearLayout headerHolder = new LinearLayout(context);
		headerHolder.addView(mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// This height is both the release-to-refresh threshold and the height held during a
		// refresh. It is read from the layout params, so the layout must give a fixed height.
		mHeaderContentHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// The header row is not selectable, so tapping it does not act as an item click.
		addHeaderView(headerHolder, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(v -> startLoadMore());
		addFooterView(footer, null, false);
		// The footer stays hidden until onLoad(list) receives a full page.
		setFooterEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** Ends the refresh and the load-more state. */
	public void onLoad() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			// Shows when the last refresh finished, as month-day hour:minute.
			mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			resetHeaderHeight();
		}
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	/** Ends loading; a page shorter than the default page size means there is nothing more. */
	public void onLoad(List<?> list) {
		onLoad();
		// A page of at least REFRESH_LOAD_DATA_DEFAULT_COUNT items keeps load-more on. A shorter,
		// empty or null page turns it off.
		setFooterEnable(list != null && list.size() >= MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT);
	}

	public void hideFooter() {
		setFooterEnable(false);
	}

	private void setFooterEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		// Allows one load at a time, none during a refresh, and none without a listener.
		if (mEnablePullLoad && !mLoading && !mRefreshing && mListener != null) {
			mLoading = true;
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Upward drags past the top are clamped to 0.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
		// During a refresh the hint stays on loading. Otherwise it switches to ready once the
		// header is taller than its content.
		if (!mRefreshing)
			mHeaderHint.setText(height > mHeaderContentHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
	}

	private void resetHeaderHeight() {
		if (mAnimator != null)
			mAnimator.cancel();
		// Animates to the full content height while refreshing, or to 0 to hide the header.
		mAnimator = ValueAnimator.ofInt(mHeaderView.getLayoutParams().height, mRefreshing ? mHeaderContentHeight : 0);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(a -> setHeaderHeight((Integer) a.getAnimatedValue()));
		mAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a baseline when the first event seen in a gesture is not ACTION_DOWN.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// Touching stops a collapse in progress so the header can be caught again, but not
			// while a refresh holds it open.
			if (mAnimator != null && !mRefreshing)
				mAnimator.cancel();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			// The header grows only when the list is at its top. Once it is partly shown, upward
			// moves shrink it again. setSelection(0) keeps the list pinned while the header
			// changes height.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			// Up, cancel and any other action end the gesture. A release above content height
			// starts a refresh, and in both cases the header animates to its target height.
			if (!mRefreshing && mHeaderView.getLayoutParams().height > 0) {
				if (mEnablePullRefresh && mListener != null
						&& mHeaderView.getLayoutParams().height > mHeaderContentHeight) {
					mRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mListener.onRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Positions include the header and footer rows, so this fires when a scroll stops with the
		// footer row in view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/** Callbacks for a pull-down refresh and a load of the next page. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
