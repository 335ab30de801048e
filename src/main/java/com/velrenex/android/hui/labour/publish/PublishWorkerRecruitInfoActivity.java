/*
 * Builds the form for a worker-recruitment post, blank or filled from the server when the intent
 * carries an id, and sends it as JSON. initView sets up the date dialog, image proxy and cached
 * location; initData builds the industry and skill pickers from the cached dictionary and, given
 * an id, asks for the saved post. Every server reply returns through serviceResult, routed by the
 * message-what constants. The form JSON from encapsulatingData is hashed with MD5 after each load,
 * so onBackPressed can tell whether anything changed and ask before discarding it. A publish
 * reply's id then drives a detail reload or a payment, and the checkbox opens or closes the post
 * on the server.
 */
package com.velrenex.android.hui.labour.publish;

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
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.request.PublishRecruitInfoData;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.mode.result.MyProjectDetailResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.SelectDateParamDialog;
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
 * @Description: 发布招工人需求
 */
public class PublishWorkerRecruitInfoActivity extends TianTianBaseRequestUrlActivity implements
		OnDialogListener, TextWatcher, PayUtil.PayLisenter {

	@ViewById(R.id.project_title_get)
	private GeneralEditText mProjectTitleGet;//工程标题
	
	@ViewById(R.id.start_time)
	private EditText mStartTimeEt;//工程开始时间
	
	@ViewById(R.id.project_industry)
	private EditText mProjectIndustryEt;
	
	@ViewById(R.id.project_type_et)
	private EditText mProjectTypeEt;//工种类型
	
	@ViewById(R.id.project_nums_get)
	private GeneralEditText mProjectNumsGet;//工人所需数量
	
	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;//联系电话
	
	@ViewById(R.id.project_salary_get)
	private GeneralEditText mProjectSalaryGet;//工人薪水
	
	@ViewById(R.id.project_desc_get)
	private GeneralEditText mProjectDescGet;//工程描述
	
	@ViewById(R.id.add_bt)
	private View mPublishBt;//发布按钮
	
	@ViewById(R.id.select_location_tv)
	private TextView mSelectLocationTv;//选中地址
	
	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;//描述字数标识
	
	@ViewById(R.id.image_list)
	private GridView mImageListGv;
	
	@ViewById(R.id.pay)
	private Button mPayBt;
	
	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;
	
	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;
	
	@ViewById(R.id.top_ll)
	private View mTopLl;
	
	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;
	
	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;
	
	@ViewById(R.id.status_ll)
	private View mStatusLl;
	
	private SelectDateParamDialog mDateSelectDialog;//项目起始选择
	
	private MultipleUploadImageProxy mImageProxy;
	
	/**
	 * Request code for the location picker; onActivityResult hands results under any other code to
	 * the image proxy.
	 */
	private static final int SELECT_LOCATION_REQUESTCODE = 2;
	
	/**
	 * Message-what codes that serviceResult uses to tell replies apart; each request passes one of
	 * them.
	 */
	private static final int PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT = 1;
	
	private static final int EQUIPMENT_DETAIL_MSGWHAT = 3;
	
	private static final int FLOAT_OPEN_WHAT = 4;
	
	private static final int FLOAT_CLOSE_WHAT = 5;
	
	private LocationBean mLocation;
	
	private BDLocation mCacheLocation;
	
	private DictListResult mDictListResult;
	
	private SelectSecondDataDialog mSelectIndustry , mSelectType;

	/**
	 * Payment type from the last detail reply, passed back to PayUtil when the pay button is
	 * pressed.
	 */
	private int mPayType;
	
	private PayUtil mPayUtil;
	
	/**
	 * Empty for a new post; set from the intent extra, the publish reply or paySucceed, and sent
	 * as "id" with publish and detail requests.
	 */
	private String mId;
	
	/**
	 * MD5 of the form JSON as last loaded; onBackPressed compares against it.
	 */
	private String mLastInfoMd5;
	
	/**
	 * Set only by a detail reply; the open/close switch reads its info id and payment type.
	 */
	private MyProjectDetailResult.MyProject mProjectInfo;
	
	private InquireDialog mInquireDialog;
	
	/**
	 * True for a new post; a detail reply clears it unless can_it_edit is 1, and when false back
	 * exits without asking.
	 */
	private boolean mCanEdit = true;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_recruit_worker_info;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("招工人");
	}

	@Override
	public void initView() {
		mPayUtil = new PayUtil(this, this);
		// Year range runs from the current year to the next one, so in year Y the dialog offers Y
		// and Y+1.
		mDateSelectDialog = new SelectDateParamDialog(mStartTimeEt, "请选择工程开始时间", DateUtil.getCurrentDay()
				.getYear(), DateUtil.getCurrentDay().getYear() + 1);
		mImageProxy = new MultipleUploadImageProxy(mImageListGv);
		
		mProjectTitleGet.setEditTextGravity(Gravity.RIGHT);
		mProjectNumsGet.setEditTextGravity(Gravity.RIGHT);
		mProjectSalaryGet.setEditTextGravity(Gravity.RIGHT);
		
		// A cached location fills the address line (province, city and district joined with no
		// separator) and seeds mLocation, so a post published without opening the picker still
		// carries lat/lng.
		mCacheLocation = getCacheByDataBase(BDLocation.class);
		if(mCacheLocation != null){
			mSelectLocationTv.setText(mCacheLocation.getProvince() + mCacheLocation.getCity() +  mCacheLocation.getDistrict());
			mLocation = new LocationBean(mCacheLocation.getLatitude() , 
					mCacheLocation.getLongitude());
		}
		mProjectDescGet.addTextChangedListener(this);
		mProjectDescGet.setMaxLines(200);
		
		MemberInfo info = getUserInfo();
		mWorkerNameTv.setText("联系人：" + info.member_name);
		mWorkerPhoneTv.setText("联系电话：" + info.member_cell_phone);
	}
	
	@Override
	public void initData() {
		// Both pickers take their lists from the cached dictionary, industry and worker_skill
		// respectively.
		mDictListResult = TechnicalUtil.getCacheDictList();
		mSelectIndustry = new SelectSecondDataDialog(mProjectIndustryEt, this, mDictListResult.data.industry);
		mSelectType = new SelectSecondDataDialog(mProjectTypeEt, this, mDictListResult.data.worker_skill);
		
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		if(!TextUtils.isEmpty(mId)){
			addLodingView();
			requestPublishDetail();
		}
		// Runs right after the detail request is sent, so for an existing post it hashes the
		// still-blank form; showDetailInfo hashes again once the reply fills it.
		recordData();
	}
	
	private void recordData(){
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}
	
	private void requestPublishDetail(){
		// param is the inherited request map, reused by every request in this class.
		param.put("id", mId);
		param.put("type", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER);
		sendPostHttpRequest("/index.php?m=Api&c=ProjectCenter&a=selfJobDetail", MyProjectDetailResult.class,
				EQUIPMENT_DETAIL_MSGWHAT);
	}
	
	@OnClick(R.id.location_ll)
	private void equipmentLocationClick(){
		
		startActivityForResult(new Intent(this, SelectLocationActivity.class) , 
				SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful location-picker result with data updates the location; everything
		// else, including a cancelled picker, goes to the image proxy.
		if(resultCode == RESULT_OK && requestCode == SELECT_LOCATION_REQUESTCODE 
				&& data != null){
			mLocation = (LocationBean) data.getSerializableExtra("TIANTIAN_BEAN_KEY");
			mSelectLocationTv.setText(mLocation.address);
		}else {
			mImageProxy.dealActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.add_bt)
	private void publishBtClick(){
		// Checks run in order title, description, start time, worker count, salary and stop at the
		// first failure; industry, skill and location are not checked here.
		if(!InnerConstraintUtil.recruitmentTitleIsLegal(this , mProjectTitleGet.getEditText())
				|| !InnerConstraintUtil.recruitmentDescIsLegal(this , mProjectDescGet.getEditText())
				|| checkEditTextIsEmpty(mStartTimeEt) || mProjectNumsGet.checkIsEmpty() 
				|| mProjectSalaryGet.checkIsEmpty()){
			return;
		}
		param.put("type", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER);
		// mId is empty for a first publish and holds the saved id when republishing.
		param.put("id", mId);
		String data = encapsulatingData();
		param.put("data", data);
		
		sendPostHttpRequest("/index.php?m=Api&c=ProjectCenter&a=publishJob", AdvancePaymentResult.class, 
				PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT);
		DialogUtil.showProgressDialog(this, "请稍后...");
	}
	
	private String encapsulatingData(){
		PublishRecruitInfoData publish = new PublishRecruitInfoData();
		// Lat and lng stay unset when no location was chosen or cached, so the JSON carries their
		// defaults.
		publish.info_images = mImageProxy.getUploadImageUrls();
		publish.title = mProjectTitleGet.getTextByTrim();
		publish.job_desc = mProjectDescGet.getTextNoTrim();
		publish.job_main_industry = mSelectIndustry.getFirstValue();
		publish.job_sub_industry = mSelectIndustry.getSecondValue();
		publish.job_main_skill = mSelectType.getFirstValue();
		publish.job_sub_skill = mSelectType.getSecondValue();
		publish.job_fee = mProjectSalaryGet.getTextByTrim();
		publish.job_worker_nums = mProjectNumsGet.getTextByTrim();
		if(mLocation != null){
			publish.lat = mLocation.latitude;
			publish.lng = mLocation.longitude;
		}
		// The start date comes from the dialog's selection, not from the edit text's content.
		publish.project_start_date = mDateSelectDialog.getSelectStr();
		// The same JSON feeds both the change hash and the publish request, so a field added here
		// affects both.
		return JSONHelpUtil.toJSON(publish);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT:
			AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
			if(isNetRequestOK(publishResult)){
				// The returned id replaces mId so later detail, pay and switch requests target the
				// saved post.
				mId = publishResult.data.id;
				requestPublishDetail();
				// require_pay 1 hands the reply to PayUtil; after a successful payment paySucceed
				// reloads the detail.
				if(publishResult.data.require_pay == 1){
					mPayUtil.judgePayment(publishResult);
				}else {
					requestPublishDetail();
				}
			}
			break;
		case EQUIPMENT_DETAIL_MSGWHAT:
			MyProjectDetailResult detailResult = (MyProjectDetailResult) msg.obj;
			if(isNetRequestOK(detailResult)){
				mProjectInfo = detailResult.data;
				showDetailInfo(detailResult.data);
			}
			break;
		// Open and close replies are handled alike, taking status text and check state from the
		// server.
		case FLOAT_CLOSE_WHAT:
			FloatSwitchResult closeResult = (FloatSwitchResult) msg.obj;
			if(isNetRequestOK(closeResult)){
				showFloatData(closeResult.data);
			}
			break;
		case FLOAT_OPEN_WHAT:
			FloatSwitchResult openResult = (FloatSwitchResult) msg.obj;
			if(isNetRequestOK(openResult)){
				showFloatData(openResult.data);
			}
			break;
		}
	}

	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mDetailStatusTv.setText(data.msg);
		// switch_status 1 shows as checked, any other value as unchecked.
		mExchangeStatusCb.setChecked(data.switch_status == 1);
	}
	
	private void showDetailInfo(MyProjectDetailResult.MyProject data){
		mPayType = data.payment_type;
		// can_it_edit 1 keeps the form editable; any other value disables the listed fields and
		// the image proxy.
		mCanEdit = data.can_it_edit == 1;
		mSelectLocationTv.setEnabled(mCanEdit);
		mProjectTitleGet.setEnabled(mCanEdit);
		mStartTimeEt.setEnabled(mCanEdit);
		mProjectIndustryEt.setEnabled(mCanEdit);
		mProjectTypeEt.setEnabled(mCanEdit);
		mProjectNumsGet.setEnabled(mCanEdit);
		mProjectDescGet.setEnabled(mCanEdit);
		mImageProxy.setEnable(mCanEdit);
		MyProjectDetailResult.ProjectInfo info = data.info;
		// Server coordinates replace any cached or picked location.
		mLocation = new LocationBean(info.lat, info.lng);
		mSelectLocationTv.setText(info.info_location_text);
		mImageProxy.setUploadImageUrls(info.info_image);
		
		// The first-level entry gets its children from the cached dictionary so the picker can
		// list the matching sub-industries; the skill picker below is set up the same way.
		ListScreeningEntity industryFirst = new ListScreeningEntity(info.job_main_industry_text, info.job_main_industry);
		industryFirst.children = TechnicalUtil.getCacheDictList().queryIndustryChild(info.job_main_industry);
		mProjectTitleGet.setText(info.title);
		mProjectIndustryEt.setText(info.job_industry_text);
		mSelectIndustry.setSelectItem(industryFirst, new ListScreeningEntity(info.job_sub_industry_text, 
				info.job_sub_industry));
		mProjectSalaryGet.setText(info.job_fee);
		// The description is read from the reply's device_desc field.
		mProjectDescGet.setText(info.device_desc);
		mProjectTypeEt.setText(info.job_skill_text);
		
		ListScreeningEntity skillFirst = new ListScreeningEntity(info.job_main_skill_text, info.job_main_skill);
		skillFirst.children = TechnicalUtil.getCacheDictList().queryWorkerTypeChild( info.job_main_skill);
		mSelectType.setSelectItem(skillFirst, new ListScreeningEntity(info.job_sub_skill_text, info.job_sub_skill));
		
		
		mProjectNumsGet.setText(info.job_worker_nums);
		mStartTimeEt.setText(info.project_start_date_text);
		// project_start_date holds the year id at index 0 and the month id at index 1.
		mDateSelectDialog.setSelectMonthId(info.project_start_date.get(1));
		mDateSelectDialog.setSelectYearId(info.project_start_date.get(0));
		
		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.msg);
		// Pay button and switch appear only when their flags are 1.
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);
		mExchangeStatusCb.setChecked(data.switch_status == 1);
		// Called after the content and visibility changes above.
		mTopFloatSc.restoreLayout();
		
		// Re-hash after filling, so pressing back with no edits exits directly.
		recordData();
	}
	
	@OnClick(R.id.pay)
	private void immediatelyPay(){
		mPayUtil.advancePayment(mId, mPayType, 0);
	}
	
	@OnClick(R.id.comtop_return_ll)
	@Override
	public void onBackPressed() {
		// Any exception while building the form data falls through to a plain back. A missing
		// location does not cause one; it is left out of the data.
		try {
			// Any exception thrown by the hash compare or the dialog also falls through to the
			// catch below.
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			// Unchanged form or a locked post leaves at once; otherwise the discard prompt is
			// shown.
			if(currentMd5.equals(mLastInfoMd5) || !mCanEdit){
				super.onBackPressed();
			}else {
				// The prompt is built once and reused on later back presses.
				if(mInquireDialog == null){
					mInquireDialog = new InquireDialog(this,
							"您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
					mInquireDialog.setOnDialogListener(this);
				}
				mInquireDialog.showDialog(true);
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}

	@Override
	public void sureClick(Object type) {
		// Confirming the prompt finishes the activity through the app manager; no cancel handling
		// is done here.
		AppManagerUtil.instance().finishActivity(this);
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
		// Counts trimmed length, so "  ab " shows (2/500).
		int currentNums = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + currentNums + "/500)");
	}
	
	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(CheckBox v){
		// Both values come from the last detail reply.
		param.put("info_id", mProjectInfo.info.id);
		param.put("payment_type", mProjectInfo.payment_type);
		// The checkbox has already toggled when the click arrives, so checked sends the open
		// request and unchecked the close one.
		if(v.isChecked()){
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo",
					FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		}else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo",
					FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		
		// Without network the request cannot succeed, so revert the checkbox toggle
		if(!NetManagerUtil.pingNetIsUsable(this)){
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	@Override
	public void paySucceed(String orderSN) {
		// The order SN becomes the id for the detail reload.
		mId = orderSN;
		requestPublishDetail();
	}
}
