/*
 * Shows one insurance order. initData reads the order id from the intent's TIANTIAN_BEAN_KEY extra
 * and posts it to the detail endpoint, and serviceResult passes a successful reply to
 * showInsuranceDetailData. That method writes the policyholder header fields and appends the
 * insured people to mInsuranceList, which the adapter shares. The adapter is created on the first
 * result and only notified after that.
 */
package com.velrenex.android.hui.insurance;

import android.os.Message;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.adapter.InsuranceDetailListAdapter;
import com.velrenex.android.hui.insurance.mode.InsuranceDetailResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class InsuranceDetailActivity extends TianTianBaseRequestUrlActivity {

    @ViewById(R.id.top_name_tv)
    private TextView mTopNameTv;

    @ViewById(R.id.top_phone_tv)
    private TextView mTopPhoneTv;

    @ViewById(R.id.top_address_tv)
    private TextView mTopAddressTv;

    @ViewById(R.id.top_date_tv)
    private TextView mTopDateTv;

    @ViewById(R.id.insurance_number)
    private TextView mInsuranceNumber;

    @ViewById(R.id.insurance_price)
    private TextView mInsurancePrice;

    @ViewById(R.id.insurance_xlv)
    private ImplantListView mInsuranceXlv;

    private InsuranceDetailListAdapter mInsuranceAdapter;

    /**
     * This backing list is shared with the adapter. It is created in initData before the request,
     * so it exists when the reply arrives.
     */
    private ArrayList<InsuranceDetailResult.InsuranceDetailData.InsuranceDetailInfo.InsuranceDetailList> mInsuranceList;

    private static final int INSURANCE_DETAIL_MSGWHAT = 1;

    private String mId;

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case INSURANCE_DETAIL_MSGWHAT:
                InsuranceDetailResult detailResult = (InsuranceDetailResult) msg.obj;
                if (isNetRequestOK(detailResult)) {
                    showInsuranceDetailData(detailResult.data.info);
                }
                break;
        }
    }

    private void showInsuranceDetailData(InsuranceDetailResult.InsuranceDetailData.InsuranceDetailInfo info) {
        mTopNameTv.setText("投保人：" + info.member_real_name);
        mTopPhoneTv.setText("联系电话：" + info.member_cell_phone);
        mTopAddressTv.setText("投保地区：" + info.insurance_address);
        mTopDateTv.setText("有效时间：" + info.insurance_date);
        mInsuranceNumber.setText(info.insurant_nums);
        mInsurancePrice.setText(info.total_fee);
        // addAll appends, so each successful reply adds its insured people after any rows already
        // shown.
        mInsuranceList.addAll(info.insurant);

        // The adapter holds this same list, so after the first build a notify is enough to show
        // the appended rows.
        if (mInsuranceAdapter == null) {
            mInsuranceAdapter = new InsuranceDetailListAdapter(this,
                    mInsuranceList);
            LogUtils.d("mInsuranceAdapter create");
            mInsuranceXlv.setAdapter(mInsuranceAdapter);
        } else {
            mInsuranceAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initTitle() {
        titleBar.setTitle("保险详情");
    }

    @Override
    public void initView() {
    }

    @Override
    @ShowLoadingView
    public void initData() {
        // getExtras() must be non-null here, so the starting intent has to carry the id extra.
        mId = getIntent().getExtras().getString(
                "TIANTIAN_BEAN_KEY");
        mInsuranceList = new ArrayList<InsuranceDetailResult.InsuranceDetailData.InsuranceDetailInfo.InsuranceDetailList>();
        requestInsuranceDetail();
    }

    private void requestInsuranceDetail() {
        param.put("id", mId);
        sendPostHttpRequest("/index.php?m=Api&c=Insurance&a=insuranceDetail",
                InsuranceDetailResult.class, INSURANCE_DETAIL_MSGWHAT);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_insurance_detail;
    }

}
