/*
 * Image pager with a row of indicator dots supplied by the caller. setResouceImages stores the
 * image paths, installs the page listener and the depth transformer, then sets the adapter and
 * moves to page 0. The dot list fixes the page count, and the adapter loads each page's image by
 * path. The change listener recolors the dots and reports whether paging stopped on the last page,
 * while onPageScrolled applies the transformer to each child.
 */
package com.velrenex.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.velrenex.android.R;
import com.garsavik.animation.DepthPageTransformer;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageLoadCouplingUtil;
import com.garsavik.util.log.LogUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class NavigationRollViewPager extends ViewPager {
	private BitmapUtils bitmapUtils;
	private  Context mContext;
	private int mCurrentPosition;
	private ArrayList<String> mImagePaths;
	private ArrayList<View> mDots;
	private int mDotFocusColor;
	private int mDotNormalColor;
	private OnNavigationRollViewPagerListener mOnNavigationRollViewPagerListener;
	public void setOnNavigationRollViewPagerListener(OnNavigationRollViewPagerListener listener) {
		this.mOnNavigationRollViewPagerListener = listener;
	}
	
	/**
	 * Built only from code, with the dot list and colors passed in, so there is no XML
	 * constructor.
	 */
	public NavigationRollViewPager(Context context , ArrayList<View> dots ,int dotFocusColor , int dotNormalColor) {
		super(context);
		mDots = dots;
		mContext = context;
		mDotFocusColor = dotFocusColor;
		mDotNormalColor = dotNormalColor;
	}
	public void setResouceImages(ArrayList<String> imageIds){
		mImagePaths = imageIds;
		this.setOnPageChangeListener(new RollViewPagerChangeListener());
		this.setPageTransformer(true, new DepthPageTransformer());
		startSetViewPagerAdapter();
	}
	private void startSetViewPagerAdapter(){
		NavigationRollViewPagerAdapter adpater = new  NavigationRollViewPagerAdapter();
		setAdapter(adpater);
		mCurrentPosition = 0;
		setCurrentItem(mCurrentPosition);
	}

	private class RollViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
			if (position == 0) {
				if (mOnNavigationRollViewPagerListener != null) {
					// The argument is the scroll state, and 0 is idle. The listener hears true
					// only when paging has come to rest on the last dot's index, and false while
					// dragging or settling.
					if (mCurrentPosition == (mDots.size() - 1)) {
						mOnNavigationRollViewPagerListener.isSrcollLastItem(true);
					} else {
						mOnNavigationRollViewPagerListener.isSrcollLastItem(false);
					}
				}
			} else if (mOnNavigationRollViewPagerListener != null) {
				mOnNavigationRollViewPagerListener.isSrcollLastItem(false);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (mDots != null && mDots.size() > 0) {
				// The new page's dot takes the focus color, and the previous page's dot, still
				// held in mCurrentPosition, goes back to the normal color.
				mDots.get(position).setBackgroundColor(mDotFocusColor);
				mDots.get(mCurrentPosition).setBackgroundColor(mDotNormalColor);
			}
			mCurrentPosition = position;

		}

	}

	public interface OnNavigationRollViewPagerListener {
		public void isSrcollLastItem(boolean isLast);
	}

	/**
	 * ViewPager adapter(v4)
	 */
	private class NavigationRollViewPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// The dot list sets the page count, so mImagePaths needs at least as many entries as
			// there are dots.
			return mDots.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LogUtils.d("instantiateItem == " + position + "&&id == " + mImagePaths.get(position));
			// The page view is inflated without a parent and then added to the container directly.
			View view = GeneralUtil.getView(mContext, R.layout.viewpager_item, null);
			((ViewPager) container).addView(view);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			ImageLoadCouplingUtil.getInstance().loadImage(mImagePaths.get(position) , imageView);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	private DepthPageTransformer mPageTransformer;

	// support-v4 r7's ViewPager has no setPageTransformer: the transform is applied while scrolling.
	private void setPageTransformer(boolean reverseDrawingOrder, DepthPageTransformer transformer) {
		mPageTransformer = transformer;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		for (int i = 0; mPageTransformer != null && getWidth() > 0 && i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The position is the child's offset from the current scroll in page widths, e.g.
			// width 1080, left 2160 and scrollX 1080 give 1.0, one page to the right. The
			// getWidth() > 0 check avoids dividing by zero before layout.
			mPageTransformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / getWidth());
		}
	}
}
