/*
 * Shows a row of image pages with a dot indicator beneath or beside it. The constructor inflates a
 * layout and keeps its pager container and dot row. startLoadResource builds one dot per URL,
 * creates a NavigationRollViewPager that receives the dot list and both colours, gives it the
 * URLs, and puts it in the container. Colours and dot size are read only when startLoadResource
 * runs, so set them before calling it.
 */
package com.velrenex.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrenex.android.R;
import com.garsavik.ui.RoundedCornerImageView;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NavigationRollViewPagerView extends RelativeLayout{

	/**
	 * Kept from the constructor; init, initDots and startLoadResource use it to build views.
	 */
	private Context mContext;
	//自定义控件
	private LinearLayout mNavigationViewpagerContainer;//在这个容器中,当数据回来后可以动态的加载viewpager控件
	//导航小点的容器
	private LinearLayout mDotsAllContainer;
	/**
	 * Rebuilt by each initDots call and passed by reference to the pager created right after it.
	 */
	private ArrayList<View> mDotList;	//小点容器
	//滚动页面
	private NavigationRollViewPager mViewPager;
	//自定义小点的颜色
	private int mDotFocusColor = Color.RED;
	private int mDotNormalColor = Color.WHITE;
	/**自定义小点的大小*/
	private int mDotSize = 10;
	
	/**
	 * The other two constructors delegate here, so init runs for every creation path.
	 */
	public NavigationRollViewPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	public NavigationRollViewPagerView(Context context) {
		this(context, null);
	}
	public NavigationRollViewPagerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 初始化方法
	 */
	private void init(){
		View view = null;
		view = GeneralUtil.getView(mContext, R.layout.ui_navigation_roll_page, this);
		
		mNavigationViewpagerContainer = (LinearLayout) view.findViewById(R.id.item_viewpager_contanier);
		// Both containers come from the view returned for the inflated layout; later calls assume
		// they are non-null.
		mDotsAllContainer = (LinearLayout) view.findViewById(R.id.dots_ll);
	}
	/**设置选中的颜色
	 * parm dotFocusColor 选中的颜色
	 * parm dotNormalColor 未选中的颜色*/
	public void setSelectColor(int dotFocusColor,int dotNormalColor){	//设置小点相信信息
		this.mDotFocusColor = dotFocusColor;
		this.mDotNormalColor = dotNormalColor;
	}
	/**
	 * 设置小点大小
	 * @param dotSize 小点的大小(dp),也用作左右间距
	 */
	public void setDotSize(int dotSize){
		this.mDotSize = dotSize;
	}
	
	public void setOnNavigationRollViewPagerListener(NavigationRollViewPager.OnNavigationRollViewPagerListener onItemClickListener){
		// mViewPager is assigned only in startLoadResource, so this must be called after at least
		// one load.
		this.mViewPager.setOnNavigationRollViewPagerListener(onItemClickListener);
	}
	/**开始加载资源
	 * @param urlPath 加载图片的路径集合*/
	public void startLoadResource(ArrayList<String> urlPath){
		this.startLoadResource(urlPath,true);
	}
	/**开始加载资源
	 * @param urlPath 加载图片的路径集合
	 * @param isShowDots 是否显示小点*/
	public void startLoadResource(ArrayList<String> urlPath, boolean isShowDots){
		// Rejects null or empty input before any view is touched, so the previous pages and dots
		// stay in place.
		if(urlPath == null || urlPath.size() == 0){
			throw new IllegalArgumentException("资源图片集合为空");
		}
		// Nothing here makes the dot row visible again, so once hidden it stays hidden on later
		// loads that pass true.
		if(!isShowDots){
			mDotsAllContainer.setVisibility(View.GONE);
		}
		// Dots must exist first because the pager constructor takes mDotList.
		initDots(urlPath);
		mViewPager = new NavigationRollViewPager(mContext, mDotList, mDotFocusColor, mDotNormalColor);
		// 向viewpager中添加图片
        mViewPager.setResouceImages(urlPath);
        // 加载item的viewpager
        mNavigationViewpagerContainer.removeAllViews();
        mNavigationViewpagerContainer.addView(mViewPager);
	}
	
	/**初始化小点容器*/
	private void initDots(ArrayList imageIds) {
		mDotList = new ArrayList<View>();
		// Old dots are dropped so the count always equals the current URL count.
		mDotsAllContainer.removeAllViews();

		// 添加小点
		for (int i = 0; i < imageIds.size(); i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					GeneralUtil.dip2px(mContext, mDotSize),
					GeneralUtil.dip2px(mContext, mDotSize));
			// Margins are passed unconverted, so they are in pixels: mDotSize 10 gives 10px on
			// each side and a 20px gap between neighbouring dots.
			params.setMargins(mDotSize,0, mDotSize,0);
			RoundedCornerImageView dot = new RoundedCornerImageView(mContext);
			// Only the first dot starts in the focus colour; every other dot gets the normal
			// colour.
			if(i == 0){
				dot.setBackgroundColor(mDotFocusColor);
			}else{
				dot.setBackgroundColor(mDotNormalColor);
			}
			dot.setLayoutParams(params);
			mDotsAllContainer.addView(dot);
			mDotList.add(dot);
		}
	}
}
