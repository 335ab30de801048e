/*
 * Shows a paged, filterable list of workers. initData creates an empty filter and list, sends the
 * page 1 request and then shows any cached list from the database while the reply is pending.
 * Pull-to-refresh, load-more and the screen menu all change the shared mPage or mFilter and go
 * through requestListData. A page 1 reply replaces the rows and is cached, later pages are
 * appended, and tapping a row opens WorkerDetailActivity with the worker's ability_id.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.adapter.WorkerListAdapter;
import com.velrenex.android.hui.labour.adapter.WorkerListScreenMenuAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.request.WorkerListFilter;
import com.velrenex.android.hui.labour.mode.result.WorkerListResult;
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

/**
 * 工人列表页面
 *
 */
public class WorkerListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener, OnListScreenListener<WorkerListFilter> {

    // 工人列表
    private static final int WORKER_LIST_MSGWHAT = 1;

    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mListXlv;

    @ViewById(R.id.team_list_screen)
    private ListPopuScreenMenuView mTeamListScreen;
    private WorkerListScreenMenuAdapter mScreenMenuAdapter;
    private WorkerListAdapter mAdapter;
    private ArrayList<WorkerListResult.WorkerInfo> mTeams;

    private WorkerListFilter mFilter;


    // 分页数量
    private int mPage = 1;
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case WORKER_LIST_MSGWHAT:
                WorkerListResult listResult = (WorkerListResult) msg.obj;
                if (isNetRequestOK(listResult)) {
                    // Page 1 means a fresh load, so the rows shown so far, including those from
                    // the cache, are dropped and this reply becomes the new cache; later pages add
                    // to the list.
                    if (mPage == 1) {
                        mTeams.clear();
                        cacheToDataBase(listResult);
                    }
                    showListData(listResult.data.list);
                    mListXlv.onLoad(listResult.data.list, mPage);
                } else if (mPage > 1) {
                    mPage--;
                }
                // Called whether or not the request succeeded.
                mListXlv.onLoad();
                break;

            default:
                break;
        }
    }

    /**
     * 显示列表数据
     *
     * @param list
     */
    private void showListData(ArrayList<WorkerListResult.WorkerInfo> list) {


        // Rows are merged through GeneralUtil.addTempListData and the result is reassigned to
        // mTeams, which the adapter is built on.
        mTeams = GeneralUtil.addTempListData(mTeams, list);


        if (mAdapter == null) {
            mAdapter = new WorkerListAdapter(this, mTeams);
            mListXlv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_worker_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("工人列表");
    }

    @Override
    public void initView() {
        mListXlv.setXListViewListener(this);
        mScreenMenuAdapter = new WorkerListScreenMenuAdapter(this);
        mTeamListScreen.setAdapter(mScreenMenuAdapter);
        mScreenMenuAdapter.setOnOrderListScreenListener(this);

    }

    @ShowLoadingView
    @Override
    public void initData() {
        mFilter = new WorkerListFilter();
        mTeams = new ArrayList<WorkerListResult.WorkerInfo>();
        requestListData();

        // The cache is read after the request has been sent, so cached rows fill the screen until
        // the page 1 reply clears them.
        readCache();
    }

    private void readCache() {
        // 使用缓存
        WorkerListResult listResult = getCacheByDataBase(WorkerListResult.class);
        if (cacheIsNotNull(listResult)) {
            showListData(listResult.data.list);
        }
    }

    /**
     * 请求列表数据
     */
    private void requestListData() {

        param.put("page", mPage);
        param.put("pagesize", mPageSize);

        // 排序
        param.put("sort", mFilter.sort);

        // 筛选
        param.put("filter", JSONHelpUtil.toJSON(mFilter));

        sendPostHttpRequest("/index.php?m=Api&c=Worker&a=workerList", WorkerListResult.class, WORKER_LIST_MSGWHAT);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        requestListData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request and is rolled back in serviceResult if the request fails.
        mPage++;
        requestListData();
    }

    @AdapterOnClick(R.id.check_map_iv)
    private void enterTeamLocation(WorkerListResult.WorkerInfo workerInfo) {
        // List rows carry latitude/longitude and worker_skill, and these are passed to the map.
        FangFuUtil.showMapLocation(this, new LocationBean(workerInfo.latitude, workerInfo.longitude, workerInfo.member_real_name, workerInfo.worker_skill, ""));
    }

    @AdapterOnItemClick
    private void listItemClick(WorkerListResult.WorkerInfo workerInfo) {
        Intent intent = new Intent(this, WorkerDetailActivity.class);
        // WorkerDetailActivity reads this under the same key and sends it back as ability_id.
        intent.putExtra("TIANTIAN_BEAN_KEY", workerInfo.ability_id);
        enterNextActivity(intent);
    }

    @Override
    public void screen(WorkerListFilter filter) {
        // A new filter replaces the old one and the list restarts from page 1.
        mFilter = filter;
        mPage = 1;
        requestListData();
    }

}
