/*
 * Shows one worker's profile. initData reads the worker id from the intent and posts a detail
 * request, and serviceResult picks up that reply and the favourite replies from the handler by
 * msg.what. showDetilData stores and draws the detail, and has_purchase decides whether the
 * contact details are shown or a purchase entry replaces them. Click handlers then read the stored
 * detail to share, open the map, pay through PayUtil, call, invite or open all ratings. After
 * paySucceed and on every onRestart the detail is requested again, so the purchase and favourite
 * state shown follow the server.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.adapter.CommentAdapter;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.equipment.mode.LabourTrade;
import com.velrenex.android.hui.labour.adapter.ExperienceAdapter;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.WorkerDetailResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.ui.flowlayout.CommonFlowAdapter;
import com.velrenex.android.ui.flowlayout.FlowLayout;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.ShareUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * 工人详情
 */
public class WorkerDetailActivity extends TianTianBaseRequestUrlActivity implements ListItemProxy.ProxyParamSelectLisenter<String>, PayUtil.PayLisenter {

    // 工人详情
    private static final int PROJECT_TEAM_DETAIL_MSGWHAT = 1;
    // 添加收藏
    private static final int ADD_FAVORITES_MSGWHAT = 2;
    // 取消收藏
    private static final int CANCEL_FAVORITES_MSGWHAT = 3;

    @ViewById(R.id.worker_title)
    private TextView mWorkerTitleTv;
    @ViewById(R.id.work_list)
    private ListView mWorkList;
    @ViewById(R.id.worker_location)
    private TextView mWorkerLocationTv;
    @ViewById(R.id.worker_name)
    private TextView mWorkerNameTv;
    @ViewById(R.id.worker_borth)
    private TextView mWorkerBorthTv;
    @ViewById(R.id.worker_experience)
    private TextView mWorkerExperienceTv;
    @ViewById(R.id.worker_salary)
    private TextView mWorkerSalaryTv;
    @ViewById(R.id.worker_ability)
    private TextView mWorkerAbilityTv;
    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;
    @ViewById(R.id.worker_industry)
    private TextView mWorkerIndustryTv;
    @ViewById(R.id.native_place)
    private TextView mNativePlaceTv;
    @ViewById(R.id.worker_sex)
    private TextView mWorkerSexTv;
    @ViewById(R.id.worker_desc)
    private TextView mWorkerDescTv;
    @ViewById(R.id.certificate_list)
    private ListView mCertificateList;
    @ViewById(R.id.certificationed_iv)
    private TextView mCertificationedIv;
    @ViewById(R.id.worker_desc_fl)
    private FlowLayout mWorkerDescFl;

    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;
    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;

    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;
    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;
    @ViewById(R.id.all_orating)
    private View mAllOrating;

    private ExperienceAdapter mExperienceAdapter;
    private CommentAdapter mCommentAdapter;
    @ViewById(R.id.comment_list)
    private ImplantListView mCommentIlv;


    private ListItemProxy<String> mCertificateListItemProxy;

    private WorkerDetailResult.WorkerDetail mWorkerDetail;

    private String mWorkerId;

    private PayUtil mPayUtil;
    private InquireDialog mCompleteInfoDialog;

    @Override
    public void serviceResult(Message msg) {
        // Replies are routed by msg.what: the three constants come from this class's own requests,
        // while 1001 and 1002 arrive on the handler that shareIconClick passes to
        // FangFuUtil.checkImageUrlValid.
        switch (msg.what) {
            case PROJECT_TEAM_DETAIL_MSGWHAT:
                WorkerDetailResult detailResult = (WorkerDetailResult) msg.obj;
                // Only a successful reply is drawn; on failure the page keeps whatever it showed
                // before.
                if (isNetRequestOK(detailResult)) {
                    showDetilData(detailResult.data);
                }
                break;

            // Shares with the server-supplied share_image; case 1002 shares the same text with the
            // launcher icon instead. Both read mWorkerDetail.share, so they depend on a stored
            // detail reply.
            case 1001:
                ShareUtil.showShareDialog(this, mWorkerDetail.share.share_title, mWorkerDetail.share.share_content, mWorkerDetail.share.share_url, mWorkerDetail.share.share_image);
                LogUtils.i("图片存在");

                break;

            case 1002:
                ShareUtil.showShareDialog(this, mWorkerDetail.share.share_title, mWorkerDetail.share.share_content, mWorkerDetail.share.share_url, R.drawable.ic_launcher);
                LogUtils.i("图片不存在");

                break;
            case ADD_FAVORITES_MSGWHAT:
                BaseResult addResult = (BaseResult) msg.obj;
                // onCollectedChanged flips the star before sending the add request, so a failed
                // add turns it back off.
                if (!isNetRequestOK(addResult)) {
                    titleBar.getCollectView().setCollected(false);
                }
                break;

            case CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult = (BaseResult) msg.obj;
                // The mirror of the add case: a failed cancel turns the star back on.
                if (!isNetRequestOK(cancelResult)) {
                    titleBar.getCollectView().setCollected(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示详情数据
     *
     * @param data
     */
    private void showDetilData(WorkerDetailResult.WorkerDetail data) {
        // Kept so that click handlers (share, map, pay, call, favorite) can read it later. The map,
        // pay and invite handlers return while it is null; the others are shown only after a
        // detail response has arrived.
        mWorkerDetail = data;
        // The share icon and the collect star are only added once a detail reply has arrived.
        titleBar.setRightResouce(R.drawable.share_icon);
        titleBar.showCollectView();
        // Only is_favorite == 1 shows the star as collected; any other value, such as 0, shows it
        // uncollected.
        titleBar.getCollectView().setCollected(data.is_favorite == 1);
        mWorkerTitleTv.setText(data.work_type);
        mWorkerIndustryTv.setText("行业类别：" + data.industry);
        mWorkerAbilityTv.setText("施工能力：" + data.ability);
        mWorkerSalaryTv.setText("薪资需求：" + data.ability_fee);
        mWorkerNameTv.setText("姓名：" + data.member_real_name);
        mWorkerSexTv.setText("性别：" + data.member_sex);
        mWorkerExperienceTv.setText("工龄：" + data.worker_seniority);

        mWorkerBorthTv.setText("出生日期：" + data.member_birth);
        mWorkerLocationTv.setText("所在地：" + data.location_place);
        mNativePlaceTv.setText("籍贯：" + data.native_place);

        // With has_purchase 1 the real phone number and name are shown and the call bar replaces
        // the check-contact bar; any other value shows a green "view contact" teaser and keeps the
        // check-contact bar, whose click leads to payment.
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
        // Adapters are rebuilt on every detail reply, including the reloads from onRestart and
        // paySucceed, so experience entries follow the latest data.
        mExperienceAdapter = new ExperienceAdapter(this, data.worker_experience);
        mWorkList.setAdapter(mExperienceAdapter);

        // The proxy draws its rows through getParams and convert on this activity, and getParams
        // reads mWorkerDetail.worker_cert, so the detail has to be stored first, as it is above.
        mCertificateListItemProxy = new ListItemProxy<>(mCertificateList);
        mCertificateListItemProxy.setProxyParamSelectLisenter(this);

        mWorkerDescTv.setText(data.worker_self_desc);
        CommonFlowAdapter<String> workerAbilityAdapter = new CommonFlowAdapter<String>(this, data.worker_tags, R.layout.item_comment_key) {

            @Override
            public void convert(FlowHolder holder, String item, int position) {
                TextView tagItem = (TextView) holder.getView(R.id.id_text);
                tagItem.setText(item);
                tagItem.setTextColor(Color.WHITE);
                tagItem.setBackgroundResource(R.drawable.corners_login_nomral);
            }
        };
        mWorkerDescFl.setAdapter(workerAbilityAdapter);

        // A null comment list leaves the rating entry and the comment list as they were; an empty
        // list hides the "all ratings" entry but is still handed to the adapter.
        if (data.comment != null) {
            if (data.comment.size() >0) {

                GeneralUtil.setViewVisible(mAllOrating);
            } else {
                GeneralUtil.setViewInVisible(mAllOrating);
            }
            showCommentData(data.comment);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_worker_detail;
    }

    @Override
    public void initTitle() {

        titleBar.setTitle("");
    }

    @Override
    public void initView() {

        mPayUtil = new PayUtil(this, this);
    }

    @ShowLoadingView
    @Override
    public void initData() {
        // The id arrives under "TIANTIAN_BEAN_KEY"; WorkerListActivity puts the row's ability_id
        // there.
        mWorkerId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestDeatilData();
    }

    /**
     * 请求工人详情
     */
    private void requestDeatilData() {
        // The worker id goes out as ability_id, and the reply comes back as
        // PROJECT_TEAM_DETAIL_MSGWHAT.
        param.put("ability_id", mWorkerId);
        sendPostHttpRequest("/index.php?m=Api&c=Worker&a=workerDetail", WorkerDetailResult.class, PROJECT_TEAM_DETAIL_MSGWHAT);
    }

    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {
        LogUtils.d("shareIconClick");
        // The image check answers on the handler with 1001 or 1002, and serviceResult opens the
        // share dialog from there.
        FangFuUtil.checkImageUrlValid(this,handler,mWorkerDetail.share.share_image);



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share flow started from this screen gets its
        // callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void selected(ListView proxyView, String selectedParam) {

    }

    @Override
    public void convert(ViewHolder holder, String item, int position, ListView proxyView) {
        // Each certificate row shows the string as it is, in param_name.
        holder.setText(R.id.param_name, item);
    }

    @Override
    public ArrayList<String> getParams(ListView proxyView) {
        // Source list for the certificate proxy set up in showDetilData.
        return mWorkerDetail.worker_cert;
    }

    @OnClick(R.id.check_map_iv)
    public void enterTeamDetailMap() {
        if (mWorkerDetail == null) {
            return;
        }
        // The map gets the detail's lat/lng, labelled with the worker's real name and work type.
        FangFuUtil.showMapLocation(this, new LocationBean(mWorkerDetail.lat, mWorkerDetail.lng, mWorkerDetail.member_real_name, mWorkerDetail.work_type, ""));
    }

    @OnClick({R.id.check_contact_btn, R.id.check_contact_ll})
    private void checkContactWay() {
        if (mWorkerDetail == null) {
            return;
        }
        // payment_type and is_buying go to PayUtil; a completed payment comes back through
        // paySucceed.
        mPayUtil.advancePayment(mWorkerId, mWorkerDetail.payment_type, mWorkerDetail.is_buying);
    }

    @OnClick(R.id.btn_contact_phone)
    private void makingCall() {
        GeneralUtil.showPhoneDial(this, mWorkerDetail.member_cell_phone);
    }

    @OnClick({R.id.invite_search, R.id.invite_labour})
    private void inviteSearch(View view) {
        MemberInfo memberInfo = getUserInfo();
        // The profile-completeness check runs before the null check, so an incomplete account gets
        // the dialog even before the detail has loaded.
        if (memberInfo.is_account_complete != 1) {
            showOrganizingInfo();
        } else {

            if (mWorkerDetail == null) {
                return;
            }

            LabourTrade labourTrade = new LabourTrade();
            labourTrade.labourId = mWorkerId;
            labourTrade.labourName = mWorkerDetail.member_real_name;
            labourTrade.contactPhone = mWorkerDetail.member_cell_phone;
            // Both invite buttons share this handler, and the view id picks the order type:
            // invite_search gives ORDER_TYPE_CHECK and invite_labour gives ORDER_TYPE_TRYON.
            if (view.getId() == R.id.invite_search) {
                labourTrade.type = InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK;
            }
            if (view.getId() == R.id.invite_labour) {
                labourTrade.type = InnerConstraintUtil.getInstance().ORDER_TYPE_TRYON;
            }

            labourTrade.labourType = InnerConstraintUtil.getInstance().ORDER_LABOUR_TYPE_WORKER;


            Bundle bundle = new Bundle();
            bundle.putSerializable("TIANTIAN_BEAN_KEY", labourTrade);
            enterNextActivity(InviteSearchActivity.class, bundle);

        }
    }
    private void showOrganizingInfo() {
        // The dialog is built on first use and reused; confirming opens UserInfoActivity to
        // complete the profile.
        if (mCompleteInfoDialog == null) {
            mCompleteInfoDialog = new InquireDialog(this, "需要完善资料", "确定", "取消");

            mCompleteInfoDialog.setOnDialogListener(new OnDialogListener() {

                @Override
                public void sureClick(Object obj) {
                    enterNextActivity(UserInfoActivity.class);
                }
            });
        }
        mCompleteInfoDialog.showDialog(true);
    }
    @Override
    public void paySucceed(String id) {
        // 刷新
        requestDeatilData();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        requestDeatilData();
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // Only logged-in users can toggle; id and payment_type are sent as id and type.
        if (checkUserLogin()) {
            param.put("id", mWorkerId);
            param.put("type", mWorkerDetail.payment_type);
            // The star is flipped before the request and serviceResult flips it back if the
            // request fails; after the flip, collected means add and uncollected means cancel.
            collectView.setCollected(!(collectView.getCollected()));
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
            }
        }
    }

    /**
     * 显示评论数据
     *
     * @param comments
     */
    private void showCommentData(ArrayList<Comment> comments) {
        // The first call creates the adapter on the given list; later calls only notify the
        // existing adapter.
        if (mCommentAdapter == null) {
            mCommentAdapter = new CommentAdapter(this, comments);
            mCommentIlv.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.notifyDataSetChanged();

        }
    }

    @OnClick(R.id.all_orating)
    private void openAllOrating() {
        Intent intent = new Intent(WorkerDetailActivity.this, AllOratingListActivity.class);
        // info_type and id tell AllOratingListActivity whose ratings to list.
        intent.putExtra("info_type",mWorkerDetail.info_type);
        intent.putExtra("id",mWorkerDetail.id);
        LogUtils.d("info_type == "+mWorkerDetail.info_type+"&& id == "+mWorkerDetail.id);
        enterNextActivity(intent);
    }

}
