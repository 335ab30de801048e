/*
 * Displays one operator job posting fetched by id, and lets the user pay to reveal the contact
 * phone, call it, share the posting, open its map location and toggle a favorite. initData reads
 * the id from the intent and posts the detail request. Replies arrive in serviceResult keyed by
 * msg.what, and showDetilData stores the payload in mDetailData, which the click handlers then
 * read. The detail is requested again after a successful payment and on every onRestart, so the
 * contact section switches once is_buying becomes 1. The favorite toggle flips its view before the
 * request and reverts it if the server reply fails.
 */
package com.velrenex.android.hui.manipulator;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.LocationBean;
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

public class ManipulatorRecruitmentDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {


    @ViewById(R.id.contacts_name)
    private TextView mContactsNameTv;

    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;

    @ViewById(R.id.device_type)
    private TextView mDeviceTypeTv;

    @ViewById(R.id.work_age)
    private TextView mWorkAgeTv;

    @ViewById(R.id.salary)
    private TextView mSalaryTv;

    @ViewById(R.id.duty_cycle)
    private TextView mDutyCycleTv;

    @ViewById(R.id.duty_day)
    private TextView mDutyDayTv;

    @ViewById(R.id.duty_location)
    private TextView mDutyLocationTv;

    @ViewById(R.id.job_desc)
    private TextView mJobDescTv;


    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;

    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;


    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;
    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;

    private ManipulatorDetailResult.ManipulatorDetail mDetailData;

    private String mRentId;


    @Override
    public void serviceResult(Message msg) {
        // Codes 1, 2 and 3 are this class's request constants. 1001 and 1002 both open the same
        // share dialog and differ only in using the remote share_image or the launcher icon.
        switch (msg.what) {
            case TEAM_TEAM_DETAIL_MSGWHAT://详情
                ManipulatorDetailResult detailResult = (ManipulatorDetailResult) msg.obj;
                // mDetailData is set only on a successful reply. Every handler except
                // enterDetailMap reads it without a null check, so they require a prior successful
                // load.
                if (isNetRequestOK(detailResult)) {
                    showDetilData(detailResult.data);
                }
                break;
            case 1001://图片存在
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, mDetailData.share.share_image);
                LogUtils.i("图片存在");
                break;
            case 1002://图片不存在
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, R.drawable.ic_launcher);
                LogUtils.i("图片不存在");
                break;
            case ADD_FAVORITES_MSGWHAT:
                BaseResult addResult = (BaseResult) msg.obj;
                // onCollectedChanged already switched the view to collected before sending. A
                // failed add restores it to not collected.
                if (!isNetRequestOK(addResult)) {
                    titleBar.getCollectView().setCollected(false);
                }
                break;
            case CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult = (BaseResult) msg.obj;
                // This mirrors the add case: a failed cancel restores the view to collected.
                if (!isNetRequestOK(cancelResult)) {
                    titleBar.getCollectView().setCollected(true);
                }
                break;
        }
    }


    @ViewById(R.id.title_tv)
    private TextView mTitleTv;

    /**
     * Keeps the payload for the later click handlers and shows the share icon and collect view,
     * marked collected when is_favorite is 1. It fills the labelled text fields, then picks the
     * contact section by is_buying.
     */
    private void showDetilData(ManipulatorDetailResult.ManipulatorDetail data) {
        this.mDetailData = data;
        ManipulatorDetailResult.ManipulatorInfo mInfo = data.info;
        titleBar.setRightResouce(R.drawable.share_icon);
        titleBar.showCollectView();
        titleBar.getCollectView().setCollected(data.is_favorite == 1);

        mTitleTv.setText(mInfo.info_title);
        mDeviceTypeTv.setText("设备类别：" + mInfo.device_type_text);
        mWorkAgeTv.setText("要求年限：" + mInfo.work_age);
        mSalaryTv.setText("薪资：" + mInfo.op_fee);
        mDutyCycleTv.setText("工作周期：" + mInfo.work_period);
        mDutyDayTv.setText("到岗时间：" + mInfo.work_start_date);
        mDutyLocationTv.setText("工作地区：" + mInfo.location_text);
        mJobDescTv.setText(mInfo.info_desc);
        mContactsNameTv.setText("联系人：" + mInfo.member_real_name);

        // For example, is_buying 1 shows the real number in two places plus the call row. Any
        // other value, such as 0, shows a coloured prompt and the pay-to-view row instead.
        if (data.is_buying == 1) {//已支付
            mContactsPhoneTv.setText("联系电话：" + mInfo.member_cell_phone);
            mContactPerson.setText("联系人：" + mInfo.member_real_name);//联系人
            mContactPhone.setText(mInfo.member_cell_phone);//联系电话

            mCheckContact.setVisibility(View.GONE);
            mPhoneCall.setVisibility(View.VISIBLE);
        } else {
            String htmlStr = "联系电话：<font color='#24CFA2'>查看联系方式>></font>";
            mContactsPhoneTv.setText(Html.fromHtml(htmlStr));//解析html文件

            mCheckContact.setVisibility(View.VISIBLE);
            mPhoneCall.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.load_more_comment_ll})
    private void loadMoreComment() {

    }


    @OnClick(R.id.phone_call_ll)
    private void makingCall() {
        // This dials the number from the last loaded detail. Its row is visible only when
        // is_buying was 1.
        GeneralUtil.showPhoneDial(this, mDetailData.info.member_cell_phone);
    }


    /**
     * These what codes are passed to sendPostHttpRequest and matched in serviceResult. They must
     * stay distinct from each other and from 1001 and 1002.
     */
    private static final int TEAM_TEAM_DETAIL_MSGWHAT = 1;
    private static final int ADD_FAVORITES_MSGWHAT = 2;
    private static final int CANCEL_FAVORITES_MSGWHAT = 3;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_manipulator_recruitment_detail;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("招聘详情");
    }

    private PayUtil mPayUtil;

    @Override
    public void initView() {
        // The activity acts as both context and pay listener, so a completed payment calls
        // paySucceed on this instance.
        mPayUtil = new PayUtil(this, this);
    }

    @Override
    @ShowLoadingView
    public void initData() {
        // The same id string is reused for the detail, payment and favorite requests.
        mRentId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestDeatilData();
    }


    /**
     * 请求详情的数据
     */
    private void requestDeatilData() {
        // id is put again on every call, so each refresh sends the current mRentId.
        param.put("id", mRentId);
        sendPostHttpRequest("/index.php?m=Api&c=DeviceOp&a=opJobDetail", ManipulatorDetailResult.class, TEAM_TEAM_DETAIL_MSGWHAT);//1
    }

    /**
     * 分享事件
     */
    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {
        // The check reports back on this activity's handler as what 1001 or 1002, which
        // serviceResult turns into the share dialog.
        FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);//检查图片是否存在，是否可以网络请求
    }

    @OnClick(R.id.bottom_checklocation_ll)
    public void enterDetailMap() {
        // A tap before any detail has loaded does nothing.
        if (mDetailData == null) {
            return;
        }
        // The map marker uses the loaded posting's coordinates, title and fee.
        FangFuUtil.showMapLocation(this, new LocationBean(mDetailData.info.lat, mDetailData.info.lng,mDetailData.info.info_title, mDetailData.info.op_fee, ""));

    }

    /**
     * 将返回结果交给分享组件处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the share SDK can complete callbacks from screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.check_contact_ll, R.id.tv_contact_phone})
    private void checkContactWay() {
        // The payment type and purchase flag come from the last loaded detail. On success,
        // paySucceed reloads the detail so the contact section updates.
        mPayUtil.advancePayment(mRentId, mDetailData.payment_type, mDetailData.is_buying);//type 支付方式  is_buying 是否已购 1－是 0－否
    }

    @Override
    public void paySucceed(String id) {
        //在支付成功之后
        requestDeatilData();
    }

    @Override
    protected void onRestart() {
        //重新开启Activity
        super.onRestart();
        // Each return to this screen re-fetches the detail, so purchase and favorite state follow
        // the server.
        requestDeatilData();
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // Nothing is sent and the view is not flipped unless checkUserLogin returns true.
        if (checkUserLogin()) {
            param.put("id", mRentId);
            param.put("type", mDetailData.payment_type);

            // The flip happens before the request, and the new state chooses the endpoint. For
            // example, collected becomes uncollected, which sends cancelFavorite with what 3; if
            // that fails, serviceResult restores collected.
            collectView.setCollected(!collectView.getCollected());//取反
            if (collectView.getCollected()) {//是否收藏
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);//2
            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);//3
            }
        }
    }
}
