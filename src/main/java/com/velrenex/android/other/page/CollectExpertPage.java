/*
 * Shows the user's saved experts (favorite type 4) as a paged pull-to-refresh list that can be
 * pruned in an edit mode. Each request writes page, pagesize and type into the inherited param map
 * and posts to favoriteList. serviceResult merges the reply into mCollectExpertList and reports it
 * to the list view. Deleting posts the selected ids to cancelFavorite, trims the local list and
 * hands control back to the hosting activity.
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
import com.velrenex.android.hui.technology.ExpertDetailActivity;
import com.velrenex.android.hui.technology.mode.receive.ExpertListResult;
import com.velrenex.android.other.UserCollectActivity;
import com.velrenex.android.other.adapter.CollectExpertListAdapter;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class CollectExpertPage extends TianTianBaseRequestUrlPage
		implements XListView.IXListViewListener {

	/**
	 * Matches the code passed with each favoriteList request; the 4388 used for cancelling has no
	 * case here.
	 */
	private final int USER_COLLECT_EXPERT_MSGWHAT = 1;

	@ViewById(R.id.id_list_xlv)
	private XListDataIsNullView mListXlv;
	@ViewById(R.id.collect_edit_ll)
	private View mCollectEditLl;

	private int mPage;
	private int mPageSize;
	private ArrayList<ExpertListResult.Expert> mCollectExpertList;
	private CollectExpertListAdapter mAdapter;

	public CollectExpertPage(Context context) {
		super(context);
	}

	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
		case USER_COLLECT_EXPERT_MSGWHAT:
			ExpertListResult expertListResult = (ExpertListResult) msg.obj;
			if (isNetRequestOK(expertListResult)) {
				// A page-1 reply from initData or onRefresh clears the previous rows before the
				// new ones are shown.
				if (mPage == 1) {
					mCollectExpertList.clear();
				}
				showListData(expertListResult.data.list);
				mListXlv.onLoad(expertListResult.data.list, mPage);
			} else if (mPage > 1) {
				mPage--;
			}
			mListXlv.onLoad();
			break;
		default:
			break;
		}
	}
	
	private void showListData(ArrayList<ExpertListResult.Expert> list){
    	// The field takes the helper's result, and the adapter created just below is bound to that
    	// list, so later replies only need notifyDataSetChanged.
    	mCollectExpertList = GeneralUtil.addTempListData(mCollectExpertList, list);
    	if(mAdapter == null){
    		mAdapter = new CollectExpertListAdapter(context,mCollectExpertList,this);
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
		mCollectExpertList = new ArrayList<ExpertListResult.Expert>();
		requestCollectExpertList();
	}

	private void requestCollectExpertList() {
		param.put("page", mPage);
		param.put("pagesize", mPageSize);
		param.put("type", 4);
		sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=favoriteList", ExpertListResult.class, USER_COLLECT_EXPERT_MSGWHAT);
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
	 * Needs mAdapter, which exists only after a successful reply, so the host must not call this
	 * earlier.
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
	private void listItemClick(ExpertListResult.Expert expert){
		Intent intent = new Intent(context,ExpertDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", expert.profile_id);
		enterNextActivity(intent);
	}
	
	/**
	 * The hosting context must be a UserCollectActivity, since it is cast to one here.
	 */
	@OnClick(R.id.collect_cancel_tv)
	public void cancleCollectEditClick(){
		((UserCollectActivity)context).showTitleEditButton();
	}
	
	@OnClick(R.id.collect_delete_tv)
	public void deleteCollectClick(){
		param.put("id", mAdapter.getSelectIds());
		param.put("type", 4);
		sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, 4388);
		for(String id : mAdapter.getSelectIds()){
			deleteCollect(id);
		}
		cancleCollectEditClick();
	}
	
	private void deleteCollect(String id){
		// Drops the first expert whose profile_id is contained in id, returning immediately after
		// the removal so iteration does not go on over the modified list.
		for(ExpertListResult.Expert expert : mCollectExpertList){
			if(id.contains(expert.profile_id)){
				mCollectExpertList.remove(expert);
				return;
			}
		}
	}
}
