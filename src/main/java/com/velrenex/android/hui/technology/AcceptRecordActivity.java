/*
 * Shows the order-acceptance records for one item. initData reads the item's id from the intent
 * extra TIANTIAN_BEAN_KEY and posts it to the server. serviceResult then turns the
 * AcceptRecordResult reply into a list adapter.
 */
package com.velrenex.android.hui.technology;

import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.adapter.AcceptRecoderAdapter;
import com.velrenex.android.hui.technology.mode.receive.AcceptRecordResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.ui.ImplantListView;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

public class AcceptRecordActivity extends TianTianBaseRequestUrlActivity {

	/** 请求获取接单列表信息 */
	private static final int REQUEST_DETAIL_MSGWHAT = 0x01;

	@ViewById(R.id.recoder_list)
	private ImplantListView mlv;// 接单信息列表

	private String mId;// 页面标示ID

	@Override
	public void serviceResult(Message msg) {
		// Only one request code is ever sent, so msg.what is not checked; a reply that fails
		// isNetRequestOK leaves the list unset.
		AcceptRecordResult recordResult = (AcceptRecordResult) msg.obj;
		if (isNetRequestOK(recordResult)) {
			showListData(recordResult);
		}
	}

	/**
	 * 显示列表信息
	 */
	private void showListData(AcceptRecordResult recordResult) {
		// The adapter is built from data.info.Details, with its boolean flag passed as false.
		AcceptRecoderAdapter adapter = new AcceptRecoderAdapter(this,
				recordResult.data.info.Details, false);
		mlv.setAdapter(adapter);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_accept_record;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("订单记录");
	}

	@Override
	public void initView() {

	}

	@Override
	@ShowLoadingView
	public void initData() {
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		requestListData();
	}

	/**
	 * 通过标示ID获取接单列表
	 */
	private void requestListData() {
		// The id goes into the param map shared with the base class, which sendPostHttpRequest
		// then posts.
		param.put("id", mId);
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=getDemandDealList",
				AcceptRecordResult.class, REQUEST_DETAIL_MSGWHAT);
	}

}
