/*
 * Builds a three-tab screening bar for labour order lists covering order type, labour type and
 * order status. Each tab is paired by index with a single-level menu view. When a choice is
 * completed, its value is written into one shared MyOrderListFilter, that tab's menu is closed,
 * and the whole filter is passed to the registered listener. The open, close and exchange
 * callbacks from the menu base switch tab styles between selected and default.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.MyOrderListFilter;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

public class LabourOrderListScreenMenuAdapter extends MenuBaseAdapter
		implements SecondaryMenuView.OnScreenCompleteListener {

	/**
	 * The tab and menu lists run in parallel: index 0 is order type, 1 labour type and 2 status;
	 * complete closes tabs by these indices, so any reordering must be matched there.
	 */
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
	private Context mContext;
	private int mSelectTvColor;
	private int mDefaultTvColor;
	private LevelOneMenuView mOrderTypeScreenMv;
	private LevelOneMenuView mLabourTypeScreenMv;
	private LevelOneMenuView mOrderStatuScreenMv;
	/**
	 * One filter instance is reused across completions, and each completion changes only its own
	 * field, so choices made on other tabs persist.
	 */
	private MyOrderListFilter mFilter;

	private OnListScreenListener<MyOrderListFilter> mListener;

	public LabourOrderListScreenMenuAdapter(Context context) {
		mContext = context;
		mFilter = new MyOrderListFilter();
		// Colours must be loaded before the tabs are built because getChildTabView copies them
		// into each tab.
		initTextColor();
		initTabViews();
		initMenuViews();
	}
	
	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(
				R.color.defualt_text_color);
	}
	
	private void initMenuViews(){
		
		mMenuViews = new ArrayList<View>();

		mOrderTypeScreenMv = new LevelOneMenuView(mContext);
		mMenuViews.add(mOrderTypeScreenMv);
		
		mLabourTypeScreenMv = new LevelOneMenuView(mContext);
		mMenuViews.add(mLabourTypeScreenMv);

		mOrderStatuScreenMv = new LevelOneMenuView(mContext);
		mMenuViews.add(mOrderStatuScreenMv);
		
		// All three menus report to this adapter, and complete tells them apart by object
		// identity.
		mOrderTypeScreenMv.setOnScreenCompleteListener(this);
		mLabourTypeScreenMv.setOnScreenCompleteListener(this);
		mOrderStatuScreenMv.setOnScreenCompleteListener(this);
		
		mOrderTypeScreenMv.setData(getOrderTypeData(), false);
		mLabourTypeScreenMv.setData(getLabourTypeData(), false);
		mOrderStatuScreenMv.setData(getStatuData(), false);
	}
	
	private ArrayList<ListScreeningEntity> getStatuData() {
		ArrayList<ListScreeningEntity> data = new ArrayList<ListScreeningEntity>();
		// Each option list begins with an "all" entry valued "0"; the other entries carry
		// InnerConstraintUtil constants turned into strings, and those strings become the filter
		// values.
		ListScreeningEntity parent = new ListScreeningEntity("全部", "0");
		data.add(parent);
		//待确认
		ListScreeningEntity parent1 = new ListScreeningEntity("待确认",InnerConstraintUtil.getInstance().LABOUR_ORDER_WAIT_CONFIRM+"");
        data.add(parent1);
        //进行中
		ListScreeningEntity parent2 = new ListScreeningEntity("进行中", InnerConstraintUtil.getInstance().LABOUR_ORDER_CONFIRMED+"");
        data.add(parent2);
        //已完成
		ListScreeningEntity parent3 = new ListScreeningEntity("已完成",InnerConstraintUtil.getInstance().LABOUR_ORDER_DONE+"");
		data.add(parent3);
	    //已取消
		ListScreeningEntity parent4 = new ListScreeningEntity("已取消", InnerConstraintUtil.getInstance().LABOUR_ORDER_CANCEL+"");
        data.add(parent4);
		return data;
	}
	
	private ArrayList<ListScreeningEntity> getOrderTypeData() {
		ArrayList<ListScreeningEntity> data = new ArrayList<ListScreeningEntity>();
		ListScreeningEntity parent = new ListScreeningEntity("全部", "0");
		data.add(parent);
		//查勘
		ListScreeningEntity parent1 = new ListScreeningEntity("查勘",InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK+"");
        data.add(parent1);
        //试工
		ListScreeningEntity parent2 = new ListScreeningEntity("试工", InnerConstraintUtil.getInstance().ORDER_TYPE_TRYON+"");
        data.add(parent2);
		return data;
	}
	
	private ArrayList<ListScreeningEntity> getLabourTypeData() {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		list.add(new ListScreeningEntity("全部", "0"));
		list.add(new ListScreeningEntity("团队", InnerConstraintUtil.getInstance().ORDER_LABOUR_TYPE_TEAM+""));
		list.add(new ListScreeningEntity("工人", InnerConstraintUtil.getInstance().ORDER_LABOUR_TYPE_WORKER+""));
		return list;
	}

	
	private void initTabViews() {

		mTabViews = new ArrayList<View>();

		mTabViews
		.add(getChildTabView("订单类型", R.drawable.screen_arrow_default,R.drawable.screen_arrow_select));

		mTabViews
		.add(getChildTabView("劳务类型", R.drawable.screen_arrow_default,R.drawable.screen_arrow_select));
		

		mTabViews
				.add(getChildTabView("订单状态", R.drawable.screen_arrow_default,R.drawable.screen_arrow_select));
	}

	private DrawableCenterTextView getChildTabView(String text, int DefaultImageResId,int selectImageResId ) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(DefaultImageResId);
		tabView.setResouceSelectRight(selectImageResId);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		// These padding values are raw pixels, since View.setPadding takes pixels.
		tabView.setPadding(0, 10, 0, 10);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size from getDimension is applied
		// without scaling it again; the int cast drops any fractional pixel.
		tabView.setTextSize(0, (int) mContext.getResources().getDimension(
				R.dimen.ts4));
		return tabView;
	}

	/**
	 * 面板关闭时同时还原Tab样式
	 */
	@Override
	public void overrideCloseMenu(View tabView) {
		// The cast holds because getTabView only ever returns views built by getChildTabView.
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	/**
	 * Switching straight from one open tab to another selects the new tab and resets the old one
	 * in a single step.
	 */
	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		((DrawableCenterTextView) cureentView).setSelect();
		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		oldTabView.restoreDefault();
		recoveryRecord(currentPostion);
	}

	/**
	 * 弹起面板同时将Tab样式设置成被选中样式
	 */
	@Override
	public void overrideOpenMenu(View tabView, int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.setSelect();
		recoveryRecord(position);

	}

	private void recoveryRecord(int position) {
	}

	@Override
	public int getCount() {
		// The count comes from the tab list, which has the same size, three, as the menu list, so
		// getMenuView and getTabView share valid positions.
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
	 * 筛选完成
	 */
	private void  responseLisenter() {
		// With no listener registered, the filter is still updated but nobody is notified.
		if (mListener != null) {
			mListener.screen(mFilter);
		}
	}
	
	
	public void setOnOrderListScreenListener(
			OnListScreenListener<MyOrderListFilter> mListener) {
		this.mListener = mListener;
	}

	@Override
	public void complete(View view, String screenStr,
			ArrayList<String> screenList) {
		//劳务类型
		if (view == mLabourTypeScreenMv) {
			// A single-level menu reports its choice as the first list entry, for example "0" when
			// "all" is picked; an empty list would throw IndexOutOfBoundsException.
			mFilter.labour_type = screenList.get(0);
			closeScreenMenu(mTabViews.get(1));
		}
		
		//订单类型
		if (view == mOrderTypeScreenMv) {
			mFilter.order_type = screenList.get(0);
			closeScreenMenu(mTabViews.get(0));
		}

		//状态类型
		if (view == mOrderStatuScreenMv) {
			mFilter.order_status = screenList.get(0);
			closeScreenMenu(mTabViews.get(2));
		}
		// The listener receives the full filter after every completion, not only the field that
		// changed.
		responseLisenter();
	}
}
