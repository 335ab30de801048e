/*
 * Pages through the user's own operator job postings, with pull-to-refresh, load-more and a filter
 * menu; tapping an item opens ManipulatorRecruitmentActivity with its id. Each request puts page,
 * page size, sort and info_status into param, and replies return through serviceResult. initData
 * starts the first-page request and also shows any cached first page. A successful page-1 reply
 * clears the list and rewrites the cache. mPage is the shared cursor: refresh and filter reset it
 * to 1, load-more increments it, and a failed later page steps it back.
 */
package com.velrenex.android.hui.manipulator;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.manipulator.adapter.MyManipulatorListAdapter;
import com.velrenex.android.hui.manipulator.adapter.MyManipulatorListSMAdapter;
import com.velrenex.android.hui.manipulator.mode.request.MyManipulatorListFilter;
import com.velrenex.android.hui.manipulator.mode.result.MyManipulatorListResult;
import com.velrenex.android.hui.manipulator.publish.ManipulatorRecruitmentActivity;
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
 * 描述：设备操作手
 */
public class MyManipulatorListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener, OnListScreenListener<MyManipulatorListFilter> {
    /* 筛选 */
    @ViewById(R.id.equipment_list_screen)
    private ListPopuScreenMenuView mEquipmentListScreen;

    /* 列表适配器 */
    private MyManipulatorListAdapter mAdapter;
    /* 筛选适配器 */
    private MyManipulatorListSMAdapter mScreenAdapter;
    /*ListView*/
    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mListXlv;
    /* list数据 */
    private ArrayList<MyManipulatorListResult.MyManipulator> mManipulators;
    /* 页数 */
    private int mPage = 1;
    /* 每页显示数量 */
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
    /* 筛选 */
    private MyManipulatorListFilter mFilter;


    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case TEAM_LIST_MSGWHAT:
                MyManipulatorListResult listResult = (MyManipulatorListResult) msg.obj;
                if (isNetRequestOK(listResult)) {
                    // On page 1, old rows, including any drawn from the cache, are dropped before
                    // appending. Only page 1 is cached.
                    if (mPage == 1) {
                        mManipulators.clear();
                        cacheToDataBase(listResult);
                    }
                    showListData(listResult.data.list);
                    mListXlv.onLoad(listResult.data.list, mPage);
                } else if (mPage > 1) {
                    mPage--;
                }
                // This runs after both success and failure.
                mListXlv.onLoad();
                break;
        }
    }

    /**
     * 显示列表数据
     */
    private void showListData(ArrayList<MyManipulatorListResult.MyManipulator> list) {
        mManipulators = GeneralUtil.addTempListData(mManipulators, list);
        // The adapter is built on the first data, whether from the cache or the network. Later
        // calls only notify it of changes.
        if (mAdapter == null) {
            mAdapter = new MyManipulatorListAdapter(this, mManipulators);
            mListXlv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_equipment_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("招聘详情");
    }

    /**
     * This is the only request code this screen sends or handles.
     */
    private static final int TEAM_LIST_MSGWHAT = 0;

    @Override
    public void initView() {
        // The activity listens to both the list (refresh and load-more) and the filter adapter
        // (screen).
        mListXlv.setXListViewListener(this);
        mScreenAdapter = new MyManipulatorListSMAdapter(this);
        mEquipmentListScreen.setAdapter(mScreenAdapter);
        mScreenAdapter.setOnOrderListScreenListener(this);
    }

    @Override
    @ShowLoadingView
    public void initData() {
        mFilter = new MyManipulatorListFilter();
        mManipulators = new ArrayList<>();
        // The request is sent before the cache is read. If cached rows appear first, the page-1
        // reply clears and replaces them.
        requestListData();
        readCache();
    }

    private void readCache() {
        MyManipulatorListResult listResult = getCacheByDataBase(MyManipulatorListResult.class);
        if (cacheIsNotNull(listResult)) {
            showListData(listResult.data.list);
        }
    }


    private void requestListData() {
        param.put("page", mPage);
        // The page size stays at the shared default; only page and the filter fields vary between
        // requests.
        param.put("pagesize", mPageSize);
        param.put("sort", mFilter.sort);
        param.put("info_status", mFilter.info_status);
        sendPostHttpRequest("/index.php?m=Api&c=MemberCenter&a=selfOpJobList", MyManipulatorListResult.class, TEAM_LIST_MSGWHAT);
    }


    @Override
    public void onRefresh() {
        mPage = 1;
        requestListData();
    }

    @Override
    public void onLoadMore() {
        mPage++;
        requestListData();
    }

    @Override
    public void screen(MyManipulatorListFilter filter) {
        // The filter object from the menu replaces the current one, and every later request reads
        // its sort and info_status.
        this.mFilter = filter;
        // 新的筛选条件从第一页开始
        mPage = 1;
        requestListData();
    }

    @AdapterOnItemClick
    private void listItemClick(MyManipulatorListResult.MyManipulator manipulator) {
        Intent intent = new Intent(this, ManipulatorRecruitmentActivity.class);
        // This uses the same extra key name that ManipulatorRecruitmentDetailActivity reads its id
        // from.
        intent.putExtra("TIANTIAN_BEAN_KEY", manipulator.id);
        enterNextActivity(intent);
    }
}
