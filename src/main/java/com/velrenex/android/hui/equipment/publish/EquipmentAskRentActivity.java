/*
 * Lets the user publish or edit a request to rent equipment. A filled form is checked when the
 * publish button is pressed, turned into JSON and posted, and every server reply arrives in
 * serviceResult, sorted by its message code. When the intent carries an id, the saved request is
 * fetched, and showDetailInfo fills the form, locks fields by the server's edit flag and shows the
 * status, pay and online-switch controls. An MD5 of the form JSON is stored as a baseline, so the
 * back action asks for confirmation only when the user has changed something and the form is
 * editable. Payments go through PayUtil, whose success callback reloads the detail.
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
import com.velrenex.android.hui.equipment.mode.request.EquipmentAskRentData;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.equipment.mode.result.MyEquipmentDetailResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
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
 * 发布设备求租
 *
 */
public class EquipmentAskRentActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener,TextWatcher ,PayUtil.PayLisenter{
	
	/**
	 * Message code for the publish reply, matched in serviceResult.
	 */
	private static final int PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT = 1;
	/**
	 * 选择发布地点请求码
	 */
	private static final int SELECT_LOCATION_REQUESTCODE = 2;
	/**
	 * 设备详情
	 */
	private static final int EQUIPMENT_DETAIL_MSGWHAT = 3;
	/**
	 * 开启上下架
	 */
	private static final int FLOAT_OPEN_WHAT = 4;
	/**
	 * 关闭上下架
	 */
	private static final int FLOAT_CLOSE_WHAT = 5;


	/**
	 * Manages the image grid; it also receives every activity result that the location branch of
	 * onActivityResult does not take.
	 */
	private MultipleUploadImageProxy mImageProxy;
	@ViewById(R.id.select_location_tv)
	private TextView mSelectLocationTv;
	@ViewById(R.id.buy_time)
	private EditText mBuyTimeEt;
	@ViewById(R.id.buy_number)
	private EditText mBuyNumberEt;
	@ViewById(R.id.leasing_period)
	private EditText mLeasingPeriodEt;
	@ViewById(R.id.device_type)
	private EditText mDeviceTypeEt;
	@ViewById(R.id.device_title)
	private GeneralEditText mDeviceTitleGet;
	@ViewById(R.id.equipment_model)
	private GeneralEditText mEquipmentModelGet;
	@ViewById(R.id.equipment_desc)
	private GeneralEditText mEquipmentDescGet;
	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;
	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;
	@ViewById(R.id.add_bt)
	private View mPublishBt;
	@ViewById(R.id.buy_number_unit)
	private TextView mBuyNumberUnitTv;
	@ViewById(R.id.leasing_period_unit)
	private TextView mLeasingPeriodUnitTv;
	@ViewById(R.id.image_list)
	private GridView mImageListGv;
	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;
	@ViewById(R.id.top_float)
	private View mStatusLl;
	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;
	private PayUtil mPayUtil;
	@ViewById(R.id.pay)
	private Button mPayBt;
	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;



	/**
	 * Date picker that writes into mBuyTimeEt; a current year Y gives a selectable range from Y to
	 * Y+1.
	 */
	private SelectTimeParamDialog mTimeSelectDialog;
	private SelectFirstDataDialog mSelectBuyNumberUnit;
	private SelectFirstDataDialog mSelectLeasingPeriodUnit;
	private SelectSecondDataDialog mSelectDeviceType;
	
	/**
	 * Id of the request being edited, empty for a new one; the publish reply sets it, so later
	 * publishes and detail loads carry the server id.
	 */
	private String mId;
	
	/**
	 * Coordinates sent with the form; encapsulatingData reads its fields directly, so it must be
	 * set before that method runs.
	 */
	private LocationBean mLocation;
	
	private BDLocation mCacheLocation;
	private DictListResult mDictListResult;
	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;
	private InquireDialog mInquireDialog;
	/**
	 * MD5 of the form JSON at the last baseline, compared in onBackPressed.
	 */
	private String mLastInfoMd5;
	/**
	 * Payment type from the last detail, passed on when the pay button is pressed.
	 */
	private int mPayType;
	/**
	 * Last detail payload; exchangeOnLineStatus reads its info id and payment type, so the switch
	 * depends on a detail having loaded.
	 */
	private MyEquipmentDetailResult.MyEquipmentRentDetail mDetailData;
	/**
	 * Stays true until a detail reply says editing is not allowed; while false, back never
	 * prompts.
	 */
	private boolean mCanEdit =true;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_equipment_askrent;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("设备求租");
	}

	@Override
	public void initView() {
		mPayUtil = new PayUtil(this, this);
		mTimeSelectDialog = new SelectTimeParamDialog(mBuyTimeEt, "请选择需求时间", DateUtil.getCurrentDay().getYear(), DateUtil.getCurrentDay().getYear()+1);
		mImageProxy = new MultipleUploadImageProxy(mImageListGv);
		mEquipmentModelGet.setEditTextGravity(Gravity.RIGHT);
		mDeviceTitleGet.setEditTextGravity(Gravity.RIGHT);
		// A cached location pre-fills the place text and coordinates, so a new request can be
		// published without opening the picker.
		mCacheLocation = getCacheByDataBase(BDLocation.class);
		if(mCacheLocation!=null){
			mSelectLocationTv.setText(mCacheLocation.getProvince()+mCacheLocation.getCity()+mCacheLocation.getDistrict());
			mLocation = new LocationBean(mCacheLocation.getLatitude(), mCacheLocation.getLongitude());
		}
		
		mEquipmentDescGet.addTextChangedListener(this);
		mEquipmentDescGet.setMaxLines(200);
		
		MemberInfo memberInfo = getUserInfo();
		mWorkerNameTv.setText("联系人："+memberInfo.member_name);
		mWorkerPhoneTv.setText("联系电话："+memberInfo.member_cell_phone);
	}

	@Override
	public void initData() {
		mDictListResult = TechnicalUtil.getCacheDictList();
		// Each unit picker starts on the first dictionary entry, so a unit code is sent even if
		// its dialog is never opened; get(0) needs a non-empty list.
		mSelectBuyNumberUnit = new SelectFirstDataDialog(mBuyNumberUnitTv, this, mDictListResult.data.device_nums_unit);
		ListScreeningEntity listScreeningEntity = mDictListResult.data.device_nums_unit.get(0);
		mBuyNumberUnitTv.setText(listScreeningEntity.domain_desc);
		mSelectBuyNumberUnit.setFirstValue(listScreeningEntity.domain_value);
		
		mSelectLeasingPeriodUnit = new SelectFirstDataDialog(mLeasingPeriodUnitTv, this, mDictListResult.data.device_period_unit);
	    listScreeningEntity = mDictListResult.data.device_period_unit.get(0);
		mLeasingPeriodUnitTv.setText(listScreeningEntity.domain_desc);
		mSelectLeasingPeriodUnit.setFirstValue(listScreeningEntity.domain_value);
		
		mSelectDeviceType = new SelectSecondDataDialog(mDeviceTypeEt, this, mDictListResult.data.device_type);
		
		// A non-empty id switches to edit mode: a loading view is shown and the saved request is
		// fetched.
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		if(!TextUtils.isEmpty(mId)){
			addLodingView();
			requestPublishDetail();
		}
		// The baseline is taken only when coordinates exist, because encapsulatingData reads
		// mLocation; in edit mode showDetailInfo takes it again after the form is filled.
		if(mLocation!=null){
			recordData();
		}
	}

	/**
	 * Uses the shared param map, filled right before the post like every request here.
	 */
	private void requestPublishDetail() {
		param.put("id", mId);
		sendPostHttpRequest("/index.php?m=Api&c=DeviceCenter&a=selfAskRentDetail", MyEquipmentDetailResult.class, EQUIPMENT_DETAIL_MSGWHAT);
	}
	
	@OnClick(R.id.select_location_tv)
	private void equipmentLocationClick(){
		Intent intent = new Intent(this, SelectLocationActivity.class);
		startActivityForResult(intent, SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that returns data replaces mLocation and its text; any other
		// result, including a cancelled pick, goes to the image proxy.
		if(resultCode==RESULT_OK&&requestCode==SELECT_LOCATION_REQUESTCODE&&data!=null){
			mLocation = (LocationBean) data.getSerializableExtra("TIANTIAN_BEAN_KEY");
			mSelectLocationTv.setText(mLocation.address);
		}else{
			mImageProxy.dealActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure: the title is required and at
	 * most 20 characters, then type, time, and a legal number, then a legal period, then the
	 * location, a model of at most 20 characters, and a required description of at most 500. A
	 * 21-character title shows a toast and sends nothing.
	 */
	@OnClick(R.id.add_bt)
	private void publishRentClick(){
		if(mDeviceTitleGet.checkIsEmpty()){
			return;
		}
		if(mDeviceTitleGet.lengthLargerThan(20)){
			showToast("标题过长啦~");
			return;
		}
		if(checkEditTextIsEmpty(mDeviceTypeEt)){
			return;
		}
		
		if(checkEditTextIsEmpty(mBuyTimeEt)){
			return;
		}
		if(checkEditTextIsEmpty(mBuyNumberEt)){
			return;
		}
		if(!InnerConstraintUtil.numberIsLegal(this, getTextByEditText(mBuyNumberEt))){
			return;
		}
		if(checkEditTextIsEmpty(mLeasingPeriodEt)){
			return;
		}
		if(!InnerConstraintUtil.periodIsLegal(this, getTextByEditText(mLeasingPeriodEt))){
			return;
		}
		// With no coordinates, the toast repeats whatever the location field currently shows.
		if(mLocation==null){
			showToast(mSelectLocationTv.getText().toString());
			return;
		}
		if(mEquipmentModelGet.lengthLargerThan(20)){
			showToast("设备型号过长啦~");
			return;
		}
		if(checkEditTextIsEmpty(mDeviceTypeEt)){
			return;
		}
		if(mEquipmentDescGet.checkIsEmpty()){
			return;
		}
		if(mEquipmentDescGet.lengthLargerThan(500)){
			showToast("设备描述过长啦~");
			return;
		}
		
		// For a new request the id is empty; after a successful publish it carries the
		// server-assigned id.
		param.put("id", mId);
		String data = encapsulatingData();
		param.put("data", data);
		sendPostHttpRequest("/index.php?m=Api&c=DeviceCenter&a=publishAskRent", AdvancePaymentResult.class, PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT);
		DialogUtil.showProgressDialog(this, "请稍后...");
	}
	
	private void recordData() {
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}
	
	/**
	 * Builds the request body from field text and picker codes, not display text. The same JSON
	 * feeds the MD5 baseline, so any field added here also counts toward the unsaved-change check.
	 */
	private String encapsulatingData() {
		EquipmentAskRentData data = new EquipmentAskRentData();
		data.title = mDeviceTitleGet.getTextByTrim();
		data.device_main_type = mSelectDeviceType.getFirstValue();
		data.device_sub_type = mSelectDeviceType.getSecondValue();
		data.use_date = getTextByEditText(mBuyTimeEt);
		data.device_nums = getTextByEditText(mBuyNumberEt);
		data.device_nums_unit = mSelectBuyNumberUnit.getFirstValue();
		data.device_images = mImageProxy.getUploadImageUrls();
		data.lat = mLocation.latitude;
		data.lng = mLocation.longitude;
		data.device_version = mEquipmentModelGet.getTextByTrim();
		data.device_desc = mEquipmentDescGet.getTextNoTrim();
		data.use_period = getTextByEditText(mLeasingPeriodEt);
		data.use_period_unit = mSelectLeasingPeriodUnit.getFirstValue();
		return JSONHelpUtil.toJSON(data);
	}

	@Override
	public void serviceResult(Message msg) {
		switch(msg.what){
		case PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT:
			AdvancePaymentResult publishResult = (AdvancePaymentResult)msg.obj;
			// On success the returned id is kept and the detail is requested. When require_pay is
			// 1, the payment flow starts from the publish result.
			if(isNetRequestOK(publishResult)){
				mId = publishResult.data.id;
				requestPublishDetail();
				//查看支付类型
				if(publishResult.data.require_pay==1){
					mPayUtil.judgePayment(publishResult);
				}else{
					requestPublishDetail();
				}
			}
			break;
		case EQUIPMENT_DETAIL_MSGWHAT:
			MyEquipmentDetailResult detailResult = (MyEquipmentDetailResult) msg.obj;
			mDetailData = detailResult.data;
			if(isNetRequestOK(detailResult)){
				showDetailInfo(detailResult.data);
			}
			break;
			
			
		// Both switch replies set the status text and the checkbox from the server's
		// switch_status, so the box ends at the state the server reports.
		case FLOAT_OPEN_WHAT:
		    FloatSwitchResult openFloatInfo = (FloatSwitchResult) msg.obj;
		    if(isNetRequestOK(openFloatInfo)){
		    	showFloatData(openFloatInfo.data);
		    }
			break;
		case FLOAT_CLOSE_WHAT:
		    FloatSwitchResult closeFloatInfo = (FloatSwitchResult) msg.obj;
		    if(isNetRequestOK(closeFloatInfo)){
		    	showFloatData(closeFloatInfo.data);
		    }
			break;
		}
	}
	
	private void showFloatData(FloatSwitchResult.FloatSwitchData floatData) {
		mDetailStatusTv.setText(floatData.msg);
        mExchangeStatusCb.setChecked(floatData.switch_status==1);
	}

	/**
	 * Copies server state into the form. A can_it_edit of 1 enables the inputs and any other value
	 * locks them. device_use_date is read as year, month and day at indexes 0 to 2 to preselect
	 * the date picker. Publish, pay and switch controls show only when their flags equal 1.
	 */
	private void showDetailInfo(MyEquipmentDetailResult.MyEquipmentRentDetail data) {
		mPayType = data.payment_type;
		mCanEdit = data.can_it_edit==1;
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
		
		mLocation = new LocationBean(info.lat, info.lng);
		mSelectLocationTv.setText(info.info_location_text);
		mBuyTimeEt.setText(info.device_use_date_text);
		mTimeSelectDialog .setSelectYearId(info.device_use_date.get(0));
		mTimeSelectDialog .setSelectMonthId(info.device_use_date.get(1));
		mTimeSelectDialog .setSelectDayId(info.device_use_date.get(2));
		mDeviceTypeEt.setText(info.device_type_text);
		// The main-type entry gets its children from the cached dictionary, so the two-level
		// picker can offer the sub-types of the saved main type.
		ListScreeningEntity firstItem = new ListScreeningEntity(info.device_main_type_text, info.device_main_type);
		firstItem.children = TechnicalUtil.getCacheDictList().queryDeviceTypeChild(info.device_main_type);
		mSelectDeviceType.setSelectItem(firstItem, new ListScreeningEntity(info.device_sub_type_text, info.device_sub_type));
		mDeviceTitleGet.setText(info.title);
		mEquipmentModelGet.setText(info.device_version);
		mEquipmentDescGet.setText(info.device_desc);
		mImageProxy.setUploadImageUrls(info.info_image);
		mPublishBt.setVisibility(data.can_it_publish==1?View.VISIBLE:View.GONE);
		mBuyNumberEt.setText(info.device_nums);
		mBuyNumberUnitTv.setText(info.device_nums_unit_text);
		mSelectBuyNumberUnit.setFirstValue(info.device_nums_unit);
		mLeasingPeriodEt.setText(info.device_use_period);
		mLeasingPeriodUnitTv.setText(info.device_use_period_unit_text);
		mSelectLeasingPeriodUnit.setFirstValue(info.device_use_period_unit);
		
		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.msg);
		mPayBt.setVisibility(data.can_it_pay==1?View.VISIBLE:View.GONE);
		mExchangeStatusCb.setVisibility(data.can_it_switch==1?View.VISIBLE:View.GONE);
		mExchangeStatusCb.setChecked(data.switch_status==1);
		mTopFloatSc.restoreLayout();
		// Taking the baseline after filling makes the loaded values count as unchanged, so going
		// back without edits exits at once.
		recordData(); 
	}

	/**
	 * Hashes the current form and compares it with the baseline. It prompts only when they differ
	 * and editing is allowed. Any exception, for example from a null mLocation inside
	 * encapsulatingData, falls back to a plain back.
	 */
	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		try{
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			if(!currentMd5.equals(mLastInfoMd5)&&mCanEdit){
				if(mInquireDialog==null){
					mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
					mInquireDialog.setOnDialogListener(this);
				}
				mInquireDialog.showDialog(true);
			}else{
				super.onBackPressed();
			}
		}catch(Exception e){
			super.onBackPressed();
		}
		
	}

	/**
	 * Confirming in the dialog finishes this activity through AppManagerUtil and drops the unsaved
	 * input.
	 */
	@Override
	public void sureClick(Object obj) {
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * The counter shows the trimmed length out of 500, the same limit that publishRentClick
	 * enforces; the text "  ab " shows (2/500).
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("("+length+"/500)");
	}

	/**
	 * Sends an open or close request according to the box's new checked state, using ids from the
	 * last detail. If the network ping fails, the box is flipped back so it keeps showing the
	 * unchanged state.
	 */
	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(CheckBox checkBox){
		param.put("info_id", mDetailData.info.id);
		param.put("payment_type", mDetailData.payment_type);
		if(checkBox.isChecked()){
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		}else{
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		if(!NetManagerUtil.pingNetIsUsable(this)){
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}
	
	/**
	 * Starts payment for the current request id with the payment type stored from the detail.
	 */
	@OnClick(R.id.pay)
	private void immediatelyPay(){
		mPayUtil.advancePayment(mId, mPayType, 0);
	}

	/**
	 * After a successful payment the detail is reloaded, so the status text and the pay and switch
	 * controls reflect the server.
	 */
	@Override
	public void paySucceed(String payId) {
		requestPublishDetail();	
	}
}
