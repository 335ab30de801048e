/*
 * Lets the user reply to a technology thread. The thread info arrives as a serializable intent
 * extra and fills the header views, and a multiple-image upload proxy wraps the photo grid and
 * receives activity results. The title bar's right button posts the reply. On a successful
 * response it sets TechnicalUtil.isNeedRefreshData and finishes itself, and it shows the server's
 * message after both success and failure.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeDetailResult;
import com.velrenex.android.hui.technology.mode.request.ReplyThemeRequest;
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

public class ReplyTechnologyThemeActivity extends TianTianBaseRequestUrlActivity
{
    @ViewById(R.id.topic_title)
    private TextView mTopicTitleTv;
    @ViewById(R.id.industry_one)
    private TextView mIndustryOneTv;
    @ViewById(R.id.industry_two)
    private TextView mIndustryTwoTv;
    @ViewById(R.id.photo_desc_igv)
    private ImplantGridView mPhotoDescIgv;
    @ViewById(R.id.user_reply_content)
    private GeneralEditText mReplyContentGet;
    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_reply_technology_theme;
    }

    /**
     * Code passed with the reply request and matched in serviceResult to recognise its response.
     */
    private final int REPLY_TECHNOLOGY_THEME_MSGWHAT = 1;
    @Override
    public void serviceResult(Message msg)
    {
        switch (msg.what) {
            case REPLY_TECHNOLOGY_THEME_MSGWHAT:
                BaseResult baseResult = (BaseResult) msg.obj;
                if (isNetRequestOK(baseResult)) {
                    // The shared flag is set before this screen finishes, so any code that checks
                    // it afterwards sees the change.
                    TechnicalUtil.isNeedRefreshData = true;
                    AppManagerUtil.instance().finishActivity(this);
                }
                // Runs after both success and failure, so the server's errmsg is shown even once
                // finishActivity has been called.
                showToast(baseResult.errmsg);
                break;
            default:
                break;
        }
    }
    @Override
    public void initTitle()
    {
        titleBar.setTitle("回复主题");
        titleBar.setRightText("回复");
    }
    @Override
    public void initView()
    {
        // The proxy is created here because onActivityResult and the submit handler both use it;
        // it has to exist before any image pick returns.
        mMultipleUploadImagesProxy = new MultipleUploadImageProxy(mPhotoDescIgv);
    }
    private TechonogyThemeDetailResult.TechonogyThemeInfo mInfo;
    @Override
    public void initData()
    {
        // The extra must hold a TechonogyThemeInfo; if it is missing, getSerializableExtra returns
        // null and the next line throws.
        mInfo = (TechonogyThemeDetailResult.TechonogyThemeInfo) getIntent().getSerializableExtra(
                "TIANTIAN_BEAN_KEY");
        mTopicTitleTv.setText(mInfo.topic_title);
        // Joins the two industry texts with a hyphen into one label, e.g. "A" and "B" become
        // "A-B"; the second industry view shows the skill text instead.
        String insutryStr = mInfo.topic_industry_text_1 + "-"
                + mInfo.topic_industry_text_2;
        mIndustryOneTv.setText(insutryStr);
        mIndustryTwoTv.setText(mInfo.topic_skill_text);
    }
    private MultipleUploadImageProxy mMultipleUploadImagesProxy;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking requestCode, which leaves it to the proxy to
        // pick out its own.
        mMultipleUploadImagesProxy.dealActivityResult(requestCode, resultCode, data);
    }
    @OnClick(R.id.customer_right_button)
    private void titleRightReplyClick()
    {
        // An empty reply stops the submit before any parameter is added.
        if (mReplyContentGet.checkIsEmpty()) {
            return;
        }
        // topic_id goes as its own parameter, while the reply text, image URLs and member name
        // travel JSON-encoded under data.
        param.put("topic_id", mInfo.topic_id);
        ReplyThemeRequest request=new ReplyThemeRequest();
        // Takes whatever URLs the proxy holds at the moment the button is pressed.
        request.reply_image=mMultipleUploadImagesProxy.getUploadImageUrls();
        request.reply_content=mReplyContentGet.getTextNoTrim();
        request.member_name=getUserInfo().member_name;
        DialogUtil.showProgressDialog(this, "玩命提交中...");
        param.put("data", JSONHelpUtil.toJSON(request));
        DialogUtil.showProgressDialog(this, "玩命提交中...");
        sendPostHttpRequest("/index.php?m=Api&c=Topic&a=replyTopic", BaseResult.class,
                REPLY_TECHNOLOGY_THEME_MSGWHAT);
    }
}
