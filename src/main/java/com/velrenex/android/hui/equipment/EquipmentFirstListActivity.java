/*
 * Shows two paged equipment listings, one for rent and one for transfer, each with its own list
 * view, filter menu, filter, page counter, backing list and adapter. Refresh, load-more and filter
 * choices first set the page number and then POST a request tagged with a message code.
 * serviceResult uses that code to pick the matching show method, which clears the list on page 1
 * or appends to it otherwise. Only one listing is visible at a time, and the tab buttons toggle
 * which one. initData creates the lists and filters before the first requests, so replies and
 * requests can rely on them.
 */
package com.velrenex.android.hui.equipment;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.equipment.adapter.EquipmentListAdapter;
import com.velrenex.android.hui.equipment.adapter.EquipmentRentSMAdapter;
import com.velrenex.android.hui.equipment.adapter.EquipmentTransferSMAdapter;
import com.velrenex.android.hui.equipment.mode.Equipment;
import com.velrenex.android.hui.equipment.mode.request.EquipmentListFilter;
import com.velrenex.android.hui.equipment.mode.result.EquipmentListResult;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 设备出租列表界面
 */
public class EquipmentFirstListActivity extends TianTianBaseRequestUrlActivity {
	@ViewById(R.id.equipment_rent_xlv)
	private XListDataIsNullView mEquipmentRentXlv;
	@ViewById(R.id.equipment_rent_dctv)
	private DrawableCenterTextView mEquipmentRentDctv;
	@ViewById(R.id.equipment_rent_screen)
	private ListPopuScreenMenuView mEquipmentRentLpsmv;
	@ViewById(R.id.equipment_transfer_dctv)
	private DrawableCenterTextView mEquipmentTransferDctv;
	@ViewById(R.id.equipment_transfer_xlv)
	private XListDataIsNullView mEquipmentTransferXlv;
	@ViewById(R.id.equipment_transfer_screen)
	private ListPopuScreenMenuView mEquipmentTransferLpsmv;
	/**
	 * Adapter for the rent list, despite its name; it is created on the first successful rent
	 * reply and only notified after that.
	 */
	private EquipmentListAdapter mTeamListAdapter;
	/**
	 * Adapter for the transfer list; it is created lazily in the same way as the rent adapter.
	 */
	private EquipmentListAdapter mWorkerListAdapter;
	/**
	 * Replaced as a whole by the screen-menu callbacks; its sort field and its JSON form go out
	 * with every request.
	 */
	private EquipmentListFilter mRentListFilter;
	private EquipmentListFilter mTransferListFilter;
	private EquipmentRentSMAdapter mEquipmentRentSMAdapter;
	private EquipmentTransferSMAdapter mEquipmentTransferSMAdapter;

	/**
	 * Backing lists created in initData; the show methods clear them on page 1, so they must exist
	 * before any reply arrives.
	 */
	private ArrayList<Equipment> mTransferList;
	private ArrayList<Equipment> mRentList;
	/**
	 * Page number of the transfer list: refresh sets it to 1, load-more raises it before
	 * requesting, and a failed reply lowers it again.
	 */
	private int mWorkerPage = 1;// 加载更多 刷新 参数
	private int mRentPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	/**
	 * Message codes that route each POST reply to its branch in serviceResult.
	 */
	private static final int EQUIPMENT_RENT_LIST_MSGWHAT = 1;// 设备出租
	private static final int EQUIPMENT_TRANSFER_LIST_MSGWHAT = 2;// 设备转让

	/**
	 * On failure the page goes back one step, so a failed load-more can be retried: if page 3
	 * fails it returns to 2, and the next load-more asks for 3 again. Page 1 is never lowered.
	 * onLoad runs on success and on failure, so the list view always leaves its loading state.
	 */
	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case EQUIPMENT_RENT_LIST_MSGWHAT:// 设备出租
			EquipmentListResult listResult = (EquipmentListResult) msg.obj;
			if (isNetRequestOK(listResult)) {
				showRentListData(listResult.data.list);
			} else if (mRentPage > 1) {
				mRentPage--;
			}
			mEquipmentRentXlv.onLoad();
			break;
		case EQUIPMENT_TRANSFER_LIST_MSGWHAT:// 设备转让
			EquipmentListResult listWorkerResult = (EquipmentListResult) msg.obj;
			if (isNetRequestOK(listWorkerResult)) {
				showWorkerListData(listWorkerResult.data.list);
			} else if (mWorkerPage > 1) {
				mWorkerPage--;
			}
			mEquipmentTransferXlv.onLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * Page 1 empties the list before the new items are appended, so a refresh or a new filter
	 * replaces the old rows instead of adding to them. The adapter is built once and only notified
	 * afterwards. The page's own items and the page number then go to the list view.
	 */
	private void showRentListData(ArrayList<Equipment> list) {
		if (mRentPage == 1) {
			mRentList.clear();
		}
		mRentList = GeneralUtil.addTempListData(mRentList, list);
		if (mTeamListAdapter == null) {
			mTeamListAdapter = new EquipmentListAdapter(this, mRentList);
			mEquipmentRentXlv.setAdapter(mTeamListAdapter);
		} else {
			mTeamListAdapter.notifyDataSetChanged();
		}
		mEquipmentRentXlv.onLoad(list, mRentPage);
	}

	/**
	 * Transfer counterpart of showRentListData; it uses mWorkerPage, mTransferList and
	 * mWorkerListAdapter.
	 */
	private void showWorkerListData(ArrayList<Equipment> list) {
		if (mWorkerPage == 1) {
			mTransferList.clear();
		}
		mTransferList = GeneralUtil.addTempListData(mTransferList, list);
		if (mWorkerListAdapter == null) {
			mWorkerListAdapter = new EquipmentListAdapter(this, mTransferList);
			mEquipmentTransferXlv.setAdapter(mWorkerListAdapter);
		} else {
			mWorkerListAdapter.notifyDataSetChanged();
		}
		mEquipmentTransferXlv.onLoad(list, mWorkerPage);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_equipment_first_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("设备出租");
	}

	/**
	 * Rent starts as the selected tab. In both lists, pull-to-refresh resets the page to 1, and
	 * load-more increments it before the request so the request carries the next page.
	 */
	@Override
	public void initView() {

		mEquipmentRentDctv.setSelect();
		mEquipmentTransferXlv
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						mWorkerPage = 1;
						requestTransferListData();
					}

					@Override
					public void onLoadMore() {
						mWorkerPage++;
						requestTransferListData();
					}
				});
		mEquipmentRentXlv
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						mRentPage = 1;
						requestEquipmentRentListData();
					}

					@Override
					public void onLoadMore() {
						mRentPage++;
						requestEquipmentRentListData();
					}
				});
	}

	/**
	 * Each filter menu's callback replaces its filter and restarts at page 1, so the filtered
	 * result replaces the current rows. Both listings are requested at start, so the hidden tab
	 * already has data when it is shown.
	 */
	@Override
	@ShowLoadingView
	public void initData() {
		mRentListFilter = new EquipmentListFilter();
		mTransferListFilter = new EquipmentListFilter();
		mTransferList = new ArrayList<Equipment>();
		mRentList = new ArrayList<Equipment>();

		mEquipmentRentSMAdapter = new EquipmentRentSMAdapter(this);
		mEquipmentRentLpsmv.setAdapter(mEquipmentRentSMAdapter);
		mEquipmentTransferSMAdapter = new EquipmentTransferSMAdapter(this);
		mEquipmentTransferLpsmv.setAdapter(mEquipmentTransferSMAdapter);

		mEquipmentRentSMAdapter
				.setOnOrderListScreenListener(new OnListScreenListener<EquipmentListFilter>() {
					@Override
					public void screen(EquipmentListFilter filter) {
						mRentListFilter = filter;
						mRentPage = 1;
						requestEquipmentRentListData();
					}
				});
		mEquipmentTransferSMAdapter
				.setOnOrderListScreenListener(new OnListScreenListener<EquipmentListFilter>() {
					@Override
					public void screen(EquipmentListFilter filter) {
						mTransferListFilter = filter;
						mWorkerPage = 1;
						requestTransferListData();
					}
				});

		requestEquipmentRentListData();
		requestTransferListData();
	}

	/**
	 * All four views are hidden first and then only the clicked tab's menu and list are shown,
	 * which keeps exactly one listing visible. The title follows the tab.
	 */
	@OnClick({ R.id.equipment_rent_dctv, R.id.equipment_transfer_dctv })
	private void switchLookType(View view) {
		mEquipmentRentDctv.restoreDefault();
		mEquipmentTransferDctv.restoreDefault();

		GeneralUtil.setViewGone(mEquipmentRentLpsmv, mEquipmentTransferLpsmv,
				mEquipmentTransferXlv, mEquipmentRentXlv);

		switch (view.getId()) {
		case R.id.equipment_rent_dctv:
			mEquipmentRentDctv.setSelect();
			GeneralUtil.setViewVisible(mEquipmentRentLpsmv, mEquipmentRentXlv);
			titleBar.setTitle("设备出租");
			break;
		case R.id.equipment_transfer_dctv:
			mEquipmentTransferDctv.setSelect();
			GeneralUtil.setViewVisible(mEquipmentTransferLpsmv,
					mEquipmentTransferXlv);
			titleBar.setTitle("设备转让");
			break;
		}
	}

	/**
	 * Fills the inherited param map with page, pagesize, the filter's sort and the whole filter as
	 * JSON, then posts to the sale list; the reply returns under EQUIPMENT_TRANSFER_LIST_MSGWHAT.
	 */
	private void requestTransferListData() {
		param.put("page", mWorkerPage);
		param.put("pagesize", mPageSize);
		param.put("sort", mTransferListFilter.sort);
		param.put("filter", JSONHelpUtil.toJSON(mTransferListFilter));
		sendPostHttpRequest("/index.php?m=Api&c=Device&a=saleList",
				EquipmentListResult.class, EQUIPMENT_TRANSFER_LIST_MSGWHAT);

	}

	/**
	 * Same parameters as the transfer request, built from the rent filter and page and posted to
	 * the rent list.
	 */
	private void requestEquipmentRentListData() {
		param.put("sort", mRentListFilter.sort);
		param.put("page", mRentPage);
		param.put("pagesize", mPageSize);
		param.put("filter", JSONHelpUtil.toJSON(mRentListFilter));
		sendPostHttpRequest("/index.php?m=Api&c=Device&a=rentList",
				EquipmentListResult.class, EQUIPMENT_RENT_LIST_MSGWHAT);
	}

	/**
	 * Picks the detail screen from device_info_type: rent detail is the default and sale switches
	 * to transfer detail. The equipment id is passed under TIANTIAN_BEAN_KEY.
	 */
	@AdapterOnItemClick
	private void listItemClick(Equipment equipment) {
		Intent intent = new Intent(this, EquipmentRentDetailActivity.class);
		if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT) {
			intent = new Intent(this, EquipmentRentDetailActivity.class);
		}
		if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE) {
			intent = new Intent(this, EquipmentTransferDetailActivity.class);
		}
		intent.putExtra("TIANTIAN_BEAN_KEY", equipment.id);
		enterNextActivity(intent);
	}
}
