/*
 * Shows a paged, filterable list of labour teams with pull-to-refresh and load-more. initData
 * creates the filter and the list, posts a request for page 1, then shows any cached page-1 data
 * while it waits. Each reply reaches serviceResult: page 1 clears the list and is written to the
 * cache, and later pages are appended. mPage is shared between request and reply: refresh and
 * filter changes reset it to 1, load-more increments it, and a failed load-more steps it back.
 * Tapping a row opens TeamDetailActivity with the team's service_id, and tapping a row's location
 * opens the map.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.adapter.TeamListAdapter;
import com.velrenex.android.hui.labour.adapter.TeamListScreenMenuAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.request.TeamListFilter;
import com.velrenex.android.hui.labour.mode.result.TeamListResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.util.FangFuUtil;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class TeamListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener, OnListScreenListener<TeamListFilter> {

    @ViewById(R.id.team_list_screen)
    private ListPopuScreenMenuView mTeamListScreen;

    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mListXlv;

    private TeamListScreenMenuAdapter mScreenMenuAdapter;

    private TeamListAdapter mAdapter;

    private static final int TEAM_LIST_MSGWHAT = 0x0;

    /**
     * Holds every page shown so far; the adapter is built on this list.
     */
    private ArrayList<TeamListResult.TeamInfo> mTeams;

    private TeamListFilter mFilter;

    /**
     * The 1-based page requested last; serviceResult reads it to choose between replacing and
     * appending.
     */
    private int mPage = 1;

    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

    @Override
    public void serviceResult(Message msg) {

        switch (msg.what) {

            case TEAM_LIST_MSGWHAT:
                TeamListResult listResult = (TeamListResult) msg.obj;
                if (isNetRequestOK(listResult)) {
                    // Only page 1 replaces the list and is written to the cache, which readCache
                    // shows the next time the screen opens.
                    if (mPage == 1) {
                        mTeams.clear();

                        cacheToDataBase(listResult);
                    }

                    showListData(listResult.data.list);

                    mListXlv.onLoad(listResult.data.list, mPage);

                } else if (mPage > 1) {
                    // A failed load-more keeps the page count where it was, so the next one asks for the same page.
                    mPage--;
                }

                mListXlv.onLoad();

                break;

        }
    }

    private void showListData(ArrayList<TeamListResult.TeamInfo> list) {

        // Both cached data and each fetched page pass through here. On page 1, mTeams was cleared
        // just before, so a refresh shows only fresh rows.
        mTeams = GeneralUtil.addTempListData(mTeams, list);

        // The adapter is created on the first data and only notified afterwards.
        if (mAdapter == null) {

            mAdapter = new TeamListAdapter(this, mTeams);

            mListXlv.setAdapter(mAdapter);

        } else {

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_team_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("团队列表");
    }

    @Override
    public void initView() {
        mListXlv.setXListViewListener(this);

        mScreenMenuAdapter = new TeamListScreenMenuAdapter(this);
        mTeamListScreen.setAdapter(mScreenMenuAdapter);
        mScreenMenuAdapter.setOnOrderListScreenListener(this);
    }

    @Override
    @ShowLoadingView
    public void initData() {
        mFilter = new TeamListFilter();

        mTeams = new ArrayList<TeamListResult.TeamInfo>();

        // The request is sent first, then the cache fills the screen until the reply arrives; the
        // page-1 reply clears whatever the cache added.
        requestListData();

        readCache();
    }

    /**
     * 读取缓存
     */
    private void readCache() {
        TeamListResult listResult = getCacheByDataBase(TeamListResult.class);
        if (cacheIsNotNull(listResult)) {
            showListData(listResult.data.list);
        }
    }

    private void requestListData() {

        // Each request sends the page, the page size, the sort and the whole filter serialised to
        // JSON, through the base class's shared param map.
        param.put("page", mPage);
        param.put("pagesize", mPageSize);

        param.put("sort",mFilter.sort);

        param.put("filter", JSONHelpUtil.toJSON(mFilter));

        sendPostHttpRequest("/index.php?m=Api&c=Team&a=teamList", TeamListResult.class, TEAM_LIST_MSGWHAT);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Restarts from page 1, so the reply clears the list and refreshes the cache.
        mPage = 1;
        requestListData();
    }

    //上拉加载
    @Override
    public void onLoadMore() {

        // For example, after pages 1 and 2 have loaded, load-more asks for page 3; if that request
        // fails, serviceResult sets mPage back to 2.
        mPage++;
        requestListData();
    }


    @Override
    public void screen(TeamListFilter filter) {

        // A new filter restarts from page 1, so its reply replaces the current rows instead of
        // appending to them.
        mFilter = filter;
        mPage = 1;
        requestListData();
    }

    @AdapterOnClick(R.id.team_location)
    private void enterTeamLocation(TeamListResult.TeamInfo teamInfo){

        // Opens the map at this row's coordinates, labelled with its team name and skill.
        FangFuUtil.showMapLocation(this, new LocationBean(teamInfo.latitude,teamInfo.longitude,teamInfo.team_name,teamInfo.team_skill,""));
    }

    @AdapterOnItemClick
    private void listItemClick(TeamListResult.TeamInfo teamInfo){

        Intent intent = new Intent(this,TeamDetailActivity.class);
        // TeamDetailActivity reads this extra as its team id.
        intent.putExtra("TIANTIAN_BEAN_KEY",teamInfo.service_id);
        enterNextActivity(intent);
    }
}
