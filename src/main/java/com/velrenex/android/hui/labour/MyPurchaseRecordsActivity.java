/*
 * Shows the user's purchase records as a paged list that a popup screen menu can filter by info
 * type and sort order, and opens a detail screen when a row is tapped. initData builds the filter,
 * the backing list and the screen adapter, then fires the first request. requestListData copies
 * page, page size and filter into the inherited param map and posts it under INFO_TYPE_REQUEST.
 * serviceResult hands the reply to showInfoTypeListData, which replaces the rows on page 1 and
 * appends them on later pages. The refresh, load-more and filter callbacks each set mPage before
 * calling requestListData, so mPage names the page being asked for.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.League.CompanyLeagueDetailActivity;
import com.velrenex.android.hui.League.IndividualLeagueDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentAskBuyDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentAskRentDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentRentDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentTransferDetailActivity;
import com.velrenex.android.hui.labour.adapter.PurchaseRecordsListAdapter;
import com.velrenex.android.hui.labour.adapter.PurchaseRecordsScreenMenuAdapter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.MyBuyRecordListFilter;
import com.velrenex.android.hui.labour.mode.result.PurchaseRecordsResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.ManipulatorJobDetailActivity;
import com.velrenex.android.hui.manipulator.ManipulatorRecruitmentDetailActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class MyPurchaseRecordsActivity extends TianTianBaseRequestUrlActivity {

    /**
     * Request code passed to sendPostHttpRequest and matched against msg.what in serviceResult.
     */
    private final static int INFO_TYPE_REQUEST = 2;

    @ViewById(R.id.info_type_screen)
    private ListPopuScreenMenuView mInfoTypeLpsmv;
    @ViewById(R.id.id_info_type_xlv)
    private XListDataIsNullView mInfoTypeXlv;

    private PurchaseRecordsListAdapter mInfoTypeAdapter;
    private ArrayList<PurchaseRecordsResult.PurchaseRecordsData.PurchaseRecordsInfo> mInfoTypeList;
    private PurchaseRecordsScreenMenuAdapter mInfoTypeScreenAdapter;
    private MyBuyRecordListFilter mBuyTimeListFilter;


    /**
     * One-based page being requested or shown; reset to 1 by refresh and by a new filter, raised
     * by load-more, and lowered again when that load fails.
     */
    private int mPage = 1;
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case INFO_TYPE_REQUEST:
                PurchaseRecordsResult listTeamResult = (PurchaseRecordsResult) msg.obj;
                if (isNetRequestOK(listTeamResult)) {
                    showInfoTypeListData(listTeamResult.data.list);
                } else if (mPage > 1) {
                    mPage--;
                }
                // Runs on success and on failure alike, so the list view's refresh or load-more
                // state is ended even when no data came back.
                mInfoTypeXlv.onLoad();
                break;
            default:
                break;
        }
    }

    private void showInfoTypeListData(ArrayList<PurchaseRecordsResult.PurchaseRecordsData.PurchaseRecordsInfo> list) {
        // A page-1 reply comes from the first load, a refresh or a new filter, so the old rows are
        // dropped before the new ones are merged in.
        if (mPage == 1) {
            mInfoTypeList.clear();
        }
        // The merged result is stored back in mInfoTypeList, so later pages build on it.
        mInfoTypeList = GeneralUtil.addTempListData(mInfoTypeList, list);

        // The adapter is created on the first reply only; later replies just tell it the list
        // changed.
        if (mInfoTypeAdapter == null) {
            mInfoTypeAdapter = new PurchaseRecordsListAdapter(this, mInfoTypeList);
            mInfoTypeXlv.setAdapter(mInfoTypeAdapter);
        } else {
            mInfoTypeAdapter.notifyDataSetChanged();
        }

        // Passes only this reply's rows together with the page number, not the merged list.
        mInfoTypeXlv.onLoad(list, mPage);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_purchase_records;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("购买记录");
    }

    @Override
    public void initView() {
        // Pull-to-refresh restarts at page 1 and load-more asks for the next page; the page is
        // changed before the request because requestListData reads mPage.
        mInfoTypeXlv.setXListViewListener(new XListView.IXListViewListener() {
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
        });
    }

    @Override
    @ShowLoadingView
    public void initData() {

        mBuyTimeListFilter = new MyBuyRecordListFilter();
        mInfoTypeList = new ArrayList<PurchaseRecordsResult.PurchaseRecordsData.PurchaseRecordsInfo>();

        mInfoTypeScreenAdapter = new PurchaseRecordsScreenMenuAdapter(this);
        mInfoTypeLpsmv.setAdapter(mInfoTypeScreenAdapter);
        // A filter chosen in the screen menu replaces the current one and restarts at page 1, so
        // its reply clears the rows of the previous filter.
        mInfoTypeScreenAdapter.setOnOrderListScreenListener(new OnListScreenListener<MyBuyRecordListFilter>() {
            @Override
            public void screen(MyBuyRecordListFilter myBuyRecordListFilter) {
                mBuyTimeListFilter = myBuyRecordListFilter;
                mPage = 1;
                requestListData();
            }
        });

        requestListData();
    }

    /**
     * Reads mBuyTimeListFilter, so it needs initData to have created the filter first. The reply
     * comes back through serviceResult under INFO_TYPE_REQUEST.
     */
    private void requestListData() {
        param.put("page", mPage);
        param.put("pagesize", mPageSize);
        param.put("info_type", mBuyTimeListFilter.info_type);
        param.put("sort", mBuyTimeListFilter.sort);
        sendPostHttpRequest("/index.php?m=Api&c=MemberCenter&a=infoTradeRecord", PurchaseRecordsResult.class, INFO_TYPE_REQUEST);
    }


    /**
     * Picks the detail activity by comparing the tapped record's info_type with each type constant
     * of the InnerConstraintUtil instance; the checks are separate ifs rather than else-ifs, so if
     * two constants share a value the later check decides.
     */
    @AdapterOnItemClick
    private void listItemClick(PurchaseRecordsResult.PurchaseRecordsData.PurchaseRecordsInfo purchaseRecordsInfo) {

        Intent intent = null;
        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER) {
            intent = new Intent(this, ProjectWorkerDetailActivity.class);
        }
        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM) {
            intent = new Intent(this, ProjectTeamDetailActivity.class);
        }
        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT) {
            intent = new Intent(this, EquipmentRentDetailActivity.class);
        }
        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE) {
            intent = new Intent(this, EquipmentTransferDetailActivity.class);
        }
        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT) {
            intent = new Intent(this, EquipmentAskRentDetailActivity.class);
        }
        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE) {
            intent = new Intent(this, EquipmentAskBuyDetailActivity.class);
        }

        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER) {
            intent = new Intent(this, WorkerDetailActivity.class);
        }
        if (purchaseRecordsInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_TEAM) {
            intent = new Intent(this, TeamDetailActivity.class);
        }
        if(purchaseRecordsInfo.info_type==InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_RESUME){
            intent = new Intent(this,ManipulatorJobDetailActivity.class);
        }
        if(purchaseRecordsInfo.info_type==InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_JOB){
            intent = new Intent(this,ManipulatorRecruitmentDetailActivity.class);
        }
        /**联盟*/
        if (purchaseRecordsInfo.info_type==InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL){
            intent = new Intent(this,IndividualLeagueDetailActivity.class);
        }
        if (purchaseRecordsInfo.info_type==InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY){
            intent = new Intent(this,CompanyLeagueDetailActivity.class);
        }

        // The chosen detail screen receives the record's info_id under the TIANTIAN_BEAN_KEY
        // extra.
        intent.putExtra("TIANTIAN_BEAN_KEY", purchaseRecordsInfo.info_id);
        enterNextActivity(intent);

    }
}
