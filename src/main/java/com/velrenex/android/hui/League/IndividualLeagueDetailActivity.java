/*
 * Shows one individual league listing, fetched by the id passed in the launching intent, and lets
 * the user pay to see contact details, call, share and favorite it. initData reads the id and
 * posts the detail request. The reply comes back through serviceResult under
 * LEAGUE_DETAIL_MSGWHAT, and showDetilData fills the views and keeps the data in mDetailData for
 * the click handlers. A successful payment and every return to the screen repeat the detail
 * request, so the bought state is redrawn. Favorite taps flip the icon before the request and flip
 * it back if the reply fails.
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

public class IndividualLeagueDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {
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
    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;
    @ViewById(R.id.wx_account)
    private TextView mWxAccountTv;
    @ViewById(R.id.email_account)
    private TextView mEmailAccountTv;
    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;
    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;
    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;
    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;
    /**
     * Listing id from the intent's TIANTIAN_BEAN_KEY extra; it is sent as league_id in detail
     * requests and as id in favorite requests.
     */
    private String mLeagueId;
    private PayUtil mPayUtil;
    /**
     * Request codes passed to sendPostHttpRequest and matched against msg.what in serviceResult.
     */
    private final static int LEAGUE_DETAIL_MSGWHAT = 1;
    private final static int ADD_FAVORITES_MSGWHAT = 2;
    private final static int CANCEL_FAVORITES_MSGWHAT = 3;
    /**
     * Null until the first successful detail reply; the share, call and favorite handlers read its
     * fields directly.
     */
    private LeagueDetailResult.LeagueDetail mDetailData;

    @Override
    public void serviceResult(Message msg) {
        // The detail branch acts only when the reply succeeds, while the two favorite branches act
        // only when it fails, to undo the flip already made in onCollectedChanged.
        switch (msg.what) {
            case LEAGUE_DETAIL_MSGWHAT:
                LeagueDetailResult detailResult = (LeagueDetailResult) msg.obj;
                if (isNetRequestOK(detailResult)) {
                    showDetilData(detailResult.data);
                }
                break;
            case ADD_FAVORITES_MSGWHAT:
                BaseResult addResult = (BaseResult) msg.obj;
                // Example: the user taps an unfavorited star, onCollectedChanged marks it
                // collected and posts addFavorite; if that reply fails, the star is set back to
                // not collected here.
                if (!isNetRequestOK(addResult)) {
                    titleBar.getCollectView().setCollected(false);
                }
                break;
            case CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult = (BaseResult) msg.obj;
                if (!isNetRequestOK(cancelResult)) {
                    titleBar.getCollectView().setCollected(true);
                }
                break;
            // Codes 1001 and 1002 are not request constants of this class; 1001 shares with the
            // listing's share_image, and 1002 shares the same text with the app launcher drawable
            // in place of the image.
            case 1001:
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content,
                        mDetailData.share.share_url, mDetailData.share.share_image);
                LogUtils.i("图片存在");
                break;
            case 1002:
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content,
                        mDetailData.share.share_url, R.drawable.ic_launcher);
                LogUtils.i("图片不存在");

                break;
        }

    }

    /**
     * Stores the reply in mDetailData, which the click handlers read later. Until this has run
     * once, the contact handler returns early and the others are not shown yet.
     */
    private void showDetilData(LeagueDetailResult.LeagueDetail data) {
        mDetailData = data;

        // Share icon and favorite view are set up only after a successful reply, with the favorite
        // state taken from is_favorite, where 1 means already favorited.
        titleBar.setRightResouce(R.drawable.share_icon);

        titleBar.showCollectView();
        titleBar.getCollectView().setCollected(data.is_favorite == 1);

        mLeagueTitleTv.setText(mDetailData.league_title);
        mCertTypeTv.setText("证书类型：" + mDetailData.league_cert_text);
        mRegisterStatusTv.setText("注册情况：" + mDetailData.league_register_text);
        mLeagueSalaryTv.setText("年薪要求：" + mDetailData.league_salary);
        mLeagueLocationTv.setText("所属地区：" + mDetailData.league_location_place);
        mLeagueTimeTv.setText("更新时间：" + mDetailData.league_update_date);
        mContactsNameTv.setText("联系人：" + mDetailData.league_member_name);
        // 购买前后显示不同的UI
        if (data.is_buying == 1) {
            // is_buying of 1 shows the real phone, WeChat and mail and swaps the check-contact row
            // for the call row; any other value shows colored prompts and hides the call row.
            mContactsPhoneTv.setText("联系电话：" + mDetailData.league_member_cell_phone);
            mWxAccountTv.setText("微信："+mDetailData.league_member_wechat);
            mEmailAccountTv.setText("邮箱：" + mDetailData.league_member_mail);
            mContactPerson.setText("联系人：" + mDetailData.league_member_name);
            mContactPhone.setText(mDetailData.league_member_cell_phone);

            mCheckContact.setVisibility(View.GONE);
            mPhoneCall.setVisibility(View.VISIBLE);
        } else {
            String htmlStr = "联系电话：<font color='#24CFA2'>查看联系方式>></font>";
            // Html.fromHtml renders the font tag, so only the prompt after the label is colored.
            mContactsPhoneTv.setText(Html.fromHtml(htmlStr));
            htmlStr = "微信：<font color='#24CFA2'>查看微信>></font>";
            mWxAccountTv.setText(Html.fromHtml(htmlStr));
            htmlStr = "邮箱：<font color='#24CFA2'>查看邮箱>></font>";
            mEmailAccountTv.setText(Html.fromHtml(htmlStr));

            mCheckContact.setVisibility(View.VISIBLE);
            mPhoneCall.setVisibility(View.GONE);//初始拨打电话隐藏，不显示内容
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_individual_league_detail;
    }


    @Override
    public void initTitle() {
        titleBar.setTitle("个人加盟");
    }

    @Override
    public void initView() {
        mPayUtil = new PayUtil(this, this);
    }

    @Override
    @ShowLoadingView
    public void initData() {
        // The key must match the extra that the list and home activities set when they open this
        // screen.
        mLeagueId = this.getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        // 进行详情请求
        requestDeatilData();
    }

    private void requestDeatilData() {
        // type marks the request as being for an individual league, not a company one.
        param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL);
        param.put("league_id", mLeagueId);
        sendPostHttpRequest("/index.php?m=Api&c=League&a=leagueInfo", LeagueDetailResult.class, LEAGUE_DETAIL_MSGWHAT);
    }

    @OnClick(R.id.more_comment)
    private void loadMoreComment() {
    }

    @OnClick(R.id.phone_call)
    private void makingCall() {
        // Dials the cell phone number from the last detail reply.
        GeneralUtil.showPhoneDial(this, mDetailData.league_member_cell_phone);
    }

    @OnClick(R.id.right)
    private void shareIconClick() {
        // Passes the share image URL together with this activity's handler; serviceResult holds
        // the 1001 and 1002 share branches.
        FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, through which the share platforms report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.check_contact_ll, R.id.tv_check_contact, R.id.tv_check_wx, R.id.tv_check_email})
    private void checkContactWay() {
        // Ignores taps before the first detail reply, since payment_type and is_buying come from
        // mDetailData.
        if (mDetailData == null) {
            return;
        }
        mPayUtil.advancePayment(mLeagueId, mDetailData.payment_type, mDetailData.is_buying);
    }
    @Override
    public void paySucceed(String pay_id){
        // Reloading after payment picks up the new is_buying value, so showDetilData switches to
        // the contact details and call row.
        requestDeatilData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Also reloads whenever the user returns to this screen, so the bought and favorite states
        // reflect the server.
        requestDeatilData();
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // Nothing happens unless checkUserLogin passes. The view is flipped first and its new
        // state picks the call: now collected posts addFavorite, now uncollected posts
        // cancelFavorite, and serviceResult reverts the flip on failure.
        if (checkUserLogin()) {
            // 收藏逻辑(收藏,取消收藏)
            param.put("id", mLeagueId);
            // payment_type is sent as the favorite's type, so this needs mDetailData to be loaded.
            param.put("type", mDetailData.payment_type);
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                // 添加收藏接口
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
            } else {
                // 删除收藏接口
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
            }
        }
    }
}
