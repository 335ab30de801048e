/*
 * Lets a signed-in member fill in, publish, pay for and switch on or off an individual league
 * listing. initView builds the selection dialogs from the cached dictionary, and initData loads an
 * existing entry when the intent carries an id. publishRentClick validates the form and posts it
 * as JSON built by encapsulatingData. Every network reply returns through serviceResult, keyed by
 * its message code, which either fills the form via showDetailInfo or updates the online switch
 * via showFloatData. An MD5 of the serialized form, taken after load and after each detail
 * refresh, lets onBackPressed ask before discarding edits.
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

/**
 * Implements the dialog listener for the discard confirmation and the pay listener, so a finished
 * payment reloads the detail.
 */
public class PublishIndividualLeagueActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener,
				PayUtil.PayLisenter {

	/**
	 * 发布请求码
	 */
	private static final int PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT = 1;
	/**
	 * Request code for the location picker started from equipmentLocationClick.
	 */
	private static final int SELECT_LOCATION_REQUESTCODE = 2;
	/**
	 * Message code for the detail reply, used by the initial load and by every refresh after
	 * publishing or paying.
	 */
	private static final int EQUIPMENT_DETAIL_MSGWHAT = 3;
	/**
	 * 浮标开启
	 */
	private static final int FLOAT_OPEN_WHAT = 4;
	/**
	 * 浮标关闭
	 */
	private static final int FLOAT_CLOSE_WHAT = 5;

	@ViewById(R.id.certification_type)
	private EditText mCertificationTypeEt;
	@ViewById(R.id.register_status)
	private EditText mRegisterStatusEt;
	@ViewById(R.id.location)
	private EditText mLocationEt;
	@ViewById(R.id.email_account)
	private GeneralEditText mEmailAccountGet;
	@ViewById(R.id.wx_account)
	private GeneralEditText mWxAccountGet;
	@ViewById(R.id.salary_request)
	private EditText mSalaryRequestEt;
	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;
	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;
	@ViewById(R.id.publish_title)
	private GeneralEditText mPublishTitleGet;
	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;
	/**
	 * 发布按钮
	 */
	@ViewById(R.id.add_bt)
	private View mPublishBt;

	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;

	/**
	 * 字典数据
	 */
	private DictListResult mDictListResult;
	/**
	 * 选择证书
	 */
	private SelectSecondDataDialog mSelectCertTypeDialog;

	/**
	 * 选择报名状态
	 */
	private SelectFirstDataDialog mSelectRegisterStatusDialog;

	/**
	 * 选择薪资要求状态
	 */
	private SelectFirstDataDialog mSelectLeagueSalaryDialog;

	/**
	 * 状态浮标
	 */
	@ViewById(R.id.status_ll)
	private View mStatusLl;
	/**
	 * 详情
	 */
	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;

	/**
	 * 选择位置
	 */
	private SelectLocationDialog mSelectLocationDialog;
	/**
	 * 顶部浮动的滚动条
	 */
	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;
	@ViewById(R.id.top_ll)
	private View mTopll;
	@ViewById(R.id.pay)
	private Button mPayBt;
	private PayUtil mPayUtil;
	private InquireDialog mInquireDialog;
	/**
	 * 加盟信息id
	 */
	private String mId;
	/**
	 * The last loaded detail; exchangeOnLineStatus reads its id and payment type, so the switch
	 * relies on showDetailInfo having run first.
	 */
	private PublishLeagueResult.PublishLeague mPublishDetail;
	/**
	 * 上次保存内容的md5
	 */
	private String mLastInfoMd5;

	/**
	 * Starts true so a new listing can be edited; showDetailInfo replaces it with the server's
	 * can_it_publish flag, and onBackPressed only warns about unsaved changes while it is true.
	 */
	private boolean mCanEdit = true;

	/**
	 * 支付类型
	 */
	private int mPayType;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_individual_league;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("个人加盟");
	}

	@Override
	public void initView() {
		mPayUtil = new PayUtil(this, this);
		// The three selection dialogs take their option lists straight from this cached
		// dictionary, so its data must be present before they are built.
		mDictListResult = TechnicalUtil.getCacheDictList();
		mSelectRegisterStatusDialog = new SelectFirstDataDialog(mRegisterStatusEt, this,
						mDictListResult.data.league_register_type);
		mSelectCertTypeDialog = new SelectSecondDataDialog(mCertificationTypeEt, this,
						mDictListResult.data.league_main_cert_type);
		mSelectLeagueSalaryDialog = new SelectFirstDataDialog(mSalaryRequestEt, this,
						mDictListResult.data.league_salary);

		mPublishTitleGet.setEditTextGravity(Gravity.RIGHT);
		mWxAccountGet.setEditTextGravity(Gravity.RIGHT);
		mEmailAccountGet.setEditTextGravity(Gravity.RIGHT);
		mEmailAccountGet.setIsShowNumberText();
		mWxAccountGet.setIsShowNumberText();

		// Holds the province, city and area ids that encapsulatingData sends.
		mSelectLocationDialog = new SelectLocationDialog(mLocationEt);

		MemberInfo memberInfo = getUserInfo();
		mWorkerNameTv.setText("联系人：" + memberInfo.member_name);
		mWorkerPhoneTv.setText("联系电话：" + memberInfo.member_cell_phone);
	}

	@Override
	public void initData() {
		// A non-empty id means an existing listing is being edited; without one the page starts as
		// a new listing.
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		if (!TextUtils.isEmpty(mId)) {
			addLodingView();
			requestPublishDetail();
		}
		// Hashes the form right away, while it is still blank; when a detail load is pending,
		// showDetailInfo hashes again after filling the fields, so loaded values do not count as
		// edits.
		recordData();
	}

	private void recordData() {
		// Comparing one hash of the JSON covers every serialized field at once; input that
		// encapsulatingData does not serialize never counts as a change.
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	private void requestPublishDetail() {
		// The same id and individual-type pair identifies the listing for both the detail and the
		// publish requests.
		param.put("league_id", mId);
		param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL);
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
		// The checks stop at the first failure: the title must be filled and not longer than 20
		// characters, then the four picker fields must be filled, and the email passes when blank
		// or when it is a valid address.
		if (!mPublishTitleGet.checkIsEmpty()) {
			if (mPublishTitleGet.lengthLargerThan(20)) {
				showToast("标题过长啦~");
			} else if (checkEditTextIsEmpty(mCertificationTypeEt)) {

			} else if (checkEditTextIsEmpty(mRegisterStatusEt)) {

			} else if (checkEditTextIsEmpty(mLocationEt)) {

			} else if (checkEditTextIsEmpty(mSalaryRequestEt)) {

			} else if (!(TextUtils.isEmpty(mEmailAccountGet.getTextByTrim()) || mEmailAccountGet.checkIsEmail())) {

			} else {
				// Reuses mId, so a listing loaded or already published from this screen is
				// resubmitted under its id.
				param.put("league_id", mId);
				param.put("type", InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL);
				String data = encapsulatingData();
				param.put("data", data);
				sendPostHttpRequest("/index.php?m=Api&c=LeagueCenter&a=leaguePublish", AdvancePaymentResult.class,
								PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT);
				DialogUtil.showProgressDialog(this, "请稍后...");
			}
		}
	}

	/**
	 * Serializes the ids stored in the dialogs rather than the texts shown, so publishing and the
	 * change hash both see codes such as the salary value, not its label.
	 */
	private String encapsulatingData() {
		PublishLeagueData publishData = new PublishLeagueData();
		publishData.league_title = mPublishTitleGet.getTextByTrim();
		// Main and sub certificate types both come from the two-level dialog.
		publishData.league_main_cert_type = mSelectCertTypeDialog.getFirstValue();
		publishData.league_member_mail = mEmailAccountGet.getTextByTrim();
		publishData.league_sub_cert_type = mSelectCertTypeDialog.getSecondValue();
		publishData.league_member_wechat = mWxAccountGet.getTextByTrim();
		publishData.league_register_type = mSelectRegisterStatusDialog.getFirstValue();
		publishData.league_salary = mSelectLeagueSalaryDialog.getFirstValue();
		publishData.location_province = mSelectLocationDialog.getProviceId();
		publishData.location_city = mSelectLocationDialog.getCityId();
		// The area id is sent under the country key.
		publishData.location_country = mSelectLocationDialog.getAreaId();
		return JSONHelpUtil.toJSON(publishData);
	}

	@Override
	public void serviceResult(Message msg) {
		// Each request tags its reply with its own message code; this switch routes each reply to
		// its handler.
		switch (msg.what) {
		case PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT: {
			AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
			if (isNetRequestOK(publishResult)) {
				// The returned id replaces mId, so later detail, pay, switch and publish calls
				// target the listing just saved.
				mId = publishResult.data.id;
				requestPublishDetail();
				// A require_pay of 1 hands the result to PayUtil, whose success callback
				// paySucceed reloads the detail; any other value reloads it directly.
				if (publishResult.data.require_pay == 1) {
					// 支付
					mPayUtil.judgePayment(publishResult);
				} else {
					requestPublishDetail();
				}
			}
			break;
		}
		case EQUIPMENT_DETAIL_MSGWHAT: {
			PublishLeagueResult detailResult = (PublishLeagueResult) msg.obj;
			if (isNetRequestOK(detailResult)) {
				showDetailInfo(detailResult.data);
			}
			break;
		}
		case FLOAT_OPEN_WHAT: {
			FloatSwitchResult openResult = (FloatSwitchResult) msg.obj;
			if (isNetRequestOK(openResult)) {
				showFloatData(openResult.data);
			}
			break;
		}
		case FLOAT_CLOSE_WHAT: {
			FloatSwitchResult closeResult = (FloatSwitchResult) msg.obj;
			if (isNetRequestOK(closeResult)) {
				showFloatData(closeResult.data);
			}
			break;
		}
		}
	}

	/**
	 * Updates only the status text and the switch from an open or close reply; for example,
	 * switch_status 1 checks the box and 0 unchecks it.
	 */
	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mDetailStatusTv.setText(data.msg);
		mExchangeStatusCb.setChecked(data.switch_status == 1 ? true : false);
	}

	private void showDetailInfo(PublishLeagueResult.PublishLeague data) {
		mPublishDetail = data;
		mPayType = data.payment_type;

		// A can_it_publish of 1 keeps every field and the publish button active; any other value
		// locks them, which also stops onBackPressed from asking.
		mCanEdit = data.can_it_publish == 1;
		mLocationEt.setEnabled(mCanEdit);
		mCertificationTypeEt.setEnabled(mCanEdit);
		mRegisterStatusEt.setEnabled(mCanEdit);
		mPublishTitleGet.setEnabled(mCanEdit);
		mSalaryRequestEt.setEnabled(mCanEdit);
		mEmailAccountGet.setEnabled(mCanEdit);
		mWxAccountGet.setEnabled(mCanEdit);

		mLocationEt.setText(data.league_location_place);
		mCertificationTypeEt.setText(data.league_cert_type_text);
		mWxAccountGet.setText(data.league_member_wechat);
		mEmailAccountGet.setText(data.league_member_mail);
		mSalaryRequestEt.setText(data.league_salary_text);
		// The texts fill the fields for display, while setFirstValue and setSelectItem restore the
		// ids that encapsulatingData reads back.
		mSelectLeagueSalaryDialog.setFirstValue(data.league_salary);

		mSelectCertTypeDialog.setSelectItem(new ListScreeningEntity(data.league_cert_main_type_text, data.league_main_cert_type),
						new ListScreeningEntity(data.league_cert_sub_type_text, data.league_sub_cert_type));
		// Restoring the location ids keeps a republish pointing at the loaded place even though
		// only its text is displayed.
		mSelectLocationDialog.setProviceId(data.league_location_province);
		mSelectLocationDialog.setCityId(data.league_location_city);
		mSelectLocationDialog.setAreaId(data.league_location_country);

		mPublishTitleGet.setText(data.league_title);
		mRegisterStatusEt.setText(data.league_register_text);
		mSelectRegisterStatusDialog.setFirstValue(data.league_register_type);
		mPublishBt.setVisibility(data.can_it_publish == 1 ? View.VISIBLE : View.GONE);

		// The status bar is shown only once a detail has loaded, so a new listing has no switch or
		// pay button.
		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.status_long_text);
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setChecked(data.switch_status == 1 ? true : false);
		// Rehashing after filling makes the loaded listing the new baseline for onBackPressed.
		recordData();
	}

	@OnClick(R.id.comtop_return_ll)
	@Override
	public void onBackPressed() {
		// Any exception while serializing or hashing falls back to leaving without asking.
		try {
			String currentData = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(currentData);
			if (!currentMd5.equals(mLastInfoMd5) && mCanEdit) {
				// The confirmation dialog is built once and reused on later back presses.
				if (mInquireDialog == null) {
					mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
					mInquireDialog.setOnDialogListener(this);
				}
				mInquireDialog.showDialog(true);
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}

	@Override
	public void sureClick(Object obj) {
		// Confirming finishes the screen through the app manager, so the unsaved input is dropped.
		AppManagerUtil.instance().finishActivity(this);
	}

	/**
	 * A CheckBox flips its checked state before its click handler runs, so the new state chooses
	 * between the open and close requests.
	 */
	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(CheckBox checkBox) {
		param.put("info_id", mPublishDetail.league_id);
		param.put("payment_type", mPublishDetail.payment_type);
		if (checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class,
							FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class,
							FLOAT_CLOSE_WHAT);
		}
		// When the network ping fails, the box is set back to its state before the click;
		// otherwise the reply sets it through showFloatData.
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	@OnClick(R.id.pay)
	private void immediatelyPay() {
		// Pays for the current listing with the payment type from the last detail load; mPayType
		// is 0 when no detail has loaded.
		mPayUtil.advancePayment(mId, mPayType, 0);
	}

	@Override
	public void paySucceed(String id) {
		// Reloading after payment refreshes the status text and the visibility of the pay button
		// and the switch.
		requestPublishDetail();
	}
}
