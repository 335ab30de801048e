/*
 * Lists experts page by page under a filter chosen in ExpertListScreenView, caching page one and
 * showing that cache at start, and opens ExpertDetailActivity for a tapped expert. The current
 * ExpertListFilter is kept in mExpertListFilter and sent as JSON with every request, so refresh
 * and load-more reuse the last applied filter. The publish-demand button opens a need-type dialog
 * whose choice starts PublishDemandActivity. The become-expert button opens
 * ExpertManageCenterActivity for logged-in users.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.adapter.ExpertListAdapter;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.receive.ExpertListResult;
import com.velrenex.android.hui.technology.mode.request.ExpertListFilter;
import com.velrenex.android.hui.technology.publish.PublishDemandActivity;
import com.velrenex.android.hui.technology.ui.ExpertListScreenView;
import com.velrenex.android.hui.technology.ui.SelectPublishNeedTypeDialog;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 专家列表
 */
public class ExpertListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener, OnListScreenListener<ExpertListFilter>, SelectParamListener {


    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mXlv;
    @ViewById(R.id.technical_list_screen)
    private ExpertListScreenView mExpertListScreenView;
    @ViewById(R.id.search_result_tv)
    private TextView mSearchResultTv;
    @ViewById(R.id.become_expert)
    private DrawableCenterTextView mBecomeExpertTv;
    @ViewById(R.id.publish_demand)
    private DrawableCenterTextView mPublishDemandTv;

    private ArrayList<ExpertListResult.Expert> mExpertList;
    private ExpertListAdapter mExpertListAdapter;
    /**
     * Starts as a new default ExpertListFilter in initData and is replaced by each screen
     * callback.
     */
    private ExpertListFilter mExpertListFilter;

    private final int REQUEST_EXPERT_MSGWHAT = 1;
    private int mPage = 1;
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
    private SelectPublishNeedTypeDialog mSelectNeedTypeDialog;

    @Override
    public void serviceResult(Message msg) {
        ExpertListResult expertListResult = (ExpertListResult) msg.obj;
        if (isNetRequestOK(expertListResult)) {
            showListData(expertListResult);
            if (mPage == 1) {
                cacheToDataBase(expertListResult);
            }
            mXlv.onLoad(expertListResult.data.list, mPage);
        } else if (mPage > 1) {
            mPage--;
        }
        mXlv.onLoad();
    }

    private void showListData(ExpertListResult expertListResult) {
        // Page 1, whether it comes from a refresh, a new filter or the first load, clears the old
        // rows before adding the new ones.
        if (mPage == 1) {
            mExpertList.clear();
        }
        mExpertList = GeneralUtil.addTempListData(mExpertList, expertListResult.data.list);
        if (mExpertListAdapter == null) {
            mExpertListAdapter = new ExpertListAdapter(this, mExpertList);
            mXlv.setAdapter(mExpertListAdapter);
        } else {
            mExpertListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_expert_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("专家列表");
    }

    @Override
    public void initView() {
        // The dimension is applied as raw pixels and truncated to an int, so a value of 14.6px
        // becomes 14px.
        mBecomeExpertTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) getResources().getDimension(R.dimen.ts5));
        mPublishDemandTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) getResources().getDimension(R.dimen.ts5));
        mXlv.setXListViewListener(this);
        mExpertListScreenView.setOnExpertListScreenListener(this);
        // The dialog is anchored to the publish-demand text view, and its choice is delivered to
        // select.
        mSelectNeedTypeDialog = new SelectPublishNeedTypeDialog(mPublishDemandTv, this);
        mSelectNeedTypeDialog.setOnSelectParamListener(this);
    }

    @Override
    @ShowLoadingView
    public void initData() {
        mExpertList = new ArrayList<>();
        mExpertListFilter = new ExpertListFilter();
        // The request is sent before readCache, and the page-one reply clears the cached rows when
        // it arrives.
        requestCommListData(mExpertListFilter);
        readCache();
    }

    private void readCache() {
        ExpertListResult expertListResult = getCacheByDataBase(ExpertListResult.class);
        if (cacheIsNotNull(expertListResult)) {
            showListData(expertListResult);
        }
    }

    private void requestCommListData(ExpertListFilter filter) {
        param.put("page", mPage);
        // The filter is sent as one JSON string parameter rather than as separate fields.
        param.put("filter", JSONHelpUtil.toJSON(filter));
        param.put("pagesize", mPageSize);
        sendPostHttpRequest("/index.php?m=Api&c=Expert&a=expertList", ExpertListResult.class, REQUEST_EXPERT_MSGWHAT);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        requestCommListData(mExpertListFilter);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        requestCommListData(mExpertListFilter);
    }

    @AdapterOnItemClick
    private void ExpertListItemClik(ExpertListResult.Expert item) {
        Intent intent = new Intent(this, ExpertDetailActivity.class);
        // ExpertDetailActivity reads this extra back as a String and uses it as the expert id.
        intent.putExtra("TIANTIAN_BEAN_KEY", item.profile_id);
        enterNextActivity(intent);
    }

    @Override
    public void screen(ExpertListFilter filter) {
        // A new filter restarts at page 1, so its reply replaces the list instead of appending to
        // it.
        mExpertListFilter = filter;
        mPage = 1;
        requestCommListData(mExpertListFilter);
    }


    @OnClick(R.id.become_expert)
    public void becomeExpert() {
        // Opens the management center only when checkUserLogin returns true.
        if (checkUserLogin()) {
            enterNextActivity(ExpertManageCenterActivity.class);
        }
    }

    /**
     * selectValue must parse as an int; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public void select(Object invokingObj, String selectStr, String selectValue) {
        //跳转到发布需求页面
        jumpPublishNeedActivty(Integer.parseInt(selectValue));
    }

    private void jumpPublishNeedActivty(int needType) {
        // Unlike the detail screen, only the need type is passed here, with no expert id.
        if (checkUserLogin()) {//查看是否登录
            Intent intent = new Intent(this, PublishDemandActivity.class);
            intent.putExtra("TIANTIAN_BEAN_KEY", needType);
            enterNextActivity(intent);
        }
    }
}
