/*
 * Lets the user pay for a submitted demand with Alipay or WeChat Pay. initData reads the order
 * passed in the intent and shows its cost. A click on either payment row posts the same prepay
 * request with a different payment_tool, and serviceResult routes the reply by message code to the
 * matching local SDK call. An Alipay success reported through PayListener sets a refresh flag,
 * closes this screen and opens the page chosen by TechnicalUtil.pageJump.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.ThridPayInfoResult;
import com.velrenex.android.other.mode.WXPayInfoResult;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.alipay.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.ui.JustifyTextView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UserPayDemandActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayListener{
	
	/**
	 * Static and public, so the id outlives this instance and is readable from outside. It is set
	 * in initData from the order's id, which is a different field from the demand_id sent in
	 * payment requests.
	 */
	public static String jumpId;
	
	@ViewById(R.id.price_tv)
	private TextView mAllPriceTv;
	@ViewById(R.id.number_tv)
	private TextView mNumberTv;
	@ViewById(R.id.contact_explain)
	private JustifyTextView mContactExplainJtv;
	
	private DemandSubmitResult mPayOrderResult;
	
	/**
	 * Message codes that pair each request with its reply in serviceResult.
	 */
	private final static int ALIPAY_MSGWHAT = 1;
	private final static int WXPAY_MSGWHAT = 2;
	private IWXAPI mWxApi;
	
	@Override
	public void serviceResult(Message msg) {
		// Each case casts msg.obj to the class sent with the same code, so the code and class must
		// stay paired in aliPay and wxPay. A failed reply only shows the server's errmsg.
		switch (msg.what) {
		case ALIPAY_MSGWHAT:
			ThridPayInfoResult alipayResult = (ThridPayInfoResult)msg.obj;
			if(isNetRequestOK(alipayResult)){
				callLocalAlipay(alipayResult);
			}else{
				showToast(alipayResult.errmsg);
			}
			break;
		case WXPAY_MSGWHAT:
			WXPayInfoResult wxPayInfoResult = (WXPayInfoResult)msg.obj;
			if(isNetRequestOK(wxPayInfoResult)){
				callLocalWXPay(wxPayInfoResult);
			}else{
				showToast(wxPayInfoResult.errmsg);
			}
			break;
		}
	}
	
	private void callLocalWXPay(WXPayInfoResult wxPayInfoResult) {
		// Copies the seven server-supplied fields unchanged into a PayReq. mWxApi is created in
		// initView, so this relies on that having run.
		WXPayInfoResult.ThridPayInfoData.ThridPayInfo payInfo = wxPayInfoResult.data.payinfo;
		
		PayReq req = new PayReq();
		req.appId = payInfo.appid;
		req.partnerId = payInfo.partnerid;
		req.prepayId = payInfo.prepayid;
		req.packageValue = payInfo.package_value;
		req.nonceStr = payInfo.noncestr;
		req.timeStamp = payInfo.timestamp;
		req.sign = payInfo.sign;
		
		mWxApi.sendReq(req);
	}

	private void callLocalAlipay(ThridPayInfoResult alipayResult) {
		
		// Hands the payment info to PayUtil and registers this activity for its paySuccess and
		// payFail callbacks.
		PayUtil util = new PayUtil(this);
		util.alipay(alipayResult.data.payinfo);
		util.setPayListener(this);
	}
	
	@Override
	public void initTitle() {
	}
	
	@Override
	public void initView() {
		// The same app id string is used both to create and to register the API object.
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		mWxApi.registerApp("YOUR_WX_APP_ID");
	}
	
	@Override
	public void initData() {
		// The activity must be started with this extra, because it is dereferenced below with no
		// null check.
		mPayOrderResult = (DemandSubmitResult) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
		
		mAllPriceTv.setText(mPayOrderResult.data.demand_cost + "元");
		
		jumpId = mPayOrderResult.data.id;
	}
	
	@Override
	@OnClick({R.id.alipay_rl, R.id.wx_pay_rl})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.alipay_rl:
			aliPay();
			break;
		case R.id.wx_pay_rl:
			wxPay();
			break;
		}
	}
	
	private void wxPay() {
		DialogUtil.showProgressDialog(this, "请稍后...");
		
		// Uses the same four parameters as aliPay; only payment_tool differs, "2" here and "1"
		// there.
		param.put("id", mPayOrderResult.data.demand_id);
		param.put("order_type", mPayOrderResult.data.order_type);
		param.put("payment_tool", "2");
		param.put("fee_type", mPayOrderResult.data.fee_type);
		sendPostHttpRequest("/index.php?m=Api&c=Payment&a=prepayDemand",WXPayInfoResult.class,WXPAY_MSGWHAT);
	}

	private void aliPay() {
		DialogUtil.showProgressDialog(this, "请稍后...");
		
		param.put("id", mPayOrderResult.data.demand_id);
		param.put("order_type", mPayOrderResult.data.order_type);
		param.put("payment_tool", "1");
		param.put("fee_type", mPayOrderResult.data.fee_type);
		sendPostHttpRequest("/index.php?m=Api&c=Payment&a=prepayDemand",ThridPayInfoResult.class,ALIPAY_MSGWHAT);
	}

	@Override
	public void payFail() {
		showToast("支付失败");
	}

	@Override
	public void paySuccess() {
		jumpPage();
	}
	
	private void jumpPage(){
		
		// Tells other screens to reload, and is set before this activity is finished.
		TechnicalUtil.isNeedRefreshData=true;
		
		AppManagerUtil.instance().finishActivity(this);
		// Any pageJump value other than these three cases only closes this screen.
		switch (TechnicalUtil.pageJump) {
		case BACK:
			// BACK also closes AdditionalFeeActivity, so the user returns past it.
			AppManagerUtil.instance().finishActivity(AdditionalFeeActivity.class);
			break;
			//跳转到需求、订单详情
		case BOSS_DEMAND_DETAIL:
			Intent intent = new Intent(this, DemandDetailActivity.class);
			// Both detail pages receive jumpId under the same key this screen was started with.
			intent.putExtra("TIANTIAN_BEAN_KEY", jumpId);
			intent.putExtra("IS_MINE_DETAIL", true);
			enterNextActivity(intent);
			break;
			
		case BOSS_ORDER_DETAIL:
			Intent intentOrder = new Intent(this,BossOrderDetailActivity.class);
			intentOrder.putExtra("TIANTIAN_BEAN_KEY", jumpId);
			enterNextActivity(intentOrder);
			break;
		}
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_pay_demand;
	}
	
}
