/*
 * Shows a paged list of company league postings, with pull-to-refresh, load-more and a filter
 * menu. Each trigger sets mPage and calls requestLeagueListData, which posts the page, page size,
 * company type and the filter as JSON. serviceResult then clears the list for page 1, appends the
 * new rows and updates the adapter, or rolls the page back when a later page fails. Tapping an
 * item opens CompanyLeagueDetailActivity with that league's id.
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

public class CompanyLeagueListActivity extends TianTianBaseRequestUrlActivity implements
        XListView.IXListViewListener, OnListScreenListener<LeagueListFilter> {

    /**
     * The code serviceResult checks to recognise list replies.
     */
    private static final int LEAGUE_LIST_MSGWHAT = 2;

    //联证数据列表与数据适配器
    private ArrayList<LeagueHomeResult.League> mLeagueList;
    private LeagueListAdapter mLeagueListAdapter;

    @ViewById(R.id.league_xlv)
    private XListDataIsNullView mLeagueXlv;
    @ViewById(R.id.league_lpsm)
    private ListPopuScreenMenuView mLeagueLpsmv;


    //列表筛选条件
    private LeagueListFilter mLeagueListFilter;
    private LeagueListSMAdapter mLeagueListSMAdapter;

    /**
     * Pages count from 1, and page 1 means a fresh list, so refresh and filter changes reset to
     * it.
     */
    private int mPage = 1;
    /**
     * Read once from MowenConstantValue when the activity is created; by default this is 8 rows
     * per page.
     */
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;


    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case LEAGUE_LIST_MSGWHAT:
                LeagueListResult leListResult = (LeagueListResult) msg.obj;
                if (isNetRequestOK(leListResult)) {
                    // Clearing only on success keeps the old rows when a refresh fails.
                    if (mPage == 1) mLeagueList.clear();
                    showListData(leListResult.data);
                    mLeagueXlv.onLoad(leListResult.data, mPage);
                } else if (mPage > 1) {
                    mPage--;
                }
                // Runs after success and failure alike.
                mLeagueXlv.onLoad();
                break;
            default:
                break;
        }
    }

    private void showListData(ArrayList<LeagueHomeResult.League> tempList) {
        mLeagueList = GeneralUtil.addTempListData(mLeagueList, tempList);
        // The adapter is created on the first successful reply and is only notified after that.
        if (null == mLeagueListAdapter) {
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
        titleBar.setTitle("企业聘证");
    }

    @Override
    public void initView() {
        mLeagueXlv.setXListViewListener(this);
        mLeagueListSMAdapter = new LeagueListSMAdapter(this);
        mLeagueListSMAdapter.setOnOrderListScreenListener(this);
        mLeagueLpsmv.setAdapter(mLeagueListSMAdapter);
    }

    @ShowLoadingView
    @Override
    public void initData() {
        // The list and filter are created before the first request, because serviceResult and
        // requestLeagueListData both use them.
        mLeagueList = new ArrayList<>();
        mLeagueListFilter = new LeagueListFilter();
        requestLeagueListData();
    }

    private void requestLeagueListData() {
        param.put("page", mPage);
        param.put("pagesize", mPageSize);
        param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY);
        // The whole filter goes out as one JSON string; a filter chosen through screen replaces
        // it.
        param.put("filter", JSONHelpUtil.toJSON(mLeagueListFilter));
        sendPostHttpRequest("/index.php?m=Api&c=League&a=leagueList", LeagueListResult.class, LEAGUE_LIST_MSGWHAT);
    }

    @AdapterOnItemClick
    private void listItemClick(LeagueHomeResult.League league) {
        Intent intent = new Intent(this, CompanyLeagueDetailActivity.class);
        // CompanyLeagueDetailActivity reads the id back under this same key in its initData.
        intent.putExtra("TIANTIAN_BEAN_KEY", league.league_id);
        enterNextActivity(intent);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        requestLeagueListData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request and is rolled back in serviceResult if the request fails.
        mPage++;
        requestLeagueListData();
    }

    @Override
    public void screen(LeagueListFilter leagueListFilter) {
        // A changed filter starts over at page 1, so the next reply replaces the list instead of
        // appending to it.
        mPage = 1;
        mLeagueListFilter = leagueListFilter;
        requestLeagueListData();
    }
}
