/*
 * Pages through the user's own device postings, narrowed by the filter chosen in the screen menu.
 * initData sends the page 1 request, then shows any cached copy until the reply lands. A
 * successful page 1 reply clears the list and refreshes the cache, and every successful page is
 * appended through the shared adapter. Refresh and a new filter go back to page 1, and load-more
 * moves forward. Tapping an item opens the edit screen that matches its posting type.
 */
package com.velrenex.android.hui.equipment;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.equipment.adapter.MyEquipmentListAdapter;
import com.velrenex.android.hui.equipment.adapter.MyEquipmentListSMAdapter;
import com.velrenex.android.hui.equipment.mode.request.MyEquipmentListFilter;
import com.velrenex.android.hui.equipment.mode.result.MyEquipmentListResult;
import com.velrenex.android.hui.equipment.publish.EquipmentAskBuyActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentAskRentActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentRentActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentTransferActivity;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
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

/**
 * 
 * 描述：我的发布列表
 *
 */
public class MyEquipmentListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener, OnListScreenListener<MyEquipmentListFilter> {

	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mListXlv;
	private MyEquipmentListAdapter mAdapter;
	/**
	 * Message code that matches the list reply in serviceResult.
	 */
	private static final int TEAM_LIST_MSGWHAT = 0;
	/**
	 * 1-based page. The reply is handled using the current value, so each reply is read against
	 * the most recently requested page.
	 */
	private int mPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	/**
	 * Backing list for the adapter; it is reassigned from addTempListData's return value.
	 */
	private ArrayList<MyEquipmentListResult.MyEquipment> mEquipments;
	@ViewById(R.id.equipment_list_screen)
	private ListPopuScreenMenuView mEquipmentListScreen;
	private MyEquipmentListSMAdapter mScreenAdapter;
	private MyEquipmentListFilter mFilter;

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case TEAM_LIST_MSGWHAT:
			MyEquipmentListResult listResult = (MyEquipmentListResult) msg.obj;
			if (isNetRequestOK(listResult)) {
				// Only page 1 clears the list and is written to cache, so the cache holds only the
				// first page.
				if (mPage == 1) {
					mEquipments.clear();
					cacheToDataBase(listResult);
				}
				showListData(listResult.data.list);
				mListXlv.onLoad(listResult.data.list, mPage);
			} else if (mPage > 1) {
				// A failed later page steps back. For example, page 3 fails, mPage drops to 2, and
				// the next load-more asks for page 3 again. A failed page 1 stays at 1.
				mPage--;
			}
			mListXlv.onLoad();
			break;

		}

	}

	/**
	 * 显示列表数据
	 * 
	 * @param payload
	 */
	private void showListData(ArrayList<MyEquipmentListResult.MyEquipment> payload) {
		mEquipments = GeneralUtil.addTempListData(mEquipments, payload);
		// The adapter is created on the first batch, whether cached or from the network; later
		// batches only notify it.
		if (mAdapter == null) {
			mAdapter = new MyEquipmentListAdapter(this, mEquipments);
			mListXlv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_equipment_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("我的发布");
	}

	@Override
	public void initView() {
		mListXlv.setXListViewListener(this);

		mScreenAdapter = new MyEquipmentListSMAdapter(this);
		mEquipmentListScreen.setAdapter(mScreenAdapter);
		mScreenAdapter.setOnOrderListScreenListener(this);
	}

	@Override
	@ShowLoadingView
	public void initData() {
		mFilter = new MyEquipmentListFilter();
		mEquipments = new ArrayList<MyEquipmentListResult.MyEquipment>();
		// The request is sent before the cache is read, so cached rows show until the page 1 reply
		// clears and replaces them.
		requestListData();
		readCache();
	}

	/**
	 * 读取缓存数据
	 */
	private void readCache() {
		MyEquipmentListResult listResult = getCacheByDataBase(MyEquipmentListResult.class);
		// Cached rows are shown only when the stored result passes cacheIsNotNull.
		if (cacheIsNotNull(listResult)) {
			showListData(listResult.data.list);
		}
	}

	// 从网络请求列表数据
	private void requestListData() {
		param.put("page", mPage);
		param.put("pagesize", mPageSize);
		// Filter fields go with every page, so load-more stays within the current filter.
		param.put("info_type", mFilter.info_type);
		param.put("info_status", mFilter.info_status);
		sendPostHttpRequest("/index.php?m=Api&c=MemberCenter&a=selfDeviceList", MyEquipmentListResult.class, TEAM_LIST_MSGWHAT);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		requestListData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; a failed load steps it back in serviceResult.
		mPage++;
		requestListData();
	}

	@Override
	public void screen(MyEquipmentListFilter filter) {
		// A new filter resets to page 1, so its reply clears the old rows rather than appending to
		// them.
		mFilter = filter;
		mPage = 1;
		requestListData();
	}

	@AdapterOnItemClick
	private void listItemClick(MyEquipmentListResult.MyEquipment equipment) {
		Intent intent = null;
		// Each of the four device info types opens its own edit screen. The posting id goes under
		// the same key that the detail screen reads.
		if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT) {
			intent = new Intent(this, EquipmentRentActivity.class);
		}
		if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE) {
			intent = new Intent(this, EquipmentTransferActivity.class);
		}
		if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT) {
			intent = new Intent(this, EquipmentAskRentActivity.class);
		}
		if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE) {
			intent = new Intent(this, EquipmentAskBuyActivity.class);
		}
		intent.putExtra("TIANTIAN_BEAN_KEY", equipment.id);
		enterNextActivity(intent);
	}

}
