/*
 * Shows a looping banner of images, loaded by URL, in a ViewPager. The adapter reports an almost
 * endless page count and folds each position back onto the real items with the dot count as
 * modulus. Auto-advance runs through mHandler: startRollBanner posts a delayed message,
 * handleMessage calls cycleRollBanner, and that method moves one page forward and posts again,
 * until stopRollBanner removes the pending message. Each page change recolors the shared dot views
 * and updates the title text. Nothing is shown until setNetResouceImages installs the listener and
 * adapter. While noScroll is set, touches go to a GestureDetector instead of the pager's own
 * paging.
 */
package com.velrenex.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageLoadCouplingUtil;
import com.garsavik.util.log.LogUtils;

import java.util.ArrayList;

@SuppressLint({"HandlerLeak", "ViewConstructor"})
public class AdBannerRollPager  extends  ViewPager{

	// Callback for a tapped banner image; the position it receives is already reduced modulo the
	// dot count, so it runs from 0 to the item count minus one.
	public interface 			   BannerItemClickListener{
		public void clickItem(int postion);
	}

	private TextView                 mCurrentAdvertisingDesc;
	private GestureDetector mGestureDetector;
	// Only setOnBannerItemClickListener sets this, and instantiateItem checks it, so pages built
	// before a listener was set get no click handler.
	private boolean					mIsLisenterClick               = false;
	// Last selected adapter position, not reduced modulo; onPageSelected reads it to reset the
	// previous dot before overwriting it, and cycleRollBanner adds one to it.
	private int						mCurrentPosition               = 0;
	private int mDotFocus;
	private int mDotNormal;
	private ArrayList<String>         mTitleList;
	private ArrayList<View>      mDots;
	private Context					 mContext;
	public BannerItemClickListener  mBannerItemClickistener;
	private ArrayList<String> mImagePaths;
	
	// What-code of the auto-advance message, used both to post it and to cancel the pending one.
	private final int              ROLL_MESSAGE_WHAT                 = 1;
	
	// Delay in milliseconds between automatic advances; it is read each time a new tick is posted.
	private int       				mTimeIntervalBetween             = 4000;		
	
	// When true, touch input goes to mGestureDetector instead of ViewPager paging, so the user
	// cannot swipe.
	private boolean        noScroll=false;
	
	public boolean isNoScroll() {
		return noScroll;
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
	
	// The dots list comes from the caller and is shared with it. Its size is the item count used
	// in every modulo in this class, so it has to match the length of the image list.
	public AdBannerRollPager(Context context, ArrayList<View> dots, int dotFcousResouce, int dotNormalResouce) {
		super(context);
		mContext = context;
		mDots = dots;
		mDotFocus = dotFcousResouce;
		mDotNormal = dotNormalResouce;
		
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}
	
	public void setOnBannerItemClickListener(BannerItemClickListener bannerItemClickistener) {
		this.mBannerItemClickistener = bannerItemClickistener;
		mIsLisenterClick = true;
	}
	
	public void setTitleDesc(TextView desc,ArrayList<String> titleList) {
		mTitleList = titleList;
		mCurrentAdvertisingDesc = desc;
	}
	
public class BannerRollViewPagerChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			
			// Example with three dots: moving from position 6 to 7 focuses dot 7 % 3 = 1 and
			// resets dot 6 % 3 = 0, because the old position is read before it is overwritten
			// below.
			if (mDots != null && mDots.size() > 0) { //更新小的圆点
				// 设置点的状态改变
				View	view=mDots.get(index % mDots.size());
				view.setBackgroundColor(mDotFocus);
				
				View     lastView=mDots.get(mCurrentPosition % mDots.size());
				lastView.setBackgroundColor(mDotNormal);
			}
			mCurrentPosition = index;
			// Titles are indexed with the dot count as modulus, so the title list needs at least
			// as many entries as there are dots.
			if(mTitleList!=null && mTitleList.size()>=1){
				mCurrentAdvertisingDesc.setText(mTitleList.get(index % mDots.size()));
			}
			
			
		}

	}
	
	// Moving one page forward fires onPageSelected, which updates mCurrentPosition; the next tick
	// is then scheduled, so each handled message keeps the loop going.
	public void cycleRollBanner(){
		setCurrentItem(mCurrentPosition+1);
		startRollBanner();
	}
	
	public void setTimeIntervalBetween(int timeIntervalBetween) {
		mTimeIntervalBetween = timeIntervalBetween;
	}
	

	// The no-argument Handler constructor binds the handler to the Looper of the thread that
	// builds the pager, and every message it receives calls cycleRollBanner.
	@SuppressLint("HandlerLeak")
	public Handler      mHandler    = new Handler() {

									@Override
									public void handleMessage(
											Message msg) {
										// 更改当前显示的
										
										cycleRollBanner();
									}
								};
	public void startRollBanner(){
		// Clearing the pending tick first keeps at most one in the queue; without this, repeated
		// calls would start parallel chains and speed up the rotation.
		mHandler.removeMessages(ROLL_MESSAGE_WHAT);
		mHandler.sendEmptyMessageDelayed(ROLL_MESSAGE_WHAT, mTimeIntervalBetween);
	}
	
	
	public void stopRollBanner(){
	
		// Cancels only the queued tick; the current page stays where it is.
		mHandler.removeMessages(ROLL_MESSAGE_WHAT);
	}
	
	
	private   void     startSetViewPagerAdapter(){
		
		NavigationRollViewPagerAdapter	adpater	=new NavigationRollViewPagerAdapter();
		setAdapter(adpater);
		
	}
	// Call this before anything can show: it installs the page-change listener and a fresh adapter
	// over imagePaths.
	public   void     setNetResouceImages(ArrayList<String> imagePaths){
		this.mImagePaths=imagePaths;
		setOnPageChangeListener(new BannerRollViewPagerChangeListener());
		startSetViewPagerAdapter();
	}
	
	private  class NavigationRollViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			
			// The near-endless count lets the pager keep moving forward; instantiateItem maps each
			// position back to a real item, so position 5 with three images loads image 2.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The view returned from here is also the key object that comes back to
			// isViewFromObject and destroyItem.
			View			rootView=GeneralUtil.getView(mContext, R.layout.viewpager_item, null);
			
			((ViewPager)container).addView(rootView);
			ImageView		imageView=(ImageView) rootView.findViewById(R.id.image);
		
			if (mIsLisenterClick) {
				imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mBannerItemClickistener != null) {
									
									mBannerItemClickistener.clickItem(position % (mDots.size()));
								}
							}
						});
			}
            String  imageUrl=mImagePaths.get(position%mDots.size());
            ImageLoadCouplingUtil.getInstance().loadImage(imageUrl, imageView);			
			
			return   rootView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view == object;
		}
		

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page's drawing-cache bitmap is recycled only when it exists and has not been
			// recycled yet, and then the page is detached from the pager.
			Bitmap       bitmap =((ImageView)object).getDrawingCache();
			if(bitmap!=null && bitmap.isRecycled()==false){
				bitmap.recycle();
			}
			((ViewPager)container).removeView((View)object);
			
		}
		
	}

	
	
	   
		/**
		 * 手势监听器,在不可滑动时接管触摸事件
		 */
		class GestureListener extends GestureDetector.SimpleOnGestureListener {
			// 双击的 onDoubleTap
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				LogUtils.d("onDoubleTap");
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				
				LogUtils.d("onDown");
				return false;
			}

			// 快速滑动 velocityX 水平滑动速度（像素 /秒），velocityY 是指垂直滑动速度（像素 /秒）
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				LogUtils.d("onFling:velocityX = " + velocityX + " velocityY" + velocityY);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				LogUtils.d("onLongPress");
				super.onLongPress(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				LogUtils.d( "onScroll:distanceX = "+ distanceX + " distanceY = "+ distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				LogUtils.d("onSingleTapUp");
				return false;
			}
		}
		
		// Under noScroll the pager's own touch handling is skipped. The detector's result decides
		// whether the event counts as consumed, and onScroll and onFling both return true.
		public boolean onTouchEvent(android.view.MotionEvent ev) {
			if(noScroll){
				return mGestureDetector.onTouchEvent(ev);
			}
			return super.onTouchEvent(ev);
		};
		
		// Under noScroll, returning the detector's result lets a scroll or fling take touches away
		// from the child pages, while the pager still does not page.
		public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
			if(noScroll){
				return mGestureDetector.onTouchEvent(ev);
			}
			return super.onInterceptTouchEvent(ev);
		};
}
