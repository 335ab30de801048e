/*
 * Shows two paged order lists on one screen, a labour-order list and a tech-order list, and two
 * tab buttons that switch which list is visible. Each list has its own screen menu, filter, page
 * counter, data list and adapter. initData builds the filters, lists and screen adapters and sends
 * the first request for both lists; refresh, load-more, screen changes and lifecycle callbacks all
 * lead to requestLabourListData or requestTechListData. Each request fills the inherited param map
 * and posts it with a message code, and serviceResult uses that code to show a page, roll back a
 * page, open payment or reload after a cancel. Row buttons in the tech list call the annotated
 * handlers for repay, comment, delete and cancel.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.adapter.BossOrderListAdapter;
import com.velrenex.android.hui.labour.adapter.LabourOrderListScreenMenuAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.MyOrderListFilter;
import com.velrenex.android.hui.labour.mode.result.BossOrderInfoResult;
import com.velrenex.android.hui.labour.mode.result.BossOrderInfoResult.BossOrderData.BossOrderInfo;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.BossCommentExpertActivity;
import com.velrenex.android.hui.technology.CommentDetailActivity;
import com.velrenex.android.hui.technology.UserPayDemandActivity;
import com.velrenex.android.hui.technology.adapter.OrderListAdapter;
import com.velrenex.android.hui.technology.adapter.OrderScreenMenuAdapter;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.OrderBean;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.mode.receive.OrderListResult;
import com.velrenex.android.hui.technology.mode.request.OrderListFilter;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderListActivity extends TianTianBaseRequestUrlActivity{
	// 我接的工程标
	private static final int LABOUR_ORDER_LIST_MSGWHAT = 1;
	// 技术经理接单
	private static final int TECH_ORDER_LIST_MSGWHAT = 2;
	/**
	 * Message codes that send the repay and cancel answers to their branches of serviceResult;
	 * each must differ from the list codes above.
	 */
	private static final int ORDER_REPAY_MAGWHAT = 3;
	private static final int ORDER_CANCEL_MSGWHAT = 4;
	
	
	/** 我接的工程标button */
	@ViewById(R.id.look_labour_order) private DrawableCenterTextView mLabourDctv;
	/** 技术经理接单button */
	@ViewById(R.id.look_tech_order) private DrawableCenterTextView mTechDctv;
	
	/** 我接工程标 */
	@ViewById(R.id.id_labour_xlv) private XListDataIsNullView mLabourXlv;
	/** 技术经理接单 */
	@ViewById(R.id.id_tech_xlv) private XListDataIsNullView mTechXlv;
	
	/** 我接工程标适配器 */
	private BossOrderListAdapter mLabourListAdapter;
	/** 技术经理接单 */
	private OrderListAdapter mTechListAdapter;
	
	/** 我接工程标列表数据 */
	private ArrayList<BossOrderInfo> mLabourInfos;
	/** 技术经理接单列表数据 */
	private ArrayList<OrderBean> mTechInfos;
	
	/** 工程标列表筛选菜单 */
	@ViewById(R.id.labour_order_screen) private ListPopuScreenMenuView mLabourLpsmv;
	/** 技术经理筛选菜单 */
	@ViewById(R.id.tech_order_screen) private ListPopuScreenMenuView mTechLpsmv;
	/** 工程标列表筛选适配器 */
	private LabourOrderListScreenMenuAdapter mLabourScreenAdapter;
	/** 技术经理筛选适配器 */
	private OrderScreenMenuAdapter mTechScreenAdapter;
	
	/**
	 * Current screen-menu selections; refresh and load-more send them again unchanged, and only
	 * the screen listeners set up in initData replace them.
	 */
	private MyOrderListFilter mLabourListFilter;
	private OrderListFilter mTechListFilter;
	
	/** 列表数据页 */
	private int mLabourPage = 1;
	/**
	 * One-based page of the tech list, kept apart from mLabourPage so paging one list never moves
	 * the other.
	 */
	private int mTechPage = 1;
	
	/** 请求数据每页数量*/
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	/** 技术专家返回视图显示标识 **/
	private boolean mIsExpertOrder = false;
	
	@Override
	public void serviceResult(Message msg) {
		// msg.what is the code passed to sendPostHttpRequest, and msg.obj is read as the result
		// class given in that same call, so each cast matches its case.
		switch (msg.what) {
		case LABOUR_ORDER_LIST_MSGWHAT:
			BossOrderInfoResult listLabourResult = (BossOrderInfoResult) msg.obj;
			if(isNetRequestOK(listLabourResult)) {
				showLabourListData(listLabourResult.data.list);
			} else if (mLabourPage > 1) {
				mLabourPage--;
			}
			// Runs on both success and failure, so the list's refresh or load state ends either
			// way.
			mLabourXlv.onLoad();
			break;
		case TECH_ORDER_LIST_MSGWHAT:
			OrderListResult listTechResult = (OrderListResult) msg.obj;
			if(isNetRequestOK(listTechResult)) {
				showTechListData(listTechResult.data.list);
			} else if (mTechPage > 1) {
				mTechPage--;
			}
			mTechXlv.onLoad();
			break;
		case ORDER_REPAY_MAGWHAT:
			DemandSubmitResult publishResult = (DemandSubmitResult) msg.obj;
			if(isNetRequestOK(publishResult)) {
				// 跳转到支付页面
				Bundle bundle = new Bundle();
				bundle.putSerializable("TIANTIAN_BEAN_KEY", publishResult);
				enterNextActivity(UserPayDemandActivity.class, bundle);
				// Breaking here skips the toast, which is shown only for a failed repay.
				break;
			}
			showToast(publishResult.errmsg);
			break;
		case ORDER_CANCEL_MSGWHAT:
			BaseResult cancelResult = (BaseResult) msg.obj;
			if(isNetRequestOK(cancelResult)) {
				// After a successful cancel the tech list reloads from its first page with the
				// current filter, so the changed order shows; a failed cancel changes nothing.
				mTechPage = 1;
				requestTechListData(mTechListFilter);
			}
			break;

		default:
			break;
		}
	}
	
	private void showTechListData(ArrayList<OrderBean> list) {
		// Page 1 replaces the content and later pages append, so a refresh clears mTechInfos
		// before the new rows are added.
		if(mTechPage == 1) {
			mTechInfos.clear();
		}
		mTechInfos = GeneralUtil.addTempListData(mTechInfos, list);
		// The adapter is made on the first successful response and bound to the list; later
		// responses only notify it of changes.
		if(mTechListAdapter == null) {
			mTechListAdapter = new OrderListAdapter(this, mTechInfos, mIsExpertOrder);
			mTechXlv.setAdapter(mTechListAdapter);
		}else {
			mTechListAdapter.notifyDataSetChanged();
		}
		// Receives this page's rows and its number, in addition to the plain onLoad call in
		// serviceResult.
		mTechXlv.onLoad(list, mTechPage);
	}
	
	private void showLabourListData(ArrayList<BossOrderInfo> list) {
		// Same rule as the tech list: page 1 clears, other pages append.
		if(mLabourPage == 1) {
			mLabourInfos.clear();
		}
		mLabourInfos = GeneralUtil.addTempListData(mLabourInfos, list);
		if(mLabourListAdapter == null) {
			mLabourListAdapter = new BossOrderListAdapter(this, mLabourInfos);
			mLabourXlv.setAdapter(mLabourListAdapter);
		}else {
			mLabourListAdapter.notifyDataSetChanged();
		}
		mLabourXlv.onLoad(list, mLabourPage);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_order_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("\u6211\u7684\u8ba2\u5355");
	}

	@Override
	public void initView() {
		// The labour tab starts selected, which matters to onResume, since it reads this button's
		// selection to pick which list to reload.
		mLabourDctv.setSelect();
		mLabourXlv.setXListViewListener(new XListView.IXListViewListener() {
			// 工程标
			@Override
			public void onRefresh() {
				mLabourPage = 1;
				requestLabourListData();
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request is sent; a failed request rolls it
				// back in serviceResult.
				mLabourPage++;
				requestLabourListData();
			}
		});
		mTechXlv.setXListViewListener(new XListView.IXListViewListener() {
			// 技术经理
			@Override
			public void onRefresh() {
				mTechPage = 1;
				requestTechListData(mTechListFilter);
			}

			@Override
			public void onLoadMore() {
				mTechPage++;
				requestTechListData(mTechListFilter);
			}
		});
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// Filters and data lists must exist before any request goes out, because serviceResult
		// clears and appends to these lists and the requests read the filters.
		mLabourListFilter = new MyOrderListFilter();
		mTechListFilter = new OrderListFilter();
		mLabourInfos = new ArrayList<BossOrderInfo>();
		mTechInfos = new ArrayList<OrderBean>();
		
		mLabourScreenAdapter = new LabourOrderListScreenMenuAdapter(this);
		mLabourLpsmv.setAdapter(mLabourScreenAdapter);
		mTechScreenAdapter = new OrderScreenMenuAdapter(this, mIsExpertOrder);
		mTechLpsmv.setAdapter(mTechScreenAdapter);
		
		// A choice in a screen menu replaces the stored filter and reloads that list from page 1.
		mLabourScreenAdapter.setOnOrderListScreenListener(new OnListScreenListener<MyOrderListFilter>() {
			// 工程标
			@Override
			public void screen(MyOrderListFilter filter) {
				mLabourListFilter = filter;
				mLabourPage = 1;
				requestLabourListData();

			}
		});
		mTechScreenAdapter.setOnOrderListScreenListener(new OnListScreenListener<OrderListFilter>() {
			// 技术经理
			@Override
			public void screen(OrderListFilter filter) {
				mTechListFilter = filter;
				mTechPage = 1;
				requestTechListData(filter);
			}
		});
		
		// Both lists load at start, whichever tab is visible.
		requestTechListData(mTechListFilter);
		requestLabourListData();
	}
	
	/**
	 * <b>描述</b><br>
	 * 点击列表操切换列表
	 * @param v 被点击的按钮
	 */
	@OnClick({R.id.look_labour_order, R.id.look_tech_order})
	private void switchLookType(View v){
		// Both buttons are reset and all four menus and lists hidden first, so only the tapped
		// tab's pair is shown afterward.
		mLabourDctv.restoreDefault();
		mTechDctv.restoreDefault();
		
		GeneralUtil.setViewGone(mLabourLpsmv, mTechLpsmv, mTechXlv, mLabourXlv);
		
		switch (v.getId()) {
		case R.id.look_labour_order:
			mLabourDctv.setSelect();
			
			GeneralUtil.setViewVisible(mLabourLpsmv, mLabourXlv);
			break;
		case R.id.look_tech_order:
			mTechDctv.setSelect();

			GeneralUtil.setViewVisible(mTechLpsmv, mTechXlv);
			break;

		default:
			break;
		}
	}
	
	private void requestTechListData(OrderListFilter filter){
		param.put("page", mTechPage);
		// The whole filter is sent as JSON, and its sort field is also sent on its own.
		param.put("filter", JSONHelpUtil.toJSON(filter));
		param.put("sort", filter.sort);
		param.put("pagesize", mPageSize);
		// mIsExpertOrder starts false and this class never assigns it, so this request sends
		// user_type 1.
		if(mIsExpertOrder){
			param.put("user_type", 4);
		} else {
			param.put("user_type", 1);
		}
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=orderList", OrderListResult.class, TECH_ORDER_LIST_MSGWHAT);
	}
	
	@Override
	protected void onRestart() {
		// Only the labour list reloads on restart, from page 1; if onResume then finds the refresh
		// flag set while the labour tab is selected, a second labour request follows.
		mLabourPage = 1;
		requestLabourListData();
		
		super.onRestart();
	}
	
	private void requestLabourListData(){
		param.put("page", mLabourPage);
		param.put("pagesize", mPageSize);
		// The user type comes from the shared InnerConstraintUtil instance, and the three filter
		// fields go as separate parameters rather than JSON.
		param.put("user_type", InnerConstraintUtil.getInstance().USER_TYPE_BOSS);
		param.put("order_type", mLabourListFilter.order_type);
		param.put("labour_type", mLabourListFilter.labour_type);
		param.put("order_status", mLabourListFilter.order_status);
		sendPostHttpRequest("/index.php?m=Api&c=LabourOrder&a=orderList", BossOrderInfoResult.class, LABOUR_ORDER_LIST_MSGWHAT);
	}
	
	/**
	 * 重新支付订单请求
	 * @param item
	 */
	@AdapterOnClick(R.id.pay_bt)
	private void listRePayBtClick(OrderBean item){
		// The static page jump is set before the request, so it is already in place when the
		// answer opens the payment screen in serviceResult.
		TechnicalUtil.pageJump = PageJump.BOSS_ORDER_DETAIL;
		
		// demand_id is sent as "id" and the order's own id as "order_id".
		param.put("id", item.demand_id);
		param.put("order_id", item.id);
		param.put("fee_type", item.fee_type);
		sendPostHttpRequest("/index.php?m=Api&c=Payment&a=repayDemand", DemandSubmitResult.class, ORDER_REPAY_MAGWHAT);
	}
	
	/**
	 * <b>描述</b><br>
	 * 订单评价事件
	 * @param item
	 */
	@AdapterOnClick(R.id.comment_bt)
	private void listCommentBtClick(OrderBean item){
		// commentSymbol 1 opens the comment detail with only the order id; 2 opens the boss
		// comment screen with the whole item; any other value does nothing.
		if (item.commentSymbol == 1) {
			Intent intent = new Intent(this, CommentDetailActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", item.id);
			enterNextActivity(intent);
		}
		
		if (item.commentSymbol == 2) {
			Bundle bundle = new Bundle();				
			bundle.putSerializable("TIANTIAN_BEAN_KEY", item);
			enterNextActivity(BossCommentExpertActivity.class, bundle);
		}
	}
	
	/**
	 * 删除订单事件
	 * @param item
	 */
	@AdapterOnClick(R.id.delete_bt)
	private void listDeleteBtClick(OrderBean item) {
		// Same user_type choice as in requestTechListData.
		if(mIsExpertOrder){
			param.put("user_type", 4);
		}else {
			param.put("user_type", 1);
		}
		param.put("id", item.id);
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteOrder", BaseResult.class, 272);
		// The row is removed from the local list and the adapter notified at once, without waiting
		// for the server's answer; serviceResult has no case for this request's code.
		mTechInfos.remove(item);
		mTechListAdapter.notifyDataSetChanged();

	}
	
	/**
	 * 取消订单事件
	 * @param item
	 */
	@AdapterOnClick(R.id.cancel_bt)
	private void listCancelBtClick(OrderBean item){
		// Posts to the same endpoint as delete, but sends only the id and no user_type, and leaves
		// the row in place.
		param.put("id", item.id);
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteOrder", BaseResult.class, ORDER_CANCEL_MSGWHAT);
		// The list is requested again from page 1 once the cancel request succeeds.
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the shared refresh flag is set, only the list of the selected tab reloads, from
		// page 1.
		if(TechnicalUtil.getIsNeedRefreshAndRest()) {
			if(mLabourDctv.isSelected()){
				mLabourPage = 1;
				requestLabourListData();
			}else {
				mTechPage = 1;
				requestTechListData(mTechListFilter);
			}
		}
	}
}
