/*
 * Shows a paged, filterable list of demands, with pull-to-refresh and load-more from the list
 * view, filtering from the screen view, and a dialog that picks the type of demand to publish.
 * requestCommListData sends the current page, the filter as JSON, its sort and the page size.
 * serviceResult replaces or appends the rows, caches page 1 and reports to the list view. initData
 * also shows page 1 from the database cache while the first request is still pending.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.adapter.DemandListAdapter;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.receive.DemandListResult;
import com.velrenex.android.hui.technology.mode.request.DemandListFilter;
import com.velrenex.android.hui.technology.publish.PublishDemandActivity;
import com.velrenex.android.hui.technology.ui.DemandListScreenView;
import com.velrenex.android.hui.technology.ui.SelectPublishNeedTypeDialog;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class DemandListActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener,SelectParamListener,OnListScreenListener<DemandListFilter> {

    /**
     * The only message code; serviceResult treats every message as a list response and does not
     * switch on it.
     */
    private final int REQUEST_DEMAND_MSGWHAT = 1;

    /**
     * Page number of the last request, starting at 1; refresh and a new filter reset it, load-more
     * raises it.
     */
    private int mPage = 1;
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
    private ArrayList<DemandListResult.Demand> mDemandList;
    private DemandListAdapter mDemandListAdapter;

    @ViewById(R.id.id_list_xlv)
    private XListDataIsNullView mXlv;

    /**
     * The filter currently applied; refresh and load-more reuse it, and screen replaces it.
     */
    private DemandListFilter mDemandListFilter;

    @ViewById(R.id.search_result_tv)
    private TextView mSearchResultTv;

    @ViewById(R.id.publish_demand)
    private View mPublishDemandTv;

    @ViewById(R.id.demand_list_screen)
    private DemandListScreenView mDemandListScreenView;

    private SelectPublishNeedTypeDialog mSelectNeedTypeDialog;
    @Override
    public void serviceResult(Message msg) {

        DemandListResult demandListResult = (DemandListResult) msg.obj;
        if(isNetRequestOK(demandListResult)){
            showListData(demandListResult);
            
            // Only page 1 is cached, so the cache always holds the first page for the current
            // filter and is what readCache shows on the next start.
            if (mPage == 1) {
                cacheToDataBase(demandListResult);
            }
            mXlv.onLoad(demandListResult.data.list, mPage);
        } else if (mPage > 1) {
            mPage -= 1;
        }
        // Called after every response, successful or not, so the list view's refresh or load-more
        // state always ends.
        mXlv.onLoad();
    }

    private void showListData(DemandListResult expertListResult) {

        // Page 1 replaces the rows and later pages append, for example page 1 with 10 rows then
        // page 2 with 10 rows leaves 20 rows.
        if (mPage == 1) {
            mDemandList.clear();
        }
        mDemandList = GeneralUtil.addTempListData(mDemandList, expertListResult.data.list);
        // The adapter is created once on the first data and only notified afterwards.
        if (mDemandListAdapter == null) {
            mDemandListAdapter = new DemandListAdapter(this, mDemandList);
            mXlv.setAdapter(mDemandListAdapter);
        } else {
            mDemandListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_demand_list;
    }

    @Override
    public void initTitle() {

        titleBar.setTitle("需求列表");
    }

    @Override
    public void initView() {
        mXlv.setXListViewListener(this);
        mDemandListScreenView.setOnThemListScreenListener(this);
        
        mSelectNeedTypeDialog = new SelectPublishNeedTypeDialog(mPublishDemandTv, this);
        mSelectNeedTypeDialog.setOnSelectParamListener(this);
    }

    @Override
    @ShowLoadingView
    public void initData() {
        // The list must exist before readCache or the first response calls showListData, which
        // clears or appends to it.
        mDemandList = new ArrayList<DemandListResult.Demand>();
        mDemandListFilter = new DemandListFilter();
        
        requestCommListData(mDemandListFilter);
        
        // Runs after the request is sent, so cached rows show until the response; a page-1
        // response then clears them.
        readCache();
    }

    private void readCache() {

        DemandListResult demandListResult = getCacheByDataBase(DemandListResult.class);
        if(cacheIsNotNull(demandListResult)){
            showListData(demandListResult);
        }
    }
    
    private void requestCommListData(DemandListFilter bean) {
        param.put("page", mPage);
        // The whole filter goes as JSON while its sort field is also sent on its own.
        param.put("filter", JSONHelpUtil.toJSON(bean));
        param.put("sort", bean.sort);
        param.put("pagesize",mPageSize);
        
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=demandList", DemandListResult.class, REQUEST_DEMAND_MSGWHAT);
    }
    

    @Override
    public void onRefresh() {
        mPage = 1;
        requestCommListData(mDemandListFilter);
        
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; a failed load rolls it back in serviceResult, so
        // the next load-more requests the same page again.
        mPage += 1;
        requestCommListData(mDemandListFilter);
    }

    @AdapterOnItemClick
    private void ExpertListItemClik(DemandListResult.Demand bean) {
        Intent intent = new Intent(this, DemandDetailActivity.class);
        // DemandDetailActivity reads this key as its demand id.
        intent.putExtra("TIANTIAN_BEAN_KEY", bean.demand_id);
        enterNextActivity(intent);
    }

    @OnClick(R.id.become_expert_tv)
    public void becomeExpert() {
        if (checkUserLogin()) {
            enterNextActivity(ExpertManageCenterActivity.class);
        }
    }

    @Override
    public void select(Object SelectBtObj, String viewTxt, String tempType) {
        // tempType must be an integer string; Integer.parseInt throws NumberFormatException
        // otherwise.
        jumpPublishNeedActivty(Integer.parseInt(tempType));
        
    }

    private void jumpPublishNeedActivty(int type) {
        if(checkUserLogin()){
            Intent intent = new Intent(this, PublishDemandActivity.class);
            intent.putExtra("TIANTIAN_BEAN_KEY", type);
            enterNextActivity(intent);
        }
    }

    @Override
    public void screen(DemandListFilter itemBean) {
        // A new filter always restarts at page 1 so the results replace the old list instead of
        // being appended.
        mPage = 1;
        mDemandListFilter = itemBean;
        requestCommListData(itemBean);
    }
}
