/*
 * Screen for creating or editing a company league post and publishing it, with a payment step when
 * the server asks for one. With an id in the launching intent it first loads the post's detail,
 * refills the form and shows or hides the publish, pay and switch controls from the server's
 * flags. Responses come back through serviceResult, keyed by message code. A publish reply either
 * starts payment or re-requests the detail, and a finished payment also refreshes it. An MD5 of
 * the serialized form, taken at load and at each publish, lets the back action warn before
 * discarding edits.
 */
package com.velrenex.android.hui.League.publish;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.mode.request.PublishLeagueData;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.League.mode.result.PublishLeagueResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.ui.SelectLocationDialog;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.SelectFirstDataDialog;
import com.velrenex.android.other.ui.SelectSecondDataDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 我的企业求职详情/发布商家求职
 */

public class CompanyLeagueActivity extends TianTianBaseRequestUrlActivity implements
        OnDialogListener, PayUtil.PayLisenter {

    /**
     * Routes the publish response in serviceResult; the three codes must stay distinct so the
     * switch can tell the replies apart.
     */
    private static final int PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT = 1;

    /**
     * Request code for the location picker started by equipmentLocationClick.
     */
    private static final int SELECT_LOCATION_REQUESTCODE = 2;

    /**
     * Routes the detail response to showDetailInfo.
     */
    private final static int EQUIPMENT_DETAIL_MSGWHAT = 3;

    @ViewById(R.id.top_ll)
    private View mTopLl;

    @ViewById(R.id.certification_type)
    private EditText mCertificationTypeEt;

    @ViewById(R.id.register_status)
    private EditText mRegisterStatusEt;

    @ViewById(R.id.location)
    private EditText mLocationEt;

    @ViewById(R.id.salary_request)
    private EditText mSalaryRequestEt;

    @ViewById(R.id.detail_status_tv)
    private TextView mDetailStatusTv;

    @ViewById(R.id.publish_title)
    private GeneralEditText mPublishTitleGet;

    @ViewById(R.id.wx_account)
    private GeneralEditText mWxAccountGet;

    @ViewById(R.id.email_account)
    private GeneralEditText mEmailAccountGet;

    @ViewById(R.id.exchange_status)
    private CheckBox mExchangeStatusCb;

    @ViewById(R.id.number_indicator)
    private TextView mNumberIndicatorTv;

    @ViewById(R.id.pay)
    private Button mPayBt;

    @ViewById(R.id.status_ll)
    private View mStatusLl;

    @ViewById(R.id.add_bt)
    private View mPublishBt;

    /**
     * Each selector is built around the edit text it serves. encapsulatingData reads the selected
     * codes from these objects, not from the text fields.
     */
    private SelectLocationDialog mSelectLocationDialog;

    private SelectFirstDataDialog mSelectRegisterStatusDialog;

    private SelectSecondDataDialog mSelectCertTypeDialog;

    private SelectFirstDataDialog mSelectLeagueSalaryDialog;

    private DictListResult mDictListResult;

    /**
     * Empty for a new post; it is replaced by the id in the publish response, so later detail and
     * payment requests target the saved entry.
     */
    private String mId;

    /**
     * Stays 0 until a detail response arrives.
     */
    private int mPayType;

    /**
     * Defaults to true so a new post is editable and back presses check for changes; each detail
     * response resets it from can_it_publish.
     */
    private boolean mCanEdit = true;

    private InquireDialog mInquireDialog;

    /**
     * Hash of the form JSON at the last snapshot, compared in onBackPressed.
     */
    private String mLastInfoMd5;

    private PayUtil mPayUtil;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_publish_individual_league;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("");
    }

    @Override
    public void initView() {

        // Passing the activity as listener is what routes a successful payment to paySucceed.
        mPayUtil = new PayUtil(this, this);

        // The selectors below dereference data directly, so the cached dictionary must be loaded
        // before this screen opens.
        mDictListResult = TechnicalUtil.getCacheDictList();
        mSelectRegisterStatusDialog = new SelectFirstDataDialog(mRegisterStatusEt, this,
                mDictListResult.data.league_register_type);
        mSelectCertTypeDialog = new SelectSecondDataDialog(mCertificationTypeEt, this,
                mDictListResult.data.league_main_cert_type);
        mSelectLeagueSalaryDialog = new SelectFirstDataDialog(mSalaryRequestEt, this,
                mDictListResult.data.league_salary);
        mPublishTitleGet.setEditTextGravity(Gravity.RIGHT);
        mWxAccountGet.setEditTextGravity(Gravity.RIGHT);
        mEmailAccountGet.setEditTextGravity(Gravity.RIGHT);
        mEmailAccountGet.setIsShowNumberText();
        mWxAccountGet.setIsShowNumberText();
        mSelectLocationDialog = new SelectLocationDialog(mLocationEt);
    }

    @Override
    public void initData() {

        // Without this extra the screen opens as a blank new post and no detail is requested.
        mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        if (!TextUtils.isEmpty(mId)) {
            addLodingView();
            requestPublishDetail();
        }
        // Taken on every launch so the back check has a baseline even when no detail is loaded.
        recordData();
    }

    private void recordData() {
        mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());

    }

    private void requestPublishDetail() {
        // Both this method and publishRentClick put league_id and type into the shared param map
        // before sending.
        param.put("league_id", mId);
        param.put("type", 1);
        sendPostHttpRequest("/index.php?m=Api&c=LeagueCenter&a=leagueCenterInfo", PublishLeagueResult.class,
                EQUIPMENT_DETAIL_MSGWHAT);
    }

    @OnClick(R.id.location_ll)
    private void equipmentLocationClick() {
        // The picker reports back under SELECT_LOCATION_REQUESTCODE.
        Intent intent = new Intent(this, SelectLocationActivity.class);
        startActivityForResult(intent, SELECT_LOCATION_REQUESTCODE);
        enterBeginAnimation();
    }

    @OnClick(R.id.add_bt)
    private void publishRentClick() {
        // The chain stops at the first field that fails; the empty branches take no further action
        // here. Title, wechat and the four selector fields must be non-empty, and the email must
        // pass checkIsEmail.
        if (mPublishTitleGet.checkIsEmpty()) {

        } else if (mPublishTitleGet.lengthLargerThan(20)) {
            showToast("标题过长啦~");
        } else if (checkEditTextIsEmpty(mCertificationTypeEt)) {

        } else if (checkEditTextIsEmpty(mRegisterStatusEt)) {

        } else if (checkEditTextIsEmpty(mLocationEt)) {

        } else if (checkEditTextIsEmpty(mSalaryRequestEt)) {

        } else if (mWxAccountGet.checkIsEmpty()) {

        } else if (!mEmailAccountGet.checkIsEmail()) {

        } else {
            // mId is empty for a first publish; the server's reply supplies the id.
            param.put("league_id", mId);
            param.put("type", 1);
            String data = encapsulatingData();
            // The hash is updated before the reply arrives, so a back press right after tapping
            // publish leaves without a prompt.
            mLastInfoMd5 = MD5Util.strToMd5(data);
            param.put("data", data);
            sendPostHttpRequest("/index.php?m=Api&c=LeagueCenter&a=leaguePublish", AdvancePaymentResult.class,
                    PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT);
            DialogUtil.showProgressDialog(this, "请稍后...");
        }
    }

    /**
     * Builds the JSON that is both sent and hashed, so a new form field must be set here to be
     * published and to count as an unsaved change.
     */
    private String encapsulatingData() {
        PublishLeagueData publishAskBuy = new PublishLeagueData();
        publishAskBuy.league_title = mPublishTitleGet.getTextByTrim();
        publishAskBuy.league_main_cert_type = mSelectCertTypeDialog.getFirstValue();
        publishAskBuy.league_member_mail = mEmailAccountGet.getTextByTrim();
        publishAskBuy.league_sub_cert_type = mSelectCertTypeDialog.getSecondValue();
        publishAskBuy.league_member_wechat = mWxAccountGet.getTextByTrim();
        publishAskBuy.league_register_type = mSelectRegisterStatusDialog.getFirstValue();
        publishAskBuy.league_salary = mSelectLeagueSalaryDialog.getFirstValue();
        // location_country takes the area id, the counterpart of showDetailInfo putting
        // league_location_country into setAreaId.
        publishAskBuy.location_province = mSelectLocationDialog.getProviceId();
        publishAskBuy.location_city = mSelectLocationDialog.getCityId();
        publishAskBuy.location_country = mSelectLocationDialog.getAreaId();
        return JSONHelpUtil.toJSON(publishAskBuy);
    }

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case EQUIPMENT_DETAIL_MSGWHAT:
                PublishLeagueResult detailResult = (PublishLeagueResult) msg.obj;
                if (isNetRequestOK(detailResult)) {
                    showDetailInfo(detailResult.data);
                }
                break;
            case PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT:
                AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
                if (isNetRequestOK(publishResult)) {
                    // The id is stored before branching so both the payment and the refresh use
                    // the saved post.
                    mId = publishResult.data.id;
                    if (publishResult.data.require_pay == 1) {//需要支付，调起支付的方式
                        mPayUtil.judgePayment(publishResult);
                    } else {//不需要支付，请求详情
                        // A publish that needs no payment is followed by a fresh detail load to
                        // show the new status and buttons.
                        requestPublishDetail();
                    }
                }
                break;
        }
    }

    private void showDetailInfo(PublishLeagueResult.PublishLeague data) {
        mPayType = data.payment_type;
        // can_it_publish other than 1 locks the post.
        mCanEdit = data.can_it_publish == 1;

        // Only these four fields are locked; salary, wechat and email stay enabled even when the
        // post cannot be republished.
        mLocationEt.setEnabled(mCanEdit);
        mCertificationTypeEt.setEnabled(mCanEdit);
        mRegisterStatusEt.setEnabled(mCanEdit);
        mPublishTitleGet.setEnabled(mCanEdit);

        // The text fields get display labels, which encapsulatingData never reads.
        mLocationEt.setText(data.league_location_place);
        mCertificationTypeEt.setText(data.league_cert_type_text);
        mPublishTitleGet.setText(data.league_title);
        mRegisterStatusEt.setText(data.league_register_text);
        mSalaryRequestEt.setText(data.league_salary_text);
        mWxAccountGet.setText(data.league_member_wechat);
        mEmailAccountGet.setText(data.league_member_mail);
        // The dialogs hold the codes that encapsulatingData sends, apart from the field texts.
        mSelectRegisterStatusDialog.setFirstValue(data.league_register_type);
        mSelectLeagueSalaryDialog.setFirstValue(data.league_salary);
        mSelectCertTypeDialog.setSelectItem(new ListScreeningEntity(data.league_cert_main_type_text, data.league_main_cert_type),
                new ListScreeningEntity(data.league_cert_sub_type_text, data.league_sub_cert_type));
        mSelectLocationDialog.setProviceId(data.league_location_province);
        mSelectLocationDialog.setCityId(data.league_location_city);
        mSelectLocationDialog.setAreaId(data.league_location_country);
        // Hiding the publish button when can_it_publish isn't 1 keeps publishRentClick from firing
        // on a locked post.
        mPublishBt.setVisibility(data.can_it_publish == 1 ? View.VISIBLE : View.GONE);
        mStatusLl.setVisibility(View.VISIBLE);
        mDetailStatusTv.setText(data.status_long_text);
        mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
        // The switch shows only when can_it_switch is 1 and is checked only when switch_status is
        // 1.
        mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);
        mExchangeStatusCb.setChecked(data.switch_status == 1);
    }

    @Override
    @OnClick(R.id.comtop_return_ll)
    public void onBackPressed() {
        try {
            String cureentDate = encapsulatingData();
            String currentMd5 = MD5Util.strToMd5(cureentDate);
            // The prompt appears only when the form changed and is editable. For example, a post
            // whose can_it_publish is 0 always leaves directly.
            if (!currentMd5.equals(mLastInfoMd5) && mCanEdit) {
                // Created on first need and reused afterwards.
                if (mInquireDialog == null) {
                    mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
                    mInquireDialog.setOnDialogListener(this);
                }
                mInquireDialog.showDialog(true);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void sureClick(Object obj) {
        // Confirming finishes through AppManagerUtil instead of onBackPressed, so the change check
        // is not run again.
        AppManagerUtil.instance().finishActivity(this);

    }

    @OnClick(R.id.pay)
    private void immediatelyPay() {
        // Uses the id and pay type from the latest responses; the pay button is visible only after
        // a detail with can_it_pay equal to 1.
        mPayUtil.advancePayment(mId, mPayType, 0);
    }

    @Override
    public void paySucceed(String out_trade_no) {
        // Reloads the detail so status text and buttons reflect the completed payment.
        requestPublishDetail();
    }
}
