/*
 * Shows one technical demand fetched from the server and lets the user act on it: grab the order,
 * cancel, edit, delete, repay or add commission, share and favourite. Every request goes through
 * the overridden sendPostHttpRequest using the shared param map. Every response comes back to
 * serviceResult keyed by its message code, which then updates views or opens another screen.
 * showDemandDetailData stores the detail response in mDetailInfo, and most click handlers read it,
 * so they assume the detail has already loaded. The IS_MINE_DETAIL extra switches between the
 * owner's view (contact data, edit, delete, payment, records) and the public view (grab, share,
 * favourite).
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.adapter.AcceptRecoderAdapter;
import com.velrenex.android.hui.technology.adapter.ImplantImageAdapter;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.receive.BookGrabOrderResult;
import com.velrenex.android.hui.technology.mode.receive.DemandDetailResult;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.publish.PublishDemandActivity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.HttpUtil;
import com.velrenex.android.util.ShareUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

public class DemandDetailActivity extends TianTianBaseRequestUrlActivity {

    
    /**
     * Message codes: each request passes one to sendPostHttpRequest and serviceResult switches on
     * it, so every code must stay distinct, including from 1001 and 1002 handled in the same
     * switch.
     */
    private final static int DEMAND_DETAIL_MSG_WHAT = 1;
    private final int BOOK_ORDER_MSGWHAT = 3;
    private final static int ORDER_REPAY_MAGWHAT = 4;
    private final static int DELETE_DEMAND_MSGWHAT = 5;
    private final static int CANCEL_DEMAND_MSG_WHAT = 2;
    private final static int ADD_FAVORITES_MSGWHAT = 8;
    private final static int CANCEL_FAVORITES_MSGWHAT = 9;

    /**
     * Demand id from the TIANTIAN_BEAN_KEY extra; the detail, grab and favourite requests send
     * this value, while cancel, edit, delete and repay use mDetailInfo.demand_id from the response
     * instead.
     */
    private String mDemandId;

    @ViewById(R.id.publish_date)
    private TextView mPublishDateTv;
    @ViewById(R.id.publish_status)
    private TextView mPublishStatusTv;
    @ViewById(R.id.demand_title)
    private TextView mDemandTitleTv;
    @ViewById(R.id.demand_desc)
    private TextView mDemandDescTv;
    @ViewById(R.id.technical_field)
    private TextView mTechnicalFieldTv;
    @ViewById(R.id.demand_industry)
    private TextView mDemandIndustryTv;
    @ViewById(R.id.question_desc)
    private TextView mQuestionDescTv;
    @ViewById(R.id.detail_image_list)
    private ImplantGridView mPublishImageListView;
    @ViewById(R.id.service_number)
    private TextView mServiceNumberTv;
    @ViewById(R.id.service_number_ll)
    private LinearLayout mServiceNumberLl;

    private Intent intent;
    /**
     * Null until the first successful detail response; the cancel, edit, repay, share and
     * favourite handlers read it directly, so they assume the detail has loaded, and only
     * checkRecordBtClick checks for null.
     */
    private DemandDetailResult.DemandDetailInfo mDetailInfo;

    @ViewById(R.id.scroll_view)
    private ScrollView scrollView;
    
    /**
     * Set once in initView; besides choosing the owner layout it makes sendPostHttpRequest add the
     * logged-in uid to every request.
     */
    private boolean mIsMineDetail = false;
    @ViewById(R.id.mine_detail_info)
    private LinearLayout mMineDetailInfo;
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
    @ViewById(R.id.booked_bt)
    private Button mBookedBt;
    /**
     * Bound to the same view id as mBookedBt, so both fields refer to one button: the canOrder
     * handling and the grab-button hiding in showDemandDetailData act on the same view.
     */
    @ViewById(R.id.booked_bt)
    private Button mBookedOrderBt;
    @ViewById(R.id.detail_bottom_ll)
    private LinearLayout mDetailBottomLl;
    @ViewById(R.id.immediately_pay)
    private DrawableCenterTextView mImmediatelyPayDctv;
    public static final String IS_MINE_DETAIL = "IS_MINE_DETAIL";
    @ViewById(R.id.recoder_list)
    private ImplantListView mRecoderList;
    private AcceptRecoderAdapter mRecoderAdapter;
    @ViewById(R.id.demand_record_ll)
    private View mDemandRecordLl;
    @ViewById(R.id.demand_image_ll)
    private View mDemandImageLl;
    
    @Override
    public void initTitle() {
        titleBar.setTitle("需求详情");
    }

    @Override
    public void initView() {
        
        intent = getIntent();
        // The list screen puts demand_id under this key; the value is sent as "id" by the detail,
        // grab and favourite requests.
        mDemandId = intent.getStringExtra("TIANTIAN_BEAN_KEY");
        mIsMineDetail = intent.getBooleanExtra(IS_MINE_DETAIL, false);
        // The owner view hides the grab button before any data arrives; showDemandDetailData hides
        // it again after the response.
        if(mIsMineDetail){//from 用户中心
            GeneralUtil.setViewGone(mBookedBt);
            GeneralUtil.setViewVisible(mMineDetailInfo);
        }
    }

    @Override
    @ShowLoadingView
    public void initData() {
        
        requestDetailData();    
    }
    /**
     * Also called after a successful cancel and from onRestart, so the screen re-reads the server
     * state rather than patching its views locally.
     */
    private void requestDetailData() {

        param.put("id", mDemandId);
        param.put("member_id", getUserId_2());
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=getDemandInfo", DemandDetailResult.class, DEMAND_DETAIL_MSG_WHAT);
    }

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
        case DEMAND_DETAIL_MSG_WHAT:
            DemandDetailResult detailResult = (DemandDetailResult) msg.obj;
            if (isNetRequestOK(detailResult)) {
                showDemandDetailData(detailResult);

            }
            break;
        // On a successful cancel the flag tells the demand list to reload, the edit text and the
        // bottom action bar are cleared, and the detail is fetched again; the server message is
        // shown as a toast whether or not the cancel succeeded.
        case CANCEL_DEMAND_MSG_WHAT:
            BaseResult cancelResult = (BaseResult) msg.obj;
            if (isNetRequestOK(cancelResult)) {
                //需求列表设置刷新
                TechnicalUtil.isNeedRefreshData = true;
            	titleBar.setRightText("");//隐藏编辑按钮
                GeneralUtil.setViewGone(mDetailBottomLl);//隐藏底部操作部分
                requestDetailData();//刷新界面
            }
            showToast(cancelResult.errmsg);
            break;
        // On success the grab button is hidden and the id of the new order from bookResult.data
        // opens the order detail screen; the toast shows the server message in both outcomes.
        case BOOK_ORDER_MSGWHAT:
            BookGrabOrderResult bookResult = (BookGrabOrderResult) msg.obj;
            if (isNetRequestOK(bookResult)) {
                GeneralUtil.setViewGone(mBookedOrderBt);
                Intent intent = new Intent(this, ExpertOrderDetailActivity.class);
                intent.putExtra("TIANTIAN_BEAN_KEY", bookResult.data.id);
                enterNextActivity(intent);
            }
            showToast(bookResult.errmsg);
            break;
        // Repay success stores BACK in the shared TechnicalUtil.pageJump and passes the whole
        // result, serialised in a Bundle, to the payment screen; only a failure shows a toast.
        case ORDER_REPAY_MAGWHAT:
            DemandSubmitResult publishResult = (DemandSubmitResult) msg.obj;
            if (isNetRequestOK(publishResult)) {
                TechnicalUtil.pageJump = PageJump.BACK;
                Bundle bundle = new Bundle();
                bundle.putSerializable("TIANTIAN_BEAN_KEY", publishResult);
                enterNextActivity(UserPayDemandActivity.class, bundle);
            }else{
                showToast(publishResult.errmsg);
            }
            break;
        // A successful delete closes this screen through the app's activity manager without a
        // toast.
        case DELETE_DEMAND_MSGWHAT:
            BaseResult deleteResult = (BaseResult) msg.obj;
            if (isNetRequestOK(deleteResult)) {
                AppManagerUtil.instance().finishActivity(this);
            }else{
                showToast(deleteResult.errmsg);
            }
            break;
        // The star was already flipped in onCollectedChanged before the request, so a failed add
        // or cancel flips it back to match the server.
        case ADD_FAVORITES_MSGWHAT:
            BaseResult addFavoriteResult = (BaseResult) msg.obj;
            if (!isNetRequestOK(addFavoriteResult)) {
                titleBar.getCollectView().setCollected(false);
            }
            break;
        case CANCEL_FAVORITES_MSGWHAT:
            BaseResult cancelFavoriteResult = (BaseResult) msg.obj;
            if (!isNetRequestOK(cancelFavoriteResult)) {
                titleBar.getCollectView().setCollected(true);
            }
            break;
        // Both share cases open the same dialog with the detail's title, content and url; 1001
        // uses share_image, while 1002 uses the bundled launcher icon in its place. Both read
        // mDetailInfo.share, so the detail must have loaded.
        case 1001:
            ShareUtil.showShareDialog(this, mDetailInfo.share.share_title, mDetailInfo.share.share_content,
                    mDetailInfo.share.share_url, mDetailInfo.share.share_image);
            LogUtils.i("图片存在");
            break;
        case 1002:
            ShareUtil.showShareDialog(this, mDetailInfo.share.share_title, mDetailInfo.share.share_content,
                    mDetailInfo.share.share_url, R.drawable.ic_launcher);
            LogUtils.i("图片不存在");
            break;

        default:
            break;
        }
    }

    /**
     * Fills every view from the response, then applies the flags in order: type 3 quantity row,
     * images or hidden image section, canOrder, the own-demand check, and finally the owner or
     * public title-bar options; later steps can override earlier ones.
     */
    private void showDemandDetailData(DemandDetailResult detailResult) {

        mDetailInfo = detailResult.data.info;
        mPublishDateTv.setText(mDetailInfo.publish_date);
        mPublishStatusTv.setText(mDetailInfo.demand_status_text);
        mDemandTitleTv.setText(mDetailInfo.demand_title);
        // Each line is built as HTML: a grey label, a dark value and, for the amount, red text,
        // separated by full-width spaces, then rendered by Html.fromHtml.
        String htmlStr = "<font color='#666666'>服务类别</font>　<font color='#191919'>" + mDetailInfo.demand_type_text
                + "</font>　　<font color='#666666'>金额</font>　<font color='#F41E1E'>" + mDetailInfo.demand_cost
                + "</font>";
        mDemandDescTv.setText(Html.fromHtml(htmlStr));

        htmlStr = "<font color='#666666'>技术领域</font>　<font color='#191919'>" + mDetailInfo.demand_skill + "</font>";
        mTechnicalFieldTv.setText(Html.fromHtml(htmlStr));

        htmlStr = "<font color='#666666'>所属行业</font>　<font color='#191919'>" + mDetailInfo.demand_industry
                + "</font>";
        mDemandIndustryTv.setText(Html.fromHtml(htmlStr));
        mQuestionDescTv.setText(mDetailInfo.demand_desc);

        //抢单
        mBookedBt.setText("抢单  " + mDetailInfo.demand_cost);
        htmlStr = "<font color='#666666'>所需份数</font>　<font color='#191919'>" + mDetailInfo.doc_quantity_text
                + "</font>";
        mServiceNumberTv.setText(Html.fromHtml(htmlStr));

        // Only demand type 3 shows the copies row; in the owner view the amount line is rebuilt in
        // the same format with demand_cost_amount in place of demand_cost.
        if (mDetailInfo.demand_type == 3) {
            mServiceNumberLl.setVisibility(View.VISIBLE);//需求份数
            if (mIsMineDetail) {//我的定制中
                //更新金额显示
                htmlStr = "<font color='#666666'>服务类别</font>　<font color='#191919'>" + mDetailInfo.demand_type_text
                        + "</font>　　<font color='#666666'>金额</font>　<font color='#F41E1E'>" + mDetailInfo.demand_cost_amount
                        + "</font>";
                mDemandDescTv.setText(Html.fromHtml(htmlStr));
            }
        }

        // A null or empty image list hides the whole image section instead of leaving an empty
        // grid.
        if (mDetailInfo.demand_image != null && mDetailInfo.demand_image.size() > 0) {
            //设置需求详情的图片
            ImplantImageAdapter imageAdapter = new ImplantImageAdapter(this, mDetailInfo.demand_image);
            mPublishImageListView.setAdapter(imageAdapter);
        }else{
            GeneralUtil.setViewGone(mDemandImageLl);
        }
        // canOrder 1 makes the button visible, 0 keeps it shown but disabled with the "服务中" text,
        // and any other value leaves it as the layout set it.
        if (mDetailInfo.canOrder == 1) {
            mBookedOrderBt.setVisibility(View.VISIBLE);
        }
        if (mDetailInfo.canOrder == 0) {
            mBookedOrderBt.setEnabled(false);
            mBookedOrderBt.setText("服务中");
        }

        // Runs after the canOrder step, so when wetherMe reports that the current user published
        // the demand the grab button ends up hidden even if canOrder is 1.
        if (mDetailInfo.wetherMe(getUserId_2())) {
            GeneralUtil.setViewGone(mBookedBt);
        }
        if(mIsMineDetail){//我的定制-》我定制的
            //是否显示抢单按钮
            GeneralUtil.setViewGone(mBookedBt);
            //是否显示编辑
            if(mDetailInfo.isEdit == 1){//可编辑
                titleBar.setRightText("编辑");
                GeneralUtil.setViewVisible(mDetailBottomLl);
                //是否显示追加佣金
                if(mDetailInfo.isExtraPay == 1){
                    mImmediatelyPayDctv.setText("追加佣金");
                    mImmediatelyPayDctv.setResouceDefaultLeft(R.drawable.additional_fees);
                }
            }
            // If both isEdit and isDelete are 1, the right text ends as "删除" because it is set
            // last; editDemand checks both flags again on click.
            if(mDetailInfo.isDelete == 1){//可删除
                titleBar.setRightText("删除");
            }
            mContactNameTv.setText("联系人："+mDetailInfo.publish_name);
            mContactPhoneTv.setText("联系手机："+mDetailInfo.publish_phone);
            // The optional contact lines stay hidden unless the server sends a non-empty value;
            // the empty string and null both count as empty.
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
            // The owner's acceptance records fill the list; a null or empty list hides the record
            // section.
            if(mDetailInfo.Details != null && mDetailInfo.Details.size()>0){
                mRecoderAdapter = new AcceptRecoderAdapter(this, mDetailInfo.Details, true);
                mRecoderList.setAdapter(mRecoderAdapter);
            }else{
                GeneralUtil.setViewGone(mDemandRecordLl);
            }
        }else{
            //分享与收藏
            titleBar.setRightResouce(R.drawable.share_icon);
            titleBar.showCollectView();
            titleBar.getCollectView().setCollected(mDetailInfo.is_favorite == 1);
        }

        // Scrolls the page to its bottom once all views are filled.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_demand_detail;
    }

    /**
     * Adds the owner uid in owner mode and the fixed appid and debug fields to whatever the caller
     * put into param, then posts; the result reaches serviceResult through handler with msgwhat as
     * its code.
     */
    @Override
    protected void sendPostHttpRequest(String requestUrl, Class<? extends BaseResult> baseResultType, int msgwhat) {

        if(mIsMineDetail){
            param.put("uid", getUserInfo().uid);
        }
        param.put("appid", "1");
        param.put("debug", "1");
        HttpUtil.getInstance().doPost(this, param, requestUrl, baseResultType, handler, msgwhat, true);
       
    }

    @OnClick(R.id.cancle_demand)
    public void cancleDemand() {
        // Uses the id from the loaded detail; the progress dialog is shown before the request goes
        // out.
        param.put("id", mDetailInfo.demand_id);
        
        DialogUtil.showProgressDialog(this, "请稍后...");
        
        sendPostHttpRequest("/index.php?m=Api&c=Demand&a=cancelDemand", BaseResult.class, CANCEL_DEMAND_MSG_WHAT);
    }
    
    @OnClick(R.id.customer_right_button)
    public void editDemand(){

        if(mDetailInfo.isEdit == 1){
            Intent intent = new Intent(this, PublishDemandActivity.class);
            intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.demand_type);
            intent.putExtra("EXCHANGE_ID_KEY", mDetailInfo.demand_id);
            intent.putExtra("EXCHANGE_SERVICE_COST_KEY", mDetailInfo.demand_status == 1);
            enterNextActivity(intent);
        }
        if(mDetailInfo.isDelete == 1){
            param.put("id", mDetailInfo.demand_id);
            sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteDemand", BaseResult.class, DELETE_DEMAND_MSGWHAT);
        }
    }
    
    @OnClick(R.id.booked_bt)
    public void bookOrder() {
        // Only a logged-in user can grab; the buyer name and phone come from the stored member
        // info and are sent with the demand id.
        if(checkUserLogin()){
            MemberInfo userInfo = getUserInfo();
            param.put("uid", userInfo.uid);//登录用户ID
            param.put("id", mDemandId);
            param.put("buyer_name", userInfo.member_name);
            param.put("buyer_phone", userInfo.member_cell_phone);
            sendPostHttpRequest("/index.php?m=Api&c=Demand&a=demandDeal", BookGrabOrderResult.class, BOOK_ORDER_MSGWHAT);
            
            DialogUtil.showProgressDialog(this, "请稍后...");
        }

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        requestDetailData();
    }
    
    @OnClick(R.id.re_pay_button)
    public void rePayButtonClick(){
        if(mDetailInfo.isExtraPay == 1){
            //跳转追加佣金界面
            Intent intent = new Intent(this, AdditionalFeeActivity.class);
            intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.demand_id);
            enterNextActivity(intent);
        }else{
            //重新支付
            param.put("id", mDetailInfo.demand_id);
            param.put("fee_type", mDetailInfo.fee_type);
            sendPostHttpRequest("/index.php?m=Api&c=Payment&a=repayDemand", DemandSubmitResult.class, ORDER_REPAY_MAGWHAT);
        }
    }
    
    @OnClick(R.id.check_record_bt)
    private void checkRecordBtClick(){
        // Ignores the click until the detail has loaded, since the record screen needs demand_id.
        if(mDetailInfo == null){
            return;
        }
        
        Intent intent = new Intent(this, AcceptRecordActivity.class);
        intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.demand_id);
        enterNextActivity(intent);
    }
    /**
	 * 
	 * 点击分享标题栏右边图标
	 */
	@OnClick(R.id.shopping_icon)
	private void shareIconClick() {

		// share_image is checked together with this activity's handler; the share dialog then
		// opens from case 1001 or 1002 in serviceResult.
		FangFuUtil.checkImageUrlValid(this, handler, mDetailInfo.share.share_image);
	}
	
	/**
     * 分享回调交给友盟处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the Umeng share SDK can finish the share flow started from the
        // dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        if (checkUserLogin()) {
            param.put("id", mDemandId);
            param.put("type", mDetailInfo.payment_type);
            param.put("uid", getUserId_2());
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addTechFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelTechFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
            }
        }
    }
}
