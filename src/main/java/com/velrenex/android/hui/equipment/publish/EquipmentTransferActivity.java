/*
 * Creates or edits a sale listing for used equipment and sends it to the server. initView builds
 * the pickers and fills the contact fields and a cached location, while initData builds the
 * dictionary dialogs and, when the intent carries an id, fetches the existing listing. Every
 * server reply comes back through serviceResult by message code, and a detail reply fills the form
 * and shows the pay, publish and switch controls. An MD5 of the serialized form, taken after each
 * load, is compared on back press to decide whether to warn before leaving. Publishing either
 * hands the result to PayUtil or reloads the detail.
 */
package com.velrenex.android.hui.equipment.publish;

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
import com.velrenex.android.hui.equipment.mode.request.EquipmentTransferData;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.equipment.mode.result.MyEquipmentDetailResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.ui.SelectSingleParamDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.SelectDateParamDialog;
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
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * <p>
 * Description: 设备转让页面
 * </p>
 * 
 */
public class EquipmentTransferActivity extends TianTianBaseRequestUrlActivity
		implements OnDialogListener, TextWatcher, PayUtil.PayLisenter {

	/** 发布设备转让消息ID */
	private static final int PUBLISH_TRANSFER_MSGWHAT = 1;

	/** 选择设备位置请求码 */
	private static final int SELECT_LOCATION_REQUESTCODE = 2;

	/** 获取设备详情消息Id */
	private static final int EQUIPMENT_DETAIL_MSGWHAT = 3;

	/**
	 * Message code for the open-listing reply; it shares showFloatData with the close reply.
	 */
	private static final int FLOAT_OPEN_WHAT = 4;

	/**
	 * Message code for the close-listing reply.
	 */
	private static final int FLOAT_CLOSE_WHAT = 5;

	/** 租赁id **/
	private String mRentId;

	/** 选择设备类型 **/
	@ViewById(R.id.device_type)
	private EditText mDeviceTypeEt;

	/** 购买时间 */
	@ViewById(R.id.buy_time)
	private EditText mBuyTimeEt;

	/** 时间选择弹窗 */
	private SelectDateParamDialog mTimeSelectDialog;

	/** 选择的定位数据 */
	private LocationBean mLocation;

	/** 图片上传代理 */
	private MultipleUploadImageProxy mImageProxy;

	/** 是否有证件 */
	@ViewById(R.id.has_cert)
	private EditText mHasCertEt;

	/** 是否有发票 */
	@ViewById(R.id.has_bill)
	private EditText mHasBillEt;

	/** 设备型号 */
	@ViewById(R.id.equipment_model)
	private GeneralEditText mEquipmentModelGet;

	/** 设备描述 */
	@ViewById(R.id.transfer_desc)
	private GeneralEditText mEquipmentDescGet;

	/** 报价 */
	@ViewById(R.id.transfer_price)
	private EditText mTransferPriceEt;

	/** 有证件选择弹窗 */
	private SelectSingleParamDialog mSelectHasCertDialog;

	/** 有发票选择弹窗 */
	private SelectSingleParamDialog mSelectHasBillDialog;

	/** 发布按钮 */
	@ViewById(R.id.add_bt)
	private View mPublishBt;

	/** 服务端字典数据源 */
	private DictListResult mDictListResult;

	/** 选择设备类型 */
	private SelectSecondDataDialog mSelectDeviceType;

	/** 当前位置缓存数据 */
	private BDLocation mCacheLocation;

	/** 联系人 */
	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;

	/** 联系电话 */
	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;

	/** 选择地点TextView */
	@ViewById(R.id.select_location_tv)
	private TextView mSelectLocationTv;

	/** 展示图片的GridView */
	@ViewById(R.id.image_list)
	private GridView mImageListGv;

	/** 字数指示器 */
	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;

	/** 详情信息状态显示 */
	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;

	/**
	 * Pay button, shown only when a loaded detail has can_it_pay equal to 1.
	 */
	@ViewById(R.id.pay)
	private Button mPayBt;

	/**
	 * Status area, hidden until a detail reply makes it visible.
	 */
	@ViewById(R.id.export_status)
	private View mStatusLl;

	/** 从服务器上拿到的设备详情信息 */
	private MyEquipmentDetailResult.MyEquipmentRentDetail mDetailData;

	/** 上一次记录的md5值 */
	private String mLastInfoMd5;

	/** 返回时是否反回的提示框 */
	private InquireDialog mInquireDialog;

	/**
	 * Payment type copied from the last detail reply and passed to PayUtil when the pay button is
	 * clicked.
	 */
	private int mPayType;

	/** 质量等级展示窗体 */
	private SelectFirstDataDialog mSelectDeviceQuality;

	/** 设备质量等级 **/
	@ViewById(R.id.device_quality)
	private EditText mDeviceQualityEt;

	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;

	/**
	 * Created in initView with this activity as its listener, so a successful payment reaches
	 * paySucceed.
	 */
	private PayUtil mPayUtil;

	/**
	 * Checkbox whose click sends an open or close request for the listing.
	 */
	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;

	/**
	 * Mirrors can_it_edit from the last detail and starts true, so a new listing opens with every
	 * field enabled.
	 */
	private boolean mCanEdit = true;

	@Override
	public void serviceResult(Message msg) {
		// Each case casts msg.obj to the class that was passed with the same code to
		// sendPostHttpRequest, so a code and its result class must stay paired.
		switch (msg.what) {
		case PUBLISH_TRANSFER_MSGWHAT:
			AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
			if (isNetRequestOK(publishResult)) {
				// Keeps the id the server returned, so later detail requests and the pay call
				// refer to this listing.
				mRentId = publishResult.data.id;
				requestPublishDetail();
				// A require_pay value of 1 passes the whole result to PayUtil, and paySucceed then
				// reloads the detail.
				if (publishResult.data.require_pay == 1) {
					mPayUtil.judgePayment(publishResult);

				} else {
					requestPublishDetail();
				}
			}
			break;
		case EQUIPMENT_DETAIL_MSGWHAT:
			MyEquipmentDetailResult detailResult = (MyEquipmentDetailResult) msg.obj;
			// Stored only after the success check, so mDetailData never holds the data field of a
			// failed response.
			if (isNetRequestOK(detailResult)) {
				mDetailData = detailResult.data;
				showDetailInfo(detailResult.data);
			}
			break;
		case FLOAT_OPEN_WHAT:
			// The server's msg and switch_status overwrite the checkbox, so it ends up showing the
			// server's state rather than only the user's tap.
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
		default:
			break;
		}
	}

	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		// A switch_status of 1 checks the box and any other value unchecks it.
		mDetailStatusTv.setText(data.msg);
		mExchangeStatusCb.setChecked(data.switch_status == 1);
	}

	private void showDetailInfo(MyEquipmentDetailResult.MyEquipmentRentDetail data) {
		// Fills every field from the server's detail and ends with recordData, so the new baseline
		// hash matches the loaded content and back press does not warn right after a load.
		mPayType = data.payment_type;

		// A can_it_edit of 1 enables the inputs, and any other value disables them along with the
		// image picker.
		mCanEdit = data.can_it_edit == 1;
		mSelectLocationTv.setEnabled(mCanEdit);
		mBuyTimeEt.setEnabled(mCanEdit);
		mEquipmentModelGet.setEnabled(mCanEdit);
		mDeviceTypeEt.setEnabled(mCanEdit);
		mEquipmentModelGet.setEnabled(mCanEdit);
		mEquipmentDescGet.setEnabled(mCanEdit);
		mTransferPriceEt.setEnabled(mCanEdit);
		mImageProxy.setEnable(mCanEdit);
		mHasCertEt.setEnabled(mCanEdit);
		mHasBillEt.setEnabled(mCanEdit);

		MyEquipmentDetailResult.MyEquipmentRentInfo info = data.info;
		// Server coordinates replace the cached location that initView may have set.
		mLocation = new LocationBean(info.lat, info.lng);
		mSelectLocationTv.setText(info.info_location_text);
		mBuyTimeEt.setText(info.device_buying_date_text);
		// device_buying_date is read as year at index 0 and month at index 1, so the list needs at
		// least two elements.
		mTimeSelectDialog.setSelectYearId(info.device_buying_date.get(0));
		mTimeSelectDialog.setSelectMonthId(info.device_buying_date.get(1));
		mDeviceQualityEt.setText(info.device_quality_text);
		mSelectDeviceQuality.setFirstValue(info.device_quality);
		mHasCertEt.setText(info.has_cert_text);
		mHasBillEt.setText(info.has_bill_text);
		mSelectHasCertDialog.setValue(info.has_cert);
		mSelectHasBillDialog.setValue(info.has_bill);
		mTransferPriceEt.setText(info.device_price);
		mDeviceTypeEt.setText(info.device_type_text);
		// The type dialog can restore a second-level choice only when the first-level entry
		// carries its children, so they are looked up in the cached dictionary by main type.
		ListScreeningEntity firstItem = new ListScreeningEntity(
				info.device_main_type_text, info.device_main_type);
		firstItem.children = TechnicalUtil.getCacheDictList()
				.queryDeviceTypeChild(info.device_main_type);
		mSelectDeviceType.setSelectItem(firstItem, new ListScreeningEntity(
				info.device_sub_type_text, info.device_sub_type));
		mEquipmentModelGet.setText(info.device_version);
		mEquipmentDescGet.setText(info.device_desc);
		mImageProxy.setUploadImageUrls(info.info_image);

		// Publish is shown only when can_it_publish is 1; the pay button and the switch follow
		// their own flags the same way.
		mPublishBt.setVisibility(data.can_it_publish == 1 ? View.VISIBLE
				: View.GONE);

		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.msg);
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE
				: View.GONE);
		mExchangeStatusCb.setChecked(data.switch_status == 1);
		mTopFloatSc.restoreLayout();
		recordData();
	}

	protected int getContentViewId() {
		return R.layout.activity_publish_equipment_transfer;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("设备转让");
	}

	@Override
	public void initView() {
		mPayUtil = new PayUtil(this, this);
		mTimeSelectDialog = new SelectDateParamDialog(mBuyTimeEt, "请选择购买时间");
		mTimeSelectDialog.setScrollToCurrentYear(DateUtil.getCurrentDay()
				.getYear());
		mImageProxy = new MultipleUploadImageProxy(mImageListGv);
		mSelectHasCertDialog = new SelectSingleParamDialog(mHasCertEt, "是否有证件",
				"无", "有");
		mSelectHasBillDialog = new SelectSingleParamDialog(mHasBillEt, "是否有发票",
				"无", "有");
		mEquipmentModelGet.setEditTextGravity(Gravity.RIGHT);

		// 从缓存中取出当前地址
		mCacheLocation = getCacheByDataBase(BDLocation.class);
		if (mCacheLocation != null) {
			mSelectLocationTv.setText(mCacheLocation.getProvince()
					+ mCacheLocation.getCity() + mCacheLocation.getDistrict());
			mLocation = new LocationBean(mCacheLocation.getLatitude(),
					mCacheLocation.getLongitude());
		}
		// This activity is the description's TextWatcher, which drives the character counter in
		// afterTextChanged.
		mEquipmentDescGet.addTextChangedListener(this);
		mEquipmentDescGet.setMaxLines(200);
		// 填充用户信息
		MemberInfo memberInfo = getUserInfo();
		mWorkerNameTv.setText("联系人：" + memberInfo.member_name);
		mWorkerPhoneTv.setText("联系电话：" + memberInfo.member_cell_phone);
	}

	@Override
	public void initData() {
		mDictListResult = TechnicalUtil.getCacheDictList();
		mSelectDeviceType = new SelectSecondDataDialog(mDeviceTypeEt, this,
				mDictListResult.data.device_type);
		mSelectDeviceQuality = new SelectFirstDataDialog(mDeviceQualityEt,
				this, mDictListResult.data.device_quality);
		mRentId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		if (!TextUtils.isEmpty(mRentId)) {
			addLodingView();
			requestPublishDetail();
		}
		recordData();
	}

	private void recordData() {
		// The baseline is the MD5 of the same JSON that publishing sends, so any field that
		// encapsulatingData serializes counts as a change.
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	private void requestPublishDetail() {
		// Puts the id in the shared param map before posting; the reply arrives in serviceResult
		// as EQUIPMENT_DETAIL_MSGWHAT.
		param.put("id", mRentId);
		sendPostHttpRequest("/index.php?m=Api&c=DeviceCenter&a=selfSaleDetail",
				MyEquipmentDetailResult.class, EQUIPMENT_DETAIL_MSGWHAT);
	}

	/**
	 * <p>
	 * Description:发布点击
	 * </p>
	 */
	@OnClick(R.id.add_bt)
	private void publishRentClick() {
		// 判断是否未填写
		if (checkEditTextIsEmpty(mDeviceTypeEt)
				|| checkEditTextIsEmpty(mBuyTimeEt)
				|| checkEditTextIsEmpty(mTransferPriceEt)
				|| !InnerConstraintUtil.transferPriceIsLegal(this,
						getTextByEditText(mTransferPriceEt))) {
			return;
		} else if (mLocation == null) {
			// With no location chosen, the toast shows whatever text the location TextView
			// currently holds.
			showToast(mSelectLocationTv.getText().toString());
		} else if (mEquipmentModelGet.lengthLargerThan(20)) {
			showToast("设备型号过长啦~");
		} else if (checkEditTextIsEmpty(mDeviceTypeEt)) {
		} else if (mEquipmentDescGet.lengthLargerThan(500)) {
			showToast("设备描述过长啦~");
		} else {
			// For a new listing mRentId can still be null here; the data value is the JSON that
			// encapsulatingData builds.
			param.put("id", mRentId);
			String data = encapsulatingData();
			param.put("data", data);
			sendPostHttpRequest(
					"/index.php?m=Api&c=DeviceCenter&a=publishSale",
					AdvancePaymentResult.class, PUBLISH_TRANSFER_MSGWHAT);
			DialogUtil.showProgressDialog(EquipmentTransferActivity.this,
					"请稍后...");
		}
	}

	/**
	 * <p>
	 * Description:设备定位位置
	 * </p>
	 */
	@OnClick(R.id.select_location_tv)
	private void equipmentLocationClick() {
		startActivityForResult(new Intent(this, SelectLocationActivity.class),
				SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}

	/*
	 * 获取选择的地址,图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A location result is read only when the request code matches, the result is OK and data
		// is non-null. Any other result, including a cancelled location pick, goes to the image
		// proxy.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == SELECT_LOCATION_REQUESTCODE
				&& data != null) {
			mLocation = (LocationBean) data.getSerializableExtra("TIANTIAN_BEAN_KEY");
			// The LocationBean comes back under the same extra key that initData uses for the id.
			mSelectLocationTv.setText(mLocation.address);
		} else {
			mImageProxy.dealActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * <p>
	 * Description:封装
	 * </p>
	 * 
	 * @return
	 */
	private String encapsulatingData() {
		// Builds EquipmentTransferData from the dialog choices and field text and returns it as
		// JSON. Publishing and both MD5 comparisons use this one method, so a field added here
		// changes both.
		EquipmentTransferData data = new EquipmentTransferData();
		data.device_main_type = mSelectDeviceType.getFirstValue();
		data.device_sub_type = mSelectDeviceType.getSecondValue();
		data.has_cert = mSelectHasCertDialog.getValue();
		data.has_bill = mSelectHasBillDialog.getValue();
		data.device_images = mImageProxy.getUploadImageUrls();
		// 尚未选择位置时不填经纬度
		if (mLocation != null) {
			data.lat = mLocation.latitude;
			data.lng = mLocation.longitude;
		}

		data.device_quality = mSelectDeviceQuality.getFirstValue();
		data.device_version = mEquipmentModelGet.getTextByTrim();
		// The description is sent untrimmed, while the model is trimmed.
		data.device_desc = mEquipmentDescGet.getTextNoTrim();
		data.buying_date = getTextByEditText(mBuyTimeEt);
		data.device_price = getTextByEditText(mTransferPriceEt);
		return JSONHelpUtil.toJSON(data);
	}

	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		// A differing hash opens a confirm dialog that is created once and then reused. If
		// serializing or hashing throws, back behaves normally.
		try {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			if (!currentMd5.equals(mLastInfoMd5)) {
				if (mInquireDialog == null) {
					mInquireDialog = new InquireDialog(EquipmentTransferActivity.this,
							"您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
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
		// Confirming the dialog finishes this activity through AppManagerUtil, without a second
		// hash check.
		AppManagerUtil.instance().finishActivity(EquipmentTransferActivity.this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts the trimmed length, so "  abc " shows "(3/500)"; the 500 matches the description
		// limit checked on publish.
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/500)");
	}

	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(CheckBox checkBox) {
		LogUtils.e("checkBox.isChecked()", checkBox.isChecked());
		param.put("info_id", mDetailData.info.id);
		param.put("payment_type", mDetailData.payment_type);
		if (checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo",
					FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo",
					FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		// When the ping reports no usable network, the checkbox is flipped back to its previous
		// state after the request has been sent.
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}

	}

	@OnClick(R.id.pay)
	private void immediatelyPay() {
		mPayUtil.advancePayment(mRentId, mPayType,0);
	}

	@Override
	public void paySucceed(String type) {
		// Reloads the detail after payment, so the status text, buttons and baseline hash are
		// refreshed.
		requestPublishDetail();
	}

}
