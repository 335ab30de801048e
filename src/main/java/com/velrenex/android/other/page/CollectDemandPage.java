/*
 * Shows the user's saved demands (favorite type 5) as a paged pull-to-refresh list that can be
 * pruned in an edit mode. initData, onRefresh and onLoadMore set mPage and call
 * requestCollectExpertList, whose reply returns to serviceResult. showListData builds the adapter
 * on the first reply and afterwards only notifies it. The host toggles the edit bar through
 * switchEditStatus and switchDefaultStatus, and deleteCollectClick removes the selected entries.
 */
package com.velrenex.android.other.page;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.technology.DemandDetailActivity;
import com.velrenex.android.hui.technology.mode.receive.DemandListResult;
import com.velrenex.android.other.UserCollectActivity;
import com.velrenex.android.other.adapter.CollectDemandListAdapter;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class CollectDemandPage extends TianTianBaseRequestUrlPage
		implements XListView.IXListViewListener {

	/**
	 * Code under which favoriteList replies reach serviceResult; the cancel request posts under
	 * 4388, so its reply falls to the default branch and is ignored.
	 */
	private final int USER_COLLECT_DEMAND_MSGWHAT = 1;

	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mListXlv;
	@ViewById(R.id.collect_edit_ll)
	private View mCollectEditLl;

	private int mPage;
	private int mPageSize;
	private ArrayList<DemandListResult.Demand> mDemandExpertList;
	private CollectDemandListAdapter mAdapter;

	public CollectDemandPage(Context context) {
		super(context);
	}

	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
		case USER_COLLECT_DEMAND_MSGWHAT:
			DemandListResult listResult = (DemandListResult) msg.obj;
			if (isNetRequestOK(listResult)) {
				// Only a page-1 reply empties the list first, so a refresh replaces old rows while
				// a load-more appends to them.
				if (mPage == 1) {
					mDemandExpertList.clear();
				}
				showListData(listResult.data.list);
				mListXlv.onLoad(listResult.data.list, mPage);
			} else if (mPage > 1) {
				mPage--;
			}
			mListXlv.onLoad();
			break;
		default:
			break;
		}
	}
	
	private void showListData(ArrayList<DemandListResult.Demand> list){
    	mDemandExpertList = GeneralUtil.addTempListData(mDemandExpertList, list);
    	if(mAdapter == null){
    		mAdapter = new CollectDemandListAdapter(context,mDemandExpertList,this);
    		mListXlv.setAdapter(mAdapter);
    	}else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initView() {
		mListXlv.setXListViewListener(this);
	}

	@Override
	protected View setRootView(LayoutInflater inflater) {
		return GeneralUtil.getView(context, R.layout.page_collect_list, null);
	}

	@Override
	public void initData() {
		mPage = 1;
		mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
		mDemandExpertList = new ArrayList<DemandListResult.Demand>();
		requestCollectExpertList();
	}

	private void requestCollectExpertList() {
		param.put("page", mPage);
		param.put("pagesize", mPageSize);
		param.put("type", 5);
		sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=favoriteList",
				DemandListResult.class, USER_COLLECT_DEMAND_MSGWHAT);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		requestCollectExpertList();
	}

	@Override
	public void onLoadMore() {
		mPage++;
		requestCollectExpertList();
	}
	
	/**
	 * mAdapter is created only on the first successful reply, so this and switchDefaultStatus must
	 * not run before then.
	 */
	public void switchEditStatus(){
		mAdapter.switchEditStatus();
		GeneralUtil.setViewVisible(mCollectEditLl);
	}
	
	public void switchDefaultStatus(){
		mAdapter.switchDefaultStatus();
		GeneralUtil.setViewGone(mCollectEditLl);
	}
	
	@AdapterOnItemClick
	private void listItemClick(DemandListResult.Demand demand){
		Intent intent = new Intent(context,DemandDetailActivity.class);
		intent.putExtra("IS_MINE_DETAIL",false);
		intent.putExtra("TIANTIAN_BEAN_KEY", demand.demand_id);
		enterNextActivity(intent);
	}
	
	@OnClick(R.id.collect_cancel_tv)
	public void cancleCollectEditClick(){
		((UserCollectActivity)context).showTitleEditButton();
	}
	
	@OnClick(R.id.collect_delete_tv)
	public void deleteCollectClick(){
		// Posts all selected ids under type 5, then drops the same ids from the local list without
		// waiting for the reply, and finally leaves edit mode.
		param.put("id", mAdapter.getSelectIds());
		param.put("type", 5);
		sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, 4388);
		for(String id : mAdapter.getSelectIds()){
			deleteCollect(id);
		}
		cancleCollectEditClick();
	}
	
	private void deleteCollect(String id){
		// Removes the first demand whose demand_id occurs inside id and returns at once, so the
		// loop never continues over the list it has just changed.
		for(DemandListResult.Demand demand : mDemandExpertList){
			if(id.contains(demand.demand_id)){
				mDemandExpertList.remove(demand);
				return;
			}
		}
	}
}
