/*
 * Lets the user fill in and publish a machine-operator recruitment post, or load an existing one
 * for editing when an id arrives in the intent. Selection dialogs built from the cached dictionary
 * lists fill the picker fields. encapsulatingData turns the form into JSON: that JSON is the
 * publish payload, and its MD5 hash is the snapshot that onBackPressed compares to spot unsaved
 * edits. Each request fills the inherited param map just before sendPostHttpRequest, and
 * serviceResult sends each reply by its message code to payment, to refilling the form, or to
 * updating the online-status checkbox.
 */
package com.velrenex.android.hui.manipulator.publish;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.ui.SelectTimeParamDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.mode.request.ManipulatorRecruitmentData;
import com.velrenex.android.hui.manipulator.mode.result.MyManipulatorDetailResult;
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

/** 发布机手招聘 */
public class ManipulatorRecruitmentActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener, TextWatcher,
		PayUtil.PayLisenter {

	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc; // 顶层浮动容器

	@ViewById(R.id.top_ll)
	private View mTopLl;

	@ViewById(R.id.select_location_tv)
	private TextView mSelectLocationTv;

	@ViewById(R.id.demand_year)
	private EditText mDemandYearEt;

	@ViewById(R.id.recruitment_salary)
	private EditText mRecruitmentSalaryEt;

	@ViewById(R.id.recruitment_salary_unit)
	private TextView mRecruitmentSalaryUnitTv;

	@ViewById(R.id.device_type)
	private EditText mDeviceTypeEt;

	@ViewById(R.id.work_period)
	private EditText mWorkerPeriodEt;

	@ViewById(R.id.work_period_unit)
	private TextView mWorkerPeriodUnitTv;

	@ViewById(R.id.duty_time)
	private GeneralEditText mDutyTimeGet;

	@ViewById(R.id.recruitment_title)
	private GeneralEditText mRecruitmentTitleGet;

	@ViewById(R.id.recruitment_desc)
	private GeneralEditText mRecruitmentDescGet;

	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;

	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;

	@ViewById(R.id.add_bt)
	private View mPublishBt;

	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;

	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;

	@ViewById(R.id.pay)
	private Button mPayBt;

	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv; // 输入数字量

	@ViewById(R.id.state_ll)
	private View mStatusLl;

	/**
	 * Two-level picker whose first and second values become device_main_type and device_sub_type
	 * in encapsulatingData.
	 */
	private SelectSecondDataDialog mSelectDeviceType; // 机型

	private SelectFirstDataDialog mSelectLeasingPeriodUnit; // 租赁时长单位

	private SelectFirstDataDialog mSelectWorkAge; // 选择年限

	private SelectFirstDataDialog mSelectRecruitmentSalaryUnit; // 选择日薪单位

	private SelectTimeParamDialog mTimeSelectDialog; // 时间选择器

	/**
	 * Cached dictionary lists; initData builds every picker from it and assumes data and the unit
	 * lists are present.
	 */
	private DictListResult mDictListResult;

	private BDLocation mCacheLocation; // 缓存定位

	/**
	 * Stays null until the cached location, a picked location or a loaded post supplies
	 * coordinates; publishRentClick refuses to send while it is null.
	 */
	private LocationBean mLocation; // 寻找所在的位置信息

	/**
	 * Baseline hash of the form JSON; onBackPressed asks before leaving only when the current hash
	 * differs from it.
	 */
	private String mLastInfoMd5; // 上一次信息的md5

	private InquireDialog mInquireDialog; // 点击询问Dialog

	/**
	 * Empty for a new post; holds the post being edited, or the id returned by a successful
	 * publish.
	 */
	private String mId; // 要查询的id

	private PayUtil mPayUtil;

	private MyManipulatorDetailResult.MyManipulatorDetail mDetailData;

	/**
	 * Message codes that tell the replies apart in serviceResult.
	 */
	private static final int PUBLISH_MANIPULATOR_RECRUITMENT_MSGWHAT = 1; // 发布招聘信息

	/**
	 * Request code matched in onActivityResult for the location picker.
	 */
	private static final int SELECT_LOCATION_REQUESTCODE = 2; // 选择地址

	private static final int EQUIPMENT_DETAIL_MSGWHAT = 3; // 招聘详情

	private static final int FLOAT_OPEN_WHAT = 4; // 招工启动浮动

	private static final int FLOAT_CLOSE_WHAT = 5; // 关闭浮动

	/**
	 * Taken from the detail reply and passed to advancePayment when the pay button is pressed.
	 */
	private int mPayType; // 支付类型

	/**
	 * Starts true so a new post is editable; a detail reply with can_it_edit other than 1 makes it
	 * false, which disables fields and lets back leave without asking.
	 */
	private boolean mCanEdit = true; // 能否编辑

	@Override
	protected int getContentViewId() {
		return R.layout.activity_operator_recruitment_detail;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("操作手招聘");
	}

	@Override
	public void initView() {
		// The activity is passed twice, so it is also the pay listener and receives paySucceed.
		mPayUtil = new PayUtil(this, this);
		// The date picker writes its choice straight into the duty-time edit text.
		mTimeSelectDialog = new SelectTimeParamDialog(mDutyTimeGet.getEditText(), "到岗日期");
		mRecruitmentTitleGet.setEditTextGravity(Gravity.RIGHT);
		mDutyTimeGet.setEditTextGravity(Gravity.RIGHT);
		// A cached map location pre-fills the address, so a new post can be published without
		// opening the picker; without a cache, mLocation stays null.
		mCacheLocation = getCacheByDataBase(BDLocation.class);
		if (mCacheLocation != null) {
			mSelectLocationTv.setText(mCacheLocation.getProvince() + mCacheLocation.getCity() + mCacheLocation.getDistrict());
			mLocation = new LocationBean(mCacheLocation.getLatitude(), mCacheLocation.getLongitude());
		}
		// Only the description is watched; afterTextChanged updates its character counter.
		mRecruitmentDescGet.addTextChangedListener(this);
		MemberInfo memberInfo = getUserInfo();
		mWorkerNameTv.setText("联系人：" + memberInfo.member_name);
		mWorkerPhoneTv.setText("联系电话：" + memberInfo.member_cell_phone);
	}

	@Override
	public void initData() {
		mDictListResult = TechnicalUtil.getCacheDictList();
		// Each unit picker defaults to the first list entry. The label and the value are both set,
		// so encapsulatingData has a code before the user picks anything. This requires a
		// non-empty list.
		mSelectRecruitmentSalaryUnit = new SelectFirstDataDialog(mRecruitmentSalaryUnitTv, this, mDictListResult.data.device_price_unit); // 选择日薪单位
		ListScreeningEntity numsUnit = mDictListResult.data.device_price_unit.get(0);
		mRecruitmentSalaryUnitTv.setText(numsUnit.domain_desc);
		mSelectRecruitmentSalaryUnit.setFirstValue(numsUnit.domain_value);
		mSelectWorkAge = new SelectFirstDataDialog(mDemandYearEt, this, mDictListResult.data.op_work_age);
		mSelectLeasingPeriodUnit = new SelectFirstDataDialog(mWorkerPeriodUnitTv, this, mDictListResult.data.device_period_unit); // 租期单位
		ListScreeningEntity periodUnit = mDictListResult.data.device_period_unit.get(0);
		mWorkerPeriodUnitTv.setText(periodUnit.domain_desc);
		mSelectLeasingPeriodUnit.setFirstValue(periodUnit.domain_value);
		mSelectDeviceType = new SelectSecondDataDialog(mDeviceTypeEt, this, mDictListResult.data.device_type);
		// A non-empty id extra means edit mode: show the loading view and fetch the stored post.
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		if (!TextUtils.isEmpty(mId)) {
			addLodingView();
			requestPublishDetail();
		}
		// Records the baseline right after the defaults are in place. In edit mode showDetailInfo
		// records it again once the form is filled.
		recordData();
	}

	/** 记录数据 */
	private void recordData() {
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	/** 请求详情信息 */
	private void requestPublishDetail() {
		// Detail requests are keyed by mId, so after a publish they fetch the post just created.
		param.put("id", mId);
		sendPostHttpRequest("/index.php?m=Api&c=DeviceOpCenter&a=selfOpJobDetail",
				MyManipulatorDetailResult.class, EQUIPMENT_DETAIL_MSGWHAT);
	}

	/** 选择机械地址 */
	@OnClick(R.id.select_location_ll)
	private void equipmentLocationClick() {
		// The picked location comes back through onActivityResult with
		// SELECT_LOCATION_REQUESTCODE.
		startActivityForResult(new Intent(this, SelectLocationActivity.class), SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_LOCATION_REQUESTCODE) {
				if (data != null) {
					// The picker returns a LocationBean under the same key used for intent extras;
					// its address replaces the label text.
					mLocation = (LocationBean) data.getSerializableExtra("TIANTIAN_BEAN_KEY");
					mSelectLocationTv.setText(mLocation.address);
				}
			}
		}
	}

	/** 发布招聘信息 */
	@OnClick(R.id.publish_bt)
	private void publishRentClick() {
		// Checks run in form order; the first one that fails returns and nothing is sent.
		if (!InnerConstraintUtil.recruitmentTitleIsLegal(this, mRecruitmentTitleGet.getEditText())) {
			return;
		}
		if (checkEditTextIsEmpty(mDeviceTypeEt)) {
			return;
		}
		if (checkEditTextIsEmpty(mDemandYearEt)) {
			return;
		}
		if (!InnerConstraintUtil.recruitmentSalaryIsLegal(this, mRecruitmentSalaryEt)) {
			return;
		}
		if (!InnerConstraintUtil.recruitmentPeriodIsLegal(this, mWorkerPeriodEt)) {
			return;
		}
		if (mDutyTimeGet.checkIsEmpty()) {
			return;
		}
		if (mLocation == null) {
			// With no coordinates, the location label's current text is shown as the toast.
			showToast(mSelectLocationTv.getText().toString());
			return;
		}
		if (!InnerConstraintUtil.recruitmentDescIsLegal(this, mRecruitmentDescGet.getEditText())) {
			return;
		}
		// For a new post mId is empty; when editing it names the post to overwrite.
		param.put("id", mId);
		String data = encapsulatingData();
		param.put("data", data);
		sendPostHttpRequest("/index.php?m=Api&c=DeviceOpCenter&a=publishOpJob", AdvancePaymentResult.class,
				PUBLISH_MANIPULATOR_RECRUITMENT_MSGWHAT);
		// The progress dialog opens after the request is queued.
		DialogUtil.showProgressDialog(this, "请稍后...");
	}

	private String encapsulatingData() {
		ManipulatorRecruitmentData data = new ManipulatorRecruitmentData();
		data.title = mRecruitmentTitleGet.getTextByTrim();
		data.device_main_type = mSelectDeviceType.getFirstValue();
		data.device_sub_type = mSelectDeviceType.getSecondValue();
		data.work_age = mSelectWorkAge.getFirstValue();
		data.op_fee = getTextByEditText(mRecruitmentSalaryEt);
		data.op_fee_unit = mSelectRecruitmentSalaryUnit.getFirstValue();
		// 尚未选择位置时不填经纬度
		if (mLocation != null) {
			data.lat = mLocation.latitude;
			data.lng = mLocation.longitude;
		}
		// The description is kept untrimmed, unlike the title and start date.
		data.info_desc = mRecruitmentDescGet.getTextNoTrim();
		data.work_period = getTextByEditText(mWorkerPeriodEt);
		data.work_period_unit = mSelectLeasingPeriodUnit.getFirstValue();
		data.work_start_date = mDutyTimeGet.getTextByTrim();
		// The same JSON serves as the upload payload and as the input to the MD5 snapshot, so a
		// field added here affects both.
		return JSONHelpUtil.toJSON(data);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case PUBLISH_MANIPULATOR_RECRUITMENT_MSGWHAT:
			AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
			if (isNetRequestOK(publishResult)) {
				// Keeps the server id so later detail reloads and payments refer to the published
				// post.
				mId = publishResult.data.id;
				requestPublishDetail();
				// require_pay equal to 1 hands the reply to PayUtil; paySucceed later reloads the
				// detail.
				if (publishResult.data.require_pay == 1) { // 需要付款
					mPayUtil.judgePayment(publishResult);
				} else {
					requestPublishDetail();
				}

			}
			break;

		case EQUIPMENT_DETAIL_MSGWHAT:
			MyManipulatorDetailResult detailResult = (MyManipulatorDetailResult) msg.obj;
			// Stored only after the result check, so a failed response cannot replace mDetailData;
			// exchangeOnLineStatus reads info.op_id and payment_type from it.
			if (isNetRequestOK(detailResult)) {
				mDetailData = detailResult.data;
				showDetailInfo(detailResult.data);
			}
			break;

		case FLOAT_OPEN_WHAT:
			FloatSwitchResult openResult = (FloatSwitchResult) msg.obj;
			if (isNetRequestOK(openResult)) {
				showFloatData(openResult.data);
			}
			break;

		case FLOAT_CLOSE_WHAT:
			FloatSwitchResult closeResult = (FloatSwitchResult) msg.obj;
			if (isNetRequestOK(closeResult)) {
				showFloatData(closeResult.data);
			}
			break;
		}
	}

	/** 展示开启浮动数据 */
	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mDetailStatusTv.setText(data.msg);
		// A switch_status of 1 means online, so the box is checked; any other value unchecks it.
		mExchangeStatusCb.setChecked(data.switch_status == 1);
	}

	private void showDetailInfo(MyManipulatorDetailResult.MyManipulatorDetail data) {
		// can_it_edit equal to 1 keeps the listed fields editable; any other value disables them.
		mPayType = data.payment_type;
		mCanEdit = data.can_it_edit == 1;
		mSelectLocationTv.setEnabled(mCanEdit);
		mDemandYearEt.setEnabled(mCanEdit);
		mRecruitmentSalaryEt.setEnabled(mCanEdit);
		mRecruitmentSalaryUnitTv.setEnabled(mCanEdit);
		mDeviceTypeEt.setEnabled(mCanEdit);
		mRecruitmentDescGet.setEnabled(mCanEdit);
		mRecruitmentTitleGet.setEnabled(mCanEdit);
		MyManipulatorDetailResult.MyManipulatorInfo info = data.info;
		// Coordinates are rebuilt from the reply, so a re-publish passes the location check
		// without picking again.
		mLocation = new LocationBean(info.lat, info.lng);
		mSelectLocationTv.setText(info.location_text);
		mDemandYearEt.setText(info.work_age_text);
		mSelectWorkAge.setFirstValue(info.work_age);
		// work_start_date is read as year, month and day at indexes 0, 1 and 2, so it needs at
		// least three entries.
		mTimeSelectDialog.setSelectYearId(info.work_start_date.get(0));
		mTimeSelectDialog.setSelectMonthId(info.work_start_date.get(1));
		mTimeSelectDialog.setSelectDayId(info.work_start_date.get(2));
		mDeviceTypeEt.setText(info.device_type_text);
		// Setting both levels makes getFirstValue and getSecondValue return the stored codes
		// instead of empty picks.
		mSelectDeviceType.setSelectItem(new ListScreeningEntity(info.device_main_type_text, info.device_main_type),
				new ListScreeningEntity(info.device_sub_type_text, info.device_sub_type));
		mRecruitmentTitleGet.setText(info.info_title);
		mRecruitmentDescGet.setText(info.info_desc);
		// Server flags equal to 1 show the publish, pay and switch controls; other values hide
		// them with GONE.
		mPublishBt.setVisibility(data.can_it_publish == 1 ? View.VISIBLE : View.GONE);
		mDutyTimeGet.setText(info.work_start_date_text);
		mRecruitmentSalaryEt.setText(info.op_fee);
		mRecruitmentSalaryUnitTv.setText(info.op_fee_unit_text);
		mSelectRecruitmentSalaryUnit.setFirstValue(info.op_fee_unit);
		mWorkerPeriodEt.setText(info.work_period);
		mWorkerPeriodUnitTv.setText(info.work_period_unit_text);
		mSelectLeasingPeriodUnit.setFirstValue(info.work_period_unit);
		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.msg);
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setChecked(data.switch_status == 1);
		mTopFloatSc.restoreLayout();
		// Re-baselines after filling, so leaving a loaded post untouched does not ask for
		// confirmation.
		recordData();
	}

	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		try {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			boolean isUpdata = !currentMd5.equals(mLastInfoMd5);
			// Leaves at once when nothing changed or the post is read-only.
			if (!isUpdata || !mCanEdit) {
				super.onBackPressed();
				return;
			}
			// The confirm dialog is built once and reused on later back presses.
			if (mInquireDialog == null) {
				mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
				mInquireDialog.setOnDialogListener(this);
			}
			mInquireDialog.showDialog(true);
		} catch (Exception e) {
			// If building or hashing the form throws, the page simply closes.
			super.onBackPressed();
		}
	}

	@Override
	public void sureClick(Object obj) {
		// Confirming discards the edits and closes this activity through the app's activity
		// manager.
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	// 输入内容改变
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 设置文本后更新字符个数 */
	@Override
	public void afterTextChanged(Editable s) {
		// Counts trimmed characters; for "  abc " the counter reads "(3/500)".
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/500)");
	}

	/** 交换在线状态 */
	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(final CheckBox checkBox) {
		// Uses op_id and payment_type from the last stored detail reply.
		param.put("info_id", mDetailData.info.op_id);
		param.put("payment_type", mDetailData.payment_type);
		// The click has already toggled the box, so checked sends the open request and unchecked
		// sends the close request.
		if (checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			// With no usable network, the box goes back to its state before the click.
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	@OnClick(R.id.pay)
	private void immediatelyPay() {
		Log.e("Tag", "操作手招聘");
		// Pays for the current post with the payment type from the detail reply.
		mPayUtil.advancePayment(mId, mPayType, 0);
	}

	@Override
	public void paySucceed(String id) {
		// Reloads the detail after payment, so the status text and the pay, publish and switch
		// controls reflect the paid post.
		requestPublishDetail();
	}
}
