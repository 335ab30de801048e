/*
 * Shows one labour team's details, fetched by id, and lets the user share them, toggle a
 * favourite, open the map, call, or pay to reveal the contact details. initData reads the team id
 * from the intent and posts a detail request. serviceResult routes the reply by message code to
 * showDetilData, which keeps it in mTeamDetail for the click handlers to read later. Favourite
 * taps flip the star before the request, and serviceResult flips it back if the request fails. A
 * successful payment and every onRestart request the detail again, so purchased contact details
 * replace the check-contact prompt.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.adapter.CommentAdapter;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.equipment.mode.LabourTrade;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.TeamDetailResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.ShareUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class TeamDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {

    @ViewById(R.id.team_name)
    private TextView mTeamNameTv;

    @ViewById(R.id.team_title)
    private TextView mTeamTitleTv;

    @ViewById(R.id.team_industry)
    private TextView mTeamIndustryTv;

    @ViewById(R.id.team_number)
    private TextView mTeamNumberTv;

    @ViewById(R.id.team_salary)
    private TextView mTeamSalaryTv;

    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;

    @ViewById(R.id.team_location)
    private TextView mTeamLocationTv;

    @ViewById(R.id.native_place)
    private TextView mNativePlaceTv;

    @ViewById(R.id.job_experience)
    private TextView mJobExperienceTv;

    @ViewById(R.id.team_experience)
    private TextView mTeamExperienceTv;

    @ViewById(R.id.contacts_name)
    private TextView mContactsNameTv;

    @ViewById(R.id.certificationed_iv)
    private ImageView mCertificationedIv;

    private CommentAdapter mCommentAdapter;

    @ViewById(R.id.all_orating)
    private View mAllOrating;

    @ViewById(R.id.comment_list)
    private ImplantListView mCommentIlv;

    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;

    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;

    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;

    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;

    private PayUtil mPayUtil;

    private static final int TEAM_TEAM_DETAIL_MSGWHAT = 0x1;

    private static final int ADD_FAVORITES_MSGWHAT = 0x2;

    private static final int CANCEL_FAVORITES_MSGWHAT = 0x3;

    private String mTeamId;

    private TeamDetailResult.TeamDetail mTeamDetail;

    private InquireDialog mCompleteInfoDialog;

    @Override
    public void serviceResult(Message msg) {

        // Dispatches on msg.what: the three request codes passed to sendPostHttpRequest in this
        // class, plus 1001 and 1002 from the share-image check that shareIconClick starts on the
        // same handler.
        switch (msg.what) {
            case TEAM_TEAM_DETAIL_MSGWHAT:
                TeamDetailResult detailResult = (TeamDetailResult) msg.obj;
                // Only a successful result is rendered; a failed one leaves the screen and
                // mTeamDetail as they were.
                if (isNetRequestOK(detailResult)) {
                    showDetilData(detailResult.data);
                }
                break;

            case ADD_FAVORITES_MSGWHAT:

                BaseResult addResult = (BaseResult) msg.obj;
                if (!isNetRequestOK(addResult)) {
                    // onCollectedChanged already set the star to collected before sending, so a
                    // failed add turns it back to uncollected.
                    titleBar.getCollectView().setCollected(false);

                }
                break;

            case CANCEL_FAVORITES_MSGWHAT:

                BaseResult cancelResult = (BaseResult) msg.obj;
                if (!isNetRequestOK(cancelResult)) {
                    // Mirror of the add case: a failed cancel puts the star back to collected.
                    titleBar.getCollectView().setCollected(true);
                }
                break;

            // share image is reachable
            case 1001:
                // Uses the share fields of the last loaded detail, with the remote share_image as
                // the picture.
                ShareUtil.showShareDialog(this, mTeamDetail.share.share_title, mTeamDetail.share.share_content,
                        mTeamDetail.share.share_url, mTeamDetail.share.share_image);
                LogUtils.i("图片存在");

                break;

            // share image is not reachable, fall back to the app icon
            case 1002:
                ShareUtil.showShareDialog(this, mTeamDetail.share.share_title, mTeamDetail.share.share_content,
                        mTeamDetail.share.share_url, R.drawable.ic_launcher);
                LogUtils.i("图片不存在");
                break;

        }

    }

    /**
     * 数据显示
     *
     * @param data
     */
    private void showDetilData(TeamDetailResult.TeamDetail data) {


        // Kept so the click handlers, the favourite toggle and the share flow can read the loaded
        // team later.
        mTeamDetail = data;

        titleBar.setRightResouce(R.drawable.share_icon);

        titleBar.showCollectView();

        // An is_favorite of 1 shows collected; any other value shows uncollected.
        titleBar.getCollectView().setCollected(data.is_favorite == 1);

        mTeamTitleTv.setText(data.service_skill);

        mTeamIndustryTv.setText("行业类别：" + data.industry);

        mTeamNumberTv.setText("团队规模：" + data.team_worker_nums);

        mTeamSalaryTv.setText("报价：" + data.service_fee);

        mTeamNameTv.setText("团队名称：" + data.team_name);

        // Only the values 1 and 0 change the badge; any other value leaves the image view's
        // background as it was.
        if (data.is_account_certification == 1) {
            mCertificationedIv.setBackgroundResource(R.drawable.list_certificationed_icon);
        }

        if (data.is_account_certification == 0) {
            mCertificationedIv.setBackgroundResource(R.drawable.list_uncertification_icon);
        }

        mTeamExperienceTv.setText("平均工龄：" + data.team_work_age);

        //地点
        mTeamLocationTv.setText("所在地：" + data.location_place);

        mNativePlaceTv.setText("籍贯：" + data.native_place);

        //联系人
        mContactsNameTv.setText("联系人：" + data.member_real_name);


        // When has_purchase is 1, the phone number is shown and the bottom bar switches from the
        // check-contact panel to the call panel. Otherwise the phone line shows a coloured HTML
        // prompt and the check-contact panel stays visible.
        if (data.has_purchase == 1) {
            mContactsPhoneTv.setText("联系电话：" + data.member_cell_phone);
            mContactPerson.setText("联系人：" + data.member_real_name);
            mContactPhone.setText(data.member_cell_phone);
            mCheckContact.setVisibility(View.GONE);
            mPhoneCall.setVisibility(View.VISIBLE);
        } else {
            String htmlStr = "联系电话：<font color='#24CFA2'>查看联系方式>></font>";
            mContactsPhoneTv.setText(Html.fromHtml(htmlStr));
            mCheckContact.setVisibility(View.VISIBLE);
            mPhoneCall.setVisibility(View.GONE);


        }

        mJobExperienceTv.setText(data.team_desc);

        // A null comment list skips this section, leaving the all-ratings entry and the list
        // untouched. An empty list hides the entry but is still handed to the adapter.
        if (data.comment != null) {
            if (data.comment.size() > 0) {
                GeneralUtil.setViewVisible(mAllOrating);
            } else {
                GeneralUtil.setViewInVisible(mAllOrating);
            }
            showCommentData(data.comment);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_team_detail;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("");
    }

    @Override
    public void initView() {
        // Created with this activity as the listener, so a completed payment calls back into
        // paySucceed.
        mPayUtil = new PayUtil(this, this);
    }

    @Override
    @ShowLoadingView
    public void initData() {

        // TeamListActivity fills this same extra key with the team's service_id.
        mTeamId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestDeatilData();
    }

    private void requestDeatilData() {

        // param is the request map held by the base class; the reply comes back to serviceResult
        // as TEAM_TEAM_DETAIL_MSGWHAT.
        param.put("service_id", mTeamId);

        sendPostHttpRequest("/index.php?m=Api&c=Team&a=teamDetail", TeamDetailResult.class, TEAM_TEAM_DETAIL_MSGWHAT);
    }

    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {

        // The image URL is checked before any dialog opens, and the outcome reaches serviceResult
        // as 1001 or 1002 on handler.
        FangFuUtil.checkImageUrlValid(this, handler, mTeamDetail.share.share_image);

    }

    @OnClick(R.id.team_detail_map)
    public void enterTeamDetailMap() {

        // Ignores taps until the first detail response has been stored.
        if (mTeamDetail == null) {
            return;
        }
        // The coordinates, skill and contact name come from the last stored detail.
        FangFuUtil.showMapLocation(this, new LocationBean(mTeamDetail.lat, mTeamDetail.lng, mTeamDetail.service_skill, mTeamDetail.member_real_name, ""));
    }

    @OnClick(R.id.team_phone)
    private void makingCall() {

        // Dials the number from the loaded detail; the panel holding this button is shown only
        // when has_purchase is 1.
        GeneralUtil.showPhoneDial(this, mTeamDetail.member_cell_phone);
    }

    @OnClick({R.id.invite_search, R.id.invite_labour})
    private void inviteSearch(View view) {

        MemberInfo memberInfo = getUserInfo();

        // Any is_account_complete value other than 1 opens the complete-profile dialog instead of
        // the invitation flow.
        if (memberInfo.is_account_complete != 1) {
            showOrganizingInfo();

        } else if (memberInfo.is_account_complete == 1) {

            if (mTeamDetail == null) {
                return;
            }

            // Packs the team id, contact name and phone into a LabourTrade. Its type depends on
            // which of the two buttons was tapped, and it is marked as a team order.
            LabourTrade labourTrade = new LabourTrade();
            labourTrade.labourId = mTeamId;
            labourTrade.labourName = mTeamDetail.member_real_name;
            labourTrade.contactPhone = mTeamDetail.member_cell_phone;

            // invite_search maps to ORDER_TYPE_CHECK and invite_labour to ORDER_TYPE_TRYON. The
            // annotation binds only these two ids, so type is always set.
            if (view.getId() == R.id.invite_search) {
                labourTrade.type = InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK;
            }

            if (view.getId() == R.id.invite_labour) {
                labourTrade.type = InnerConstraintUtil.getInstance().ORDER_TYPE_TRYON;
            }
            labourTrade.labourType = InnerConstraintUtil.getInstance().ORDER_LABOUR_TYPE_TEAM;

            Bundle bundle = new Bundle();
            // Sent on to InviteSearchActivity under the same key this activity reads its own id
            // from.
            bundle.putSerializable("TIANTIAN_BEAN_KEY", labourTrade);
            enterNextActivity(InviteSearchActivity.class, bundle);
        }
    }

    private void showOrganizingInfo() {
        // Built on the first call and reused on later taps; its confirm button opens
        // UserInfoActivity.
        if (mCompleteInfoDialog == null) {
            mCompleteInfoDialog = new InquireDialog(TeamDetailActivity.this, "需要完善资料",
                    "确定", "取消");
            mCompleteInfoDialog.setOnDialogListener(new OnDialogListener() {

                @Override
                public void sureClick(Object obj) {

                    enterNextActivity(UserInfoActivity.class);
                }
            });
        }
        mCompleteInfoDialog.showDialog(true);
    }

    @OnClick({R.id.check_contact_way, R.id.btn_pay_atonce})
    private void checkContactWay() {

        if (mTeamDetail == null) {
            return;
        }
        // The check-contact link and the pay-now button both start the same advance payment, using
        // the team id with the detail's payment_type and is_buying. Success arrives in paySucceed.
        mPayUtil.advancePayment(mTeamId, mTeamDetail.payment_type, mTeamDetail.is_buying);

    }

    @Override
    public void paySucceed(String id) {

        // Shows the loading view and reloads the detail, so the new has_purchase value can switch
        // to the contact panel.
        addLodingView();
        requestDeatilData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards activity results to the share SDK so it can finish share flows opened from the
        // share dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads on each return to this screen, so changes made in screens opened from here show
        // up once showDetilData runs again.
        requestDeatilData();
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {

        // Only logged-in users can toggle; param carries the team id, and payment_type goes in as
        // the favourite type.
        if (checkUserLogin()) {
            param.put("id", mTeamId);
            param.put("type", mTeamDetail.payment_type);

            // Flips the star first, then picks add or cancel from the new state; serviceResult
            // undoes the flip if the request fails.
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);

            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class,
                        CANCEL_FAVORITES_MSGWHAT);
            }
        }

    }

    private void showCommentData(ArrayList<Comment> comments) {

        // The first call creates the adapter with the given list; later reloads only call
        // notifyDataSetChanged on that existing adapter.
        if (mCommentAdapter == null) {

            mCommentAdapter = new CommentAdapter(this, comments);

            mCommentIlv.setAdapter(mCommentAdapter);

        } else {

            mCommentAdapter.notifyDataSetChanged();
        }

    }

    @OnClick(R.id.all_orating)
    private void openAllOrating() {

        // Opens the full ratings list, keyed by the detail's info_type and id.
        Intent intent = new Intent(this, AllOratingListActivity.class);
        intent.putExtra("info_type", mTeamDetail.info_type);
        intent.putExtra("id", mTeamDetail.id);

        enterNextActivity(intent);

    }
}
