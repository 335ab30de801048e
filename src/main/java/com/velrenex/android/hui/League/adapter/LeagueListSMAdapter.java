/*
 * Provides a ListPopuScreenMenuView with two filter tabs, certificate type and location, for
 * league lists. The constructor builds the tab views and menu views once, and they are then served
 * by position. Index 0 and index 1 must therefore mean the same tab in both lists, in
 * recoveryRecord and in complete. When a menu view reports a choice, complete copies it into the
 * single mFilter, closes that tab and hands the filter to the listener. Because the same filter
 * object is reused, a value chosen on one tab stays set when the other tab changes.
 */
package com.velrenex.android.hui.League.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.mode.request.LeagueListFilter;
import com.velrenex.android.hui.equipment.ui.LocationScreenMenuView;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public class LeagueListSMAdapter extends MenuBaseAdapter implements SecondaryMenuView.OnScreenCompleteListener{

	private SecondaryMenuView mCertificationTypeSMv;
	private LocationScreenMenuView mRentLocationView;
	
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
	private int mSelectTvColor;
	private int mDefaultTvColor;
	
	private LeagueListFilter mFilter;
	private OnListScreenListener<LeagueListFilter> mListener;
	
	private Context mContext;
	
	public LeagueListSMAdapter(Context context){
		mContext = context;
		mFilter = new LeagueListFilter();
		
		// Colors must be read before the tabs are built, because getChildTabView applies them to
		// each tab.
		initTextColor();
		
		initTabViews();
		
		initMenuViews();
	}
	
	/**
	 * 初始化文字颜色
	 */
	private void initTextColor(){
		mSelectTvColor = mContext.getResources().getColor(R.color.app_main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
	}
	
	/**
	 * 初始化 menuViews
	 */
	private void initMenuViews(){
		mMenuViews = new ArrayList<View>();
		
		// 证书类别
		mCertificationTypeSMv = new SecondaryMenuView(mContext);
		// The certificate options come from the cached dictionary list rather than from a request.
		mCertificationTypeSMv.setData(TechnicalUtil.getCacheDictList().data.league_main_cert_type);
		mMenuViews.add(mCertificationTypeSMv);
		mCertificationTypeSMv.setOnScreenCompleteListener(this);
		
		// 所在地
		mRentLocationView = new LocationScreenMenuView(mContext);
		mRentLocationView.setOnScreenCompleteListener(this);
		mMenuViews.add(mRentLocationView);
	}
	
	/**
	 * 初始化 tabViews
	 */
	private void initTabViews(){
		mTabViews = new ArrayList<View>();
		
		// 证书类别
		mTabViews.add(getChildTabView("证书类别",
				R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
		
		// 所在地
		mTabViews.add(getChildTabView("所在地", 
				R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
	}
	
	/**
	 * 获取一个新的 tabView
	 * @param showName
	 * @param defaultImageRes
	 * @param selectImageRes
	 * @return
	 */
	private DrawableCenterTextView getChildTabView(String showName, int defaultImageRes, int selectImageRes){
		DrawableCenterTextView childTabView = new DrawableCenterTextView(mContext);
		childTabView.setText(showName);
		childTabView.setResouceDefaultRight(defaultImageRes);
		childTabView.setResouceSelectRight(selectImageRes);
		childTabView.setTextDefaultColor(mDefaultTvColor);
		childTabView.setTextSelectColor(mSelectTvColor);
		childTabView.setPadding(0, 10, 0, 10);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is used as-is, just
		// like the 10 px vertical padding.
		childTabView.setTextSize(0, (int) mContext.getResources().getDimension(R.dimen.ts4));
		return childTabView;
	}
	
	/*---------------------------------- 重写父类方法 ---------------------------------*/
	
	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		// Closing a menu returns its tab to the default text color and arrow.
		cureentView.restoreDefault();
	}

	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		DrawableCenterTextView currentTabView = (DrawableCenterTextView) cureentView;
		currentTabView.setSelect();
		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		oldTabView.restoreDefault();
		
		// When the user switches tabs, the newly shown menu restores its previously committed
		// selection.
		recoveryRecord(currentPostion);
	}

	@Override
	public void overrideOpenMenu(View tabView, int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.setSelect();
		
		recoveryRecord(position);
	}
	
	/**
	 * 恢复历史记录
	 */
	private void recoveryRecord(int position){
		// Position 1 is the location menu and position 0 the certificate menu, matching the order
		// in initMenuViews.
		if(position == 1){
			mRentLocationView.recoveryRecord();
		}
		if(position == 0){
			mCertificationTypeSMv.recoveryRecord();
		}
	}

	@Override
	public int getCount() {
		// The tab list fixes the count, so the menu list needs at least as many entries.
		return mTabViews.size();
	}

	@Override
	public View getMenuView(int position, FrameLayout menuContainerView,
			ListPopuScreenMenuView parent) {
		return mMenuViews.get(position);
	}

	@Override
	public View getTabView(int position, LinearLayout tabContainerView,
			ListPopuScreenMenuView parent) {
		return mTabViews.get(position);
	}
	
	/**
	 * 响应监听事件
	 */
	private void responseLisenter(){
		// With no listener set, the choice is still stored in mFilter but nothing reloads.
		if(mListener != null){
			mListener.screen(mFilter);
		}
	}
	
	/**
	 * 设置监听事件
	 * @param listener
	 */
	public void setOnOrderListScreenListener(OnListScreenListener<LeagueListFilter> listener){
		mListener = listener;
	}
	
	/*------------------------------- 封装事件监听方法  ---------------------------------*/

	@Override
	public void complete(View view, String screenStr,
			ArrayList<String> screenList) {
		
		// 证书类别
		if(view == mCertificationTypeSMv){
			// An empty selection clears both certificate fields, one entry sets only the main
			// type, and two or more fill main and sub from the first two entries; for example,
			// ["A","B"] gives main A and sub B.
			if(screenList.size() == 0){
				mFilter.league_main_cert_type = "";
				mFilter.league_sub_cert_type = "";
			}else if(screenList.size() == 1){
				mFilter.league_main_cert_type = screenList.get(0);
				mFilter.league_sub_cert_type = "";
			}else{
				mFilter.league_main_cert_type = screenList.get(0);
				mFilter.league_sub_cert_type = screenList.get(1);
			}
			closeScreenMenu(mTabViews.get(0));
		}
		
		// 所在地
		if(view == mRentLocationView){
			// Province, city and area codes are all copied together, so each location choice
			// replaces all three values.
			mFilter.location_province = mRentLocationView.getProvinceCode();
			mFilter.location_city = mRentLocationView.getCityCode();
			mFilter.location_country = mRentLocationView.getAreaCode();
			closeScreenMenu(mTabViews.get(1));
		}
		
		// Runs after either branch, so every completion sends the current filter to the listener.
		responseLisenter();
	}

}
