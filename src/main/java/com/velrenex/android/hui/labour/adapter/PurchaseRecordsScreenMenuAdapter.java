/*
 * Builds a two-tab drop-down filter for purchase records: tab 0 opens a two-level information-type
 * menu and tab 1 a one-level sort menu. Tab views in mTabViews and menu views in mMenuViews sit at
 * matching indexes. Both menus report through complete, which writes the chosen value into the
 * single MyBuyRecordListFilter, closes that tab's menu and hands the same filter object to the
 * registered listener. The constructor builds colours first, then tabs, then menus.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.MyBuyRecordListFilter;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

public class PurchaseRecordsScreenMenuAdapter extends MenuBaseAdapter implements SecondaryMenuView.OnScreenCompleteListener {

	private SecondaryMenuView mTypeScreenMv;
	
	private LevelOneMenuView mSortScreenMv;

	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
	private int mSelectTvColor;
	private int mDefaultTvColor;
	private Context mContext;

	private OnListScreenListener<MyBuyRecordListFilter> mListener;

	/**
	 * Created once in the constructor and changed in place by complete, so every listener call
	 * receives the same instance with the type and sort choices accumulated.
	 */
	private MyBuyRecordListFilter mFilter;

	public PurchaseRecordsScreenMenuAdapter(Context context) {
		mContext = context;
		mFilter = new MyBuyRecordListFilter();
		// Colours are read first because getChildTabView copies mSelectTvColor and mDefaultTvColor
		// into each tab; building tabs earlier would hand them the int default of 0.
		initTextColor();
		initTabViews();
		initMenuViews();
	}

	private void initTextColor() {
		this.mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		this.mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
	}

	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();

		mTypeScreenMv = new SecondaryMenuView(mContext);
		// Insertion order matters: getMenuView returns mMenuViews.get(position), so the type menu
		// must be index 0 and the sort menu index 1 to line up with the tab titles in
		// initTabViews.
		mMenuViews.add(mTypeScreenMv);
		
		mSortScreenMv = new LevelOneMenuView(mContext);
		mMenuViews.add(mSortScreenMv);
		
		mTypeScreenMv.setOnScreenCompleteListener(this);
		mSortScreenMv.setOnScreenCompleteListener(this);

		mTypeScreenMv.setData(getInfoTypeData() , false);
		mSortScreenMv.setData(getSortData() , false);
	}
	
	/**
	 * Returns five parent groups, each with value "0", whose children carry the type codes from
	 * InnerConstraintUtil turned into strings by concatenation with ""; complete later reads the
	 * child code from screenList index 1.
	 */
	private ArrayList<ListScreeningEntity> getInfoTypeData() {
		ArrayList<ListScreeningEntity> data = new ArrayList<ListScreeningEntity>();
		
		ListScreeningEntity parent = new ListScreeningEntity("劳务信息", "0");
		ArrayList<ListScreeningEntity> childs = new ArrayList<ListScreeningEntity>();
		childs.add(new ListScreeningEntity("工人", InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER+""));
		childs.add(new ListScreeningEntity("团队", InnerConstraintUtil.getInstance().LABOUR_INFO_TEAM+""));
		parent.children = childs;
		data.add(parent);
		
		parent = new ListScreeningEntity("招工信息", "0");
		childs = new ArrayList<ListScreeningEntity>();
		childs.add(new ListScreeningEntity("招工人", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER+""));
		childs.add(new ListScreeningEntity("招团队", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM+""));
		parent.children = childs;
		data.add(parent);
		
		parent = new ListScreeningEntity("设备信息", "0");
		childs = new ArrayList<ListScreeningEntity>();
		childs.add(new ListScreeningEntity("出租", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT+""));
		childs.add(new ListScreeningEntity("转让", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE+""));
		childs.add(new ListScreeningEntity("求租", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT+""));
		childs.add(new ListScreeningEntity("求购", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE+""));
		parent.children = childs;
		data.add(parent);
		
		parent = new ListScreeningEntity("加盟信息", "0");
		childs = new ArrayList<ListScreeningEntity>();
		childs.add(new ListScreeningEntity("个人加盟", InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL+""));
		childs.add(new ListScreeningEntity("企业聘证", InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY+""));
		parent.children = childs;
		data.add(parent);
		
		parent = new ListScreeningEntity("操作手信息", "0");
		childs = new ArrayList<ListScreeningEntity>();
		childs.add(new ListScreeningEntity("招聘", InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_JOB+""));
		childs.add(new ListScreeningEntity("求职", InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_RESUME+""));
		parent.children = childs;
		data.add(parent);
		
		return data;
	}

	private ArrayList<ListScreeningEntity> getSortData() {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		// The default entry has an empty value, so choosing it sets the filter's sort to an empty
		// string; the second entry's value is the descending trade-record constant as a string.
		list.add(new ListScreeningEntity("默认排序", ""));
		list.add(new ListScreeningEntity("购买时间", ""+InnerConstraintUtil.getInstance().INFO_TRADE_RECORD_DESC));
		return list;
	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		// Both tabs share the same arrow drawables and differ only in title; list order fixes them
		// at positions 0 and 1.
		mTabViews.add(getChildTabView("信息类别" , R.drawable.screen_arrow_default , R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("排序" , R.drawable.screen_arrow_default , R.drawable.screen_arrow_select));
	}

	private DrawableCenterTextView getChildTabView(String text , int defaultImageRes , int selectImageRes) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(
				mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		// Padding is in raw pixels, 10 above and 10 below.
		tabView.setPadding(0, 10, 0, 10);
		// getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling
		// twice; the int cast drops any fraction.
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)mContext.getResources().getDimension(R.dimen.ts4));
		return tabView;
	}

	@Override
	public void overrideCloseMenu(View tabView) {
		// The cast assumes every tab view came from getChildTabView; any other view type throws
		// ClassCastException.
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		// Highlights the newly chosen tab and resets the previous one before restoring menu state
		// for the new position.
		DrawableCenterTextView cureentTabView = (DrawableCenterTextView) cureentView;
		cureentTabView.setSelect();
		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		oldTabView.restoreDefault();

		recoveryRecord(currentPostion);
	}

	@Override
	public void overrideOpenMenu(View tabView , int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.setSelect();
		
		recoveryRecord(position);
	}
	
	/**
	 * Only position 1 calls recoveryRecord, and it does so on the type menu; every other position
	 * leaves the menus as they are.
	 */
	private void recoveryRecord(int position) {
		if(position == 1) {
			mTypeScreenMv.recoveryRecord();
		}
	}

	@Override
	public int getCount() {
		// The tab count is the menu count too, so mTabViews and mMenuViews must stay the same
		// length.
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
	 * Does nothing until setOnOrderListScreenListener supplies a listener, so earlier selections
	 * only update mFilter.
	 */
	private void responseLisenter() {
		if(mListener!=null) {
			mListener.screen(mFilter);
		}
	}
	
	public void setOnOrderListScreenListener(OnListScreenListener<MyBuyRecordListFilter> listener)
	{
		this.mListener=listener;
	}

	@Override
	public void complete(View view, String screenStr, ArrayList<String> screenList) {
		// Identity comparison picks the menu that finished; screenList.get(1) expects at least two
		// entries, the parent then the child code, and a shorter list throws
		// IndexOutOfBoundsException.
		if (view == mTypeScreenMv) {
			mFilter.info_type = screenList.get(1);
			closeScreenMenu(mTabViews.get(0));
		}
		if (view == mSortScreenMv) {
			// The sort menu has one level, so index 0 holds the chosen value, for example the
			// empty string for the default entry.
			mFilter.sort = screenList.get(0);
			closeScreenMenu(mTabViews.get(1));
		}
		// Runs after either branch, so the listener always receives the whole filter, not just the
		// field that changed.
		responseLisenter();
	}
}
