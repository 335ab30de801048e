/*
 * Serves two forms on one screen, chosen by the "value" intent extra: "HELP" means order help,
 * which shows the image grid and also sends order_id, and any other value means general feedback.
 * On submit it checks the description and posts it with the uploaded image URLs to the endpoint
 * for that mode; the reply arrives in serviceResult under the matching code. A successful reply
 * opens a notice dialog whose confirm button closes the screen.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.NoticeDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 有订单的时候可以进行订单帮助
 */
public class SeekHelpAndFeedBackActivity extends TianTianBaseRequestUrlActivity implements TextWatcher {
    /**
     * Mode flag from the intent; compared with "HELP" in both initData and submitBt, so the two
     * must agree.
     */
    private String mValue = "";
    @ViewById(R.id.seek_help_desc)
    private GeneralEditText mHelpDescGet;
    @ViewById(R.id.number_indicator)
    private TextView mHelpNumber;
    @ViewById(R.id.image_list)
    private GridView mImageListGv;
    @ViewById(R.id.help_top_tv)
    private TextView mTopTv;
    @ViewById(R.id.help_ll)
    private LinearLayout mHelpLl;

    /**
     * Owns the image grid and learns about picked images only through onActivityResult.
     */
    private MultipleUploadImageProxy mImageProxy;

    private static final int ORDER_HELP_WHAT = 1;
    private static final int SUGGES_BACK_WHAT = 2;
    private String mOrderId = "";

    @Override
    public void serviceResult(Message msg) {
        // Both codes parse as BaseResult; the code only picks which success text the dialog shows.
        switch (msg.what) {
            case ORDER_HELP_WHAT:
                BaseResult baseResult = (BaseResult) msg.obj;
                if (isNetRequestOK(baseResult)) {
                    setShowDialogText("求助成功", "我们已收到您的求助，正在处理中...", "我知道了");
                }
                break;
            case SUGGES_BACK_WHAT:

                BaseResult feedbackResult = (BaseResult) msg.obj;
                if (isNetRequestOK(feedbackResult)) {
                    setShowDialogText("反馈成功", "我们已收到您的反馈，正在处理中...", "我知道了");
                }
                break;

        }
    }

    private void setShowDialogText(String title, String context, String sureText) {
        NoticeDialog alertDialog = new NoticeDialog(this, title, context, sureText);
        alertDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void sureClick(Object message) {
                // Confirming this dialog is what closes the page after a successful submit.
                AppManagerUtil.instance().finishActivity(SeekHelpAndFeedBackActivity.this);
            }
        });
        alertDialog.showDialog(true);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help_and_complain;
    }

    @Override
    public void initTitle() {
        this.titleBar.setTitle("求助客服");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Reads the launching intent's extras, so the caller must supply value and, for order
        // help, order_id.
        mValue = getIntent().getExtras().getString("value");
        mOrderId = getIntent().getExtras().getString("order_id");
        titleBar.setRightText("提交");
        mImageProxy = new MultipleUploadImageProxy(mImageListGv);
        mHelpDescGet.addTextChangedListener(this);
        mHelpDescGet.setMaxLines(200);

        //订单求助时显示图片上传
        if (mValue.equals("HELP")) {
            titleBar.setTitle("订单求助");
            mTopTv.setText("如果用文字比较难以解释，您可以直接电话求助");
            mImageListGv.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle("意见反馈");
            mTopTv.setText("如果不方便打字，您也可以直接联系我们的客服人员来沟通您的问题");
        }
    }


    @OnClick({R.id.submit_bt, R.id.customer_right_button})
    private void submitBt() {
        // Rejects an empty description or one over 500 characters before anything goes into the
        // shared param map.
        if (mHelpDescGet.checkIsEmpty() ) return;
        if ( mHelpDescGet.lengthLargerThan( 500 ) ){
            showToast( "描述过长啦~");
            return;
        }

        // Content is sent untrimmed, while the counter counts trimmed text.
        param.put("content" , mHelpDescGet.getTextNoTrim());
        param.put("image" , mImageProxy.getUploadImageUrls());

        if (mValue.equals("HELP")) {
            // order_id is added only in order-help mode; feedback posts content and images alone.
            param.put("order_id", mOrderId);
            sendPostHttpRequest("/index.php?m=Api&c=WorkOrder&a=postTradeOrder", BaseResult.class, ORDER_HELP_WHAT);
        } else {
            sendPostHttpRequest("/index.php?m=Api&c=WorkOrder&a=postFeedbackOrder", BaseResult.class, SUGGES_BACK_WHAT);
        }


    }


    /*****打电话*****************/
    @OnClick(R.id.voice)
    private void complainCallPhone() {
        // Opens the dialer with the hotline number held by InnerConstraintUtil.
        GeneralUtil.showAnyPhoneDial(this, InnerConstraintUtil.getInstance().FFU_HOTLINE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts characters after trim, e.g. "  abc " shows (3/200); the 200 is fixed text.
        int length = s.toString().trim().length();
        mHelpNumber.setText("(" + length + "/200)");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Super runs first, then the proxy takes any image-picker result.
        mImageProxy.dealActivityResult(requestCode, resultCode, data);
    }
}
