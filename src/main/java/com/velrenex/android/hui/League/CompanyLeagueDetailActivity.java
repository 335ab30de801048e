/*
 * Shows one company league posting, fetched by its id, and lets the user buy its contact details,
 * favorite it and share it. initData reads the id from the intent and requestDeatilData posts it.
 * serviceResult routes each reply by msg.what; the detail reply fills the views and stores
 * mDetailData, which the click handlers read later. A successful payment through PayUtil, and each
 * restart of the activity, requests the detail again, so purchase and favorite state follow the
 * server. A favorite is flipped on screen before its request and flipped back if the reply fails.
 */
package com.velrenex.android.hui.League;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.League.mode.result.LeagueDetailResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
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

public class CompanyLeagueDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {

    @ViewById(R.id.league_title)
    private TextView mLeagueTitleTv;

    @ViewById(R.id.cert_type)
    private TextView mCertTypeTv;

    @ViewById(R.id.register_status)
    private TextView mRegisterStatusTv;

    @ViewById(R.id.league_salary)
    private TextView mLeagueSalaryTv;

    @ViewById(R.id.league_location)
    private TextView mLeagueLocationTv;

    @ViewById(R.id.league_time)
    private TextView mLeagueTimeTv;

    @ViewById(R.id.contacts_name)
    private TextView mContactsNameTv;

    @ViewById(R.id.company_name)
    private TextView mCompanyNameTv;

    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;

    @ViewById(R.id.wx_account)
    private TextView mWxAccountTv;

    @ViewById(R.id.email_account)
    private TextView mEmailAccountTv;

    @ViewById(R.id.info_title)
    private TextView mInfoTitleTv;

    //查看联系方式容器
    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;

    private PayUtil mPayUtil;

    /**
     * Message codes that serviceResult switches on. Since 1001 and 1002 are handled in the same
     * switch, these must stay distinct from them.
     */
    private static final int LEAGUE_DETAIL_MSGWHAT = 1;
    private static final int ADD_FAVORITES_MSGWHAT = 2;
    private static final int CANCEL_FAVORITES_MSGWHAT = 3;

    //拨打电话视图
    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case LEAGUE_DETAIL_MSGWHAT:
                // This code is only sent by requestDeatilData, so the reply object is always a
                // LeagueDetailResult.
                LeagueDetailResult detailData = (LeagueDetailResult) msg.obj;
                if (isNetRequestOK(detailData)) {
                    showDetilData(detailData.data);
                }
                break;
            case ADD_FAVORITES_MSGWHAT:
                BaseResult addResult = (BaseResult) msg.obj;
                // Success needs no change because onCollectedChanged already flipped the star;
                // failure restores the state from before the click.
                if (isNetRequestOK(addResult)) {

                } else {
                    titleBar.getCollectView().setCollected(false);
                }
                break;
            case CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult = (BaseResult) msg.obj;
                if (isNetRequestOK(cancelResult)) {

                } else {
                    titleBar.getCollectView().setCollected(true);
                }
                break;
            // Both share codes use the share data from mDetailData. Per the log lines, 1001 shares
            // with the share image URL and 1002 falls back to the launcher icon.
            case 1001:
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, mDetailData.share.share_image);
                LogUtils.i("图片存在");
                break;
            case 1002:
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, R.drawable.ic_launcher);
                LogUtils.i("图片不存在");
                break;
            default:
                break;
        }
    }

    private void showDetilData(LeagueDetailResult.LeagueDetail data) {
        // Kept for the click handlers, which read its payment type, phone number and share data.
        mDetailData = data;
        titleBar.setRightResouce(R.drawable.share_icon);
        titleBar.showCollectView();
        // An is_favorite of 1 shows the item as collected; any other value shows it uncollected.
        titleBar.getCollectView().setCollected(data.is_favorite == 1);
        mLeagueTitleTv.setText(mDetailData.league_title);
        mCertTypeTv.setText("证书类型：" + mDetailData.league_cert_text);
        mRegisterStatusTv.setText("注册情况：" + mDetailData.league_register_text);
        mLeagueSalaryTv.setText("待遇：" + mDetailData.league_salary);
        mLeagueLocationTv.setText("所属地区：" + mDetailData.league_location_place);
        mLeagueTimeTv.setText("更新时间：" + mDetailData.league_update_date);
        mContactsNameTv.setText("联系人：" + mDetailData.league_member_name);
        mCompanyNameTv.setText("公司名称：" + mDetailData.league_company_name);

        // An is_buying of 1 reveals phone, chat account and email and swaps the check-contact
        // button for the call bar. Any other value shows colored placeholder links and the
        // check-contact button instead.
        if (data.is_buying == 1) {
            mContactsPhoneTv.setText("联系电话：" + mDetailData.league_member_cell_phone);
            mWxAccountTv.setText("微信：" + mDetailData.league_member_wechat);
            mEmailAccountTv.setText("邮箱：" + mDetailData.league_member_mail);
            mContactPerson.setText("联系人：" + mDetailData.league_member_name);
            mContactPhone.setText(mDetailData.league_member_cell_phone);
            mCheckContact.setVisibility(View.GONE);
            mPhoneCall.setVisibility(View.VISIBLE);
        } else {
            String des = "联系电话：<font color='#24CFA2'>查看联系方式>></font>";
            // Html.fromHtml renders the font tag, so only the link text after the label appears in
            // the accent color.
            mContactsPhoneTv.setText(Html.fromHtml(des));

            des = "微信：<font color='#24CFA2'>查看微信>></font>";
            mWxAccountTv.setText(Html.fromHtml(des));

            des = "邮箱：<font color='#24CFA2'>查看邮箱>></font>";
            mEmailAccountTv.setText(Html.fromHtml(des));

            mCheckContact.setVisibility(View.VISIBLE);
            mPhoneCall.setVisibility(View.GONE);
        }


    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_individual_league_detail;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("企业聘证");
    }

    @Override
    public void initView() {
        mPayUtil = new PayUtil(this, this);
        mInfoTitleTv.setText("聘证信息");
        GeneralUtil.setViewVisible(mCompanyNameTv);
    }

    private String mLeagueId;
    private LeagueDetailResult.LeagueDetail mDetailData;

    @ShowLoadingView
    @Override
    public void initData() {
        // This key matches the extra that CompanyLeagueListActivity puts on an item click.
        mLeagueId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestDeatilData();
    }

    private void requestDeatilData() {
        // Values are put right before the send, since the base handler renews param before each
        // reply.
        param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY);
        param.put("league_id", mLeagueId);
        sendPostHttpRequest("/index.php?m=Api&c=League&a=leagueInfo", LeagueDetailResult.class, LEAGUE_DETAIL_MSGWHAT);
    }

    @OnClick({R.id.check_contact_ll, R.id.wx_account_ll, R.id.contacts_phone_ll, R.id.email_account_ll})
    private void checkContactWay() {
        // Clicks before the first detail reply are ignored, because the payment needs the loaded
        // payment type and purchase flag.
        if (mDetailData == null) {
            return;
        }
        mPayUtil.advancePayment(mLeagueId, mDetailData.payment_type, mDetailData.is_buying);
    }

    @Override
    public void paySucceed(String balance) {
        // Reloads the detail after payment, so the server's new is_buying value decides which
        // contact views are shown.
        requestDeatilData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads every time the activity returns from the stopped state, so purchase and favorite
        // state stay current.
        requestDeatilData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, which the share dialog's flow relies on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;

    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;

    @OnClick(R.id.station_letter)
    private void loadMoreComment() {

    }

    @OnClick(R.id.make_a_call)
    private void makingCall() {
        GeneralUtil.showPhoneDial(this, mDetailData.league_member_cell_phone);
    }


    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // Only logged-in users can toggle. The id and payment type are put first, then the star is
        // flipped and its new state picks the endpoint; for example, an uncollected star becomes
        // collected and addFavorite is sent.
        if (checkUserLogin()) {
            param.put("id", mLeagueId);
            param.put("type", mDetailData.payment_type);
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
            }
        }
    }

    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {
        // The page's own handler is passed, so anything FangFuUtil posts to it is routed through
        // serviceResult.
        FangFuUtil.checkImageUrlValid(this,handler, mDetailData.share.share_image);
    }
}
