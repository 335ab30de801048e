/*
 * Shows the expert's earning records as a paged pull-to-refresh list and keeps page one in a local
 * cache, which is shown when it exists. mPage tracks the last requested page: refresh resets it to
 * 1, load-more increments it before requesting, and a failed load-more rolls it back. Tapping an
 * item opens ExpertOrderDetailActivity with the item's id.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.technology.adapter.ExpertEarningListAdapter;
import com.velrenex.android.hui.technology.mode.receive.ExpertEarningListResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 * 专家收益列表
 */
public class ExpertEarningListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener {

    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mXlv;

    private ArrayList<ExpertEarningListResult.Earning> mEarningList;
    private ExpertEarningListAdapter mEarningListAdapter;

    private final int REQUEST_EXPERT_MSGWHAT = 1;
    /**
     * Page numbers start at 1; page 1 replaces the list and later pages append to it.
     */
    private int mPage = 1;
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

    @Override
    public void serviceResult(Message msg) {
        ExpertEarningListResult earningListResult = (ExpertEarningListResult) msg.obj;
        if (isNetRequestOK(earningListResult)) {
            showListData(earningListResult);
            // Only page-one responses are written to the cache, so readCache restores just the
            // first page.
            if (mPage == 1) {
                cacheToDataBase(earningListResult);
            }
            mXlv.onLoad(earningListResult.data.list, mPage);
        } else if (mPage > 1) {
            // A failed load-more undoes the increment: if page 3 fails, mPage returns to 2 and the
            // next load-more asks for page 3 again.
            mPage--;
        }
        // Called after every response, whether it succeeded or not.
        mXlv.onLoad();
    }

    private void showListData(ExpertEarningListResult expertListResult) {
        // Page 1 clears the list first, so fresh page-one data replaces whatever the cache had
        // shown.
        if (mPage == 1) {
            mEarningList.clear();
        }
        mEarningList = GeneralUtil.addTempListData(mEarningList, expertListResult.data.list);
        // The adapter is created on the first result and then reused through notifyDataSetChanged.
        if (mEarningListAdapter == null) {
            mEarningListAdapter = new ExpertEarningListAdapter(this, mEarningList);
            mXlv.setAdapter(mEarningListAdapter);
        } else {
            mEarningListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("收益明细");
    }

    @Override
    public void initView() {
        mXlv.setXListViewListener(this);
    }


    @Override
    @ShowLoadingView
    public void initData() {
        // The list must exist before either the request reply or the cache read reaches
        // showListData.
        mEarningList = new ArrayList<>();
        // The request is sent before the cache is read; its page-one reply comes through
        // serviceResult and clears the cached rows.
        requestListData();
        readCache();
    }

    private void readCache() {
        ExpertEarningListResult expertListResult = getCacheByDataBase(ExpertEarningListResult.class);
        if (cacheIsNotNull(expertListResult)) {
            showListData(expertListResult);
        }
    }

    private void requestListData() {
        param.put("page", mPage);
        param.put("pagesize", mPageSize);
        sendPostHttpRequest("/index.php?m=Api&c=Expert&a=getEarningList", ExpertEarningListResult.class, REQUEST_EXPERT_MSGWHAT);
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

    @AdapterOnClick(R.id.item_ll)
    private void ExpertListItemClik(ExpertEarningListResult.Earning item) {
        Intent intent = new Intent(this, ExpertOrderDetailActivity.class);
        intent.putExtra("TIANTIAN_BEAN_KEY", item.id);
        enterNextActivity(intent);
    }

}
