/*
 * Shows the user's insurance items as a paged pull-to-refresh list. initData creates the backing
 * list, shows any cached result, then posts a request for page 1. serviceResult receives each
 * response under INSURANCE_LIST_DATA_MSGWHAT, empties the list when the reply is for page 1, and
 * appends the new items. Refresh resets mPage to 1 and load-more increments it, so mPage always
 * names the page last requested. Tapping an item opens InsuranceDetailActivity with that item's
 * id.
 */
package com.velrenex.android.hui.insurance;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.velrenex.android.R;
import com.velrenex.android.hui.insurance.adapter.InsuranceListAdapter;
import com.velrenex.android.hui.insurance.mode.InsuranceListResult;
import com.velrenex.android.hui.insurance.mode.InsuranceListResult.InsuranceListData.InsuranceBean;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * 我的保险列表
 * 
 */
public class InsuranceListActivity extends TianTianBaseRequestUrlActivity
		implements XListView.IXListViewListener {

	@ViewById(R.id.id_list_xlv)
	private XListView mInsurancexlv;

	@ViewById(R.id.null_image)
	private ImageView mNullImage;

	private InsuranceListAdapter mInsuranceAdapter;

	/**
	 * Page number sent with the next request; it also decides whether a reply replaces the list or
	 * extends it.
	 */
	private int mPage = 1;

	private ArrayList<InsuranceBean> mInsurances;

	private final int INSURANCE_LIST_DATA_MSGWHAT = 1;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_insurance_list;
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case INSURANCE_LIST_DATA_MSGWHAT:
			InsuranceListResult insuranceListResult = (InsuranceListResult) msg.obj;
			if (isNetRequestOK(insuranceListResult)) {
				// A page-1 reply replaces whatever is shown, including cached rows. For example,
				// after refresh sets mPage to 1, the old rows are cleared before the new ones are
				// added.
				if (mPage == 1) {
					mInsurances.clear();
				}
				showInsuranceList(insuranceListResult);
				mInsurancexlv.onLoad(insuranceListResult.data.list);
			}
			// Called on both success and failure, so the list's loading state is always closed.
			mInsurancexlv.onLoad();
			break;

		default:
			break;
		}
	}

	private void showInsuranceList(InsuranceListResult insuranceListResult) {
		mInsurances = GeneralUtil.addTempListData(mInsurances,
				insuranceListResult.data.list);
		// On an empty list, visibility is left unchanged.
		if (mInsurances.size() != 0) {
			mInsurancexlv.setVisibility(View.VISIBLE);
			mNullImage.setVisibility(View.GONE);
			// The adapter is built once; later calls only notify it of changes.
			if (mInsuranceAdapter == null) {
				mInsuranceAdapter = new InsuranceListAdapter(this, mInsurances);
				mInsurancexlv.setAdapter(mInsuranceAdapter);
			} else {
				mInsuranceAdapter.notifyDataSetChanged();
			}
		}
	}

	@AdapterOnItemClick
	private void enterInsuranceDetail(InsuranceBean insurance) {
		Intent intent = new Intent(this, InsuranceDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", insurance.id);
		enterNextActivity(intent);
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("保险中心");
	}

	@Override
	public void initView() {
		mInsurancexlv.setXListViewListener(this);
	}

	@Override
	public void initData() {
		// Must exist before readCache, which appends into it.
		mInsurances = new ArrayList<InsuranceBean>();
		readCache();
		requestInsuranceListData(mPage);
	}

	private void requestInsuranceListData(int page) {
		param.put("page", page);
		sendPostHttpRequest("/index.php?m=Api&c=Insurance&a=insuranceList",
				InsuranceListResult.class, INSURANCE_LIST_DATA_MSGWHAT);
	}

	private void readCache() {
		InsuranceListResult insuranceListResult = getCacheByDataBase(InsuranceListResult.class);
		if (cacheIsNotNull(insuranceListResult)) {
			showInsuranceList(insuranceListResult);
		}
	}

	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads page 1.
		onRefresh();
	};

	@Override
	public void onRefresh() {
		mPage = 1;
		requestInsuranceListData(mPage);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		requestInsuranceListData(mPage);
	}
}
