/*
 * Screen for buying group accident insurance. The user picks start and end dates, a work location,
 * up to a capped number of insured members and one of two payment tools, and the premium is
 * recomputed after each change. The date pickers, the add-member dialog and each row's remove
 * button all call calculationInsurance with the current member count. Submitting validates the
 * form, fills the inherited param map and posts an order. serviceResult routes the reply by
 * message code to the WeChat or Alipay SDK, and the PayListener callbacks report the Alipay
 * outcome.
 */
package com.velrenex.android.hui.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.hui.insurance.bean.InsuranceMember;
import com.velrenex.android.hui.insurance.listener.CalculationInsuranceListener;
import com.velrenex.android.hui.insurance.ui.AddInsuranceMemberDialog;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.ui.SelectTimeParamDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.ThridPayInfoResult;
import com.velrenex.android.other.mode.WXPayInfoResult;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.UnfoldAssistView;
import com.velrenex.android.ui.time.screen.ScollViewUtil;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.alipay.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.velrenex.android.util.select.resume.ResumeFromSelectScreeUtil;
import com.velrenex.android.util.select.resume.ResumePlaceSelectScreeUtil;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.DateUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 购买保险
 *
 */
public class BuyAccidentInsuranceActivity extends TianTianBaseRequestUrlActivity implements
		CalculationInsuranceListener, PayUtil.PayListener {

	/**
	 * Message codes tag the order request so serviceResult knows which result class came back.
	 * They must match the codes passed to sendPostHttpRequest in submitAccidentInsurance.
	 */
	private static final int WXPAY_MSGWHAT = 1;
	private static final int ALIPAY_MSGWHAT = 3;
	@ViewById(R.id.rootview)
	private View mRootView;

	@ViewById(R.id.insurance_detail_content)
	private TextView insuranceDetailContent;

	@ViewById(R.id.et_start_time)
	private GeneralEditText mStartDateTv;

	@ViewById(R.id.et_end_time)
	private GeneralEditText mEndDateTv;

	@ViewById(R.id.insurance_desc)
	private TextView mInsuranceDescTv;

	@ViewById(R.id.unfold_insurance_member)
	private UnfoldAssistView mInsuranceMemberUav;

	@ViewById(R.id.resume_insurance_member_list)
	private ImplantListView mInsuranceMemberIlv;
	
	@ViewById(R.id.resume_insurance_member_list)
	private ListView mInsuranceMemberListView;

	private AddInsuranceMemberDialog mInsuranceMemberDialog;

	/**
	 * Insured members currently on the form. The list view reads this list directly through
	 * getParams, so every change must be followed by notifyDataSetChanged. It is created in
	 * initData.
	 */
	private ArrayList<InsuranceMember> mInMembers;

	@ViewById(R.id.insurance_price)
	private TextView mInsurancePriceTv;

	@ViewById(R.id.wx_cb)
	private Checkable mWXCb;

	@ViewById(R.id.alipay_cb)
	private Checkable mAlipayCb;

	@ViewById(R.id.select_location_tv)
	private TextView mSelectLocationTv;

	@ViewById(R.id.insurance_phone)
	private TextView phone;

	@ViewById(R.id.insurance_name)
	private TextView name;

	private SelectTimeParamDialog mStartTimeSelectDialog;
	private SelectTimeParamDialog mEndTimeSelectDialog;

	private ListItemProxy<InsuranceMember> mInsuranceMemberItemProxy;

	private BDLocation mCacheLocation;

	private static final int SELECT_LOCATION_REQUESTCODE = 2;

	/**
	 * Work location whose address is sent with the order. It stays null until it is filled from
	 * the cached location or from the picker, and submit stops while it is null.
	 */
	private LocationBean mLocation;

	/**
	 * Default cap, replaced in initData by INSURANT_MAX_NUM when InnerConstraintUtil has an
	 * instance.
	 */
	private int MAX_MEMBER = 5; // 一份表单最多人数

	private int mTimeScreenType;

	private IWXAPI mWxApi;

	@Override
	public void serviceResult(Message msg) {
		// Only a reply that passes isNetRequestOK reaches a payment SDK; a failed reply is dropped
		// here.
		switch (msg.what) {
		case WXPAY_MSGWHAT:
			WXPayInfoResult wxPayInfoResult = (WXPayInfoResult) msg.obj;
			if (isNetRequestOK(wxPayInfoResult)) {
				callLocalWXPay(wxPayInfoResult.data.payinfo);
			}
			break;
		case ALIPAY_MSGWHAT:
			ThridPayInfoResult alipayResult = (ThridPayInfoResult) msg.obj;
			if (isNetRequestOK(alipayResult)) {
				callLocalAlipay(alipayResult);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("购买保险");
	}

	@Override
	public void initView() {
		mInsuranceDescTv.setText(Html
				.fromHtml("该保险为太平洋保险与示例平台合作为工程施工量身打造的团体意外保险险种。<font color='#00a0ff'>保险说明</font>"));
		phone.setText(getUserInfo().member_cell_phone);
		name.setText(getUserInfo().member_name);

		mStartTimeSelectDialog = new SelectTimeParamDialog(
				mStartDateTv.getEditText(), "请选择开始时间", 2016, DateUtil.getCurrentDay().getYear() + 1);
		mStartTimeSelectDialog.setScrollToCurrentYear(DateUtil.getCurrentDay()
				.getYear());

		// The price is recomputed first, then any start date earlier than the current moment is
		// cleared along with the price. compareDate(String) compares midnight of the chosen day
		// with now, so today gives -1 and is cleared, while tomorrow gives 1 and stays. An
		// unparseable date gives -2 and is not cleared.
		mStartTimeSelectDialog
				.setOnDateSelectListener(new SelectTimeParamDialog.OnDateSelectListener() {
					@Override
					public void selected(int year, int month, int day) {
						calculationInsurance(mInMembers.size());
						int result = compareDate(mStartDateTv.getTextByTrim());
						if (result == -1) {
							startShakeAnimationAndShowToast(mStartDateTv,
									"保单开始时间必须是第二天");
							mStartDateTv.setText("");
							mInsurancePriceTv.setText("");
						}
					}
				});

		mEndTimeSelectDialog = new SelectTimeParamDialog(
				mEndDateTv.getEditText(), "请选择结束时间", 2016, DateUtil.getCurrentDay().getYear() + 1);
		mEndTimeSelectDialog.setScrollToCurrentYear(DateUtil.getCurrentDay()
				.getYear());

		this.mStartDateTv.setEditTextGravity(Gravity.RIGHT);
		this.mEndDateTv.setEditTextGravity(Gravity.RIGHT);

		// The end date is checked against the start date. Only an end strictly before the start
		// (-1) clears the field and the price, while equal dates give 0 and pass.
		mEndTimeSelectDialog
				.setOnDateSelectListener(new SelectTimeParamDialog.OnDateSelectListener() {
					@Override
					public void selected(int year, int month, int day) {
						calculationInsurance(mInMembers.size());
						int result = compareDate(mEndDateTv.getTextByTrim(),
								mStartDateTv.getTextByTrim().toString());
						if (result == -1) {
							startShakeAnimationAndShowToast(mEndDateTv,
									"保单时间必须满一天");
							mEndDateTv.setText("");
							mInsurancePriceTv.setText("");
						}
					}
				});
		// Without an InnerConstraintUtil instance the per-day price line is empty, and only the
		// two appended rule notes are shown.
		insuranceDetailContent.setText(InnerConstraintUtil.getInstance() == null ? "" : "保费为每人每天"
				+ InnerConstraintUtil.getInstance().INSURANCE_ALPHA_PRICE
				+ "元\n");
		insuranceDetailContent.append("投保开始日期必须是今天以后\n");
		insuranceDetailContent.append("每天22:00-24:00为系统对账时间，该时间段无法投保");
	}

	@Override
	public void initData() {
		// The API object must be registered here before callLocalWXPay can send a PayReq through
		// it.
		mWxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");
		// A location cached earlier becomes the default work location, so the form can be
		// submitted without opening the picker.
		mCacheLocation = getCacheByDataBase(BDLocation.class);
		if (mCacheLocation != null) {
			this.mSelectLocationTv.setText(mCacheLocation.getAddrStr());
			mLocation = new LocationBean(mCacheLocation.getLatitude(),
					mCacheLocation.getLongitude());
			mLocation.address = mCacheLocation.getAddrStr();
		}

		mInMembers = new ArrayList<InsuranceMember>();

		if (InnerConstraintUtil.getInstance() != null) {
			MAX_MEMBER = InnerConstraintUtil.getInstance().INSURANT_MAX_NUM;
		}

		// This must run after mInMembers is created, because the dialog and list callbacks read
		// it.
		initAddMemberDialog();
	}

	private void initAddMemberDialog() {
		mInsuranceMemberDialog = new AddInsuranceMemberDialog(null,
				BuyAccidentInsuranceActivity.this);

		mInsuranceMemberUav.boundView(mInsuranceMemberListView);
		mInsuranceMemberItemProxy = new ListItemProxy<InsuranceMember>(
				mInsuranceMemberListView);

		mInsuranceMemberDialog.setOnDialogListener(new OnDialogListener() {
			@Override
			public void sureClick(Object obj) {
				// The duplicate check relies on InsuranceMember.equals. A match shows a toast and
				// leaves the list and the price unchanged.
				for (int i = 0; i < mInMembers.size(); i++) {
					InsuranceMember inm = mInMembers.get(i);
					if (inm.equals(obj)) {
						showToast("该身份证号已存在，请勿重复提交");
						return;
					}
				}
				mInMembers.add((InsuranceMember) obj);
				mInsuranceMemberItemProxy.notifyDataSetChanged();

				calculationInsurance(mInMembers.size());
			}
		});
		 mInsuranceMemberItemProxy
		 		.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<InsuranceMember>() {
					@Override
					public void selected(ListView proxyView,
							InsuranceMember selectedParam) {
					}

					// Each row gets a remove button. remove(item) drops the first member equal to
					// item, and then the list and the price are refreshed.
					@Override
					public void convert(ViewHolder holder,
							final InsuranceMember item, int position, ListView proxyView) {
						holder.setText(R.id.param_name, item.toString());
						holder.setViewVisible(R.id.select_iv);
						holder.setOnClickListener(R.id.select_iv,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mInMembers.remove(item);
										mInsuranceMemberItemProxy
												.notifyDataSetChanged();
										calculationInsurance(mInMembers.size());
									}
								});
					}

					@Override
					public ArrayList<InsuranceMember> getParams(ListView proxyView) {
						return mInMembers;
					}
				});
	}

	@OnClick(R.id.insurance_desc)
	private void insuranceDescClick() {
		FangFuUtil.jumpWebActivity(this,
				"http://m.insurer.example/static/about_insurance.html", "保险说明");
	}

	@OnClick(R.id.unfold_insurance_member)
	private void showInsuranceMemberDialog() {
		// The cap is checked before the dialog opens. With MAX_MEMBER 5, the dialog opens at 4
		// members and is refused at 5.
		if (mInMembers.size() < MAX_MEMBER) {
			mInsuranceMemberDialog.showDialog();
		} else {
			showToast("一份表单最多只能添加" + MAX_MEMBER + "个人");
		}
	}

	@OnClick(R.id.select_location_ll)
	private void workLocationClick() {
		Intent intent = new Intent(this, SelectLocationActivity.class);
		startActivityForResult(intent, SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the location picker replaces mLocation. A cancelled pick
		// keeps the previous location.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_LOCATION_REQUESTCODE:
				if (data != null) {
					mLocation = (LocationBean) data
							.getSerializableExtra("TIANTIAN_BEAN_KEY");
					mSelectLocationTv.setText(mLocation.address);
				}
				break;
			}
		}
	}

	@OnClick(R.id.buy_btn)
	private void submitAccidentInsurance() {
		// Each check returns on its first failure, so no request is sent with a partial form.
		if (mStartDateTv.checkIsEmpty()) {
			return;
		}
		if (mEndDateTv.checkIsEmpty()) {
			return;
		}
		if (mLocation == null) {
			showToast("请选择工作地区");
			return;
		}
		if (mInMembers.size() == 0) {
			showToast("请选择保单人员名单");
			return;
		}
		if (!mAlipayCb.isChecked() && !mWXCb.isChecked()) {
			showToast("请选择支付方式");
			return;
		}

		// Tool codes come from InnerConstraintUtil when it has an instance, otherwise 1 for Alipay
		// and 2 for WeChat. The Alipay box is tested first.
		if (InnerConstraintUtil.getInstance() != null) {
			param.put(
					"payment_tool",
					mAlipayCb.isChecked() ? InnerConstraintUtil.getInstance().PAYMENT_TOOL_ALI_PAY
							: InnerConstraintUtil.getInstance().PAYMENT_TOOL_WECHAT_PAY);
		} else {
			param.put("payment_tool", mAlipayCb.isChecked() ? 1 : 2);
		}
		param.put("address", mLocation.address);
		// The member list is sent as one JSON string.
		param.put("insurant", JSONHelpUtil.toJSON(mInMembers));
		param.put("start_date", mStartDateTv.getTextByTrim());
		param.put("end_date", mEndDateTv.getTextByTrim());
		DialogUtil.showProgressDialog(this, "请稍后");
		// Both tools use the same endpoint. Only the expected result class and the message code
		// differ, and the code decides the branch taken in serviceResult.
		if (mAlipayCb.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=V2Payment&a=submitInsuranceOrder",
					ThridPayInfoResult.class, ALIPAY_MSGWHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=V2Payment&a=submitInsuranceOrder",
					WXPayInfoResult.class, WXPAY_MSGWHAT);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public int compareDate(String DATE1) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = new Date();
			LogUtils.d("dt2 ==" + dt2.toString());
			return dt1.compareTo(dt2);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -2;
	}

	@SuppressLint("SimpleDateFormat")
	public int compareDate(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			return dt1.compareTo(dt2);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -2;
	}

	@Override
	protected void onDestroy() {
		// Clears static scroll state held by the two selection utilities and resets ScollViewUtil
		// before the activity is torn down.
		ResumeFromSelectScreeUtil.scroll = null;
		ResumePlaceSelectScreeUtil.scroll = null;
		ScollViewUtil.restoreDefault();
		super.onDestroy();
	}

	@Override
	public void calculationInsurance(int number) {
		String price = FangFuUtil.calculationPremium(mStartDateTv
				.getTextByTrim().toString(), mEndDateTv.getTextByTrim()
				.toString(), number);
		mInsurancePriceTv.setText(Html.fromHtml(price));
	}

	@OnClick({ R.id.alipay_ll, R.id.alipay_cb, R.id.wx_ll, R.id.wx_cb })
	private void paymentOptionClick(View view) {
		// Both boxes are cleared first, so a tap on any of the four ids leaves exactly one method
		// checked, like a radio group.
		mWXCb.setChecked(false);
		mAlipayCb.setChecked(false);
		switch (view.getId()) {
		case R.id.alipay_ll:
		case R.id.alipay_cb:
			mAlipayCb.setChecked(true);
			break;
		case R.id.wx_ll:
		case R.id.wx_cb:
			mWXCb.setChecked(true);
			break;
		default:
			break;
		}
	}

    /**
     * Copies each field of the returned pay info into a PayReq and hands it to the WeChat app. The
     * screen then closes at once, without waiting for the payment outcome.
     */
    private void callLocalWXPay(WXPayInfoResult.ThridPayInfoData.ThridPayInfo payInfo) {
        PayReq req = new PayReq();
        req.appId = payInfo.appid;
        req.partnerId = payInfo.partnerid;
        req.prepayId = payInfo.prepayid;
        req.packageValue = payInfo.package_value;
        req.nonceStr = payInfo.noncestr;
        req.timeStamp = payInfo.timestamp;
        req.sign = payInfo.sign;
        mWxApi.sendReq(req);
        AppManagerUtil.instance().finishActivity(this);
    }

	/**
	 * paySuccess and payFail below are the callbacks registered on this PayUtil.
	 */
	private void callLocalAlipay(ThridPayInfoResult alipayResult) {
		PayUtil payUtil = new PayUtil(this);
		payUtil.alipay(alipayResult.data.payinfo);
		payUtil.setPayListener(this);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_buy_accident_insurance;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void paySuccess() {
		// A successful payment closes the screen. A failure only shows a toast and keeps the form
		// for another attempt.
		showToast("支付成功");
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	public void payFail() {
		showToast("支付失败");
	}

}
