/*
 * Shows the member's coin records as a paged, pull-to-refresh list. initData first shows any first
 * page cached in the database, then requests page 1 from the server. A successful page 1
 * overwrites the cache and replaces the rows, and later pages are appended. A failed load-more
 * rolls mPage back.
 */
package com.velrenex.android.hui.labour;

import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.technology.mode.receive.BillRecordListResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * 我的账单的列表
 */
public class BillRecordListActivity extends TianTianBaseRequestUrlActivity
		implements XListView.IXListViewListener {


	private final int EASY_MONEY_MSGWHAT = 1;
	private int mPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mListView;
	private CommonAdapter<BillRecordListResult.BillRecord> mAdapter;
	private ArrayList<BillRecordListResult.BillRecord> mBillRecords;

	@Override
	public void serviceResult(Message msg) {
		// Every message is treated as a bill list result; msg.what is not checked.
		BillRecordListResult result = (BillRecordListResult) msg.obj;
		if (isNetRequestOK(result)) {
			if (mPage == 1) {
				// Only page 1 is cached, so the cache always holds the newest first page. Clearing
				// the list also removes the cached rows shown at start-up, so they are not
				// duplicated.
				cacheToDataBase(result);
				mBillRecords.clear();
			}
			showEasyMoney(result);
			mListView.onLoad(result.data.list, mPage);
		} else if (mPage > 1) {
			// A failed load-more goes back to the last page that was shown.
			mPage--;
		}
		// Runs after both success and failure, so the loading state always ends.
		mListView.onLoad();
	}

	private void showEasyMoney(BillRecordListResult result) {

		mBillRecords = GeneralUtil.addTempListData(mBillRecords, result.data.list);
		// The adapter is built once over mBillRecords, on the first data from either the cache or
		// the network. After that, new data only triggers notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new CommonAdapter<BillRecordListResult.BillRecord>(this,
					mBillRecords, R.layout.item_bill_record_list, false) {
				@Override
				public void convert(ViewHolder holder,
									BillRecordListResult.BillRecord item,
									int position) {
					holder.setText(R.id.rec_date, item.rec_date);//setText多个,这个是xml里面的id值
					holder.setText(R.id.rec_coin, item.rec_coin);//setText多个
					holder.setText(R.id.rec_desc, item.rec_desc);
				}
			};

			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_bill_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("我的账单");

	}

	@Override
	public void initView() {
		mListView.setXListViewListener(this);
	}

	
	@ShowLoadingView
	@Override
	public void initData() {
		// The list must exist before readCache, because showEasyMoney appends to it.
		mBillRecords = new ArrayList<BillRecordListResult.BillRecord>();
		readCache();
		requestBillList();
	}

	private void readCache() {
		BillRecordListResult result = getCacheByDataBase(BillRecordListResult.class);
		if (cacheIsNotNull(result)) {
			showEasyMoney(result);
		}
	}

	/**
	 * 请求账单的列表
	 */
	private void requestBillList() {
		param.put("page", this.mPage);
		param.put("pagesize", this.mPageSize);
		sendPostHttpRequest("/index.php?m=Api&c=Member&a=coinRecord",
				BillRecordListResult.class, EASY_MONEY_MSGWHAT);
	}


	@Override
	public void onRefresh() {
		// Setting mPage to 1 makes serviceResult recache and replace the rows instead of appending
		// them.
		mPage = 1;
		requestBillList();
	}

	@Override
	public void onLoadMore() {
		mPage++;
		requestBillList();

	}
}
