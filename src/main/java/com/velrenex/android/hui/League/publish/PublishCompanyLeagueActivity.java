/*
 * Runs a form screen for publishing or editing a company certificate listing. Selection dialogs
 * hold the chosen ids, and free-text fields hold typed values. On submit, `encapsulatingData`
 * turns both into one JSON string, which is posted as `data`. When the intent carries an id, the
 * screen loads that listing, fills the form, and locks or unlocks it by the server's flags. Every
 * request is tagged with a message code, and its reply is routed through `serviceResult`. An MD5
 * of the JSON is taken after each load, and `onBackPressed` compares against it to warn before
 * unsaved edits are lost.
 */
package com.velrenex.android.hui.League.publish;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.mode.request.PublishLeagueData;
import com.velrenex.android.hui.League.mode.result.PublishLeagueResult;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.ui.SelectLocationDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.SelectFirstDataDialog;
import com.velrenex.android.other.ui.SelectSecondDataDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.TopFloatScrollView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/** 发布企业期联 */
public class PublishCompanyLeagueActivity extends TianTianBaseRequestUrlActivity implements
		OnDialogListener, PayUtil.PayLisenter {

	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;

	@ViewById(R.id.top_ll)
	private View mTopll;

	/**
	 * Bound to the `top_float` view; it stays hidden until a loaded detail makes it visible
	 * together with the status text, pay button and toggle.
	 */
	@ViewById(R.id.top_float)
	private View mStatusLl;

	@ViewById(R.id.add_bt)
	private View mPublishBt;

	@ViewById(R.id.company_name)
	private GeneralEditText mCompanyNameGet;

	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;

	@ViewById(R.id.publish_title)
	private GeneralEditText mPublishTitleGet;

	@ViewById(R.id.certification_type)
	private EditText mCertificationTypeEt;

	@ViewById(R.id.register_status)
	private EditText mRegisterStatusEt;

	@ViewById(R.id.email_account)
	private GeneralEditText mEmailAccountGet;

	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;

	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;

	@ViewById(R.id.wx_account)
	private GeneralEditText mWxAccountGet;

	@ViewById(R.id.salary_request)
	private EditText mSalaryRequestEt;

	@ViewById(R.id.location)
	private EditText mLocationEt;

	/** 动态详情状态 */
	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;

	/** 立即支付按钮 */
	@ViewById(R.id.pay)
	private Button mPayBt;

	/** 上下架 */
	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;

	/**
	 * Two-level picker; `encapsulatingData` reads its first value as the main certificate type and
	 * its second value as the sub type.
	 */
	private SelectSecondDataDialog mSelectCertTypeDialog;

	/**
	 * Holds province, city and area ids; `encapsulatingData` reads them, and a loaded detail
	 * writes them back.
	 */
	private SelectLocationDialog mSelectLocationDialog;

	private SelectFirstDataDialog mSelectRegisterStatusDialog;

	private SelectFirstDataDialog mSelectLeagueSalaryDialog;

	/**
	 * Cached dictionary whose lists supply the options of the three selection dialogs built in
	 * `initView`.
	 */
	private DictListResult mDictListResult;

	/**
	 * Created on the first back press with unsaved edits, then reused.
	 */
	private InquireDialog mInquireDialog;

	/**
	 * Listing id: empty for a new listing, taken from the intent or from the publish reply, and
	 * sent as `league_id`.
	 */
	private String mId;

	/**
	 * Fingerprint of the form as last loaded or opened; `onBackPressed` compares the current form
	 * against it.
	 */
	private String mLastInfoMd5;

	private PayUtil mPayUtil;

	/**
	 * Taken from the loaded detail and passed to `advancePayment`.
	 */
	private int mPayType;

	/**
	 * Stays true until a detail arrives with `can_it_publish` other than 1; while false, back
	 * exits without asking.
	 */
	private boolean mCanEdit = true;

	/**
	 * Null until a detail has loaded; `exchangeOnLineStatus` reads its id and payment type.
	 */
	private PublishLeagueResult.PublishLeague mPublishDetail;

	/** 发布信息 */
	private final static int PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT = 1;

	/**
	 * Request code for `startActivityForResult`, separate from the message codes matched in
	 * `serviceResult`.
	 */
	private final static int SELECT_LOCATION_REQUESTCODE = 2;

	/** 期联详情*/
	private final static int EQUIPMENT_DETAIL_MSGWHAT = 3;

	/** 打开浮动*/
	private final static int FLOAT_OPEN_WHAT = 4;

	/** 关闭浮动*/
	private final static int FLOAT_CLOSE_WHAT = 5;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_individual_league;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("企业聘证");
	}

	@Override
	public void initView() {
		// The activity is passed twice: once as context and once as the `PayLisenter` whose
		// `paySucceed` reloads the detail.
		mPayUtil = new PayUtil(this, this);
		mDictListResult = TechnicalUtil.getCacheDictList();
		mSelectRegisterStatusDialog = new SelectFirstDataDialog(mRegisterStatusEt, this,
				mDictListResult.data.league_register_type);
		mSelectCertTypeDialog = new SelectSecondDataDialog(mCertificationTypeEt, this,
				mDictListResult.data.league_main_cert_type);
		mSelectLeagueSalaryDialog = new SelectFirstDataDialog(mSalaryRequestEt, this, mDictListResult.data.league_salary);
		

		mPublishTitleGet.setEditTextGravity(Gravity.RIGHT);
		mWxAccountGet.setEditTextGravity(Gravity.RIGHT);
		mEmailAccountGet.setEditTextGravity(Gravity.RIGHT);

		mEmailAccountGet.setIsShowNumberText();
		mWxAccountGet.setIsShowNumberText();

		mSelectLocationDialog = new SelectLocationDialog(mLocationEt);
		
		mCompanyNameGet.setVisibility(View.VISIBLE);
		mCompanyNameGet.setEditTextGravity(Gravity.RIGHT);
		
		// Contact name and phone come from the logged-in member; they are only shown and are not
		// part of the submitted JSON.
		MemberInfo memberInfo = getUserInfo();
		mWorkerNameTv.setText("联系人：" + memberInfo.member_name);
		mWorkerPhoneTv.setText("联系电话：" + memberInfo.member_cell_phone);
	}

	@Override
	public void initData() {
		// An absent or empty id means a new listing, so nothing is loaded.
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");

		if (!TextUtils.isEmpty(mId)) {
			addLodingView();
			requestPublishDetail();
		}

		// Runs right after the detail request is sent, so it fingerprints the still-empty form;
		// `showDetailInfo` records again once the reply fills it.
		recordData();
	}

	/** 记录当前填写的信息 */
	private void recordData() {
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	/** 请求详情 */
	private void requestPublishDetail() {
		// `param` is the shared request map; the listing id plus the company league type identify
		// which listing to fetch.
		param.put("league_id", mId);
		param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY);
		sendPostHttpRequest("/index.php?m=Api&c=LeagueCenter&a=leagueCenterInfo", PublishLeagueResult.class,
				EQUIPMENT_DETAIL_MSGWHAT);
	}

	@OnClick(R.id.location)
	private void equipmentLocationClick() {
		startActivityForResult(new Intent(this, SelectLocationActivity.class), SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}

	@OnClick(R.id.add_bt)
	private void publishRentClick() {
		// Checks run in order and the first failure stops the submit. For example, a 21-character
		// title passes the empty check, fails `lengthLargerThan(20)` and shows the "too long"
		// toast. Email is validated only when something was typed.
		if (mPublishTitleGet.checkIsEmpty()) {
			return;
		} else if (mPublishTitleGet.lengthLargerThan(20)) {
			showToast("标题过长啦~");
			return;
		} else if (checkEditTextIsEmpty(mCertificationTypeEt)) {
			return;
		} else if (checkEditTextIsEmpty(mRegisterStatusEt)) {
			return;
		} else if (checkEditTextIsEmpty(mLocationEt)) {
			return;
		} else if (checkEditTextIsEmpty(mSalaryRequestEt)) {
			return;
		} else if (mCompanyNameGet.checkIsEmpty()) {
			return;
		} else if (mCompanyNameGet.lengthLargerThan(20)) {
			showToast("公司名称太长啦~");
			return;
		} else if (!TextUtils.isEmpty(mEmailAccountGet.getTextByTrim()) && !mEmailAccountGet.checkIsEmail()) {
			return;
		}

		// For a new listing `mId` is still empty here, which is what the publish call receives.
		param.put("league_id", mId);
		param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY);

		// The same JSON used for change detection is the submitted payload.
		String data = encapsulatingData();

		param.put("data", data);

		sendPostHttpRequest("/index.php?m=Api&c=LeagueCenter&a=leaguePublish", AdvancePaymentResult.class,
				PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT);
		DialogUtil.showProgressDialog(this, "请稍后...");
	}

	/** 封装数据 */
	private String encapsulatingData() {
		// Selection fields are read from the dialogs' stored ids, not from the visible text, so a
		// loaded listing resubmits correctly only because `showDetailInfo` seeds those dialogs.
		PublishLeagueData publishData = new PublishLeagueData();
		publishData.league_title = mPublishTitleGet.getTextByTrim();
		publishData.league_main_cert_type = mSelectCertTypeDialog.getFirstValue();
		publishData.league_member_mail = mEmailAccountGet.getTextByTrim();
		publishData.league_sub_cert_type = mSelectCertTypeDialog.getSecondValue();
		publishData.league_member_wechat = mWxAccountGet.getTextByTrim();
		publishData.league_register_type = mSelectRegisterStatusDialog.getFirstValue();
		publishData.league_salary = mSelectLeagueSalaryDialog.getFirstValue();
		publishData.location_province = mSelectLocationDialog.getProviceId();
		publishData.location_city = mSelectLocationDialog.getCityId();
		publishData.location_country = mSelectLocationDialog.getAreaId();
		publishData.league_company_name = mCompanyNameGet.getTextByTrim();

		// Any field added here changes both the submitted payload and the back-press fingerprint.
		return JSONHelpUtil.toJSON(publishData);
	}

	@Override
	public void serviceResult(Message msg) {

		switch (msg.what) {
			case PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT: {
				AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
				if (isNetRequestOK(publishResult)) {
					// The reply carries the listing's id; storing it makes later detail loads and
					// payments target the published listing.
					mId = publishResult.data.id;
					requestPublishDetail();
					// When `require_pay` is 1, `PayUtil` takes over with the reply, and
					// `paySucceed` reloads the detail afterwards.
					if (publishResult.data.require_pay == 1) {
						mPayUtil.judgePayment(publishResult);
					} else {
						requestPublishDetail();
					}
				}
			}
				break;
			case EQUIPMENT_DETAIL_MSGWHAT: {
				PublishLeagueResult detailResult = (PublishLeagueResult) msg.obj;
				if (isNetRequestOK(detailResult)) {
					showDetailInfo(detailResult.data);
				}
			}
				break;
			// The open and close replies render the same way, through `showFloatData`.
			case FLOAT_OPEN_WHAT: {
				FloatSwitchResult openResult = (FloatSwitchResult) msg.obj;
				if (isNetRequestOK(openResult)) {
					showFloatData(openResult.data);
				}
			}
				break;

			case FLOAT_CLOSE_WHAT: {
				FloatSwitchResult closeResult = (FloatSwitchResult) msg.obj;
				if (isNetRequestOK(closeResult)) {
					showFloatData(closeResult.data);
				}
			}
				break;

			default:
				break;

		}
	}

	/**
	 * Shows the server's message, and checks the box only when `switch_status` is 1.
	 */
	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mDetailStatusTv.setText(data.msg);
		mExchangeStatusCb.setChecked(data.switch_status == 1);
	}

	/** 显示详情信息 */
	private void showDetailInfo(PublishLeagueResult.PublishLeague data) {
		// `can_it_publish` equal to 1 enables every editable field and the publish button; any
		// other value locks them and also lets back exit without asking.
		mPublishDetail = data;
		mPayType = data.payment_type;
		mCanEdit = data.can_it_publish == 1;

		mLocationEt.setEnabled(mCanEdit);
		mCertificationTypeEt.setEnabled(mCanEdit);
		mRegisterStatusEt.setEnabled(mCanEdit);
		mPublishTitleGet.setEnabled(mCanEdit);
		mSalaryRequestEt.setEnabled(mCanEdit);
		mEmailAccountGet.setEnabled(mCanEdit);
		mWxAccountGet.setEnabled(mCanEdit);
		mCompanyNameGet.setEnabled(mCanEdit);

		// Text fields get the server's display text, while the dialogs below get the matching ids
		// that `encapsulatingData` reads.
		mLocationEt.setText(data.league_location_place);
		mCertificationTypeEt.setText(data.league_cert_type_text);
		mWxAccountGet.setText(data.league_member_wechat);
		mEmailAccountGet.setText(data.league_member_mail);
		mSalaryRequestEt.setText(data.league_salary_text);
		mCompanyNameGet.setText(data.league_company_name);
		

		mSelectLeagueSalaryDialog.setFirstValue(data.league_salary);
		mSelectCertTypeDialog.setSelectItem(new ListScreeningEntity(data.league_cert_main_type_text,
				data.league_main_cert_type), new ListScreeningEntity(data.league_cert_sub_type_text,
				data.league_sub_cert_type));
		mSelectLocationDialog.setProviceId(data.league_location_province);
		mSelectLocationDialog.setCityId(data.league_location_city);
		mSelectLocationDialog.setAreaId(data.league_location_country);

		mPublishTitleGet.setText(data.league_title);
		mRegisterStatusEt.setText(data.league_register_text);
		mSelectRegisterStatusDialog.setFirstValue(data.league_register_type);

		// The publish button, pay button and toggle are each shown only when their server flag is
		// 1.
		mPublishBt.setVisibility(data.can_it_publish == 1 ? View.VISIBLE : View.GONE);

		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.status_long_text);
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);

		mExchangeStatusCb.setChecked(data.switch_status == 1);
		// The layout is restored after the visibility changes above alter the floating header's
		// content.
		mTopFloatSc.restoreLayout();
		// Re-fingerprinting after the fill means an untouched loaded listing counts as unchanged
		// on back.
		recordData();
	}

	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		try {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);

			// For example, typing a title into a new form changes the JSON, so its MD5 no longer
			// matches and the confirm dialog appears. A locked form always exits directly.
			if (currentMd5.equals(mLastInfoMd5) || !mCanEdit) {
				super.onBackPressed();
			} else {
				if (mInquireDialog == null) {
					mInquireDialog = new InquireDialog(this,"您确定返回吗？返回将丢失当前填写内容","确定","取消"); 
					mInquireDialog.setOnDialogListener(this);
				}
				mInquireDialog.showDialog(true);
			}
		} catch (Exception e) {
			// If building or hashing the form data throws, back falls through to the normal
			// behaviour.
			super.onBackPressed();
		}
	}

	@Override
	public void sureClick(Object obj) {
		// Confirming the dialog closes this activity through the app's activity manager.
		AppManagerUtil.instance().finishActivity(this);
	}

	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(CheckBox checkBox) {
		// Relies on `mPublishDetail` having loaded, since its id and payment type identify the
		// listing to switch.
		param.put("info_id", mPublishDetail.league_id);
		param.put("payment_type", mPublishDetail.payment_type);

		// The checkbox state after the click decides the request: checked opens the listing,
		// unchecked closes it.
		if (checkBox.isChecked()) {

			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}

		// The request is sent either way. When the network check fails, the checkbox is flipped
		// back so it keeps showing the state before the click.
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	@OnClick(R.id.pay)
	private void immediatelyPay() {
		mPayUtil.advancePayment(mId, mPayType, 0);
	}

	@Override
	public void paySucceed(String id) {
		// Reloading after payment refreshes the status text, pay button and toggle from the
		// server.
		requestPublishDetail();
	}

}
