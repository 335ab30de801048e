/*
 * Shows a form for sending a one-to-one service demand to an expert, with the demand type and
 * expert id taken from the launching intent. The type decides which extra fields appear, and on
 * start the activity loads description text and a fee from the server. Picking a location or a
 * service day asks for the fee again once both are known. Submitting checks the fields for that
 * type and posts the demand as JSON. On success it finishes this activity and opens
 * UserPayDemandActivity. All three requests fill the inherited param map, and their replies come
 * back through serviceResult keyed by message code.
 */
package com.velrenex.android.hui.technology.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.UserPayDemandActivity;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.receive.CalculateFeeResult;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.mode.receive.DemandTextDescriptionResult;
import com.velrenex.android.hui.technology.mode.request.PublishNeedRequest;
import com.velrenex.android.hui.technology.ui.SelectServiceDayDialog;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.enumeration.SelectLocationType;
import com.velrenex.android.other.ui.proxy.LocationSelectProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * Acts as its own location screening listener (screen), service-day selection listener (select)
 * and TextWatcher for the introduction's character counter.
 */
public class DemandOneToOneActivity extends TianTianBaseRequestUrlActivity implements LocationSelectProxy.LocationScreenListener, SelectParamListener, TextWatcher {
    /*发布需求文本描述请求*/
    private static final int REQUEST_TEXT_DESCRIPTION_MSGWHAT = 1;
    /*提交数据请求*/
    private static final int SUBMIT_DEMAND_DATA_MAGWHAT = 2;
    /*计算需求费用*/
    private static final int CALCULATE_DEMAND_FEE_MSGWHAT = 3;

    /**
     * Intent extra holding the expert id; it is sent as "id" with every request this screen makes.
     */
    public static final String EXPERT_ID_KEY = "EXPERT_ID_KEY";

    public String mExpertId;
    @ViewById(R.id.user_name)
    private GeneralEditText mUserNameGet;
    @ViewById(R.id.user_phone)
    private GeneralEditText mUserPhoneGet;
    @ViewById(R.id.user_email_ll)
    private LinearLayout mUserEmailLl;
    @ViewById(R.id.email_desc)
    private TextView mEmailDescTv;
    @ViewById(R.id.user_email)
    private GeneralEditText mUserEmailGet;

    @ViewById(R.id.service_location_ll)
    private LinearLayout mServiceLocationLl;
    @ViewById(R.id.service_location)
    private EditText mServiceLocationEt;
    @ViewById(R.id.detail_location)
    private GeneralEditText mDetailLocationGet;
    @ViewById(R.id.service_day)
    private EditText mServiceDayEt;

    @ViewById(R.id.need_introduce)
    private GeneralEditText mNeedIntroduceEt;
    @ViewById(R.id.number_indicator)
    private TextView mNumberIndicatorTv;

    @ViewById(R.id.text_desc)
    private TextView mTextDescTv;
    @ViewById(R.id.travel_desc)
    private TextView mTravelDescTv;
    @ViewById(R.id.total_amount)
    private TextView mTotalAmountTv;
    @ViewById(R.id.address_desc)
    private TextView mAddressDescTv;

    @ViewById(R.id.submit_bt)
    private Button mSubmitBt;

    @ViewById(R.id.root_view)
    private View mRootView;

    private LocationSelectProxy mLocationSelectProxy;
    private SelectServiceDayDialog mSelectCommissionDialog;

    /**
     * Read from the intent in initTitle and kept at 1 if absent; types 2 and 3 add a required
     * email, type 4 adds required location, detail address and service day, and other values add
     * nothing.
     */
    private int mPublishNeedType = 1;
    /**
     * Stays null until the location proxy calls screen; queryCost reads index 1, so the list needs
     * at least two ids.
     */
    private ArrayList<String> mSelectIds;

    @Override
    public void serviceResult(Message msg) {
        // Each message code matches the result class given to sendPostHttpRequest, so msg.obj is
        // cast to that class.
        switch (msg.what) {
            case REQUEST_TEXT_DESCRIPTION_MSGWHAT:
                DemandTextDescriptionResult textResult = (DemandTextDescriptionResult) msg.obj;
                if (isNetRequestOK(textResult)) {
                    showTextDescription(textResult);
                }
                break;
            case SUBMIT_DEMAND_DATA_MAGWHAT:
                DemandSubmitResult publishResult = (DemandSubmitResult) msg.obj;
                if (isNetRequestOK(publishResult)) {
                    AppManagerUtil.instance().finishActivity(this);
                    // Sets the shared static TechnicalUtil.pageJump before the payment screen
                    // opens.
                    TechnicalUtil.pageJump = PageJump.BOSS_ORDER_DETAIL;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TIANTIAN_BEAN_KEY", publishResult);
                    enterNextActivity(UserPayDemandActivity.class, bundle);
                } else {
                    // Only a failed submit shows the server's errmsg; failed description or fee
                    // requests leave the screen unchanged.
                    showToast(publishResult.errmsg);
                }

                break;
            case CALCULATE_DEMAND_FEE_MSGWHAT:
                CalculateFeeResult calculateResult = (CalculateFeeResult) msg.obj;
                if (isNetRequestOK(calculateResult)) {
                    mTotalAmountTv.setText("金额总计：" + calculateResult.data.first + calculateResult.data.cost);
                    // Shows data.first joined directly to data.cost inside a red font tag, in the
                    // same format showTextDescription uses.
                    mTotalAmountTv.setText(Html.fromHtml("服务费：<font color='#F41E1E'>" + calculateResult.data.first + calculateResult.data.cost + "</font>"));
                }

                break;
        }
    }

    /**
     * Maps the description fields: first to the text description, third to travel, second to
     * address, and fifth joined to cost as the red service fee.
     */
    private void showTextDescription(DemandTextDescriptionResult textResult) {
        DemandTextDescriptionResult.DemandTextDescriptionInfo info = textResult.data.info;
        mTextDescTv.setText(info.first);
        mTravelDescTv.setText(info.third);
        mTotalAmountTv.setText(Html.fromHtml("服务费：<font color='#F41E1E'>" + info.fifth + info.cost + "</font>"));
        mAddressDescTv.setText(info.second);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_demand_one_to_one;
    }

    @Override
    public void initTitle() {
        Intent intent = getIntent();
        // The demand type arrives under the generic bean key, and the current default is the
        // fallback.
        mPublishNeedType = intent.getIntExtra("TIANTIAN_BEAN_KEY", mPublishNeedType);
        mExpertId = intent.getStringExtra(EXPERT_ID_KEY);
        titleBar.setTitle("选择服务");
    }

    @Override
    public void initView() {

        // Binds the location picker to the location field and root view, and reports chosen ids
        // back through screen().
        mLocationSelectProxy = new LocationSelectProxy(mServiceLocationEt, mRootView);
        mLocationSelectProxy.setOnLocationScreenListener(this);
        mLocationSelectProxy.setSelectLocationType(SelectLocationType.TYPE_THIRD);

        // Binds the service-day dialog to its field; selections come back through select(), and
        // getFirstValue is read later as spot_day.
        mSelectCommissionDialog = new SelectServiceDayDialog(mServiceDayEt, this);
        mSelectCommissionDialog.setOnSelectParamListener(this);

        // Depends on mPublishNeedType having already been read from the intent in initTitle.
        switchNeedTypeLayout();

        // Pre-fills name and phone from the stored member info; email stays blank.
        MemberInfo userInfor = getUserInfo();
        mUserNameGet.setText(userInfor.member_name);
        mUserPhoneGet.setText(userInfor.member_cell_phone);

        mNeedIntroduceEt.addTextChangedListener(this);

    }

    private void switchNeedTypeLayout() {
        // Types 2 and 3 reveal the same email row and its description; type 4 reveals the location
        // row; any other type keeps the inflated layout.
        switch (mPublishNeedType) {
            case 2:

                GeneralUtil.setViewVisible(mUserEmailLl, mEmailDescTv);
                break;
            case 3:
                GeneralUtil.setViewVisible(mUserEmailLl, mEmailDescTv);
                break;
            case 4:

                GeneralUtil.setViewVisible(mServiceLocationLl);

                break;
        }
    }

    @Override
    @ShowLoadingView
    public void initData() {
        requestInitDescData();
    }

    private void requestInitDescData() {
        // The expert id and demand type select which description text the server returns.
        param.put("id", mExpertId);
        param.put("demand_type", mPublishNeedType);

        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=initDemandDesc",
                DemandTextDescriptionResult.class, REQUEST_TEXT_DESCRIPTION_MSGWHAT);
    }

    @OnClick(R.id.submit_bt)
    private void publishNeedSubmit() {
        // Name and phone are checked for every type; a failed check stops the submit with nothing
        // sent.
        if (mUserNameGet.checkIsEmpty() || !mUserPhoneGet.checkIsPhone()) {
            return;
        }

        // Location, detail address and service day are required only for type 4, because only that
        // type shows them.
        if (mPublishNeedType == 4) {
            if (checkEditTextIsEmpty(mServiceLocationEt) || mDetailLocationGet.checkIsEmpty()
                    || checkEditTextIsEmpty(mServiceDayEt)) {
                return;
            }

        }

        // The email is validated only for types 2 and 3, so other types go straight to building
        // the request; an invalid email for those types sends nothing.
        if (!(mPublishNeedType == 3
                || mPublishNeedType == 2)
                || mUserEmailGet.checkIsEmail()) {

            PublishNeedRequest request = new PublishNeedRequest();
            request.demand_type = mPublishNeedType;
            request.demand_desc = mNeedIntroduceEt.getTextNoTrim();
            request.publish_name = mUserNameGet.getTextByTrim();
            request.publish_phone = mUserPhoneGet.getTextByTrim();
            // The email field is read for every type, even when its row stays hidden.
            request.publish_email = mUserEmailGet.getTextByTrim();

            // Move the "0" id to the end of the selected location ids
            mLocationSelectProxy.getSelectLocationIds().remove("0");
            // Removing first and then adding leaves one "0" last, for example ["3","0","5"]
            // becomes ["3","5","0"]; a list without "0" just gets one appended.
            mLocationSelectProxy.getSelectLocationIds().add("0");

            request.area = mLocationSelectProxy.getSelectLocationIds();

            request.demand_address = mDetailLocationGet.getTextByTrim();
            // For types other than 4 the service day may be empty, because its field is not shown.
            request.spot_day = mSelectCommissionDialog.getFirstValue();

            // The whole request goes as one JSON string under "data", with the expert id as a
            // separate parameter.
            param.put("data", JSONHelpUtil.toJSON(request));
            param.put("id", mExpertId);

            DialogUtil.showProgressDialog(this, "请稍后...");
            sendPostHttpRequest("/index.php?m=Api&c=Demand&a=submitOrder", DemandSubmitResult.class, SUBMIT_DEMAND_DATA_MAGWHAT);

        }

    }

    @Override
    public void screen(ArrayList<String> selectIds) {
        // Keeps the chosen ids so a later service-day selection can also compute the fee.
        mSelectIds = selectIds;

        queryCost();
    }

    private void queryCost() {
        // Needs both a location and a service day, so whichever callback comes second sends the
        // request: if the day is picked first, select finds mSelectIds null and waits, and the
        // later screen call sends it.
        if (mSelectIds != null && !TextUtils.isEmpty(mSelectCommissionDialog.getFirstValue())) {
            // The second selected id is sent as the city.
            param.put("city", mSelectIds.get(1));
            param.put("spot_day", mSelectCommissionDialog.getFirstValue());
            param.put("demand_type", mPublishNeedType);
            param.put("id", mExpertId);

            sendPostHttpRequest("/index.php?m=Api&c=Demand&a=calcDemandFee",
                    CalculateFeeResult.class, CALCULATE_DEMAND_FEE_MSGWHAT);
        }

    }

    @Override
    public void select(Object invokingObj, String selectStr, String selectValue) {
        queryCost();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts trimmed characters, so "  hello " shows "(5/500)"; the 500 is only displayed, not
        // enforced here.
        int length = s.toString().trim().length();
        mNumberIndicatorTv.setText("(" + length + "/500)");
    }
}
