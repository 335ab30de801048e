/*
 * Shows two paged equipment lists in one screen, the ask-rent list and the ask-sale list, switched
 * by two tabs. Each list has its own filter, screen menu, page counter, item list and adapter.
 * initData creates these, wires the menus, and then requests both lists at once. Every request
 * puts page, size, sort and filter JSON into param, and serviceResult tells the replies apart by
 * message code: 1 for rent, 2 for sale. Tapping an item opens the detail screen that matches its
 * type and passes it the item id.
 */
package com.velrenex.android.hui.equipment;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.equipment.adapter.EquipmentAskRentSMAdapter;
import com.velrenex.android.hui.equipment.adapter.EquipmentListAdapter;
import com.velrenex.android.hui.equipment.mode.Equipment;
import com.velrenex.android.hui.equipment.mode.request.EquipmentListFilter;
import com.velrenex.android.hui.equipment.mode.result.EquipmentListResult;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class EquipmentSecondListActivity extends TianTianBaseRequestUrlActivity {

    @ViewById(R.id.equipment_rent_dctv)
    private DrawableCenterTextView mEquipmentRentDctv;

    @ViewById(R.id.equipment_transfer_dctv)
    private DrawableCenterTextView mEquipmentTransferDctv;

    @ViewById(R.id.equipment_rent_screen)
    private ListPopuScreenMenuView mEquipmentRentLpsmv;

    @ViewById(R.id.equipment_transfer_screen)
    private ListPopuScreenMenuView mEquipmentTransferLpsmv;

    @ViewById(R.id.equipment_rent_xlv)
    private XListDataIsNullView mEquipmentRentXlv;

    @ViewById(R.id.equipment_transfer_xlv)
    private XListDataIsNullView mEquipmentTransferXlv;
    /**
     * mTeamListAdapter shows mRentList and mWorkerListAdapter shows mTransferList; each is created
     * on its list's first successful reply.
     */
    private EquipmentListAdapter mTeamListAdapter;
    private EquipmentListAdapter mWorkerListAdapter;
    private EquipmentListFilter mRentListFilter;
    private EquipmentListFilter mTransferListFilter;
    /**
     * Screen menu adapters, built with 1 for the rent menu and 2 for the sale menu; each reports a
     * chosen filter through its listener.
     */
    private EquipmentAskRentSMAdapter mEquipmentRentSMAdapter;
    private EquipmentAskRentSMAdapter mEquipmentTransferSMAdapter;
    /**
     * 求租设备列表
     */
    private ArrayList<Equipment> mRentList;
    /**
     * Ask-sale items, shown in the transfer list.
     */
    private ArrayList<Equipment> mTransferList;

    /**
     * mWorkerPage pages the transfer (ask-sale) list and mRentPage pages the rent list. Both start
     * at 1 and are reset to 1 on refresh or on a new filter.
     */
    private int mWorkerPage = 1;
    private int mRentPage = 1;

    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

    /**
     * "设备求租列表"
     */
    private static final int EQUIPMENT_RENT_LIST_MSGWHAT = 1;

    /**
     * "设备求购列表"
     */
    private static final int EQUIPMENT_TRANSFER_LIST_MSGWHAT = 2;

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case EQUIPMENT_RENT_LIST_MSGWHAT:
                EquipmentListResult listResult = (EquipmentListResult) msg.obj;
                if (isNetRequestOK(listResult)) {
                    showRentListData(listResult.data.list);
                } else if (mRentPage > 1) {
                    mRentPage--;
                }
                // Called whatever the outcome, so the list view leaves its loading state on
                // failure too.
                mEquipmentRentXlv.onLoad();
                break;
            case EQUIPMENT_TRANSFER_LIST_MSGWHAT:
                EquipmentListResult listWorkerResult = (EquipmentListResult) msg.obj;
                if (isNetRequestOK(listWorkerResult)) {
                    showWorkerListData(listWorkerResult.data.list);
                } else if (mWorkerPage > 1) {
                    mWorkerPage--;
                }
                mEquipmentTransferXlv.onLoad();
                break;
        }
    }

    private void showRentListData(ArrayList<Equipment> list) {
        // Page 1 means a first load, a refresh or a new filter, so the old items are dropped
        // before adding; later pages append to them.
        if (mRentPage == 1) {
            mRentList.clear();
        }
        mRentList = GeneralUtil.addTempListData(mRentList, list);
        // The adapter is created once, on the first successful reply, and after that is only told
        // that its list changed.
        if (mTeamListAdapter == null) {
            mTeamListAdapter = new EquipmentListAdapter(this, mRentList);
            mEquipmentRentXlv.setAdapter(mTeamListAdapter);
        } else {
            mTeamListAdapter.notifyDataSetChanged();
        }
        mEquipmentRentXlv.onLoad(list, mRentPage);
    }

    /**
     * Same steps as showRentListData, applied to the transfer list and mWorkerPage.
     */
    private void showWorkerListData(ArrayList<Equipment> list) {
        if (mWorkerPage == 1) {
            mTransferList.clear();
        }
        mTransferList = GeneralUtil.addTempListData(mTransferList, list);
        if (mWorkerListAdapter == null) {
            mWorkerListAdapter = new EquipmentListAdapter(this, mTransferList);
            mEquipmentTransferXlv.setAdapter(mWorkerListAdapter);
        } else {
            mWorkerListAdapter.notifyDataSetChanged();
        }
        mEquipmentTransferXlv.onLoad(list, mWorkerPage);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_equipment_second_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("设备求租");
    }

    @Override
    public void initView() {
        // The rent tab starts selected, matching the initial title.
        mEquipmentRentDctv.setSelect();
        // Pull-down refresh restarts the transfer list at page 1, so its reply clears the old
        // items.
        mEquipmentTransferXlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mWorkerPage = 1;
                requestTransferListData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. A failed request rolls it back in
                // serviceResult.
                mWorkerPage++;
                requestTransferListData();
            }
        });
        mEquipmentRentXlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mRentPage = 1;
                requestEquipmentRentListData();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request and rolled back in serviceResult if that request
                // fails, as for the transfer list.
                mRentPage++;
                requestEquipmentRentListData();
            }
        });
    }

    @ShowLoadingView
    @Override
    public void initData() {
        mRentListFilter = new EquipmentListFilter();
        mTransferListFilter = new EquipmentListFilter();
        // Both lists must exist before the requests below, since each first reply clears and
        // appends to them.
        mTransferList = new ArrayList<>();
        mRentList = new ArrayList<>();

        mEquipmentRentSMAdapter = new EquipmentAskRentSMAdapter(this, 1);
        mEquipmentRentLpsmv.setAdapter(mEquipmentRentSMAdapter);

        mEquipmentTransferSMAdapter = new EquipmentAskRentSMAdapter(this, 2);
        mEquipmentTransferLpsmv.setAdapter(mEquipmentTransferSMAdapter);

        // Choosing a filter replaces the stored filter and reloads from page 1, so the reply
        // replaces the items shown.
        mEquipmentRentSMAdapter.setOnOrderListScreenListener(new OnListScreenListener<EquipmentListFilter>() {

            @Override
            public void screen(EquipmentListFilter filter) {
                mRentListFilter = filter;
                mRentPage = 1;
                requestEquipmentRentListData();
            }
        });

        mEquipmentTransferSMAdapter.setOnOrderListScreenListener(new OnListScreenListener<EquipmentListFilter>() {

            @Override
            public void screen(EquipmentListFilter filter) {
                mTransferListFilter = filter;
                mWorkerPage = 1;
                requestTransferListData();
            }
        });

        // Both lists load now, so the hidden tab already has data when the user switches to it.
        requestEquipmentRentListData();

        requestTransferListData();
    }

    @OnClick({R.id.equipment_rent_dctv, R.id.equipment_transfer_dctv})
    private void switchLookType(View view) {
        // Both tabs are reset and all four views hidden first; the case below then selects one tab
        // and shows only its menu and list. Loaded items stay in place while hidden.
        mEquipmentRentDctv.restoreDefault();
        mEquipmentTransferDctv.restoreDefault();
        GeneralUtil.setViewGone(mEquipmentRentLpsmv, mEquipmentTransferLpsmv, mEquipmentTransferXlv,
                mEquipmentRentXlv);
        switch (view.getId()) {
            case R.id.equipment_rent_dctv:
                mEquipmentRentDctv.setSelect();
                GeneralUtil.setViewVisible(mEquipmentRentLpsmv, mEquipmentRentXlv);
                titleBar.setTitle("设备求租");
                break;

            case R.id.equipment_transfer_dctv:
                mEquipmentTransferDctv.setSelect();
                GeneralUtil.setViewVisible(mEquipmentTransferLpsmv, mEquipmentTransferXlv);
                titleBar.setTitle("设备求购");
                break;
            default:
                break;
        }

    }

    private void requestTransferListData() {
        // Both request methods fill the same param map with the same four keys, so values left
        // there by the other list are overwritten.
        param.put("page", mWorkerPage);
        param.put("pagesize", mPageSize);
        param.put("sort", mTransferListFilter.sort);
        // The whole filter object is sent as JSON under "filter", and its sort is also sent on its
        // own.
        param.put("filter", JSONHelpUtil.toJSON(mTransferListFilter));
        sendPostHttpRequest("/index.php?m=Api&c=Device&a=askSaleList", EquipmentListResult.class, EQUIPMENT_TRANSFER_LIST_MSGWHAT);
    }

    private void requestEquipmentRentListData() {
        param.put("sort", mRentListFilter.sort);
        param.put("page", mRentPage);
        param.put("pagesize", mPageSize);
        param.put("filter", JSONHelpUtil.toJSON(mRentListFilter));
        sendPostHttpRequest("/index.php?m=Api&c=Device&a=askRentList", EquipmentListResult.class, EQUIPMENT_RENT_LIST_MSGWHAT);
    }

    @AdapterOnItemClick
    private void listItemClick(Equipment equipment) {
        Intent intent = null;
        // device_info_type picks the detail screen: ask-rent items open
        // EquipmentAskRentDetailActivity and ask-sale items open EquipmentAskBuyDetailActivity.
        if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT) {
            intent = new Intent(this, EquipmentAskRentDetailActivity.class);
        }
        if (equipment.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE) {
            intent = new Intent(this, EquipmentAskBuyDetailActivity.class);
        }

        // The id goes under "TIANTIAN_BEAN_KEY", the key EquipmentRentDetailActivity reads back in
        // initData.
        intent.putExtra("TIANTIAN_BEAN_KEY", equipment.id);
        enterNextActivity(intent);
    }
}
