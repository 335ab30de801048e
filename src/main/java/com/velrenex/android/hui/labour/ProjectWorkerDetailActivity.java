/*
 * Shows one worker-recruitment job posting, in the same flow as the team screen but with the
 * worker job type, salary text and a recruiting-count line. initData reads the record id from the
 * intent and posts jobDetail, and serviceResult dispatches every network and share reply by
 * msg.what. showDetilData renders an OK reply and stores the detail that the call, share, pay,
 * favorite and map handlers read. Unpaid postings hide the phone behind a link to PayUtil's
 * advance payment, and paySucceed and onRestart reload the detail afterwards. A favorite tap flips
 * the title-bar icon immediately and reverts it when the add or cancel reply is not OK.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.ProjectDetailResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.adapter.ImageListAdapter;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.ShareUtil;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

/**
 * @ClassName:ProjectWorkerDetailActivity
 * @Description: 招工人模块
 */
public class ProjectWorkerDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter{

    /**
     * Distinct what codes for replies to sendPostHttpRequest; serviceResult switches on them
     * alongside the literal 1001 and 1002 share cases.
     */
    private final static int PROJECT_TEAM_DETAIL_MSGWHAT = 1; 	//团队详情请求网络的msg
    private final static int ADD_FAVORITES_MSGWHAT = 2; 		//添加收藏网络返回的msg
    private final static int CANCEL_FAVORITES_MSGWHAT = 3; 		//取消收藏网络返回的msg

    /* 项目名称 */
    @ViewById(R.id.project_title)
    private TextView mProjectTitleTv;

    /**
     * Certification badge whose background comes from is_account_certification.
     */
    @ViewById(R.id.certificationed_iv)
    private ImageView mCertificationedIv;

    /* 行业类别 */
    @ViewById(R.id.project_industry)
    private TextView mProjectIndustryTv;

    /* 招聘工种 */
    @ViewById(R.id.project_types)
    private TextView mProjectTypesTv;

    /* 薪资 */
    @ViewById(R.id.team_numbers)
    private TextView mTeamNumbersTv;

    /* 工程地点 */
    @ViewById(R.id.project_location)
    private TextView mProjectLocationTv;

    /* 施工时间 */
    @ViewById(R.id.start_time)
    private TextView mStartTimeTv;

    /* 招聘人数*/
    @ViewById(R.id.recruiting_numbers)
    private TextView mRecruitNumber;

    /* 项目描述 */
    @ViewById(R.id.proejct_desc)
    private TextView mProejctDescTv;

    /* 项目联系人 */
    @ViewById(R.id.project_contacts)
    private TextView mProjectContactsTv;

    /* 查看联系方式布局 */
    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;

    /* 联系人布局 */
    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;

    /* 联系人 */
    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;

    /* 联系 电话 */
    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;

    /* 联系电话 */
    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;

    /**
     * Grid showing info_image through ImageListAdapter.
     */
    @ViewById(R.id.image_list)
    private ImplantGridView mImageList;

    /**
     * Detail from the latest OK jobDetail reply; null until the first one arrives.
     */
    private ProjectDetailResult.ProjectDetail mProjectTeamDetail;

    /**
     * Id taken from the "TIANTIAN_BEAN_KEY" extra. It is used in detail and favorite requests and
     * passed to payment.
     */
    private String mRecId;

    /**
     * Built in initView; the activity is also the PayLisenter that receives paySucceed.
     */
    private PayUtil mPayUtil;

    @Override
    public void serviceResult(Message msg) {
        // Each msg.obj is cast to the class its request named: ProjectDetailResult for the detail,
        // BaseResult for favorites.
        switch (msg.what) {
            case PROJECT_TEAM_DETAIL_MSGWHAT:
                ProjectDetailResult detailResult=(ProjectDetailResult)msg.obj;
                // A reply that is not OK leaves the screen unchanged.
                if(isNetRequestOK(detailResult)){
                    showDetilData(detailResult.data);
                }
                break;
            case ADD_FAVORITES_MSGWHAT:
                BaseResult addResult=(BaseResult)msg.obj;
                // The add request follows an immediate flip to collected, so a failure restores
                // uncollected.
                if(!isNetRequestOK(addResult)){
                    titleBar.getCollectView().setCollected(false);
                }
                break;
            case CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult=(BaseResult)msg.obj;
                // The cancel request follows a flip to uncollected, so a failure restores
                // collected.
                if(!isNetRequestOK(cancelResult)){
                    titleBar.getCollectView().setCollected(true);
                }
                break;
            // The handler reaches FangFuUtil.checkImageUrlValid from shareIconClick. This case
            // shares with the detail's share_image URL.
            case 1001:
                ShareUtil.showShareDialog(ProjectWorkerDetailActivity.this,mProjectTeamDetail.share.share_title,mProjectTeamDetail.share.share_content,
                        mProjectTeamDetail.share.share_url,mProjectTeamDetail.share.share_image);
                LogUtils.i("图片存在");
                break;
            // Shares with the launcher drawable in place of the share image.
            case 1002:
                ShareUtil.showShareDialog(ProjectWorkerDetailActivity.this,mProjectTeamDetail.share.share_title,mProjectTeamDetail.share.share_content,
                        mProjectTeamDetail.share.share_url,R.drawable.ic_launcher);
                LogUtils.i("图片不存在");
                break;
        }
    }

    /**
     * 显示数据
     * @param data
     */
    private void showDetilData(ProjectDetailResult.ProjectDetail data) {
        // Stored first because the call, share, pay, collect and map handlers all read this field;
        // before the first successful load the pay and map handlers return early and the others
        // are not shown yet.
        mProjectTeamDetail=data;
        // The share icon and favorite view appear only once a detail exists. The favorite view
        // starts collected only when is_favorite is 1.
        titleBar.setRightResouce(R.drawable.share_icon);
        titleBar.showCollectView();
        titleBar.getCollectView().setCollected(data.is_favorite==1);

        mProjectTitleTv.setText(data.info.info_title);
        mProjectIndustryTv.setText("行业类别："+data.info.job_industry_text);
        mProjectTypesTv.setText("招聘工种："+data.info.job_skill_text);
        // This view, despite its id, shows the salary text job_fee_text, while job_worker_nums
        // goes to mRecruitNumber below.
        mTeamNumbersTv.setText("薪资："+data.info.job_fee_text);
        mProjectLocationTv.setText("工程地点："+data.info.location_text);
        mStartTimeTv.setText("施工时间："+data.info.project_start_date);
        mRecruitNumber.setText("招聘人数："+data.info.job_worker_nums);
        mProejctDescTv.setText(data.info.info_desc);
        mProjectContactsTv.setText("联系人："+data.info.member_real_name);
        // Separate checks: any value other than 1 or 0 keeps the previous badge.
        if(data.info.is_account_certification==1){    //是否认证，1 是，0否
            mCertificationedIv.setBackgroundResource(R.drawable.list_certificationed_icon);
        }
        if(data.info.is_account_certification==0){    //是否认证，1 是，0否
            mCertificationedIv.setBackgroundResource(R.drawable.list_uncertification_icon);
        }

        // Paid (1): the phone is shown and the call row is visible. Otherwise the coloured link
        // row is shown, and its click runs checkContactWay.
        if(data.is_buying==1){  //是否购买，1是，0否
            mContactsPhoneTv.setText("联系电话："+data.info.member_cell_phone);
            mContactPerson.setText("联系人："+data.info.member_real_name);
            mContactPhone.setText(data.info.member_cell_phone);
            mCheckContact.setVisibility(View.GONE);
            mPhoneCall.setVisibility(View.VISIBLE);
        }else{
            String htmlStr="联系电话：<font color='#24CFA2'>查看联系方式>></font>";
            // Html.fromHtml renders the font tag, so only the link text is coloured.
            mContactsPhoneTv.setText(Html.fromHtml(htmlStr));
            mCheckContact.setVisibility(View.VISIBLE);
            mPhoneCall.setVisibility(View.GONE);
        }
        mImageList.setAdapter(new ImageListAdapter(this, data.info.info_image));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_worker_detail;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("招工人");
    }

    @Override
    public void initView() {
        mPayUtil = new PayUtil(this,this);
    }

    @ShowLoadingView
    @Override
    public void initData() {
        // getStringExtra yields null when the extra is absent, and the request is sent anyway.
        mRecId=getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestDeatilData();
    }

    @OnClick(R.id.call_iv)
    private void makingCall() {
        // Dials the poster's cell phone from the last loaded detail.
        GeneralUtil.showPhoneDial(ProjectWorkerDetailActivity.this,mProjectTeamDetail.info.member_cell_phone);
    }

    private void requestDeatilData() {
        // Worker job type on the jobDetail endpoint shared with the team screen. The keys are put
        // again each time because the favorite requests reuse param.
        param.put("type",InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER);
        param.put("id",mRecId);

        sendPostHttpRequest("/index.php?m=Api&c=Project&a=jobDetail", ProjectDetailResult.class, PROJECT_TEAM_DETAIL_MSGWHAT);
    }

    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {
        // Hands the share image URL and handler to checkImageUrlValid; the dialog opens from
        // serviceResult's 1001 or 1002 case.
        FangFuUtil.checkImageUrlValid(ProjectWorkerDetailActivity.this, handler, mProjectTeamDetail.share.share_image);
    }

    @OnClick({R.id.check_contact_ll, R.id.check_call_ll})
    private void checkContactWay() {
        // Ignored until a detail supplies payment_type and is_buying.
        if(mProjectTeamDetail==null){
            return;
        }
        // On success PayUtil calls back paySucceed.
        mPayUtil.advancePayment(mRecId,mProjectTeamDetail.payment_type,mProjectTeamDetail.is_buying);
    }

    @Override
    public void paySucceed(String id) {
        // Reloads so that the purchased state reveals the contact details.
        requestDeatilData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI for share flows started from the dialog.
        UMShareAPI.get(ProjectWorkerDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches whenever the activity returns to the front, for example after payment or the
        // map, on top of initData's first load.
        requestDeatilData();
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // Without a login, nothing is sent and the icon stays unchanged.
        if(checkUserLogin()){
            param.put("id",mRecId);
            // Favorites are keyed by payment_type, not by the worker job type.
            param.put("type",mProjectTeamDetail.payment_type);

            // Flip first, then send by new state: becoming collected sends addFavorite, becoming
            // uncollected sends cancelFavorite. serviceResult reverts the flip on failure.
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite",BaseResult.class,ADD_FAVORITES_MSGWHAT);
            }else{
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite",BaseResult.class,CANCEL_FAVORITES_MSGWHAT);
            }
        }
    }


    @OnClick(R.id.project_location)
    public void enterTeamDetailMap(){
        if(mProjectTeamDetail==null){
            return;
        }
        // The map point takes lat and lng, the title and contact name as labels, and an empty last
        // argument.
        LocationBean bean=new LocationBean(mProjectTeamDetail.info.lat,mProjectTeamDetail.info.lng,
                mProjectTeamDetail.info.info_title,mProjectTeamDetail.info.member_real_name,"");
        FangFuUtil.showMapLocation(ProjectWorkerDetailActivity.this,bean);
    }


}
