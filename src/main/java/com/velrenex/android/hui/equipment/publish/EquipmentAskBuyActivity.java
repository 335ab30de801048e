/*
 * Collects a purchase request for equipment (title, type, needed date, quantity and unit, invoice
 * choice, images, location, model, description) and publishes it as JSON with a POST request.
 * Every response comes back through serviceResult and is routed by its message code. A successful
 * publish stores the returned id, reloads the detail and may start a payment. A loaded detail
 * refills the form and sets which inputs, buttons and the online switch are shown or enabled. An
 * MD5 of the form JSON is recorded after setup and after each detail load, and the back action
 * compares against it to warn about unsaved edits.
 */
package com.velrenex.android.hui.equipment.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.request.EquipmentAskBuyData;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.equipment.mode.result.MyEquipmentDetailResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.ui.SelectSingleParamDialog;
import com.velrenex.android.hui.labour.ui.SelectTimeParamDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.SelectFirstDataDialog;
import com.velrenex.android.other.ui.SelectSecondDataDialog;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.TopFloatScrollView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.DateUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 设备求购
 * 
 */
public class EquipmentAskBuyActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener, TextWatcher,
		PayUtil.PayLisenter {

	/**
	 * Message codes that tag each POST so serviceResult can tell the responses apart;
	 * SELECT_LOCATION_REQUESTCODE instead tags the location picker launched with
	 * startActivityForResult.
	 */
	private static final int PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT = 1;

	private static final int SELECT_LOCATION_REQUESTCODE = 2;
	private static final int EQUIPMENT_DETAIL_MSGWHAT = 3;
	private static final int FLOAT_OPEN_WHAT = 4;
	private static final int FLOAT_CLOSE_WHAT = 5;

	@ViewById(R.id.image_list)
	private GridView mImageListGv;

	@ViewById(R.id.device_title)
	private GeneralEditText mDeviceTitleGet;

	@ViewById(R.id.equipment_model)
	private GeneralEditText mEquipmentModelGet;

	@ViewById(R.id.equipment_desc)
	private GeneralEditText mEquipmentDescGet;

	@ViewById(R.id.buy_time)
	private EditText mBuyTimeEt;

	@ViewById(R.id.select_location_tv)
	private TextView mSelectLocationTv;

	@ViewById(R.id.device_type)
	private EditText mDeviceTypeEt;

	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;

	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;

	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;

	@ViewById(R.id.has_bill)
	private EditText mHasBillEt;

	@ViewById(R.id.buy_number)
	private EditText mBuyNumberEt;

	@ViewById(R.id.buy_number_unit)
	private TextView mBuyNumberUnitTv;

	@ViewById(R.id.pay)
	private Button mPayBt;

	@ViewById(R.id.add_bt)
	private View mPublishBt;

	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;

	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;

	@ViewById(R.id.top_ll)
	private View mTopll;

	@ViewById(R.id.status_ll)
	private View mStatusLl;

	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;

	private LocationBean mLocation;

	private MultipleUploadImageProxy mImageProxy;

	private SelectTimeParamDialog mTimeSelectDialog;

	private SelectSingleParamDialog mSelectHasBillDialog;

	private SelectFirstDataDialog mSelectBuyNumberUnit;

	private SelectSecondDataDialog mSelectDeviceType;

	private DictListResult mDictListResult;

	private String mId;

	private MyEquipmentDetailResult.MyEquipmentRentDetail mDetail;

	private PayUtil mPayUtil;

	private int mPayType;

	/**
	 * Hash of the form JSON at the last baseline, set by recordData; onBackPressed compares the
	 * current hash against it.
	 */
	private String mLastInfoMd5;

	private InquireDialog mInquireDialog;

	private MyEquipmentDetailResult.MyEquipmentRentDetail mDetailData;

	/**
	 * Starts true for a new request and is cleared when a loaded detail has can_it_edit other than
	 * 1; when false, back never asks for confirmation.
	 */
	private boolean mCanEdit = true;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_equipment_buy;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("设备求购");
	}

	@Override
	public void initView() {
		mPayUtil = new PayUtil(this, this);
		// The date picker offers only the current year and the following one.
		mTimeSelectDialog = new SelectTimeParamDialog(mBuyTimeEt, "需求时间", DateUtil.getCurrentDay().getYear(),
				DateUtil.getCurrentDay().getYear() + 1);
		mImageProxy = new MultipleUploadImageProxy(mImageListGv);
		mSelectHasBillDialog = new SelectSingleParamDialog(mHasBillEt, "是否需要发票", "不需要", "需要");
		mEquipmentModelGet.setEditTextGravity(Gravity.RIGHT);
		mDeviceTitleGet.setEditTextGravity(Gravity.RIGHT);
		// A cached location, if present, fills the address text and supplies the coordinates until
		// the user picks another place or a detail overwrites them.
		mCacheLocation = getCacheByDataBase(BDLocation.class);
		if (mCacheLocation != null) {
			mSelectLocationTv.setText(mCacheLocation.getProvince() + mCacheLocation.getCity()
					+ mCacheLocation.getDistrict());
			mLocation = new LocationBean(mCacheLocation.getLatitude(), mCacheLocation.getLongitude());
		}
		// Registers this activity as watcher so afterTextChanged keeps the description counter
		// current.
		mEquipmentDescGet.addTextChangedListener(this);
		mEquipmentDescGet.setMaxLines(200);
		MemberInfo memberInfo = getUserInfo();
		mWorkerNameTv.setText("联系人：" + memberInfo.member_name);
		mWorkerPhoneTv.setText("联系电话：" + memberInfo.member_cell_phone);
	}

	@Override
	public void initData() {

		mDictListResult = TechnicalUtil.getCacheDictList();
		// The unit picker defaults to the first unit in the cached dictionary list, so that list
		// needs at least one entry.
		mSelectBuyNumberUnit = new SelectFirstDataDialog(mBuyNumberUnitTv, this, mDictListResult.data.device_nums_unit);
		ListScreeningEntity numsUnit = mDictListResult.data.device_nums_unit.get(0);
		mBuyNumberUnitTv.setText(numsUnit.domain_desc);
		mSelectBuyNumberUnit.setFirstValue(numsUnit.domain_value);

		mSelectDeviceType = new SelectSecondDataDialog(mDeviceTypeEt, this, mDictListResult.data.device_type);

		// An id in the intent means an existing request is being opened; its detail is fetched and
		// fills the form when the response arrives.
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		if (!TextUtils.isEmpty(mId)) {
			addLodingView();
			requestPublishDetail();
		}
		// Records the baseline right away so that leaving an untouched new form does not prompt; a
		// loaded detail records it again.
		recordData();
	}

	private void recordData() {
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	private void requestPublishDetail() {
		// Sends the current id, which after a publish is the id returned by the server.
		param.put("id", mId);
		sendPostHttpRequest("/index.php?m=Api&c=DeviceCenter&a=selfAskSaleDetail",
				MyEquipmentDetailResult.class, EQUIPMENT_DETAIL_MSGWHAT);
	}

	@OnClick(R.id.select_location_layout)
	private void equipmentLocationClick() {
		Intent intent = new Intent(this, SelectLocationActivity.class);
		startActivityForResult(intent, SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful location pick with data is handled here; every other result, including
		// a cancelled pick, is passed to the image proxy.
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_LOCATION_REQUESTCODE && data != null) {
			mLocation = (LocationBean) data.getSerializableExtra("TIANTIAN_BEAN_KEY");
			mSelectLocationTv.setText(mLocation.address);
		}
		else {
			mImageProxy.dealActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.add_bt)
	private void publishRentClick() {
		// Checks run in order and stop at the first failure: title present and at most 20
		// characters, type, date and quantity filled with a legal quantity, a location set, model
		// at most 20 characters, description at most 500.
		if (!mDeviceTitleGet.checkIsEmpty()) {
			if (mDeviceTitleGet.lengthLargerThan(20)) {
				showToast("标题过长啦~");
			}
			else if (!checkEditTextIsEmpty(mDeviceTypeEt) && !checkEditTextIsEmpty(mBuyTimeEt)
					&& !checkEditTextIsEmpty(mBuyNumberEt)
					&& InnerConstraintUtil.numberIsLegal(this, getTextByEditText(mBuyNumberEt))) {
				if (mLocation == null) {
					// With no location, the current text of the location view is shown as the
					// toast message.
					showToast(mSelectLocationTv.getText().toString());
				}
				else if (mEquipmentModelGet.lengthLargerThan(20)) {
					showToast("设备型号过长啦~");
				}
				else if (!checkEditTextIsEmpty(mDeviceTypeEt)) {

					if (mEquipmentDescGet.lengthLargerThan(500)) {
						showToast("设备描述过长啦~");
					}
					else {
						// The id is null for a new request, and a value when republishing a loaded
						// or just published one.
						param.put("id", mId);
						String data = encapsulatingData();
						param.put("data", data);
						sendPostHttpRequest("/index.php?m=Api&c=DeviceCenter&a=publishAskSale",
								AdvancePaymentResult.class, PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT);
						DialogUtil.showProgressDialog(this, "请稍后...");
					}
				}
			}
		}
	}

	/**
	 * The same JSON is both the publish payload and the input to the change hash, so any field
	 * added here also affects the unsaved-changes check.
	 */
	private String encapsulatingData() {
		EquipmentAskBuyData data = new EquipmentAskBuyData();
		data.title = mDeviceTitleGet.getTextByTrim();
		data.device_main_type = mSelectDeviceType.getFirstValue();
		data.device_sub_type = mSelectDeviceType.getSecondValue();
		data.use_date = getTextByEditText(mBuyTimeEt);
		data.device_nums = getTextByEditText(mBuyNumberEt);
		data.device_nums_unit = mSelectBuyNumberUnit.getFirstValue();

		data.has_bill = mSelectHasBillDialog.getValue();
		data.device_images = mImageProxy.getUploadImageUrls();
		// no location yet when nothing is cached and none was selected
		if (mLocation != null) {
			data.lat = mLocation.latitude;
			data.lng = mLocation.longitude;
		}
		data.device_version = mEquipmentModelGet.getTextByTrim();
		data.device_desc = mEquipmentDescGet.getTextNoTrim();

		return JSONHelpUtil.toJSON(data);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
			case PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT:
				AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
				if (isNetRequestOK(publishResult)) {
					// Keeps the returned id for later publishes, the detail reload and payment;
					// payment starts only when require_pay is 1.
					mId = publishResult.data.id;
					requestPublishDetail();
					if (publishResult.data.require_pay == 1) {
						mPayUtil.judgePayment(publishResult);
					}
				}
				break;
			case EQUIPMENT_DETAIL_MSGWHAT:
				MyEquipmentDetailResult detailResult = (MyEquipmentDetailResult) msg.obj;
				// The detail is stored only after the result check. The online switch click reads
				// its id and payment type from here.
				if (isNetRequestOK(detailResult)) {
					mDetailData = detailResult.data;
					showDetailInfo(detailResult.data);
				}
				break;
			case FLOAT_OPEN_WHAT:
				// Opening and closing both return the new switch state, shown the same way.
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

	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mDetailStatusTv.setText(data.msg);
		// The checkbox shows the state reported by the server, not the click that caused the
		// request.
		mExchangeStatusCb.setChecked(data.switch_status == 1);
	}

	private void showDetailInfo(MyEquipmentDetailResult.MyEquipmentRentDetail data) {
		mDetail = data;
		mPayType = data.payment_type;
		// can_it_edit equal to 1 enables all inputs; any other value locks them, and with them the
		// back prompt.
		mCanEdit = data.can_it_edit == 1;
		mSelectLocationTv.setEnabled(mCanEdit);
		mBuyTimeEt.setEnabled(mCanEdit);
		mBuyNumberEt.setEnabled(mCanEdit);
		mBuyNumberUnitTv.setEnabled(mCanEdit);
		mDeviceTypeEt.setEnabled(mCanEdit);
		mEquipmentModelGet.setEnabled(mCanEdit);
		mEquipmentDescGet.setEnabled(mCanEdit);
		mImageProxy.setEnable(mCanEdit);
		mDeviceTitleGet.setEnabled(mCanEdit);
		MyEquipmentDetailResult.MyEquipmentRentInfo info = data.info;
		// Coordinates and address from the server replace any cached or picked location.
		mLocation = new LocationBean(info.lat, info.lng);
		mSelectLocationTv.setText(info.info_location_text);
		mBuyTimeEt.setText(info.device_use_date_text);
		// The date list holds year, month and day in positions 0, 1 and 2, which preselect the
		// picker.
		mTimeSelectDialog.setSelectYearId(info.device_use_date.get(0));
		mTimeSelectDialog.setSelectMonthId(info.device_use_date.get(1));
		mTimeSelectDialog.setSelectDayId(info.device_use_date.get(2));
		mDeviceTypeEt.setText(info.device_type_text);
		ListScreeningEntity firstItem = new ListScreeningEntity(info.device_main_type_text,
				info.device_main_type);
		// The main type's children are taken from the cached dictionary so the second-level picker
		// lists the siblings of the saved subtype.
		firstItem.children = TechnicalUtil.getCacheDictList().queryDeviceTypeChild(info.device_main_type);
		mSelectDeviceType.setSelectItem(firstItem, new ListScreeningEntity(info.device_sub_type_text,
				info.device_sub_type));
		mDeviceTitleGet.setText(info.title);
		mEquipmentModelGet.setText(info.device_version);
		mEquipmentDescGet.setText(info.device_desc);
		mImageProxy.setUploadImageUrls(info.info_image);
		// Publish, pay and switch controls each appear only when their server flag is 1.
		mPublishBt.setVisibility(data.can_it_publish == 1 ? View.VISIBLE : View.GONE);
		mBuyNumberEt.setText(info.device_nums);
		mBuyNumberUnitTv.setText(info.device_nums_unit_text);
		mSelectBuyNumberUnit.setFirstValue(info.device_nums_unit);
		mHasBillEt.setText(info.has_bill_text);
		mSelectHasBillDialog.setValue(info.has_bill);
		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.msg);
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setChecked(data.switch_status == 1);
		mTopFloatSc.restoreLayout();
		// Rebaselines after filling the form, so the loaded values do not count as unsaved edits.
		recordData();
	}

	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		try {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			// Prompts only when the form changed, is editable and has a baseline; any exception
			// while building or hashing the data falls back to a plain back.
			if (!currentMd5.equals(mLastInfoMd5) && mCanEdit && !TextUtils.isEmpty(mLastInfoMd5)) {
				if (mInquireDialog == null) {
					mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定",
							"取消");
					mInquireDialog.setOnDialogListener(this);
				}
				mInquireDialog.showDialog(true);
			}
			else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}

	@Override
	public void sureClick(Object obj) {
		// Confirming closes the activity directly, skipping the change check in onBackPressed.
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts trimmed characters, so "  ab " shows (2/500).
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/500)");
	}

	private BDLocation mCacheLocation;

	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(CheckBox checkBox) {
		// Id and payment type come from the last loaded detail; the checkbox state after the click
		// decides between the open and close request.
		param.put("info_id", mDetailData.info.id);
		param.put("payment_type", mDetailData.payment_type);
		if (checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class,
					FLOAT_OPEN_WHAT);
		}
		else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class,
					FLOAT_CLOSE_WHAT);
		}
		// With no usable network the click is undone so the checkbox keeps its previous state; the
		// request is still sent first.
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	@OnClick(R.id.pay)
	private void immediatelyPay() {
		// Pays for the current id using the payment type from the last loaded detail.
		mPayUtil.advancePayment(mId, mPayType, 0);
	}

	@Override
	public void paySucceed(String id) {
		// Reloads the detail after payment so status text and the pay, publish and switch controls
		// are refreshed.
		requestPublishDetail();
	}
}
