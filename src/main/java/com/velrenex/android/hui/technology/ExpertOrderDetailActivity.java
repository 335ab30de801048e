/*
 * Shows one order's details, loaded by the order id passed in the launching intent, and lets the
 * user cancel the order after a confirmation dialog or delete it. initData reads the id and posts
 * the detail request. Each response comes back through serviceResult, keyed by message.what: a
 * detail response fills the views, a successful cancel fetches the detail again, and a successful
 * delete closes the screen. The last loaded detail is kept in mDetailInfo, which the
 * service-record button needs before it can do anything. All three requests fill the inherited
 * param object right before calling sendPostHttpRequest.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.adapter.AcceptRecoderAdapter;
import com.velrenex.android.hui.technology.mode.receive.OrderDetailResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.band.view.annotation.DialogOnClick;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class ExpertOrderDetailActivity extends TianTianBaseRequestUrlActivity
{
    /**
     * 获取订单详情消息
     **/
    private static final int EXPERT_ORDER_DETAIL_MSGWHAT = 1;
    /**
     * These codes, together with EXPERT_ORDER_DETAIL_MSGWHAT, are the only way serviceResult tells
     * the three responses apart, so the values must stay distinct.
     */
    private static final int EXPERT_CANCLE_ORDER_MSGWHAT = 2;
    private static final int EXPERT_DELETE_ORDER_MSGWHAT = 3;
    
    /**订单的Id**/
    private String mOrderId;
    
    /**
     * The email, address, service-day and note rows are made visible only when their value is
     * non-empty.
     */
    @ViewById(R.id.contact_name)
    private TextView mContactNameTv;
    @ViewById(R.id.contact_phone)
    private TextView mContactPhoneTv;
    @ViewById(R.id.contact_email)
    private TextView mContactEmailTv;
    @ViewById(R.id.contact_address)
    private TextView mContactAddressTv;
    @ViewById(R.id.service_day)
    private TextView mServiceDayTv;
    @ViewById(R.id.boss_note)
    private TextView mBossNotTv;
    @ViewById(R.id.bottom_ll)
    private View mCancleBottomLl;
    @ViewById(R.id.cancle_order)
    private Button cancleButton;
    
    @ViewById(R.id.order_name)
    private TextView mOrderNameTv;
    @ViewById(R.id.order_phone)
    private TextView mOrderPhoneTv;
    @ViewById(R.id.order_price)
    private TextView mOrderPriceTv;
    @ViewById(R.id.order_price_desc)
    private TextView mOrderPriceDescTv;
    @ViewById(R.id.order_date)
    private TextView mOrderDateTv;
    
    @ViewById(R.id.order_type)
    private TextView mOrderTypeTv;
    @ViewById(R.id.service_type)
    private TextView mServiceTypeTv;
    @ViewById(R.id.order_status)
    private TextView mOrderStatusTv;
    @ViewById(R.id.recoder_list)
    private ImplantListView mRecoderList;
    @ViewById(R.id.expert_image)
    private ImageView mExpertImageIv;
    /**服务记录适配器**/
    private AcceptRecoderAdapter mRecoderAdapter;
    /**自定义提示弹窗**/
    private DialogUtil mTipDialog;
    /**具体订单信息**/
    private OrderDetailResult.OrderDetailInfo mDetailInfo;
    
    @Override
    public void serviceResult(Message message)
    {
        // Each case casts message.obj to the result type that was passed with the same code to
        // sendPostHttpRequest.
        switch (message.what)
        {
            /**获取订单详情**/
            case EXPERT_ORDER_DETAIL_MSGWHAT:
                OrderDetailResult orderResult = (OrderDetailResult) message.obj;
                // Only a successful result updates the views; a failed detail request leaves the
                // screen as it was.
                if(isNetRequestOK(orderResult)){
                    showOrderDetail(orderResult);
                }
                break;
            /**取消订单**/
            case EXPERT_CANCLE_ORDER_MSGWHAT:
                BaseResult cancleResult = (BaseResult) message.obj;
                if(isNetRequestOK(cancleResult)){
                    // After a successful cancel, the detail is requested again so that the status
                    // text, the cancel button and the title action reflect the server's new state.
                    requestOrderDetail();
                }
                // The server's errmsg is shown whether the cancel succeeded or not.
                showToast(cancleResult.errmsg);
                break;
            /**删除订单**/
            case EXPERT_DELETE_ORDER_MSGWHAT:
                BaseResult deleteOrder = (BaseResult) message.obj;
                if(isNetRequestOK(deleteOrder)){
                    // A successful delete closes this screen, because the order no longer exists.
                    AppManagerUtil.instance().finishActivity(this);
                }
                showToast(deleteOrder.errmsg);
                break;
            default:
                break;
        }
    }

    private void showOrderDetail(OrderDetailResult orderResult)
    {
        // Kept so that checkRecordBtClick can read demand_id later.
        mDetailInfo = orderResult.data.info;
        mOrderDateTv.setText(mDetailInfo.order_date);
        mOrderStatusTv.setText(mDetailInfo.demand_status_text);
        // Html.fromHtml renders the grey label and the dark value inside one TextView, separated
        // by a full-width space.
        String htmlStr = "<font color='#666666'>订单类型</font>　<font color='#191919'>"+mDetailInfo.order_type_text+"</font>";
        mOrderTypeTv.setText(Html.fromHtml(htmlStr));
        htmlStr = "<font color='#666666'>服务类型</font>　<font color='#191919'>"+mDetailInfo.demand_type_text+"</font>";
        mServiceTypeTv.setText(Html.fromHtml(htmlStr));
        mContactNameTv.setText("联系人："+mDetailInfo.publish_name);
        mContactPhoneTv.setText("联系手机："+mDetailInfo.publish_phone);
        ImageUtil.getInstance(this).display(mExpertImageIv,mDetailInfo.profile_avatar);
        // These optional rows are only ever made visible here and never hidden, so after a reload
        // a row stays shown and keeps its earlier text if the new value is empty.
        if(!TextUtils.isEmpty(mDetailInfo.publish_email)){
            GeneralUtil.setViewVisible(mContactEmailTv);
            mContactEmailTv.setText("联系邮箱："+mDetailInfo.publish_email);
        }
        if(!TextUtils.isEmpty(mDetailInfo.demand_area)){
            GeneralUtil.setViewVisible(mContactAddressTv);
            mContactAddressTv.setText("服务地点："+mDetailInfo.demand_area);
        }
        if(!TextUtils.isEmpty(mDetailInfo.spot_day)){
            GeneralUtil.setViewVisible(mServiceDayTv);
            mServiceDayTv.setText("服务天数："+mDetailInfo.spot_day);
        }
        if(!TextUtils.isEmpty(mDetailInfo.demand_desc)){
            GeneralUtil.setViewVisible(mBossNotTv);
            mBossNotTv.setText("备注："+mDetailInfo.demand_desc);
        }
        // An isCancel of 1 shows the cancel button, and any other value hides it, so a reload
        // after a successful cancel can remove the button.
        if(mDetailInfo.isCancel==1){
            GeneralUtil.setViewVisible(cancleButton);
        }else{
            GeneralUtil.setViewInVisible(cancleButton);
        }
        // The travel-cost description appears only when demand_type is 4; its text is set below in
        // every case.
        if(mDetailInfo.demand_type==4){
            GeneralUtil.setViewVisible(mOrderPriceDescTv);
        }
        // The title bar's right text becomes "删除" only when isDelete is 1.
        if(mDetailInfo.isDelete==1){
            titleBar.setRightText("删除");
        }
        mOrderNameTv.setText("服务方："+mDetailInfo.buyer_name);
        mOrderPhoneTv.setText("联系手机："+mDetailInfo.buyer_phone);
        mOrderPriceTv.setText("金额  "+mDetailInfo.order_cost);
        mOrderPriceDescTv.setText(mDetailInfo.order_travel_cost);
        // A new adapter is created on every load, so a reload replaces the whole record list
        // instead of appending to it.
        mRecoderAdapter = new AcceptRecoderAdapter(this,mDetailInfo.Details);
        mRecoderList.setAdapter(mRecoderAdapter);
    }
    
    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_order_expert_detail;
    }

    @Override
    public void initTitle()
    {
        titleBar.setTitle("订单详情");
    }

    @Override
    public void initView()
    {
    }

    @Override
    @ShowLoadingView
    public void initData()
    {
        // If the extra is missing, mOrderId is null and is sent as it is.
        mOrderId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestOrderDetail();
    }
    
    /**
     * Used both for the first load and for the reload after a cancel; user_type is always 4, and
     * the reply arrives as EXPERT_ORDER_DETAIL_MSGWHAT.
     */
    private void requestOrderDetail(){
        param.put("user_type", 4);
        param.put("id", mOrderId);
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=orderDetails", OrderDetailResult.class,EXPERT_ORDER_DETAIL_MSGWHAT);
    }
    
    /**取消订单**/
    @OnClick(R.id.cancle_order)
    private void sureCompleteOrder()
    {
        // The order is not cancelled directly; the request is sent only from the dialog's confirm
        // button.
        showTipDialog();
    }
    
    private void showTipDialog(){
        // 取消订单提示弹窗
        if(mTipDialog==null){
            mTipDialog = new DialogUtil(this, R.layout.dialog_exit)
            {
                @Override
                public void convert(DialogViewHolder view)
                {
                    view.setText(R.id.exit_sure, "确定");
                    view.setText(R.id.exit_title, "您确认要取消订单吗？");
                }

                @DialogOnClick(R.id.exit_sure)
                @SuppressWarnings("unused")
                private void dialogSureClick()
                {
                    // 关闭弹窗
                    mTipDialog.cancelDialog();
                    DialogUtil.showProgressDialog(ExpertOrderDetailActivity.this, "正在取消中");
                    // Unlike the detail and delete requests, the cancel request sends only the
                    // order id, with no user_type.
                    param.put("id", mOrderId);
                    sendPostHttpRequest("/index.php?m=Api&c=Expert&a=cancelOrder", BaseResult.class,EXPERT_CANCLE_ORDER_MSGWHAT);
                }

                @DialogOnClick(R.id.exit_cancle)
                @SuppressWarnings("unused")
                private void dialogCancleClick()
                {
                    mTipDialog.cancelDialog();
                }
            };
            mTipDialog.bindClick();
        }
        mTipDialog.showDialog();
    }
    
    /**查看服务记录**/
    @OnClick(R.id.order_check_record)
    private void checkRecordBtClick()
    {
        // Until the first detail response arrives, mDetailInfo is null and the click does nothing.
        if(mDetailInfo==null){
            return;
        }
        Intent intent = new Intent(this,AcceptRecordActivity.class);
        // The record screen is given the demand_id from the detail, not this screen's order id.
        intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.demand_id);
        enterNextActivity(intent);
    }
    
    /**删除订单**/
    @OnClick(R.id.customer_right_button)
    private void deleteOrderClick()
    {
        // The request is sent on every click of the right button; it is not checked against
        // isDelete.
        param.put("user_type", 4);
        param.put("id", mOrderId);
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteOrder", BaseResult.class,EXPERT_DELETE_ORDER_MSGWHAT);
    }
}
