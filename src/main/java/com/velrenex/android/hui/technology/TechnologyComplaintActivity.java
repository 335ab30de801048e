/*
 * Files a complaint against an order. The order detail arrives as an intent extra, and its id and
 * buyer name fill two labels. The title bar's right button posts the complaint text. A success
 * response opens a confirmation dialog whose button finishes the activity; a failure shows the
 * server's errmsg instead and leaves the screen open.
 */
package com.velrenex.android.hui.technology;

import android.os.Message;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.receive.OrderDetailResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.band.view.annotation.DialogOnClick;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class TechnologyComplaintActivity extends TianTianBaseRequestUrlActivity
{
    @ViewById(R.id.order_id)
    private TextView mOrderIdTv;
    @ViewById(R.id.order_type)
    private TextView mOrderTypeTv;
    @ViewById(R.id.complaint_content)
    private GeneralEditText mComplaintContentGet;
    private OrderDetailResult.OrderDetailInfo mOrderInfo;
    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_technology_complaint;
    }
    
    /**
     * Request code for the complaint post, matched in serviceResult.
     */
    private static final int COMPLAIN_MSGWHAT=1;
    @Override
    public void serviceResult(Message msg)
    {
        switch (msg.what) {
            case COMPLAIN_MSGWHAT:
                BaseResult result=(BaseResult) msg.obj;
                if (isNetRequestOK(result)) {
                    showTipDialog();
                }else {
                    showToast(result.errmsg);
                }
                break;

            default:
                break;
        }
    }
    
    private void showTipDialog()
    {
        // Anonymous dialog subclass: convert fills the tip text and wires the button, and
        // bindClick is called before showDialog.
        DialogUtil mPaidFeeDialog = new DialogUtil(this, R.layout.dialog_fee_paid) {
            @Override
            public void convert(DialogViewHolder view) {
                view.setText(R.id.success_tip, "示例平台将在一个工作日处理您的投诉");
                view.setOnClick(R.id.sure_btn, TechnologyComplaintActivity.this);
            };
            @DialogOnClick(R.id.sure_btn)
            private void selectSure()
            {
                // Finishes the outer activity through AppManagerUtil, since this method lives
                // inside the dialog subclass.
                AppManagerUtil.instance().finishActivity(TechnologyComplaintActivity.this);
            }
        };
        mPaidFeeDialog.bindClick();
        mPaidFeeDialog.showDialog();
    }

    @Override
    public void initTitle()
    {
        titleBar.setTitle("投诉");
        titleBar.setRightText("提交");
    }
    @Override
    public void initView()
    {
        
    }
    @Override
    public void initData()
    {
        // If the extra is missing, mOrderInfo stays null and both labels and submitComplaint would
        // throw.
        mOrderInfo = (OrderDetailResult.OrderDetailInfo) getIntent().getSerializableExtra(
                "TIANTIAN_BEAN_KEY");
        mOrderIdTv.setText("订单号："+mOrderInfo.id);
        mOrderTypeTv.setText("投诉"+mOrderInfo.buyer_name+"专家");
    }
    @OnClick(R.id.customer_right_button)
    private void submitComplaint()
    {
        if (mComplaintContentGet.checkIsEmpty()) {
            return;
        }
        // module_id is fixed at 4 for every complaint sent from this screen; the order id and the
        // untrimmed text go with it.
        param.put("module_id", 4);
        param.put("id", mOrderInfo.id);
        param.put("content", mComplaintContentGet.getTextNoTrim());
        sendPostHttpRequest("/index.php?m=Api&c=Home&a=addComplain", BaseResult.class, COMPLAIN_MSGWHAT);
    }
}
