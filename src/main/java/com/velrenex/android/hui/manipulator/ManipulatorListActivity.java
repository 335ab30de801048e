/*
 * Shows two tabbed operator lists, recruitment and job, each with its own filter menu, page
 * counter, row list and adapter. The names cross over: mJobPage and mTransferList serve the
 * recruitment list, while mRecruitmentPage and mRentList serve the job list. Pull-to-refresh or a
 * new filter resets that list's page to 1, and load-more increments it. serviceResult then merges
 * the returned rows, or steps the page back if the request failed. Tapping a row opens a detail
 * screen chosen by the row's op_type and passes the row's id along.
 */
package com.velrenex.android.hui.manipulator;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.equipment.mode.request.EquipmentListFilter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.adapter.ManipulatorListAdapter;
import com.velrenex.android.hui.manipulator.adapter.ManipulatorListSMAdapter;
import com.velrenex.android.hui.manipulator.mode.result.ManipulatorListResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.DrawableCenterTextView;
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
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * Description:操作手列表的界面
 */
public class ManipulatorListActivity extends TianTianBaseRequestUrlActivity {

    @ViewById(R.id.recruitment_dctv)
    private DrawableCenterTextView mRecruitmentDctv;
    @ViewById(R.id.job_dctv)
    private DrawableCenterTextView mJobDctv;
    @ViewById(R.id.recruitment_screen)
    private ListPopuScreenMenuView mRecruitmentLpsmv;
    @ViewById(R.id.job_screen)
    private ListPopuScreenMenuView mJobLpsmv;
    @ViewById(R.id.recruitment_xlv)
    private XListDataIsNullView mRecruitmentXlv;
    @ViewById(R.id.job_xlv)
    private XListDataIsNullView mJobXlv;

    /**
     * Each filter is replaced whenever its menu reports a new selection, and it is sent with every
     * request for that list.
     */
    private EquipmentListFilter mRecruitmentListFilter;
    private EquipmentListFilter mJobListFilter;
    /**
     * Each filter menu adapter reports a new filter through a listener; that resets its list's
     * page to 1 and requests the list again.
     */
    private ManipulatorListSMAdapter mEquipmentTransferSMAdapter, mEquipmentRentSMAdapter;
    /**
     * mTransferList backs the recruitment list, and mRentList backs the job list.
     */
    private ArrayList<ManipulatorListResult.Manipulator> mTransferList, mRentList;
    /**
     * Each list adapter is created on the first successful response and is only refreshed after
     * that.
     */
    private ManipulatorListAdapter mTeamListAdapter, mWorkerListAdapter;

    /**
     * Both pages start at 1; mJobPage counts recruitment pages and mRecruitmentPage counts job
     * pages.
     */
    private int mJobPage = 1, mRecruitmentPage = 1, mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;

    private static final int MANIPULATOR_RECRUITMENT_LIST_MSGWHAT = 1;
    private static final int MANIPULATOR_JOB_LIST_MSGWHAT = 2;

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case MANIPULATOR_RECRUITMENT_LIST_MSGWHAT:
                ManipulatorListResult listWorkerResult = (ManipulatorListResult) msg.obj;
                if (isNetRequestOK(listWorkerResult)) {
                    showWorkerListData(listWorkerResult.data.list);
                } else if (mJobPage > 1) {
                    mJobPage--;
                }
                // onLoad() runs for success and failure alike, which ends the list's refresh or
                // load-more state.
                mRecruitmentXlv.onLoad();
                break;
            case MANIPULATOR_JOB_LIST_MSGWHAT:
                ManipulatorListResult listResult = (ManipulatorListResult) msg.obj;
                if (isNetRequestOK(listResult)) {
                    showJobListData(listResult.data.list);
                } else if (mRecruitmentPage > 1) {
                    mRecruitmentPage--;
                }
                mJobXlv.onLoad();
                break;
        }
    }

    private void showJobListData(ArrayList<ManipulatorListResult.Manipulator> list) {
        // On page 1 the old rows are cleared first, so a refresh or a new filter replaces the list
        // instead of appending to it.
        if (mRecruitmentPage == 1) {
            mRentList.clear();
        }
        mRentList = GeneralUtil.addTempListData(mRentList, list);
        if (mTeamListAdapter == null) {
            mTeamListAdapter = new ManipulatorListAdapter(this, mRentList);
            mJobXlv.setAdapter(mTeamListAdapter);
        } else {
            mTeamListAdapter.notifyDataSetChanged();
        }
        // The list view receives the rows just loaded along with the page number they came from.
        mJobXlv.onLoad(list, mRecruitmentPage);
    }

    private void showWorkerListData(ArrayList<ManipulatorListResult.Manipulator> list) {

        if (mJobPage == 1) {
            mTransferList.clear();
        }
        mTransferList = GeneralUtil.addTempListData(mTransferList, list);

        if (mWorkerListAdapter == null) {
            mWorkerListAdapter = new ManipulatorListAdapter(this, mTransferList);
            mRecruitmentXlv.setAdapter(mWorkerListAdapter);
        } else {
            mWorkerListAdapter.notifyDataSetChanged();
        }
        mRecruitmentXlv.onLoad(list, mJobPage);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_manipulator_list;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("操作手中心");
    }

    @Override
    public void initView() {

        // The job tab starts out selected.
        mJobDctv.setSelect();

        // The recruitment list's refresh and load-more both move mJobPage, which
        // requestRecuritmentListData sends as its page.
        mRecruitmentXlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mJobPage = 1;
                requestRecuritmentListData();
            }

            @Override
            public void onLoadMore() {
                mJobPage++;
                requestRecuritmentListData();
            }
        });
        // The job list's refresh and load-more both move mRecruitmentPage, which
        // requestJobListData sends as its page.
        mJobXlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mRecruitmentPage = 1;
                requestJobListData();
            }

            @Override
            public void onLoadMore() {
                mRecruitmentPage++;
                requestJobListData();
            }
        });
    }

    @ShowLoadingView
    @Override
    public void initData() {
        // The filters and row lists must exist before the first requests, because the request
        // methods read the filters and the result handlers clear the lists.
        mJobListFilter = new EquipmentListFilter();
        mRecruitmentListFilter = new EquipmentListFilter();
        mTransferList = new ArrayList<>();
        mRentList = new ArrayList<>();
        mEquipmentRentSMAdapter = new ManipulatorListSMAdapter(this);
        mJobLpsmv.setAdapter(mEquipmentRentSMAdapter);
        mEquipmentTransferSMAdapter = new ManipulatorListSMAdapter(this);
        mRecruitmentLpsmv.setAdapter(mEquipmentTransferSMAdapter);
        mEquipmentRentSMAdapter.setOnOrderListScreenListener(new OnListScreenListener<EquipmentListFilter>() {
            @Override
            public void screen(EquipmentListFilter filter) {
                mJobListFilter = filter;
                mRecruitmentPage = 1;
                requestJobListData();
            }
        });
        mEquipmentTransferSMAdapter.setOnOrderListScreenListener(new OnListScreenListener<EquipmentListFilter>() {
            @Override
            public void screen(EquipmentListFilter filter) {
                mRecruitmentListFilter = filter;
                mJobPage = 1;
                requestRecuritmentListData();
            }
        });
        // Both lists are requested at start-up, so either tab already has data when the user
        // switches to it.
        requestRecuritmentListData();
        requestJobListData();
    }


    @OnClick({R.id.job_dctv, R.id.recruitment_dctv})
    private void switchLookType(View view) {
        // Both tabs are reset and all four views hidden first, so afterwards only the tapped tab's
        // menu and list are visible.
        mJobDctv.restoreDefault();
        mRecruitmentDctv.restoreDefault();
        GeneralUtil.setViewGone(mJobLpsmv, mRecruitmentLpsmv, mRecruitmentXlv, mJobXlv);
        switch (view.getId()) {
            case R.id.job_dctv:
                mJobDctv.setSelect();
                GeneralUtil.setViewVisible(mJobLpsmv, mJobXlv);
                break;
            case R.id.recruitment_dctv:
                mRecruitmentDctv.setSelect();
                GeneralUtil.setViewVisible(mRecruitmentLpsmv, mRecruitmentXlv);
                break;
        }
    }

    private void requestJobListData() {
        param.put("page", mRecruitmentPage);
        param.put("pagesize", mPageSize);
        param.put("sort", mJobListFilter.sort);
        // The whole filter object is serialized to JSON, while its sort field is also sent as a
        // separate parameter.
        param.put("filter", JSONHelpUtil.toJSON(mJobListFilter));
        sendPostHttpRequest("/index.php?m=Api&c=DeviceOp&a=opList", ManipulatorListResult.class, MANIPULATOR_JOB_LIST_MSGWHAT);
    }

    private void requestRecuritmentListData() {
        param.put("sort", mRecruitmentListFilter.sort);
        param.put("page", mJobPage);
        param.put("pagesize", mPageSize);
        param.put("filter", JSONHelpUtil.toJSON(mRecruitmentListFilter));
        sendPostHttpRequest("/index.php?m=Api&c=DeviceOp&a=opJobList", ManipulatorListResult.class, MANIPULATOR_RECRUITMENT_LIST_MSGWHAT);
    }

    @AdapterOnItemClick
    private void listItemClick(ManipulatorListResult.Manipulator manipulator) {
        Intent intent = null;
        // A resume-type row opens the job detail screen and a job-type row opens the recruitment
        // detail screen; if both constants were equal, the second check would win.
        if (manipulator.op_type == InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_RESUME) {
            intent = new Intent(this, ManipulatorJobDetailActivity.class);
        }
        if (manipulator.op_type == InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_JOB) {
            intent = new Intent(this, ManipulatorRecruitmentDetailActivity.class);
        }
        // The row id goes under the same key that the detail screens read in initData.
        intent.putExtra("TIANTIAN_BEAN_KEY", manipulator.id);
        enterNextActivity(intent);
    }


    /**
     * 地址详情点击
     */
    @AdapterOnClick(R.id.tv_maniputor_location)
    private void enterManipulatorDetailMap(final ManipulatorListResult.Manipulator maniputorInfo) {
        // The map marker is given the row's title and op_fee, in the position where the job detail
        // screen passes the contact name.
        FangFuUtil.showMapLocation(this, new LocationBean(maniputorInfo.lat, maniputorInfo.lng,
                maniputorInfo.title, maniputorInfo.op_fee, ""));
    }
}
