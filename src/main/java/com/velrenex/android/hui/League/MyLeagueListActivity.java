/*
 * Shows the signed-in user's own league entries in a paged, pull-to-refresh list that can be
 * narrowed by league type and status. initData creates the list and filter and sends the first
 * POST, and every response comes back through serviceResult under LEAGUE_LIST_MSGWHAT. onRefresh,
 * onLoadMore and screen each adjust mPage (and, for screen, the filter) before calling
 * requestLeagueListData. mPage is therefore the shared state that tells serviceResult whether to
 * replace the list or append to it. Tapping a row opens the publish screen that matches the row's
 * league type.
 */
package com.velrenex.android.hui.League;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.League.adapter.MyLeagueListAdapter;
import com.velrenex.android.hui.League.adapter.MyLeagueListSMAdapter;
import com.velrenex.android.hui.League.mode.request.LeagueListFilter;
import com.velrenex.android.hui.League.mode.result.LeagueHomeResult;
import com.velrenex.android.hui.League.mode.result.LeagueListResult;
import com.velrenex.android.hui.League.publish.PublishCompanyLeagueActivity;
import com.velrenex.android.hui.League.publish.PublishIndividualLeagueActivity;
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
 * 我的个人加盟
 */
public class MyLeagueListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener,OnListScreenListener<LeagueListFilter> {

	@ViewById(R.id.league_lpsm)
	private ListPopuScreenMenuView mLeagueLpsmv;
	
	@ViewById(R.id.league_xlv)
	private XListDataIsNullView mLeagueXlv;
	
	/**Message what**/
	private static final int LEAGUE_LIST_MSGWHAT = 2;
	
	private MyLeagueListSMAdapter mLeagueListSMAdapter;
	private LeagueListFilter mLeagueListFilter;
	
	private ArrayList<LeagueHomeResult.League> mLeagueList;
	private MyLeagueListAdapter mLeagueListAdapter;
	
	/**
	 * Pages start at 1, and page 1 is the signal for serviceResult to discard the old rows.
	 */
	private int mPage     = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	
	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case LEAGUE_LIST_MSGWHAT:
			LeagueListResult listResult = (LeagueListResult) msg.obj;
			// On a failed later page the counter is stepped back so the next load-more asks for
			// the same page again; for example, mPage 3 fails, becomes 2, and onLoadMore then
			// requests 3 again.
			if(isNetRequestOK(listResult)){
				if(mPage == 1)mLeagueList.clear();
				showListData(listResult.data);
				mLeagueXlv.onLoad(listResult.data, mPage);
			}else if(mPage > 1){
				mPage--;
			}
			// Runs after both the success and the failure branch, so the list view is told the
			// load ended either way.
			mLeagueXlv.onLoad();
			break;
		}
	}
	
	/**
	 * 展示列表数据
	 * 
	 * @param data
	 */
	private void showListData(ArrayList<LeagueHomeResult.League> data){
		// The adapter is created once, with the list instance it receives; after that only
		// notifyDataSetChanged runs, so the rows shown are whatever that first list instance
		// holds.
		mLeagueList =  GeneralUtil.addTempListData(mLeagueList, data);
		if(mLeagueListAdapter == null){
			mLeagueListAdapter = new MyLeagueListAdapter(this, mLeagueList);
			mLeagueXlv.setAdapter(mLeagueListAdapter);
		}else{
			mLeagueListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_individual_league_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("我的加盟");
	}

	@Override
	public void initView() {
		mLeagueXlv.setXListViewListener(this);
		mLeagueListSMAdapter = new MyLeagueListSMAdapter(this);
		mLeagueListSMAdapter.setOnOrderListScreenListener(this);
		mLeagueLpsmv.setAdapter(mLeagueListSMAdapter);
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// These must exist before the first request, since requestLeagueListData reads the filter
		// and serviceResult clears the list.
		mLeagueList     = new ArrayList<LeagueHomeResult.League>();
		mLeagueListFilter = new LeagueListFilter();
		requestLeagueListData();
	}
	
	private void requestLeagueListData(){
		// param is a map inherited from the base activity, so each call overwrites the same keys
		// with the current page, size and filter values.
		param.put("page", mPage);
		param.put("pagesize", mPageSize);
		param.put("league_type", mLeagueListFilter.league_type);
		param.put("league_status", mLeagueListFilter.league_status);
		sendPostHttpRequest("/index.php?m=Api&c=LeagueCenter&a=leagueCenterList", LeagueListResult.class, LEAGUE_LIST_MSGWHAT);
	}
	
	@AdapterOnItemClick
	private void listItemClick(LeagueHomeResult.League league){
		Intent intent = null;
		// Individual entries open the individual publish screen and company entries the company
		// one; either way the screen receives league_id under "TIANTIAN_BEAN_KEY".
		if(league.league_type == InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL){
			intent = new Intent(this, PublishIndividualLeagueActivity.class);
		}
		if(league.league_type == InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY){
			intent = new Intent(this, PublishCompanyLeagueActivity.class);
		}
		intent.putExtra("TIANTIAN_BEAN_KEY", league.league_id);
		enterNextActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the current rows rather than append to
		// them.
		mPage = 1;
		requestLeagueListData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; serviceResult undoes this if the page fails.
		mPage ++;
		requestLeagueListData();
	}

	@Override
	public void screen(LeagueListFilter t) {
		// A new filter from the menu adapter restarts paging, so the filtered results replace the
		// old list.
		mPage = 1;
		mLeagueListFilter = t;
		requestLeagueListData();
	}
}
