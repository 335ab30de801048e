/*
 * Collects the fee and payment method for an invited on-site check or trial-work order, submits
 * the order, and hands the returned payment parameters to the WeChat or Alipay SDK. initData reads
 * the LabourTrade passed in the Intent and the cached dictionary, then picks the fee list that
 * matches the order type and preselects its first entry. paymentBtClick fills the shared request
 * params and posts them, tagging the request with the message code of the chosen payment method.
 * serviceResult then routes the response by that code to callLocalWXPay or callLocalAlipay, and
 * the Alipay outcome comes back through paySuccess or payFail.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.LabourTrade;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.mode.ThridPayInfoResult;
import com.velrenex.android.other.mode.WXPayInfoResult;
import com.velrenex.android.other.ui.SelectParamDataDialog;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.alipay.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 填写发起查勘信息
 */
public class InviteSearchActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayListener {

	/**
	 * Both payment methods post to the same endpoint; these codes only tell serviceResult which
	 * response class arrived and which SDK to launch.
	 */
	private final static int WXPAY_MSGWHAT = 2;
	private final static int ALIPAY_MSGWHAT = 3;

	@ViewById(R.id.detail_search_tv)
	private TextView mDetailSearchTv;

	@ViewById(R.id.name_search_tv)
	private TextView mNameSearchTv;

	@ViewById(R.id.phone_status_tv)
	private TextView mPhoneSearchTv;

	@ViewById(R.id.coin_number)
	private TextView mSearchFeeGet;

	@ViewById(R.id.alipay_cb)
	private Checkable mAlipayCb;

	@ViewById(R.id.wx_cb)
	private Checkable mWXCb;

	@ViewById(R.id.pay_introduce)
	private TextView mPayIntroduce;

	@ViewById(R.id.tv_choose_fee)
	private TextView mTvChooseFee;

	@ViewById(R.id.payment_bt)
	private Button mPaymentBt;

	/** 工程详情数据 */
	private LabourTrade mLabourTrade;
	/** 配置数据 */
	private DictListResult mDictListResult;
	/** 选择查勘费用 */
	private SelectParamDataDialog mSelectSearchFeeUnit;

	/** 微信支付类 */
	private IWXAPI mWxApi;

	/**
	 * Sent as the "order" extra to MyOrderListActivity after a successful Alipay payment.
	 */
	private String mValue = "ORDER_VALUE";

	@ViewById(R.id.pay_explanation)
	private TextView payExplanation;

	/*********************** 处理结果 ***********************/

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
			case WXPAY_MSGWHAT:
				// 微信支付
				WXPayInfoResult wxPayInfoResult = (WXPayInfoResult) msg.obj;
				// A response that fails isNetRequestOK is dropped here without launching any
				// payment SDK.
				if (isNetRequestOK(wxPayInfoResult)) {
					callLocalWXPay(wxPayInfoResult.data.payinfo);
				}
				break;
			case ALIPAY_MSGWHAT:
				// 支付宝支付
				ThridPayInfoResult alipayResult = (ThridPayInfoResult) msg.obj;
				if (isNetRequestOK(alipayResult)) {
					callLocalAlipay(alipayResult);
				}
				break;
		}
	}

	/** 调起微信支付 */
	private void callLocalWXPay(WXPayInfoResult.ThridPayInfoData.ThridPayInfo payInfo) {
		// The WeChat result never reaches this activity's PayListener methods, so the static
		// pageJump target is set to BOSS_ORDER_LIST before control leaves the app.
		TechnicalUtil.pageJump = PageJump.BOSS_ORDER_LIST;
		// Every PayReq field is copied unchanged from the server's payinfo, including the
		// signature, so nothing is computed or signed on the device.
		PayReq req = new PayReq();
		req.appId = payInfo.appid;// 应用的appid
		req.partnerId = payInfo.partnerid;// 商铺id
		req.prepayId = payInfo.prepayid;// 预支付交易会话id
		req.packageValue = payInfo.package_value;// 商家信息和签名
		req.nonceStr = payInfo.noncestr;// 随机串
		req.timeStamp = payInfo.timestamp;// 时间戳
		req.sign = payInfo.sign;// 签名
		mWxApi.sendReq(req);
	}

	/** 调起支付宝 */
	private void callLocalAlipay(ThridPayInfoResult alipayResult) {
		PayUtil util = new PayUtil(this);
		util.alipay(alipayResult.data.payinfo);
		// The listener is attached only after alipay() has been started, and paySuccess and
		// payFail report back through it.
		util.setPayListener(this);
	}

	/*********************** 继承及初始化方法 ***********************/

	@Override
	protected int getContentViewId() {
		return R.layout.activity_invite_search;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("发起查勘");
	}

	@Override
	public void initView() {
		mSearchFeeGet.setGravity(Gravity.RIGHT);
		// 注册微信支付的id
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		mWxApi.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	public void initData() {
		// The Intent must carry a LabourTrade under "TIANTIAN_BEAN_KEY". Its type field decides
		// whether the check fees or the trial fees are offered.
		mLabourTrade = (LabourTrade) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
		mDictListResult = TechnicalUtil.getCacheDictList();
		ListScreeningEntity periodUnit = null;
		if (mLabourTrade.type == InnerConstraintUtil.getInstance().ORDER_TYPE_CHECK) {
			// 查勘
			mSelectSearchFeeUnit = new SelectParamDataDialog(mSearchFeeGet, this, mDictListResult.data.check_fee);
			titleBar.setTitle("发起查勘");
			mTvChooseFee.setText("请选择查勘费用");
			mDetailSearchTv.setText("您正在进行邀请现场查勘操作");
			// The first entry of the chosen fee list is the default, so that list must not be
			// empty.
			periodUnit = mDictListResult.data.check_fee.get(0);
		} else {
			// 试工
			mSelectSearchFeeUnit = new SelectParamDataDialog(mSearchFeeGet, this, mDictListResult.data.tryon_fee);
			titleBar.setTitle("发起试工");
			mTvChooseFee.setText("请选择试工费用");
			mDetailSearchTv.setText("您正在进行邀请现场试工操作");
			periodUnit = mDictListResult.data.tryon_fee.get(0);
		}
		mSearchFeeGet.setText(periodUnit.domain_desc);
		mSelectSearchFeeUnit.setFirstValue(periodUnit.domain_value);
		final float labourExtraFee = InnerConstraintUtil.getInstance().LABOUR_ORDER_EXTRA_FEE;
		String selectFeeTv = periodUnit.domain_unit;
		// domain_unit is parsed as a whole-yuan price, the platform fee is added, and the sum is
		// truncated. For example, "100" plus 5.5 gives 105.5, which is shown as 105.
		int feeDeflut = (int) (Integer.parseInt(selectFeeTv) + labourExtraFee);
		mPaymentBt.setText("立即支付 " + feeDeflut + "元");
		payExplanation.setText("示例平台会收取" + labourExtraFee + "元手续费");
		mSelectSearchFeeUnit.setOnSelectParam(new SelectParamDataDialog.OnSelectParam() {

			@Override
			public void selectParam(String select, String selectValue, int selectUnit) {
				LogUtils.e("selectUnit+labourExtraFee", selectUnit + labourExtraFee);
				// The same price-plus-fee truncation is applied whenever the user picks another
				// fee from the dialog.
				int feePay = (int) (selectUnit + labourExtraFee);
				mPaymentBt.setText("立即支付 " + feePay + "元");
			}
		});
		mNameSearchTv.setText("邀请对象：" + mLabourTrade.labourName);
		mPhoneSearchTv.setText("联系电话：" + mLabourTrade.contactPhone);
	}

	/*********************** 事件处理 ***********************/

	/** 支付 */
	@OnClick(R.id.payment_bt)
	private void paymentBtClick() {
		// With no fee text showing, the tap is ignored without a message.
		if (TextUtils.isEmpty(mSearchFeeGet.getText())) {
			return;
		} else {
			if (!(mWXCb.isChecked() || mAlipayCb.isChecked())) {
				showToast("请选择支付方式");
			} else {
				// The fee sent is the value held by the dialog, which initData seeds with the
				// default entry's domain_value.
				param.put("order_fee", mSelectSearchFeeUnit.getFirstValue());
				// 工种
				param.put("labour_type", mLabourTrade.labourType);
				// 订单类型
				param.put("type", mLabourTrade.type);
				// 劳务Id
				param.put("goods_id", mLabourTrade.labourId);
				// paymentOptionClick clears both boxes before checking one, so normally only one
				// of these branches runs. payment_tool is put into the params before its request
				// is sent.
				if (mWXCb.isChecked()) {
					param.put("payment_tool", InnerConstraintUtil.getInstance().PAYMENT_TOOL_WECHAT_PAY);
					wxpay();
				}
				if (mAlipayCb.isChecked()) {
					param.put("payment_tool", InnerConstraintUtil.getInstance().PAYMENT_TOOL_ALI_PAY);
					alipay();
				}
				// The progress dialog is shown after the request has been queued.
				DialogUtil.showProgressDialog(this, "请稍后...");
			}
		}
	}

	/** 微信支付 */
	private void wxpay() {
		sendPostHttpRequest("/index.php?m=Api&c=V2Payment&a=submitLabourOrder", WXPayInfoResult.class, WXPAY_MSGWHAT);
	}

	/** 支付宝支付 */
	private void alipay() {
		sendPostHttpRequest("/index.php?m=Api&c=V2Payment&a=submitLabourOrder", ThridPayInfoResult.class, ALIPAY_MSGWHAT);
	}

	/** 切换支付宝还是微信 */
	@OnClick({ R.id.alipay_ll, R.id.alipay_cb, R.id.wx_ll, R.id.wx_cb })
	private void paymentOptionClick(View v) {
		// Clearing both boxes first makes the two behave like radio buttons. Tapping the row or
		// the box itself selects the same option.
		mWXCb.setChecked(false);
		mAlipayCb.setChecked(false);
		switch (v.getId()) {
			case R.id.wx_ll:
			case R.id.wx_cb:
				mWXCb.setChecked(true);
				break;
			case R.id.alipay_ll:
			case R.id.alipay_cb:
				mAlipayCb.setChecked(true);
				break;
		}
	}

	@Override
	public void paySuccess() {
		showToast("支付成功");
		// After Alipay reports success, the order list opens and this activity is finished through
		// AppManagerUtil.
		Intent intent = new Intent(this, MyOrderListActivity.class);
		intent.putExtra("order", mValue);
		enterNextActivity(intent);
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	public void payFail() {
		showToast("支付失败");
	}
}
