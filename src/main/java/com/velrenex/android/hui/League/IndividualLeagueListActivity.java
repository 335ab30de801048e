/*
 * Shows a paged, filterable list of individual leagues and opens the detail screen for a tapped
 * item. mPage, mLeagueListFilter and mLeagueList are the shared state: refresh and filter changes
 * reset mPage to 1, load-more advances it, and each path calls requestLeagueListData. That method
 * sends the current page, page size, type and filter as JSON. Replies arrive in serviceResult,
 * which clears the list on page 1, appends the new rows and tells the list view loading has ended.
 */
package com.velrenex.android.hui.League;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.League.adapter.LeagueListAdapter;
import com.velrenex.android.hui.League.adapter.LeagueListSMAdapter;
import com.velrenex.android.hui.League.mode.request.LeagueListFilter;
import com.velrenex.android.hui.League.mode.result.LeagueHomeResult;
import com.velrenex.android.hui.League.mode.result.LeagueListResult;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class IndividualLeagueListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener, OnListScreenListener<LeagueListFilter> {
    @ViewById(R.id.league_lpsm)
    private ListPopuScreenMenuView mLeagueLpsmv;
    @ViewById(R.id.league_xlv)
    private XListDataIsNullView mLeagueXlv;
    /**
     * Request code matched against msg.what in serviceResult.
     */
    private final static int LEAGUE_LIST_MSGWHAT =2;
    /**
     * One-based page number; when it is 1, the next successful reply replaces the list instead of
     * adding to it.
     */
    private int mPage = 1;
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
    private LeagueListAdapter mLeagueListAdapter;
    private ArrayList<LeagueHomeResult.League> mLeagueList;
    private LeagueListSMAdapter mLeagueListSMAdapter;
    private LeagueListFilter mLeagueListFilter;
    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case LEAGUE_LIST_MSGWHAT:
                LeagueListResult listResult = (LeagueListResult) msg.obj;
                if (isNetRequestOK(listResult)) {
                    // Example: after two load-mores mPage is 3; a pull to refresh sets it to 1, so
                    // the three pages of rows are cleared here before the new first page is added.
                    if (mPage == 1) {
                        mLeagueList.clear();
                    }
                    showListData(listResult.data);
                    mLeagueXlv.onLoad(listResult.data,mPage);
                } else if (mPage > 1) {
                    // A failed load-more asks for the same page again on the next attempt.
                    mPage--;
                }
                // Runs on success and failure alike, so the refresh or load-more indicator stops
                // either way.
                mLeagueXlv.onLoad();
                break;
        }
    }

    private void showListData(ArrayList<LeagueHomeResult.League> list) {
        // List数据展示
        mLeagueList = GeneralUtil.addTempListData(mLeagueList, list);
        if (mLeagueListAdapter == null) {
            mLeagueListAdapter = new LeagueListAdapter(this, mLeagueList);
            mLeagueXlv.setAdapter(mLeagueListAdapter);
        } else {
            mLeagueListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_individual_league_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("个人加盟");
    }

    @Override
    public void initView() {
        mLeagueXlv.setXListViewListener(this);
        // 筛选相关的部分
        mLeagueListSMAdapter = new LeagueListSMAdapter(this);
        mLeagueListSMAdapter.setOnOrderListScreenListener(this);
        mLeagueLpsmv.setAdapter(mLeagueListSMAdapter);
    }

    @Override
    @ShowLoadingView
    public void initData() {
        // List and filter are created before the first request, so requestLeagueListData and the
        // first reply find them set.
        mLeagueList = new ArrayList<>();
        mLeagueListFilter = new LeagueListFilter();

        requestLeagueListData();
    }

    private void requestLeagueListData() {
        param.put("page", mPage);
        param.put("pagesize", mPageSize);
        param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL);
        // The filter goes as a JSON string; an empty LeagueListFilter is sent until screen
        // supplies one.
        param.put("filter", JSONHelpUtil.toJSON(mLeagueListFilter));
        sendPostHttpRequest("/index.php?m=Api&c=League&a=leagueList", LeagueListResult.class, LEAGUE_LIST_MSGWHAT);
    }

    @AdapterOnItemClick
    private void listItemClick(LeagueHomeResult.League league) {
        Intent intent = new Intent(this, IndividualLeagueDetailActivity.class);
        // The id goes under the key that IndividualLeagueDetailActivity reads in initData.
        intent.putExtra("TIANTIAN_BEAN_KEY", league.league_id);
        enterNextActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes serviceResult clear the old rows when the reply arrives.
        mPage = 1;
        requestLeagueListData();
    }

    @Override
    public void onLoadMore() {
        // The page count goes up before the request and is rolled back in serviceResult if the request fails.
        mPage++;
        requestLeagueListData();
    }

    @Override
    public void screen(LeagueListFilter listFilder) {
        // A new filter restarts paging at page 1, so rows from the old filter are cleared when the
        // reply arrives.
        mPage =1;
        mLeagueListFilter = listFilder;
        requestLeagueListData();
    }
}
