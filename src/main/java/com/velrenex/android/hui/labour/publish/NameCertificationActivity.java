/*
 * Runs the real-name certification screen for ID card photos. initData fetches the current
 * certification state, and serviceResult passes it to showNameCertificationInfo, which sets up the
 * screen from the server's flags. When editing is allowed, two upload proxies are attached to the
 * front and back card images. A proxy calls current() when it becomes active, so onActivityResult
 * can route the picked image back to it. Submitting checks both photos in a fixed order, posts
 * their URLs, and on success fetches the state again, so the screen always reflects what the
 * server reports.
 */
package com.velrenex.android.hui.labour.publish;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.result.NameCertificationResult;
import com.velrenex.android.hui.technology.lisenter.SingleImageCureentListener;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.CutSingleUploadImageProxy;
import com.velrenex.android.other.ui.proxy.SingleUploadImageProxy;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class NameCertificationActivity extends TianTianBaseRequestUrlActivity implements SingleImageCureentListener{
    private static final int USER_CERTIFICATION_MSGWHAT = 1;//用户认证
    private static final int NAME_CERTIFICATION_INFO_MSGWHAT = 2;//实名认证信息

    /**
     * Front and back images that the upload proxies attach to when editing is allowed; the
     * show_card images below only ever display the stored photos.
     */
    @ViewById(R.id.my_card_front)
    private ImageView mCardFrontIv;
    @ViewById(R.id.my_card_reverse)
    private ImageView mCardReverseIv;

    @ViewById(R.id.show_card_front)
    private ImageView mShowCardFrontIv;
    @ViewById(R.id.show_card_reverse)
    private ImageView mShowCardReverseIv;

    @ViewById(R.id.submit_bt)
    private Button mSubmitBt;

    @ViewById(R.id.status_msg)
    private TextView mStatusMsgTv;

    /**
     * Only one of these two panels is visible at a time, chosen by has_example in
     * showNameCertificationInfo.
     */
    @ViewById(R.id.upload_view)
    private View mUploadView;
    @ViewById(R.id.show_view)
    private View mShowView;


    /**
     * Both proxies exist only after a response with can_it_edit 1; otherwise they are null and
     * submitCertificationInfo returns at once.
     */
    private CutSingleUploadImageProxy mFrontUploadCardProxy;
    private CutSingleUploadImageProxy mReverseUploadCardProxy;
    /**
     * Stays null until a proxy reports through current(); onActivityResult compares it by
     * reference against both proxies.
     */
    private CutSingleUploadImageProxy mCurrentUploadProxy;//当前行为的对象，用于图片上传返回调用


    @Override
    public void serviceResult(Message msg) {
        switch(msg.what){
            case USER_CERTIFICATION_MSGWHAT:
                BaseResult baseResult = (BaseResult) msg.obj;
                if(isNetRequestOK(baseResult)) {
                    requestCertificationData();
                }
                break;
            case NAME_CERTIFICATION_INFO_MSGWHAT:
                NameCertificationResult certificationResult = (NameCertificationResult) msg.obj;
                if(isNetRequestOK(certificationResult)) {
                    // data and data.info are read without checks, so a response accepted by
                    // isNetRequestOK must include both.
                    NameCertificationResult.NameCertification.NameCertificationInfo info = certificationResult.data.info;
                    showNameCertificationInfo(info);
                }
                break;
        }
    }

    /**
     * Applies three independent flags: can_it_edit decides whether proxies are attached,
     * can_it_submit shows or hides the submit button, and has_example picks the visible panel.
     * Every call recreates or clears the proxies, so a reload drops anything the previous proxies
     * held.
     */
    private void showNameCertificationInfo(NameCertificationResult.NameCertification.NameCertificationInfo info) {
        if(info.can_it_edit == 1) {
            // Each proxy registers this activity as its listener, so current() learns which card
            // the user is working on.
            mFrontUploadCardProxy = new CutSingleUploadImageProxy(mCardFrontIv, 10);
            mFrontUploadCardProxy.setOnSingleImageCureentListener(this);
            mReverseUploadCardProxy = new CutSingleUploadImageProxy(mCardReverseIv, 10);
            mReverseUploadCardProxy.setOnSingleImageCureentListener(this);

            // Seeds each proxy with the photo URL the server already holds, so an existing photo
            // is used when the form is submitted.
            mFrontUploadCardProxy.setCurrentUploadImageUrl(info.certification_photo_face);
            mReverseUploadCardProxy.setCurrentUploadImageUrl(info.certification_photo_back);

        }else{
            // Disabling the views and clearing their click listeners stops a new pick from
            // starting; nulling the proxies then makes submission return early.
            mCardFrontIv.setEnabled(false);
            mCardFrontIv.setOnClickListener(null);

            mCardReverseIv.setEnabled(false);
            mCardReverseIv.setOnClickListener(null);

            mReverseUploadCardProxy = null;
            mFrontUploadCardProxy = null;
        }
        // Only 1 shows the button; any other value hides it.
        if(info.can_it_submit == 1) {
            GeneralUtil.setViewVisible(mSubmitBt);
        }else{
            GeneralUtil.setViewGone(mSubmitBt);
        }
        // The stored photos are displayed whether or not editing is allowed, in both the upload
        // images and the show images.
        ImageUtil.getInstance(this).display(mCardReverseIv,info.certification_photo_back);
        ImageUtil.getInstance(this).display(mCardFrontIv,info.certification_photo_face);

        ImageUtil.getInstance(this).display(mShowCardReverseIv,info.certification_photo_back);
        ImageUtil.getInstance(this).display(mShowCardFrontIv,info.certification_photo_face);

        mStatusMsgTv.setText(info.msg);

        // With has_example 1 the upload panel is shown and the show panel hidden; any other value
        // does the reverse.
        if(info.has_example == 1) {
            mUploadView.setVisibility(View.VISIBLE);
            mShowView.setVisibility(View.GONE);
        }else{
            mShowView.setVisibility(View.VISIBLE);
            mUploadView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_name_certification;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("实名认证");
    }

    @Override
    public void initView() {

    }

    @ShowLoadingView
    @Override
    public void initData() {
        requestCertificationData();
    }

    /**
     * Shared by initData and the post-submit refresh, so both paths rebuild the screen from the
     * same response type.
     */
    private void requestCertificationData() {
        sendPostHttpRequest("/index.php?m=Api&c=Member&a=certification",NameCertificationResult.class,NAME_CERTIFICATION_INFO_MSGWHAT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mCurrentUploadProxy ==mFrontUploadCardProxy){
            mFrontUploadCardProxy.dealActivityResult(requestCode,resultCode,data);
        }

        if(mCurrentUploadProxy ==mReverseUploadCardProxy){
            mReverseUploadCardProxy.dealActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void current(SingleUploadImageProxy currentObj) {
        mCurrentUploadProxy = (CutSingleUploadImageProxy) currentObj;
    }


    @OnClick(R.id.filling_info_save)
    private void submitCertificationInfo() {
        if(mFrontUploadCardProxy == null || mReverseUploadCardProxy == null){
            return;
        }
        if(TextUtils.isEmpty(mFrontUploadCardProxy.getCurrentUploadImageUrl())){
            showToast("请上传身份证正面照");
        }else{
            if(TextUtils.isEmpty(mReverseUploadCardProxy.getCurrentUploadImageUrl())){
                showToast("请上传身份证背面照");
            }else{
                if(!mFrontUploadCardProxy.isUploadImageSucess()) {
                    showToast("正在上传身份证正面照");
                } else {
                    if(!mReverseUploadCardProxy.isUploadImageSucess()) {
                        showToast("正在上传身份证背面照");
                    } else{
                        // param is the request parameter map inherited from the base activity; it
                        // is filled here, just before sendPostHttpRequest, under the same keys the
                        // certification info uses for the two photos.
                        param.put("certification_photo_face",mFrontUploadCardProxy.getCurrentUploadImageUrl());
                        param.put("certification_photo_back",mReverseUploadCardProxy.getCurrentUploadImageUrl());
                        sendPostHttpRequest("/index.php?m=Api&c=Member&a=memberCertification",BaseResult.class,USER_CERTIFICATION_MSGWHAT);
                        // The progress dialog opens after the request is queued; the reply arrives
                        // in serviceResult under USER_CERTIFICATION_MSGWHAT.
                        DialogUtil.showProgressDialog(this,"请稍后...");
                    }
                }
            }
        }
    }
}
