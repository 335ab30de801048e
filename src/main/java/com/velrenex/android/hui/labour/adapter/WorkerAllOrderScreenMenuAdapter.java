/*
 * Builds a two-tab filter bar for a worker's order list: tab 0 picks an order type and tab 1 an
 * order status, each backed by a single-level option menu. The host ListPopuScreenMenuView asks
 * for tabs and menus by the same index through getTabView and getMenuView, so the two lists must
 * stay in the same order. When a menu reports a choice through complete, the value is written into
 * one shared WokerAllOrderListFilter. The menu for the matching tab is then closed, and the whole
 * filter goes to the registered listener. Tab views switch between highlighted and default looks
 * as the host opens, swaps and closes menus.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.WokerAllOrderListFilter;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

public class WorkerAllOrderScreenMenuAdapter extends MenuBaseAdapter implements SecondaryMenuView.OnScreenCompleteListener{
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
    private Context mContext;
    private LevelOneMenuView mOrderStatuScreenMv;
    private LevelOneMenuView mOrderTypeScreenMv;
    private int mSelectTvColor;
    private int mDefaultTvColor;
    
    /**
     * Kept for the adapter's lifetime; each choice overwrites one field, so the other tab's
     * earlier choice stays in effect.
     */
    private WokerAllOrderListFilter mFilter;
    private OnListScreenListener<WokerAllOrderListFilter> mListener;
	/**
	 * Order matters: colors must load before the tabs are built because getChildTabView reads
	 * them, and mFilter must exist before any menu can report a choice.
	 */
	public WorkerAllOrderScreenMenuAdapter(Context context) {
		this.mContext=context;
		mFilter = new WokerAllOrderListFilter();
		initTextColor();
		initTabViews();
		initMenuViews();
	}
	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
	}
	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();
		mOrderTypeScreenMv = new LevelOneMenuView(mContext);
		// Added in tab order (type, then status) so positions 0 and 1 map to the same menu in
		// getMenuView and getTabView.
		mMenuViews.add(mOrderTypeScreenMv);
		mOrderStatuScreenMv = new LevelOneMenuView(mContext);
		mMenuViews.add(mOrderStatuScreenMv);
		//注册点击完成监听事件
		mOrderStatuScreenMv.setOnScreenCompleteListener(this);
		mOrderTypeScreenMv.setOnScreenCompleteListener(this);
		//请求并设置数据
		mOrderStatuScreenMv.setData(getOrderStatuData(),false);
		mOrderTypeScreenMv.setData(getOrderTypeData(),false);
	}
	/**
	 * 获取订单类型
	 * @return
	 */
	private ArrayList<ListScreeningEntity> getOrderTypeData() {
		// Each option pairs a label with the value stored in order_type; the first entry uses "0",
		// and the other two turn InnerConstraintUtil order-type codes into strings.
		ArrayList<ListScreeningEntity> data = new ArrayList<ListScreeningEntity>();
		ListScreeningEntity parent = new ListScreeningEntity("全部","0");
		data.add(parent);
		ListScreeningEntity parent1 = new ListScreeningEntity("查勘",InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK+"");
		data.add(parent1);
		ListScreeningEntity parent2 = new ListScreeningEntity("试工",InnerConstraintUtil.getInstance().ORDER_TYPE_TRYON+"");
		data.add(parent2);
		return data;
	}
	/**
	 * 获取订单状态数据
	 * @return
	 */
	private ArrayList<ListScreeningEntity> getOrderStatuData() {
		// Unlike the type list, the first entry here has an empty value, so choosing it sets
		// order_status to ""; the other four map to labour order status codes.
		ArrayList<ListScreeningEntity> data = new ArrayList<ListScreeningEntity>();
		ListScreeningEntity parent = new ListScreeningEntity("全部","");
		data.add(parent);
		ListScreeningEntity parent1 = new ListScreeningEntity("待确认",InnerConstraintUtil.getInstance().LABOUR_ORDER_WAIT_CONFIRM+"");
		data.add(parent1);
		ListScreeningEntity parent2 = new ListScreeningEntity("进行中",InnerConstraintUtil.getInstance().LABOUR_ORDER_CONFIRMED+"");
		data.add(parent2);
		ListScreeningEntity parent3 = new ListScreeningEntity("已完成",InnerConstraintUtil.getInstance().LABOUR_ORDER_DONE+"");
		data.add(parent3);
		ListScreeningEntity parent4 = new ListScreeningEntity("已取消",InnerConstraintUtil.getInstance().LABOUR_ORDER_CANCEL+"");
		data.add(parent4);
		return data;
	}
	/**
	 * 初始化Tab视图
	 */
	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		//订单类型
		mTabViews.add(getChildTabView("订单类型", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		//订单状态
		mTabViews.add(getChildTabView("订单状态", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
	}
    private DrawableCenterTextView getChildTabView(String tabName,int defaultImageRes ,int selectImageRes) {
    	DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(tabName);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		tabView.setPadding(0, 10, 0, 10);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching getDimension, which already returns
		// pixels; the padding above is also in raw pixels.
		tabView.setTextSize(0,(int) mContext.getResources().getDimension(R.dimen.ts4));
		return tabView;
	}
	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView)tabView;
		cureentView.restoreDefault();
	}
	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,int currentPostion, int oldPosition) {
		((DrawableCenterTextView)cureentView).setSelect();
		// The newly opened tab is highlighted first, then the previously open one is reset, so
		// only one tab shows as selected.
		DrawableCenterTextView oldTabView = ((DrawableCenterTextView)oldView);
		oldTabView.restoreDefault();
		recoveryRecord(currentPostion);
		
	}
	@Override
	public void overrideOpenMenu(View tabView,int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView)tabView;
		cureentView.setSelect();
		recoveryRecord(position);
	}
	/**
	 * 恢复状态
	 * @param position
	 */
	private void recoveryRecord(int position) {
	}
	@Override
	public int getCount() {
		return mTabViews.size();
	}

	@Override
	public View getMenuView(int position,FrameLayout menuContainerView,ListPopuScreenMenuView parent) {
		return mMenuViews.get(position);
	}

	@Override
	public View getTabView(int position,LinearLayout tabContainerView,ListPopuScreenMenuView parent) {
		return mTabViews.get(position);
	}
	/**
	 * 请求回调接口
	 */
	private void responseLisenter() {
		// With no listener the filter change is kept but nobody is told; the same mFilter instance
		// is passed on every call.
		if(mListener != null){
			mListener.screen(mFilter);
		}
	}
	public void setOnOrderListScreenListener(OnListScreenListener<WokerAllOrderListFilter> listener) {
		this.mListener = listener;
	}
	/**
	 * Either menu calls this; comparing the view by identity tells which one fired.
	 */
	@Override
	public void complete(View view, String screenStr,ArrayList<String> screenList) {
		if(view == mOrderStatuScreenMv){
			// Only the first value of screenList is read, so the list must hold at least one
			// entry; index 1 is the status tab, index 0 below is the type tab.
			mFilter.order_status = screenList.get(0);
			closeScreenMenu(mTabViews.get(1));
		}
		if(view == mOrderTypeScreenMv){
			mFilter.order_type = screenList.get(0);
			closeScreenMenu(mTabViews.get(0));
		}
		responseLisenter();
	}
}
