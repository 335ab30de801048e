/*
 * Shows recommended team entries as pages of images in a vertical pager that advances by itself
 * every four seconds, with a column of dots marking the current page. setNetSource stores the
 * list, derives the page count, installs an adapter with a huge item count so paging forward keeps
 * going, builds the dots and starts the roll. A Handler message drives the loop: each delivery
 * moves to the next item and queues the next message, and attach and detach start and stop it.
 * Each inflated page fills its ImageViews from that page's slice of the list and forwards taps to
 * the registered listener.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.HomeForntResult;
import com.garsavik.ui.CircularImageView;
import com.garsavik.ui.FixedSpeedScroller;
import com.garsavik.ui.VerticalViewPager;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageLoadCouplingUtil;
import com.garsavik.view.ViewUtils;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class HomeRecommendTeamView extends LinearLayout implements ViewPager.OnPageChangeListener {

	@ViewById(R.id.viewpager1)
	private VerticalViewPager mVerticalViewPager;

	@ViewById(R.id.selector_dots_ll)
	private LinearLayout mDotsLl;

	/**
	 * Number of distinct pages. It stays 0 until setNetSource runs, which keeps onAttachedToWindow
	 * from starting the roll with no data.
	 */
	private int mPageCount = 0;
	/**
	 * Raw pager position last selected, not reduced modulo mPageCount; cycleRoll adds one to it.
	 */
	private int mCurrentPosition = 0;
	private Context mContext;

	private static final long TIME_INTERVAL_BETWEEN = 4 * 1000;

	private final int ROLL_MESSAGE_WHAT = 1;
	private Handler mHandler;

	private ArrayList<HomeForntResult.HomeFornt.HomeAdServiceTeamInterview> mTeamSource;
	private OnRecommTeamClickListener mOnRecommTeamClickListener;
	private int mDotFocus = getResources().getColor(R.color.main_color);
	private int mDotNormal = getResources().getColor(R.color.root_bg_color);

	public HomeRecommendTeamView(Context context) {
		this(context, null);
	}

	public HomeRecommendTeamView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeRecommendTeamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				cycleRoll();
			}
		};
		// 设置ViewPager切换时间
		FixedSpeedScroller mScroller = new FixedSpeedScroller(mContext, new AccelerateInterpolator());
		mScroller.setmDuration(350);
		mVerticalViewPager.setScroller(mScroller);
		
		mImages = new ArrayList<ImageView>();
	}
	
	/**
	 * Moves one item forward and schedules the next move, so each handled message keeps the loop
	 * running.
	 */
	public void cycleRoll() {
		mVerticalViewPager.setCurrentItem(mCurrentPosition + 1);
		startRoll();
	}

	/**
	 * Removing any queued roll message first keeps at most one pending, so repeated calls restart
	 * the four-second delay instead of stacking extra advances.
	 */
	public void startRoll() {
		mHandler.removeMessages(ROLL_MESSAGE_WHAT);
		mHandler.sendEmptyMessageDelayed(ROLL_MESSAGE_WHAT, TIME_INTERVAL_BETWEEN);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPageCount > 0) {
			startRoll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while the view is off screen; onAttachedToWindow restarts it when pages
		// exist.
		mHandler.removeMessages(ROLL_MESSAGE_WHAT);
		super.onDetachedFromWindow();
	}

	private void initLayout() {
		inflate(mContext, R.layout.ui_recommen_team_view, this);
		ViewUtils.inject(this);
	}

	public void setNetSource(ArrayList<HomeForntResult.HomeFornt.HomeAdServiceTeamInterview> teamSource) {
		// An empty list hides the view. A null list passes this check and reaches
		// teamSource.size() below, which throws NullPointerException.
		if (teamSource != null && teamSource.size() == 0) {
			setVisibility(View.GONE);
		}else{
			if(getVisibility() != View.VISIBLE){
				setVisibility(View.VISIBLE);
			}
			mTeamSource = teamSource;
			// Integer division by 6 plus one: 8 entries give 8 / 6 + 1 = 2 pages, and 5 entries
			// give 1.
			mPageCount = teamSource.size() / 6 + 1;
			mVerticalViewPager.setAdapter(new EnterpriseAdapter());
			initDots(mPageCount);
			mVerticalViewPager.setOnPageChangeListener(this);
			startRoll();
		}
	}

	/**
	 * Rebuilds one 8dp dot per page, with 10-pixel margins above and below. Only the first starts
	 * in the focus colour, matching a fresh adapter.
	 */
	private void initDots(int size) {
		mDotsLl.removeAllViews();
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtil.dip2px(mContext, 8),
					GeneralUtil.dip2px(mContext, 8));
			params.setMargins(0, 10, 0, 10);

			CircularImageView dot = new CircularImageView(mContext);
			if (i == 0) {
				dot.setBackgroundColor(mDotFocus);
			} else {
				dot.setBackgroundColor(mDotNormal);
			}
			dot.setLayoutParams(params);
			mDotsLl.addView(dot);
		}
	}

	private class EnterpriseAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A very large count lets the pager keep moving forward. instantiateItem maps each
			// position back with position % mPageCount, so position 5 with 2 pages shows page 1.
			return Integer.MAX_VALUE / 2;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A fresh page layout is inflated for every position and removed again in destroyItem,
			// so page views are not reused.
			View rootView = View.inflate(mContext, R.layout.ui_enterprise_page, null);
			setPerPageImageUrl((ViewGroup) rootView, position % mPageCount);
			((ViewGroup) container).addView(rootView);
			return rootView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}
	}

	public void setOnRecommTeamClickListener(OnRecommTeamClickListener onRecommTeamClickListener) {
		mOnRecommTeamClickListener = onRecommTeamClickListener;
	}
	/**
	 * Scratch list reused by every setPerPageImageUrl call; it is cleared and refilled per page,
	 * so it holds only the ImageViews of the page being filled.
	 */
	ArrayList<ImageView> mImages;
	/**
	 * Finds the page's ImageViews and fills them from consecutive entries starting at page times
	 * their count, so page 1 with 6 image views uses entries 6 to 11. An index past the end of
	 * mTeamSource throws inside the try. The exception is printed, and that view is left without
	 * image, tag or click listener.
	 */
	public void setPerPageImageUrl(ViewGroup rootView, int page) {
		mImages.clear();
		getImageViews(rootView);
		int startPosition = page * mImages.size();
		for (int i = 0; i < mImages.size(); i++) {
			ImageView imageView = mImages.get(i);
			try {
				ImageLoadCouplingUtil.getInstance().loadImage(mTeamSource.get(startPosition + i).image, imageView);
				imageView.setTag(mTeamSource.get(startPosition + i));
				// The listener reads the entry back from the view's tag and passes that entry to
				// mOnRecommTeamClickListener.
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnRecommTeamClickListener.recommTeamClick((HomeForntResult.HomeFornt.HomeAdServiceTeamInterview) imageView.getTag());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Walks the tree depth first, adding ImageViews in child order and descending into every other
	 * ViewGroup.
	 */
	private void getImageViews(ViewGroup rootView){
		int childCount = rootView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = rootView.getChildAt(i);
			if(childView instanceof ImageView){
				mImages.add((ImageView) childView);
			}else if(childView instanceof ViewGroup){
				getImageViews((ViewGroup) childView);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Highlights the dot for the new position and resets the dot for the previous one, both
	 * reduced modulo mPageCount. It then stores the raw position for the next change and for
	 * cycleRoll.
	 */
	@Override
	public void onPageSelected(int position) {
		((CircularImageView) mDotsLl.getChildAt(position % mPageCount)).setBackgroundColor(mDotFocus);
		((CircularImageView) mDotsLl.getChildAt(mCurrentPosition % mPageCount)).setBackgroundColor(mDotNormal);
		mCurrentPosition = position;
	}

	public interface OnRecommTeamClickListener {
		public void recommTeamClick(HomeForntResult.HomeFornt.HomeAdServiceTeamInterview home);
	}
}
