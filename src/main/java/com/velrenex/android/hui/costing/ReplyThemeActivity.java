/*
 * Lets the user post a reply to a forum topic. The topic detail passed in the starting Intent
 * fills the title and the two category labels. Tapping the title bar's right button collects the
 * reply text, the material and service costs and the uploaded image URLs, and posts them. The
 * result returns through serviceResult under REPLY_TECHNOLOGY_THEME_MSGWHAT. On success it raises
 * TechnicalUtil.isNeedRefreshData and closes the screen.
 */
package com.velrenex.android.hui.costing;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.costing.mode.request.ReplyThemeData;
import com.velrenex.android.hui.costing.mode.result.ThemeDetailResult;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 回复帖子主题界面
 */
public class ReplyThemeActivity extends TianTianBaseRequestUrlActivity {

    @ViewById(R.id.topic_title)
    private TextView mTopicTitleTv;//主题标题
    @ViewById(R.id.industry_one)
    private TextView mIndustryOneTv;//一级行业分类
    @ViewById(R.id.industry_two)
    private TextView mIndustryTwoTv;//二级行业分类
    @ViewById(R.id.user_reply_content)
    private GeneralEditText mReplyContentGet;//回复内容
    @ViewById(R.id.photo_desc_igv)
    private ImplantGridView mPhotoDescIgv;
    /**
     * Created in initView over the photo grid. onActivityResult feeds it picker results, and
     * submit reads its uploaded URLs.
     */
    private MultipleUploadImageProxy mMultipleUploadImagesProxy; //处理多张图片上传的代理
    @ViewById(R.id.material_cost)
    private GeneralEditText mMaterialCostGet;//材料费用
    @ViewById(R.id.service_cost)
    private GeneralEditText mServiceCostGet;//加工费用

    /**
     * Topic detail read from the Intent in initData. It fills the header text and supplies the
     * topic_id sent with the reply.
     */
    private ThemeDetailResult.ThemeDetail mInfo;

    @Override
    public void serviceResult(Message msg) {
        // Only the reply-post result is handled here.
        switch (msg.what) {
            case REPLY_TECHNOLOGY_THEME_MSGWHAT:
                BaseResult baseResult = (BaseResult) msg.obj;
                if(isNetRequestOK(baseResult)){//请求成功，回复成功
                    // ThemeDetailActivity.onRestart reads this flag, reloads its reply list and
                    // then clears it.
                    TechnicalUtil.isNeedRefreshData = true;
                    AppManagerUtil.instance().finishActivity(this);
                }
                // The server's errmsg is shown as a toast whether the post succeeded or failed.
                showToast(baseResult.errmsg);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_reply_costing_theme;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("回复主题");
        titleBar.setRightText("回复");
    }

    @Override
    public void initView() {
        mMultipleUploadImagesProxy = new MultipleUploadImageProxy(mPhotoDescIgv);
        mMaterialCostGet.setEditTextGravity(5);//右对齐
        mServiceCostGet.setEditTextGravity(5);
    }

    @Override
    public void initData() {
        // Uses the same key that ThemeDetailActivity.replyTheme uses to put the ThemeDetail into
        // the bundle.
        mInfo = (ThemeDetailResult.ThemeDetail) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
        mTopicTitleTv.setText(mInfo.topic_title);//主题标题
        mIndustryOneTv.setText(mInfo.industry_text);//一级行业分类
        mIndustryTwoTv.setText(mInfo.skill_text);//二级行业分类
    }

    //处理上传图片的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMultipleUploadImagesProxy.dealActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.customer_right_button)
    private void titleRightReplyClick() {
        // Materials cost, service cost and reply content must all be non-empty; if any
        // checkIsEmpty returns true, no request is sent.
        if (mMaterialCostGet.checkIsEmpty()
                || mServiceCostGet.checkIsEmpty()
                || mReplyContentGet.checkIsEmpty()) {

        } else {
            // topic_id goes as its own parameter, while the reply fields travel as one JSON string
            // under "data".
            param.put("topic_id", mInfo.topic_id);
            ReplyThemeData request = new ReplyThemeData();
            request.reply_images = mMultipleUploadImagesProxy.getUploadImageUrls();
            // The reply text keeps its surrounding whitespace, while both cost fields are trimmed.
            request.reply_content = mReplyContentGet.getTextNoTrim();
            request.material_cost = mMaterialCostGet.getTextByTrim();
            request.service_cost = mServiceCostGet.getTextByTrim();
            DialogUtil.showProgressDialog(this,"玩命提交中...");
            param.put("data", JSONHelpUtil.toJSON(request));
            sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=publishReply", BaseResult.class,REPLY_TECHNOLOGY_THEME_MSGWHAT);
        }
    }

    /**
     * Request code passed to sendPostHttpRequest and matched in serviceResult.
     */
    private final int REPLY_TECHNOLOGY_THEME_MSGWHAT = 1;
}
