/*
 * Shows one operator's job-seeking listing, loaded by the id passed in the intent, and gates the
 * contact phone behind a payment. initData posts the detail request, and serviceResult sends each
 * response to a handler chosen by its message code. showDetilData fills the labels and caches the
 * detail in mDetailData, which the call, share, map, payment and favourite handlers then read. A
 * successful payment and every restart re-request the detail, so the contact section follows the
 * latest is_buying value. Favourite taps flip the star before the request is sent and flip it back
 * if the server reports failure.
 */
package com.velrenex.android.hui.manipulator;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.manipulator.adapter.OpExperienceAdapter;
import com.velrenex.android.hui.manipulator.mode.result.ManipulatorDetailResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.ShareUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

/**
 * Description:操作手详情
 */
public class ManipulatorJobDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {

    @ViewById(R.id.contacts_name)
    private TextView mContactsNameTv;
    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;
    @ViewById(R.id.device_type)
    private TextView mDeviceTypeTv;
    @ViewById(R.id.cert)
    private TextView mCertTv;
    @ViewById(R.id.location)
    private TextView mLocationTv;
    @ViewById(R.id.work_age)
    private TextView mWorkAgeTv;
    @ViewById(R.id.age)
    private TextView mAgeTv;
    @ViewById(R.id.job_desc)
    private TextView mJobDescTv;
    @ViewById(R.id.experience_list)
    private ListView mExperienceList;
    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;
    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;

    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;
    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;


    /**
     * These message codes tell apart the responses that arrive in serviceResult; cases 1001 and
     * 1002 there are separate share outcomes.
     */
    private static final int TEAM_TEAM_DETAIL_MSGWHAT = 1;
    private static final int ADD_FAVORITES_MSGWHAT = 2;
    private static final int CANCEL_FAVORITES_MSGWHAT = 3;


    @ViewById(R.id.title)
    private TextView mTitleTv;


    private String mRentId;

    private OpExperienceAdapter mExperienceAdapter;
    private PayUtil mPayUtil;
    /**
     * This is set only when a detail response succeeds and stays null before that.
     */
    private ManipulatorDetailResult.ManipulatorDetail mDetailData;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_manipulator_job_detail;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("求职详情");
    }

    @Override
    public void initView() {
        // The activity passes itself as the pay listener, so a completed payment comes back
        // through paySucceed.
        mPayUtil = new PayUtil(this, this);
    }

    @ShowLoadingView
    @Override
    public void initData() {
        // The list screen puts the item id under this same key when it opens this activity.
        mRentId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestDeatilData();
    }

    private void requestDeatilData() {
        // This request runs again after payment and on restart, so the contact visibility always
        // follows the server's current is_buying.
        param.put("id", mRentId);
        sendPostHttpRequest("/index.php?m=Api&c=DeviceOp&a=opDetail", ManipulatorDetailResult.class, TEAM_TEAM_DETAIL_MSGWHAT);
    }

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case TEAM_TEAM_DETAIL_MSGWHAT:
                ManipulatorDetailResult detailResult = (ManipulatorDetailResult) msg.obj;
                if (isNetRequestOK(detailResult)) {
                    showDetilData(detailResult.data);
                }
                break;
            case ADD_FAVORITES_MSGWHAT:
                BaseResult addResult = (BaseResult) msg.obj;
                // The star was flipped before the request was sent, so a failed add sets it back
                // to not collected.
                if (!isNetRequestOK(addResult)) {
                    titleBar.getCollectView().setCollected(false);
                }
                break;

            case CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult = (BaseResult) msg.obj;
                // In the same way, a failed cancel restores the collected state.
                if (!isNetRequestOK(cancelResult)) {
                    titleBar.getCollectView().setCollected(true);
                }
                break;
            case 1001:
                LogUtils.d("mDetailData share_url == " + mDetailData.share.share_url);
                // Case 1001 shares using the remote share image.
                ShareUtil.showShareDialog(this , mDetailData.share.share_title,
                        mDetailData.share.share_content , mDetailData.share.share_url
                                , mDetailData.share.share_image);
                break;
            case 1002:
                LogUtils.d("mDetailData share_url == " + mDetailData.share.share_url);
                // Case 1002 shares the same text and link but uses the app launcher icon as the
                // image.
                ShareUtil.showShareDialog(this ,
                        mDetailData.share.share_title, mDetailData.share.share_content ,
                        mDetailData.share.share_url, R.drawable.ic_launcher);
                break;

            default:
                break;
        }
    }


    private void showDetilData(ManipulatorDetailResult.ManipulatorDetail data) {
        mDetailData = data;
        ManipulatorDetailResult.ManipulatorInfo mEquipmentRentInfo = data.info;
        titleBar.setRightResouce(R.drawable.share_icon);
        titleBar.showCollectView();
        // Only an is_favorite value of 1 shows the star as collected; any other value shows it as
        // not collected.
        titleBar.getCollectView().setCollected(data.is_favorite == 1);
        mTitleTv.setText(mEquipmentRentInfo.info_title);
        mDeviceTypeTv.setText("设备类别：" + mEquipmentRentInfo.device_type_text);
        mCertTv.setText("证书：" + mEquipmentRentInfo.op_cert);
        mLocationTv.setText("所在地：" + mEquipmentRentInfo.location_text);
        mWorkAgeTv.setText("工作年限：" + mEquipmentRentInfo.work_age);
        mAgeTv.setText("年龄：" + mEquipmentRentInfo.age);
        mJobDescTv.setText(mEquipmentRentInfo.info_desc);
        mExperienceAdapter = new OpExperienceAdapter(this, data.experience);
        mExperienceList.setAdapter(mExperienceAdapter);
        mContactsNameTv.setText("联系人：" + mEquipmentRentInfo.member_real_name);
        // An is_buying value of 1 reveals the phone number and the call row. Any other value hides
        // the number behind a link-style prompt and shows the check-contact row. The contact name
        // is shown in both cases.
        if (data.is_buying == 1) {

            mContactsPhoneTv.setText("联系电话：" + mEquipmentRentInfo.member_cell_phone);
            mContactPerson.setText("联系人：" + mEquipmentRentInfo.member_real_name);
            mContactPhone.setText(mEquipmentRentInfo.member_cell_phone);
            mCheckContact.setVisibility(View.GONE);
            mPhoneCall.setVisibility(View.VISIBLE);
        } else {
            String htmlStr = "联系电话：<font color='#24CFA2'>查看联系方式>></font>";
            // Html.fromHtml renders the font tag, so the prompt appears in the accent colour.
            mContactsPhoneTv.setText(Html.fromHtml(htmlStr));
            mCheckContact.setVisibility(View.VISIBLE);
            mPhoneCall.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.more_comment)
    private void loadMoreComment() {

    }

    @OnClick(R.id.tel_call_iv)
    private void makingCall() {
        // The number dialled is the one from the most recently loaded detail.
        GeneralUtil.showPhoneDial(this, mDetailData.info.member_cell_phone);
    }


    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {
        // Sharing begins by checking the share image URL; the handler is passed in so the outcome
        // can be posted back to this activity.
        FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the share SDK finish its callback after the
        // user returns from a share target.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.detail_map_site_iv)
    public void enterDetailMap() {
        // This guard makes a map tap before the detail has loaded do nothing.
        if (mDetailData == null) {
            return;
        }
        FangFuUtil.showMapLocation(this, new LocationBean(mDetailData.info.lat, mDetailData.info.lng
                , mDetailData.info.info_title, mDetailData.info.member_real_name, ""));
    }


    @OnClick({R.id.check_contact_tv, R.id.check_contact_iv})
    private void checkContactWay() {
        // The payment helper receives the listing's payment type and current is_buying, and it
        // reports success through paySucceed.
        mPayUtil.advancePayment(mRentId, mDetailData.payment_type, mDetailData.is_buying);
    }


    @Override
    public void paySucceed(String id) {
        // Reloading after payment fetches the new is_buying value, which makes the contact details
        // visible.
        requestDeatilData();
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // Only logged-in users can change the favourite state; otherwise nothing is sent.
        if (checkUserLogin()) {
            param.put("id", mRentId);
            // The listing's payment_type is also sent as the favourite type.
            param.put("type", mDetailData.payment_type);
            // The star is flipped before the request, and the new state decides whether to call
            // add or cancel.
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example after paying or logging in, refreshes the
        // detail.
        requestDeatilData();
    }
}
