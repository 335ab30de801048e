/*
 * Shows a paged list of labour orders for either a worker or a team, chosen by the type extra,
 * with a popup filter menu above it. initData requests the first page, pull-to-refresh and
 * onRestart reset to page 1, and load-more moves to the next page; every reply comes back in
 * serviceResult under one request code and is merged by showLabourListData. Two request builders
 * share the page fields, USER_TYPE and the inherited param map: requestLabourListData derives the
 * query from mType and mValue, while requestScreenData uses the chosen filter. Tapping a row opens
 * the order detail screen.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.adapter.WorkerAllOrderScreenMenuAdapter;
import com.velrenex.android.hui.labour.adapter.WorkerOrderListAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.WokerAllOrderListFilter;
import com.velrenex.android.hui.labour.mode.result.MyOrderInfoResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class WorkerAllOrderListActivity extends
		TianTianBaseRequestUrlActivity {

	private static final int LABOUR_ORDER_LIST_MSGWHAT = 1;

	/** 工人或者工队订单 */
	@ViewById(R.id.id_labour_xlv)
	private XListDataIsNullView mLabourXlv;

	/** 工人订单筛选 */
	@ViewById(R.id.labour_order_screen)
	private ListPopuScreenMenuView mLabourLpsmv;

	private ArrayList<MyOrderInfoResult.MyOrderData.MyOrderInfo> mLabourInfos;

	/** 工人订单适配器 */
	private WorkerOrderListAdapter mLabourListAdapter;

	/** 工人订单筛选适配器 */
	private WorkerAllOrderScreenMenuAdapter mLabourScreenAdapter;

	/**
	 * Current page, starting at 1; load-more raises it before the request and a failed reply
	 * lowers it back.
	 */
	private int mLabourPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

	/** 工头筛选 */
	private WokerAllOrderListFilter mLabourListFilter;
	
	/** 订单来源**/
	private String mValue="ORDER_VALUE";
	/***订单类型**/
	private String mType="worker";

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case LABOUR_ORDER_LIST_MSGWHAT:
			MyOrderInfoResult listLabourResult = (MyOrderInfoResult) msg.obj;
			// On failure a page above 1 is rolled back, so the next load-more asks for the same
			// page again; onLoad runs on both outcomes.
			if (isNetRequestOK(listLabourResult)) {
				showLabourListData(listLabourResult.data.list);
			} else if (mLabourPage > 1) {
				mLabourPage--;
			}
			mLabourXlv.onLoad();
			break;
		}
	}

	private void showLabourListData(final ArrayList<MyOrderInfoResult.MyOrderData.MyOrderInfo> list) {
		// Page 1 replaces the list and later pages append to it; the adapter is created on the
		// first result and only notified afterwards.
		if (mLabourPage == 1) {
			mLabourInfos.clear();
		}
		mLabourInfos = GeneralUtil.addTempListData(mLabourInfos, list);

		if (mLabourListAdapter == null) {
			mLabourListAdapter = new WorkerOrderListAdapter(this, mLabourInfos);
			mLabourXlv.setAdapter(mLabourListAdapter);
		} else {
			mLabourListAdapter.notifyDataSetChanged();
		}
		mLabourXlv.onLoad(list, mLabourPage);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_worker_team_order_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("我的订单");
	}

	@Override
	public void initView() {
		mLabourXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

				mLabourPage = 1;
				requestLabourListData();
			}

			@Override
			public void onLoadMore() {
				mLabourPage++;
				requestLabourListData();
			}

		});

	}

	/** 工人订单类型 */
	private int ORDER_TYPE = 0;
	/** 工人用户类型 队长/工人 */
	private int USER_TYPE = 0;


	@Override
	@ShowLoadingView
	public void initData() {
		// The order and type extras replace the field defaults and decide what
		// requestLabourListData sends.
		mValue=getIntent().getExtras().getString("order");
		mType=getIntent().getExtras().getString("type");
		mLabourListFilter = new WokerAllOrderListFilter();
		mLabourInfos = new ArrayList<MyOrderInfoResult.MyOrderData.MyOrderInfo>();

		mLabourScreenAdapter = new WorkerAllOrderScreenMenuAdapter(this);
		mLabourLpsmv.setAdapter(mLabourScreenAdapter);
		mLabourScreenAdapter
				.setOnOrderListScreenListener(new OnListScreenListener<WokerAllOrderListFilter>() {

					@Override
					public void screen(WokerAllOrderListFilter filter) {
						mLabourListFilter = filter;
						// order_type arrives as a string and is parsed, so a non-numeric value
						// throws NumberFormatException; the check type maps to SEARCH_VALUE, the
						// try-on type to LABOUR_VALUE and anything else to ORDER_VALUE.
						ORDER_TYPE = Integer.parseInt(mLabourListFilter.order_type);
						if(ORDER_TYPE==InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK)
						mValue="SEARCH_VALUE";
						else if(ORDER_TYPE==InnerConstraintUtil.getInstance().ORDER_TYPE_TRYON)
						mValue="LABOUR_VALUE";
						else
							mValue="ORDER_VALUE";
						mLabourPage = 1;
						// A filter choice restarts at page 1 and sends the filter's order_type and
						// order_status with the USER_TYPE left by the last requestLabourListData
						// call.
						requestScreenData();
					}
				});

		// The first page is requested only after the filter and list exist, since
		// showLabourListData clears and fills mLabourInfos.
		requestLabourListData();
	}

	private void requestScreenData() {
		param.put("page", mLabourPage);
		param.put("pagesize", mPageSize);
		param.put("order_type", mLabourListFilter.order_type);
		param.put("user_type", USER_TYPE);
		param.put("order_status", mLabourListFilter.order_status);
		sendPostHttpRequest(
				"/index.php?m=Api&c=LabourOrder&a=orderList",
				MyOrderInfoResult.class,
				LABOUR_ORDER_LIST_MSGWHAT);
	}

	/**
	 * 根据类型，请求订单列表
	 */
	private void requestLabourListData() {
		// user_type follows mType, and SEARCH_VALUE or LABOUR_VALUE also sets order_type to the
		// check or try-on type while ORDER_VALUE sends none; e.g. team with LABOUR_VALUE sends
		// USER_TYPE_TEAM and ORDER_TYPE_TRYON.
		param.put("page", mLabourPage);
		param.put("pagesize", mPageSize);
		if(mType.equals("worker")){
			 if(mValue.equals("SEARCH_VALUE")){
				 USER_TYPE = InnerConstraintUtil.getInstance().USER_TYPE_WORKER;
				 ORDER_TYPE = InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK;
					param.put("order_type", ORDER_TYPE);
					param.put("user_type", USER_TYPE);
			 }
			 if(mValue.equals("LABOUR_VALUE")){
				 USER_TYPE = InnerConstraintUtil.getInstance().USER_TYPE_WORKER;
				 ORDER_TYPE = InnerConstraintUtil.getInstance().ORDER_TYPE_TRYON;
					param.put("order_type", ORDER_TYPE);
					param.put("user_type", USER_TYPE);
			 }
			 if(mValue.equals("ORDER_VALUE")){
				 USER_TYPE = InnerConstraintUtil.getInstance().USER_TYPE_WORKER;
				 param.put("user_type", USER_TYPE);
			 }
			
		}
		if(mType.equals("team")){
			 if(mValue.equals("SEARCH_VALUE")){
				 USER_TYPE = InnerConstraintUtil.getInstance().USER_TYPE_TEAM;
				 ORDER_TYPE = InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK;
					param.put("order_type", ORDER_TYPE);
					param.put("user_type", USER_TYPE);
			 }
			 if(mValue.equals("LABOUR_VALUE")){
				 USER_TYPE = InnerConstraintUtil.getInstance().USER_TYPE_TEAM;
				 ORDER_TYPE = InnerConstraintUtil.getInstance().ORDER_TYPE_TRYON;
					param.put("order_type", ORDER_TYPE);
					param.put("user_type", USER_TYPE);
			 }
			 if(mValue.equals("ORDER_VALUE")){
				 USER_TYPE = InnerConstraintUtil.getInstance().USER_TYPE_TEAM;
				 param.put("user_type", USER_TYPE);
			 }
		}
		

		// Refresh, load-more and onRestart all come through here, so the filter's order_status is
		// sent only by requestScreenData.
		sendPostHttpRequest(
				"/index.php?m=Api&c=LabourOrder&a=orderList",
				MyOrderInfoResult.class,
				LABOUR_ORDER_LIST_MSGWHAT);

	}

	/**
	 * 列表条目点击，进入订单详情页面
	 */
	@AdapterOnItemClick
	private void listItemClick(MyOrderInfoResult.MyOrderData.MyOrderInfo orderInfo) {
		Intent intent = new Intent(this, AllOrderDetailActivity.class);
		// The detail screen receives just the order id under this key.
		intent.putExtra("TIANTIAN_BEAN_KEY",
				orderInfo.order_id);
		enterNextActivity(intent);
	}

	@Override
	protected void onRestart() {
		// Reloads from page 1 whenever the screen comes back to the foreground, e.g. after leaving
		// the detail screen.
		mLabourPage = 1;
		requestLabourListData();// 重新加载
		super.onRestart();
	}

}
