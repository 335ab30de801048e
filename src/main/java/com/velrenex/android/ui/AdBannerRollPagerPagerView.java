/*
 * Builds a banner widget by inflating ui_advertising_scrolling into this layout and reading the
 * dot colors and dot alignment from XML attributes. setNetResouce creates one dot view per URL,
 * then builds a new AdBannerRollPager that shares that dot list. The pager's scroller is replaced
 * by reflection with a FixedSpeedScroller, so each page transition lasts mItemCutDuration
 * milliseconds, and mItemCutByDuration sets the delay between automatic advances. Rolling starts
 * only when there are at least two URLs; otherwise swiping is turned off. The duration setters
 * take effect only for pagers built after they are called, and setOnBannerItemClickListener must
 * come after setNetResouce.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.ui.CircularImageView;
import com.garsavik.ui.FixedSpeedScroller;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AdBannerRollPagerPagerView extends RelativeLayout{

	/*内部的组件*/
	private AdBannerRollPager mViewPager;
	
	/**
	 * Holds the pager; it is emptied and refilled each time a pager is built.
	 */
	private LinearLayout                      mViewPagerContainer;
	private TextView                          mCurrentAdvertisingDesc;
	/**
	 * Dot colors: the constructor sets defaults, and XML attributes may replace them.
	 */
	private int                                mDotFocus;
	private int                                mDotNormal;
	private LinearLayout                       mDotsContanier;
	
 	private ArrayList<String> mUrlList;
	private ArrayList<View>          mDotList;
	private Context                         mContext;
	/**
	 * Length of one page transition, handed to the FixedSpeedScroller.
	 */
	private int	                             mItemCutDuration=350;  //单位是毫秒
	/**
	 * Pause between automatic advances, handed to the pager as its roll interval.
	 */
	private int						         mItemCutByDuration=5000; //单位是毫秒
	private int                              mDotLocation=0;
	public static enum DotLocation{
		RIGHT,CENTER,LEFT
	}
	
	
	/**
	 * The defaults are set before initAttributeSet so they serve as its fallbacks. initView runs
	 * first because reading the attributes sets the gravity of the dot container that initView
	 * finds.
	 */
	public AdBannerRollPagerPagerView(Context context, AttributeSet attrs,
			                                      int defStyle) {
		super(context, attrs, defStyle);
	    this.mDotFocus=getResources().getColor(R.color.main_color);
	    this.mDotNormal=Color.parseColor("#efeded");
		this.mContext=context;
		initView();
		initAttributeSet(attrs);
	}
	
	
	
	public AdBannerRollPagerPagerView(Context ctx) {
		this(ctx, null);
	}
	
	
	public AdBannerRollPagerPagerView(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
	}

	private void initAttributeSet(AttributeSet attrs) {
		TypedArray	arrays=mContext.obtainStyledAttributes(attrs, R.styleable.adBannerRollView);
		// getColor falls back to the current default; an explicit color of 0 is ignored and the
		// default is kept.
		int         dotFcouResouce=arrays.getColor(R.styleable.adBannerRollView_dotFcousBackGround,this.mDotFocus);
		if(dotFcouResouce!=0){ this.mDotFocus=dotFcouResouce;}
		
		int          dotNormalSouce=arrays.getColor(R.styleable.adBannerRollView_dotNormalBackground, this.mDotNormal);
		if(dotNormalSouce!=0){
			this.mDotNormal=dotNormalSouce;
		}
		// 0:居中 1:居左 2:居右
		this.mDotLocation=arrays.getInt(R.styleable.adBannerRollView_dotLocation,2);
		// The default of 2 gives right alignment; a value outside 0 to 2 leaves the layout's own
		// gravity unchanged.
		switch(mDotLocation){
		case 0:
			mDotsContanier.setGravity(Gravity.CENTER);
			break;
		case 1:
			mDotsContanier.setGravity(Gravity.LEFT);
			break;
		case 2:
			mDotsContanier.setGravity(Gravity.RIGHT);
			break;		
		}
		arrays.recycle();
	}



	private void initView() {
		
		View     rootView=GeneralUtil.getView(mContext, R.layout.ui_advertising_scrolling, this);
		this.mDotsContanier=(LinearLayout) rootView.findViewById(R.id.dots_ll);
		this.mCurrentAdvertisingDesc=(TextView) rootView.findViewById(R.id.banner_title);
		this.mViewPagerContainer=(LinearLayout) rootView.findViewById(R.id.top_news_viewpager);
	} 
	

	/**
	 * Read only when a pager is built, so call this before setNetResouce.
	 */
	public void  setItemCutDuration(int itemCutDuration){
		this.mItemCutDuration=itemCutDuration;
	}
	
	/**
	 * Also read only when a pager is built, so it has to come before setNetResouce.
	 */
	public void setItemCutByDuration(int itemCutByDuration) {
		this.mItemCutByDuration = itemCutByDuration;
	}

	/**
	 * A null or empty URL list returns with nothing changed. With no titles the title view is
	 * hidden, and nothing here shows it again.
	 */
	public void  setNetResouce(ArrayList<String> urlList,ArrayList<String> titleList){
		if(urlList==null || urlList.size()<=0){
			return;
		}
		this.mUrlList=urlList;
		if(titleList==null || titleList.size()<=0){
			mCurrentAdvertisingDesc.setVisibility(View.GONE);
		}
		// Dots are built first because the new pager takes mDotList.
		initDot(urlList.size());
		initRollViewPager(titleList);
	}




	/**
	 * Every call builds a new pager and puts it in the container in place of the previous one.
	 */
	private void initRollViewPager(ArrayList<String> titleList) {
		this.mViewPager=new AdBannerRollPager(mContext,mDotList,this.mDotFocus,this.mDotNormal);
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));																			
		mViewPager.setTitleDesc(mCurrentAdvertisingDesc, titleList);
		mViewPager.setNetResouceImages(mUrlList);
		
		
		//利用反射改变ViewPager的切换的时间
		try{
			// mScroller is a private field of the support ViewPager, and replacing it sets how
			// long each page change animates. If the reflection fails, the stack trace is printed
			// and the default scroller stays.
			Field		mField=ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller	mScroller=new FixedSpeedScroller(mContext,new AccelerateInterpolator());
			mScroller.setmDuration(this.mItemCutDuration);
			mField.set(mViewPager, mScroller);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Set before startRoll so that the first delay already uses the configured interval.
		mViewPager.setTimeIntervalBetween(this.mItemCutByDuration);
		startRoll();
		
		mViewPagerContainer.removeAllViews();
		mViewPagerContainer.addView(mViewPager);
	}

	/**
	 * Expects a pager that setNetResouce has built. With two or more dots, rolling starts and
	 * swiping stays on; with a single dot there is nothing to roll, so swiping is turned off.
	 */
	public void startRoll() {
		if(mDotList!=null && mDotList.size()>1){
			mViewPager.startRollBanner();
			mViewPager.setNoScroll(false);
		}else{
			mViewPager.setNoScroll(true);
		}
		
	}
	
	public void stopRoll(){
		if(mViewPager!=null){
			mViewPager.stopRollBanner();
		}
	}

	
	
	
	/**
	 * 初始化圆点
	 * 
	 * @param size
	 */
	private void initDot(int size) {
		mDotList = new ArrayList<View>();
		mDotsContanier.removeAllViews();
		for (int i =0; i < size; i++) {
			// Each dot is a 6 dp square with 5 px side margins; the first dot starts focused to
			// match the pager's start position of 0.
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(GeneralUtil.dip2px(mContext, 6), GeneralUtil.dip2px(mContext, 6));
			lps.setMargins(5, 0, 5, 0);
			CircularImageView m= new CircularImageView(mContext);
			if (i == 0) {
				m.setBackgroundColor(mDotFocus);
			} else {
				m.setBackgroundColor(mDotNormal);
			}
			m.setLayoutParams(lps);
			mDotsContanier.addView(m);
			mDotList.add(m);
		}
		// With at most one item the dot row carries no information, so it is hidden.
		if(size<=1){
			mDotsContanier.setVisibility(GONE);
		}else{
			mDotsContanier.setVisibility(VISIBLE);
		}
		LogUtils.d("initDot && size == "+size);
	}
	
	/**
	 * Throws unless setNetResouce has already built the pager and its adapter.
	 */
	public void setOnBannerItemClickListener(AdBannerRollPager.BannerItemClickListener bannerItemClickistener) {
		if(mViewPager == null || mViewPager.getAdapter() == null){
			throw new RuntimeException("AdBannerView is not initialization resouce,So cann't add bannerItemClickListener at present");
		}
		mViewPager.setOnBannerItemClickListener(bannerItemClickistener);
		
	}
	
	
}
