/*
 * Lets a user create or edit a team recruitment post, send it to the server as JSON, and then show
 * the saved post with its status, payment and online controls. initView and initData prepare the
 * form from the cached location, the member info and the cached dictionary. If an id came in the
 * intent, they also request the saved post. Each request fills the inherited param map and calls
 * sendPostHttpRequest with a message code, and serviceResult routes each reply by that code. An
 * MD5 of the form's JSON is recorded as a baseline after setup and after each detail load.
 * onBackPressed compares against that baseline before leaving.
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
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 发布信息界面
 */
public class PublishTeamRecruitInfoActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener, TextWatcher,
		PayUtil.PayLisenter {

	/**
	 * Request code for the location picker; onActivityResult sends any other result to the image
	 * proxy.
	 */
	private static final int SELECT_LOCATION_REQUESTCODE = 2;

	/**
	 * Message codes for the publish, detail, open and close replies, which serviceResult switches
	 * on.
	 */
	private static final int PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT = 1;
	private static final int EQUIPMENT_DETAIL_MSGWHAT = 3;

	private static final int FLOAT_OPEN_WHAT = 4;
	private static final int FLOAT_CLOSE_WHAT = 5;

	@ViewById(R.id.project_desc_get)
	private GeneralEditText mProjectDescGet;
	@ViewById(R.id.project_nums_get)
	private GeneralEditText mProjectNumsGet;

	@ViewById(R.id.select_location_tv)
	private TextView mSelectLocationTv;
	@ViewById(R.id.start_time)
	private EditText mStartTimeEt;

	@ViewById(R.id.add_bt)
	private View mPublishBt;

	@ViewById(R.id.project_industry)
	private EditText mProjectIndustryEt;
	@ViewById(R.id.project_type_et)
	private EditText mProjectTypeEt;
	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;
	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;

	@ViewById(R.id.detail_status_tv)
	private TextView mDetailStatusTv;
	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;

	@ViewById(R.id.pay)
	private Button mPayBt;

	// 输入内容指示器
	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;
	/**
	 * Two-level pickers for industry and skill, built in initData; encapsulatingData reads their
	 * first and second values.
	 */
	private SelectSecondDataDialog mSelectIndustry;
	private SelectSecondDataDialog mSelectType;

	@ViewById(R.id.project_title_get)
	private GeneralEditText mProjectTitleGet;
	// position info
	private BDLocation mCacheLocation;

	/**
	 * Stays null until it is set from the cached location, the location picker or a detail reply;
	 * while it is null the JSON carries no lat or lng.
	 */
	private LocationBean mLocation;
	private DictListResult mDictListResult;
	@ViewById(R.id.image_list)
	private GridView mImageListGv;
	private MultipleUploadImageProxy mImageProxy;
	private SelectDateParamDialog mDateSelectDialog;

	@ViewById(R.id.top_ll)
	private View mTopLl;
	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;
	@ViewById(R.id.status_ll)
	private View mStatusLl;

	private InquireDialog mInquireDialog;

	/**
	 * 上次记录的填写内容的MD5，用于返回时判断内容是否改动
	 */
	private String mLastInfoMd5;

	/**
	 * Empty means a new post. It is set from the intent, from the publish reply or from
	 * paySucceed, and is sent as "id" on publish and detail requests.
	 */
	private String mId;

	/**
	 * Set only by a successful detail reply; exchangeOnLineStatus reads its info id and payment
	 * type.
	 */
	private MyProjectDetailResult.MyProject mProjectInfo;

	/**
	 * Defaults to true so a new post is editable. A detail reply replaces it with can_it_edit ==
	 * 1, which also decides whether leaving asks for confirmation.
	 */
	private boolean mCanEdit = true;

	private PayUtil mPayUtil;
	/**
	 * The payment_type of the last detail reply, passed to advancePayment when the pay button is
	 * clicked.
	 */
	private int mPayType;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_recruit_team_info;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("招团队");
	}

	@Override
	public void initView() {

		mPayUtil = new PayUtil(this, this);

		// The start date can be picked only from the current year or the next one.
		mDateSelectDialog = new SelectDateParamDialog(mStartTimeEt, "请选择工程开始时间", DateUtil.getCurrentDay().getYear(),
				DateUtil.getCurrentDay().getYear() + 1);

		mImageProxy = new MultipleUploadImageProxy(mImageListGv);
		mProjectTitleGet.setEditTextGravity(Gravity.RIGHT); 
		mProjectNumsGet.setEditTextGravity(Gravity.RIGHT);   
		// Prefills the location text and the coordinates from a location cached in the database,
		// so a new post has a position before the picker is used.
		mCacheLocation = getCacheByDataBase(BDLocation.class);
		if (mCacheLocation != null) {
			mSelectLocationTv.setText(mCacheLocation.getProvince() + mCacheLocation.getCity() + mCacheLocation.getDistrict());
			mLocation = new LocationBean(mCacheLocation.getLatitude(), mCacheLocation.getLongitude());
		}

		mProjectDescGet.addTextChangedListener(this);
		mProjectDescGet.setMaxLines(200);

		MemberInfo memberInfo = getUserInfo();
		mWorkerNameTv.setText("联系人：" + memberInfo.member_name);
		mWorkerPhoneTv.setText("联系电话：" + memberInfo.member_cell_phone);
		 

	}

	@Override
	public void initData() {
		mDictListResult = TechnicalUtil.getCacheDictList();
		mSelectIndustry = new SelectSecondDataDialog(mProjectIndustryEt, this, mDictListResult.data.industry);
		mSelectType = new SelectSecondDataDialog(mProjectTypeEt, this, mDictListResult.data.team_skill);

		// A non-empty id switches the screen to edit mode: a loading view is shown and the saved
		// post is requested.
		mId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		if (!TextUtils.isEmpty(mId)) {

			addLodingView();
			requestPublishDetail();
		}
		// The baseline is taken at once, from the empty or prefilled form; a later detail load
		// records it again after filling the fields.
		recordData();
	}

	/**
	 * 记录数据
	 */
	private void recordData() {
		// Keeps only the hash of the JSON snapshot; onBackPressed hashes a fresh snapshot the same
		// way and compares the two strings.
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	private void requestPublishDetail() {
		param.put("id", mId);
		param.put("type", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM);
		sendPostHttpRequest("/index.php?m=Api&c=ProjectCenter&a=selfJobDetail", MyProjectDetailResult.class,
				EQUIPMENT_DETAIL_MSGWHAT);
	}

	@OnClick(R.id.select_location_bt)
	private void equipmentLocationClick() {
		startActivityForResult(new Intent(this, SelectLocationActivity.class), SELECT_LOCATION_REQUESTCODE);
		enterBeginAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for the location request with data updates the location. Any other
		// case, including a cancelled location pick, goes to the image proxy.
		if (resultCode == RESULT_OK && requestCode == SELECT_LOCATION_REQUESTCODE && data != null) {
			mLocation = (LocationBean) data.getSerializableExtra("TIANTIAN_BEAN_KEY");
			mSelectLocationTv.setText(mLocation.address);
		} else {
			mImageProxy.dealActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.add_bt)
	private void publishClick() {

		// 分别验证
		if (!InnerConstraintUtil.recruitmentTitleIsLegal(this, mProjectTitleGet.getEditText())) {
			return;
		}

		if (!InnerConstraintUtil.recruitmentDescIsLegal(this, mProjectDescGet.getEditText())) {
			return;
		}

		if (mProjectNumsGet.checkIsEmpty()) {
			return;
		}

		if (checkEditTextIsEmpty(mStartTimeEt)) {
			return;
		}

		// The body is the job type, the id (empty for a new post) and the form as a JSON string.
		param.put("type", InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM);
		param.put("id", mId);
		String data = encapsulatingData();
		param.put("data", data);
		sendPostHttpRequest("/index.php?m=Api&c=ProjectCenter&a=publishJob", AdvancePaymentResult.class,
				PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT);
		// The progress dialog opens after the request is queued.
		DialogUtil.showProgressDialog(this, "请稍后...");
	}

	/**
	 * Used both for the publish body and for change detection, so any field added here changes
	 * both the request and the back-press comparison.
	 */
	private String encapsulatingData() {
		PublishRecruitInfoData data = new PublishRecruitInfoData();
		data.info_images = mImageProxy.getUploadImageUrls();
		data.title = mProjectTitleGet.getTextByTrim();
		// The description keeps its surrounding whitespace, unlike the title and the worker count.
		data.job_desc = mProjectDescGet.getTextNoTrim();
		data.job_main_industry = mSelectIndustry.getFirstValue();
		data.job_sub_industry = mSelectIndustry.getSecondValue();
		data.job_main_skill = mSelectType.getFirstValue();
		data.job_sub_skill = mSelectType.getSecondValue();
		data.job_worker_nums = mProjectNumsGet.getTextByTrim();
		// 没有缓存位置且尚未选择位置时，不填经纬度
		if (mLocation != null) {
			data.lat = mLocation.latitude;
			data.lng = mLocation.longitude;
		}
		// Returns the dialog's selected date string.
		data.project_start_date = mDateSelectDialog.getSelectStr();
		return JSONHelpUtil.toJSON(data);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {

		case PUBLISH_EQUIPMENT_ASKBUY_MSGWHAT:
			AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;

			if (isNetRequestOK(publishResult)) {

				// Later detail, payment and publish calls use the id from the reply, so they
				// target the saved post.
				mId = publishResult.data.id;
				// 重新加载下新的界面
				requestPublishDetail();
				// require_pay == 1 hands the reply to PayUtil; on success, paySucceed stores the
				// id and reloads the detail.
				if (publishResult.data.require_pay == 1) {
					// 进入支付流程
					mPayUtil.judgePayment(publishResult);
				} else {
					// 直接重新加载
					requestPublishDetail();
				}
			}
			break;

		case EQUIPMENT_DETAIL_MSGWHAT:

			MyProjectDetailResult detailResult = (MyProjectDetailResult) msg.obj;

			// Stored only after the status check, so a failed reply does not replace mProjectInfo,
			// which exchangeOnLineStatus reads for info_id and payment_type.
			if (isNetRequestOK(detailResult)) {
				mProjectInfo = detailResult.data;
				showDetailInfo(detailResult.data);
			}
			break;
		// The open and close replies both refresh the status text and the checkbox from the
		// server's data.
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

	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mDetailStatusTv.setText(data.msg);
		// switch_status 1 shows as checked and any other value as unchecked.
		mExchangeStatusCb.setChecked(data.switch_status == 1);
	}

	private void showDetailInfo(MyProjectDetailResult.MyProject data) {
		mPayType = data.payment_type;
		// Only can_it_edit == 1 keeps the fields, the location and the images editable.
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

		// 位置信息
		mLocation = new LocationBean(info.lat, info.lng);
		mSelectLocationTv.setText(info.info_location_text);

		LogUtils.object(info.info_image);
		// 图片信息
		mImageProxy.setUploadImageUrls(info.info_image);

		// 一些子控件
		ListScreeningEntity firstItem = new ListScreeningEntity(info.job_main_industry_text, info.job_main_industry);

		// The children are looked up from the cached dictionary by the saved main industry, so the
		// picker's second level matches the first.
		firstItem.children = TechnicalUtil.getCacheDictList().queryIndustryChild(info.job_main_industry);
		// 项目标题
		mProjectTitleGet.setText(info.title);

		// 行业要求
		mProjectIndustryEt.setText(info.job_industry_text);
		mSelectIndustry.setSelectItem(firstItem,
				new ListScreeningEntity(info.job_sub_industry_text, info.job_sub_industry));

		// 项目描述
		mProjectDescGet.setText(info.device_desc);
	
		// 工程类别
	
		mProjectTypeEt.setText(info.job_skill_text);

		ListScreeningEntity skillFirstItem = new ListScreeningEntity(info.job_main_skill_text, info.job_main_skill);

		skillFirstItem.children = TechnicalUtil.getCacheDictList().queryServiceChild(info.job_main_skill);
		mSelectType
				.setSelectItem(skillFirstItem, new ListScreeningEntity(info.job_sub_skill_text, info.job_sub_skill));

		// 聘请人数
		mProjectNumsGet.setText(info.job_worker_nums);
		
		
		
		// 时间
		mStartTimeEt.setText(info.project_start_date_text);
		// Index 1 of project_start_date goes to the month setter and index 0 to the year setter.
		mDateSelectDialog.setSelectMonthId(info.project_start_date.get(1));
		mDateSelectDialog.setSelectYearId(info.project_start_date.get(0));

		mStatusLl.setVisibility(View.VISIBLE);
		mDetailStatusTv.setText(data.msg);

		// 立即付款
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		// 上下线
		mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);
		// The checkbox is shown only when can_it_switch == 1, and it is checked when switch_status
		// == 1.
		mExchangeStatusCb.setChecked(data.switch_status == 1);

		// Re-lays out the scroll view after the form has been filled.
		mTopFloatSc.restoreLayout();
		// The baseline is recorded again after filling, so leaving an unchanged loaded post skips
		// the prompt.
		recordData();
	}

	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {

		// If any exception is thrown while the snapshot is built or compared, the screen closes
		// without asking.
		try {
			// 根据用户信息组合记录的数据
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);

			// Asks only when the form changed and is editable. For example, a post loaded with
			// can_it_edit 0 closes at once even if its fields differ.
			if (!currentMd5.equals(mLastInfoMd5) && mCanEdit) {

				// The dialog is created on first use and reused afterwards, with this activity
				// listening for its confirm click.
				if (mInquireDialog == null) {
					mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
					mInquireDialog.setOnDialogListener(this);
				}
				mInquireDialog.showDialog(true);

			} else {
				// 内容未改动或不可编辑，直接返回
				super.onBackPressed();
			}
		} catch (Exception e) {
			super.onBackPressed();
		}

	}

	/**
	 * Confirming discards the changes by finishing the activity through AppManagerUtil.
	 */
	@Override
	public void sureClick(Object obj) {
		// 销毁这个activity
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
		// Counts trimmed characters, so "  abc " shows "(3/500)"; the 500 only appears in the
		// indicator text.
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/" + 500 + ")");
	}

	@OnClick(R.id.exchange_status)
	private void exchangeOnLineStatus(CheckBox checkBox) {

		// Uses the id and payment type of the last loaded detail.
		param.put("info_id", mProjectInfo.info.id);
		param.put("payment_type", mProjectInfo.payment_type);

		// The checkbox state after the click picks the request: checked opens the post and
		// unchecked closes it.
		if (checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class,
					FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class,
					FLOAT_CLOSE_WHAT);
		}

		// With no usable network the checkbox goes back to its previous state, although the
		// request above has already been queued.
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	@OnClick(R.id.pay)
	private void immediatePayment() {
		// Pays for the current id with the payment type of the last detail load.
		mPayUtil.advancePayment(mId, mPayType, 0);
	}

	@Override
	public void paySucceed(String id) {
		// Stores the id from the payment result and reloads the detail to show the new status.
		mId = id;
		requestPublishDetail();
	}

}
