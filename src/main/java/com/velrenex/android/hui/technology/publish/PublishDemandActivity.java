/*
 * Lets a user publish a new demand, or edit an existing one, through a form whose visible rows and
 * required fields depend on a demand type passed in the launching intent. In edit mode, which is
 * set when an id extra is present, the activity first fetches the saved demand and fills the form.
 * It then stores an MD5 of the form's JSON so that a later back press can tell whether anything
 * changed. On submit it checks the fields in a fixed order, serializes the form with
 * encapsulatingData, and posts it to the publish or edit endpoint. serviceResult handles both
 * replies, told apart by their message codes.
 */
package com.velrenex.android.hui.technology.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.UserPayDemandActivity;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.mode.receive.ExchangeDemandDetailResult;
import com.velrenex.android.hui.technology.mode.request.PublishNeedRequest;
import com.velrenex.android.hui.technology.ui.SelectExpertSkillDialog;
import com.velrenex.android.hui.technology.ui.SelectPartDialog;
import com.velrenex.android.hui.technology.ui.SelectServiceDayDialog;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.enumeration.SelectLocationType;
import com.velrenex.android.other.ui.SelectSecondDataDialog;
import com.velrenex.android.other.ui.proxy.LocationSelectProxy;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 发布需求
 */

public class PublishDemandActivity extends TianTianBaseRequestUrlActivity implements TextWatcher,OnDialogListener {

	/**
	 * Intent extra key for the id of the demand being edited; a non-empty value switches initData
	 * into edit mode.
	 */
	public static final String EXCHANGE_ID_KEY = "EXCHANGE_ID_KEY";
	/**
	 * Intent extra key for a boolean that decides whether the commission field stays editable in
	 * edit mode (default false).
	 */
	public static final String EXCHANGE_SERVICE_COST_KEY = "EXCHANGE_SERVICE_COST_KEY";

	@ViewById(R.id.root_view)
	private View mRootView;
	
	@ViewById(R.id.photo_desc_igv)
	private ImplantGridView mPhotoDescIgv;
	/**
	 * Built in initView over the photo grid; it supplies image URLs to encapsulatingData and
	 * receives picker results through onActivityResult.
	 */
	private MultipleUploadImageProxy mMultipleUploadImageProxy;

	@ViewById(R.id.user_industry)
	private EditText mUserIndustryEt;
	/**
	 * Two-level industry picker built from the cached dictionary; in edit mode its selection is
	 * restored from the fetched demand.
	 */
	private SelectSecondDataDialog mSelectPublishThemeIndustryDialog;

	@ViewById(R.id.user_export_skill)
	private EditText mUserExportSkillEt;
	private SelectExpertSkillDialog mExpertSkillSelectDialog;
	
	@ViewById(R.id.service_location)
	private EditText mServiceLocationEt;
	private LocationSelectProxy mLocationSelectProxy;

	@ViewById(R.id.tender_number)
	private EditText mTenderNumberEt;
	private SelectPartDialog mSelectCommissionDialog;
	
	@ViewById(R.id.tender_number_ll)
	private LinearLayout mTenderNumberLl; // 开标份数
	
	@ViewById(R.id.service_location_ll)
	private LinearLayout mServiceLocationLl; // 服务地点

	// 上门服务天数
	@ViewById(R.id.service_day)
	private EditText mServiceDayEt;
	private SelectServiceDayDialog mSelectServiceDayDialog;
	@ViewById(R.id.need_title)
	private GeneralEditText mNeedTitleGet;

	@ViewById(R.id.user_email_ll)
	private LinearLayout mUserEmailLl;
	
	@ViewById(R.id.service_commission)
	private GeneralEditText mServiceCommissionGet;
	@ViewById(R.id.detail_location)
	private GeneralEditText mDetailLocationGet;

	@ViewById(R.id.user_name)
	private GeneralEditText mUserNameGet;

	@ViewById(R.id.user_phone)
	private GeneralEditText mUserPhoneGet;

	@ViewById(R.id.user_email)
	private GeneralEditText mUserEmailGet;
	
	@ViewById(R.id.need_introduce)
	private GeneralEditText mNeedIntroduceEt;

	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;

	@ViewById(R.id.email_desc)
	private TextView mEmailDescTv;
	@ViewById(R.id.commission_desc)
	private TextView mCommissionDescTv;
	
	@ViewById(R.id.price_unit)
	private TextView mPriceUnitTv; // 供求的价格单位 元/份 元/次

	
	/**
	 * Set to true only in initData when an exchange id arrives; it selects the edit endpoint on
	 * submit and a toast, rather than the pay page, on success.
	 */
	public boolean mIsExchange = false; // 是否是互换

	public boolean mIsExchangeServiceCost = false; // 互换的供求是否可以修改价格
	
	/**
	 * Read from the intent in initTitle, defaulting to 1; the values 2, 3 and 4 change the visible
	 * rows in switchNeedTypeLayout and the required fields in publishNeedSubmit.
	 */
	private int mPublishNeedType = 1; // 发表需求的类型
	
	private static final int REQUEST_DEMAND_DETAIL_MSGWHAT = 1;
	private static final int SUBMIT_DEMAND_DATA_MAGWHAT = 2;

	private String mExchangeId; // 互换需求的id
	
	private InquireDialog mInquireDialog; // 提示对话框

	/**
	 * MD5 of the form's JSON, taken after an edited demand is loaded; onBackPressed compares it
	 * with the current form.
	 */
	private String mLastInfoMd5 = "";

	
	@Override
	public void serviceResult(Message msg) {
		// msg.what carries the code passed to sendPostHttpRequest, so each request's reply lands
		// in its own case.
		switch (msg.what) {
		case REQUEST_DEMAND_DETAIL_MSGWHAT:
			ExchangeDemandDetailResult demandResult = (ExchangeDemandDetailResult) msg.obj;
			if (isNetRequestOK(demandResult)) {
				showDemandDetail(demandResult);
			}
			break;
		case SUBMIT_DEMAND_DATA_MAGWHAT:
			DemandSubmitResult publishResult = (DemandSubmitResult) msg.obj;
			if (isNetRequestOK(publishResult)) {
				// The form is closed before the branch, so a successful reply never returns the
				// user to this screen.
				AppManagerUtil.instance().finishActivity(this);
				// 修改的只提示,新发布的跳转到支付页面
				if (mIsExchange) {
					showToast(publishResult.errmsg);
				}else{
					// Sets the shared static pageJump target before the pay screen opens, for code
					// that reads it later.
					TechnicalUtil.pageJump = PageJump.BOSS_DEMAND_DETAIL ;
					Bundle bundle = new Bundle();
					bundle.putSerializable("TIANTIAN_BEAN_KEY", publishResult);
					enterNextActivity(UserPayDemandActivity.class, bundle);
				}
			}else{
				// 返回服务器错误
				showToast(publishResult.errmsg);
			}
			break;
		}
	}

	/**
	 * 显示互换供求详情
	 * 
	 * @param demandDetail
	 */
	private void showDemandDetail(ExchangeDemandDetailResult demandDetail) {
		// 此处进行数据 的填充
		ExchangeDemandDetailResult.ExchangeDemandDetailInfo info = demandDetail.data.info;
		// Restores the pickers' internal values as well as the visible texts below, because
		// encapsulatingData reads the pickers, not the text fields.
		mMultipleUploadImageProxy.setUploadImageUrls(info.demand_image);
		mSelectPublishThemeIndustryDialog.setSelectValues(info.demand_industry);

		mSelectServiceDayDialog.setFirstValue(info.spot_day);
		// Shows the day count with a "天" suffix, e.g. spot_day 3 becomes "3天".
		mServiceDayEt.setText(new StringBuilder(String.valueOf(info.spot_day)).append("天").toString());

		mExpertSkillSelectDialog.setFirstValue(info.demand_skill);
		if(info.demand_area != null && info.demand_area.size()>0) {
			info.demand_area.remove(3);
			mLocationSelectProxy.setSelectLocationIds(info.demand_area);
		}
		mSelectCommissionDialog.setFirstValue(info.doc_quantity);
		
		mUserIndustryEt.setText(info.demand_industry_text);
		mUserExportSkillEt.setText(info.demand_skill_text);
		mServiceLocationEt.setText(info.demand_area_text);
		mTenderNumberEt.setText(info.doc_quantity);
		
		mNeedTitleGet.setText(info.demand_title);
		mServiceCommissionGet.setText(info.demand_cost);

		mUserNameGet.setText(info.publish_name);
		mUserPhoneGet.setText(info.publish_phone);
		mUserEmailGet.setText(info.publish_email);

		mDetailLocationGet.setText(info.demand_address);
		mNeedIntroduceEt.setText(info.demand_desc);
		
		// Snapshot is taken after every field is filled, so leaving an unchanged edited form skips
		// the confirmation dialog.
		recordData();
	}
	
	
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_need;
	}

	@Override
	public void initTitle() {
		Intent intent = getIntent();
		// The demand type arrives under the shared "TIANTIAN_BEAN_KEY" extra; the edit id and the
		// cost flag use their own keys.
		mPublishNeedType = intent.getIntExtra("TIANTIAN_BEAN_KEY", mPublishNeedType);
		mExchangeId = intent.getStringExtra(EXCHANGE_ID_KEY);
		mIsExchangeServiceCost = intent.getBooleanExtra(EXCHANGE_SERVICE_COST_KEY, mIsExchangeServiceCost);
		titleBar.setTitle("发布需求");
	}

	@Override
	public void initView() {
		mMultipleUploadImageProxy = new MultipleUploadImageProxy(mPhotoDescIgv);
		mLocationSelectProxy = new LocationSelectProxy(mServiceLocationEt, mRootView);
		// Sets the location picker to its third-level selection type.
		mLocationSelectProxy.setSelectLocationType(SelectLocationType.TYPE_THIRD);
		
		mSelectPublishThemeIndustryDialog = new SelectSecondDataDialog(mUserIndustryEt,this,TechnicalUtil.getCacheDictList().data.industry);
		mExpertSkillSelectDialog = new SelectExpertSkillDialog(mUserExportSkillEt,this);
		mSelectCommissionDialog = new SelectPartDialog(mTenderNumberEt, this);
		mSelectServiceDayDialog = new SelectServiceDayDialog(mServiceDayEt, this);
		
		// 选择不同的布局
		switchNeedTypeLayout();

		// Name and phone are prefilled from the logged-in member; in edit mode showDemandDetail
		// overwrites them with the saved values.
		MemberInfo userInfor = getUserInfo();
		mUserNameGet.setText(userInfor.member_name);
		mUserPhoneGet.setText(userInfor.member_cell_phone);
		
		// Only the description field drives the character counter in afterTextChanged.
		mNeedIntroduceEt.addTextChangedListener(this);
	}

	/**
	 * 切换需求类型的布局
	 */
	private void switchNeedTypeLayout() {

		// Type 3 shows the tender-count row plus the email row and note, type 2 shows only the
		// email row and note, and type 4 shows the service-location row and the commission note.
		// Any other value, such as the default 1, changes nothing here.
		switch (mPublishNeedType) {
		case 3:
			mPriceUnitTv.setText("元/份");
			GeneralUtil.setViewVisible(mTenderNumberLl, mUserEmailLl, mEmailDescTv);
			break;
		case 2:
			mPriceUnitTv.setText("元/份");
			GeneralUtil.setViewVisible(mUserEmailLl, mEmailDescTv);
			break;
		case 4:
			GeneralUtil.setViewVisible(mServiceLocationLl, mCommissionDescTv);
			break;
		}
	}

	@Override
	public void initData() {
		// An empty or absent id leaves the form in publish mode with no network request.
		if (!TextUtils.isEmpty(mExchangeId)) {
			mIsExchange = true;
			//如果是修改积分供求
			mServiceCommissionGet.setEnabled(mIsExchangeServiceCost);
			// 如果是修改互换的供求
			titleBar.setTitle("修改需求");
			requestExchangeDemandDetail();
			// The loading view is added right after the detail request is sent; the reply is
			// handled in the REQUEST_DEMAND_DETAIL_MSGWHAT case.
			addLodingView();
		}
	}

	
	/**
	 * 请求互换供求详情
	 */
	private void requestExchangeDemandDetail() {
		// Adds the id to the inherited param set that sendPostHttpRequest posts.
		param.add("id", mExchangeId);
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=getMyDemandBase", ExchangeDemandDetailResult.class, REQUEST_DEMAND_DETAIL_MSGWHAT);
	}

	@OnClick(R.id.publish_need_submit)
	private void publishNeedSubmit() {
		// 行业
		// 服务分类
		if (checkEditTextIsEmpty(mUserIndustryEt)) {
			return;
		}

		if (checkEditTextIsEmpty(mUserExportSkillEt)) {
			return;
		}

		if (mNeedTitleGet.checkIsEmpty()) {
			return;
		}
		
		if (mPublishNeedType == 3) {
			// 开标份数
			if (checkEditTextIsEmpty(mTenderNumberEt)) {
				return;
			}
		}

		if (mNeedIntroduceEt.checkIsEmpty()) {
			return;
		}

		if (mServiceCommissionGet.checkIsEmpty()) {
			return;
		}

		if (mUserNameGet.checkIsEmpty()) {
			return;
		}

		if (!mUserPhoneGet.checkIsPhone()) {
			return;
		}

		if (mPublishNeedType == 4) {
			// 服务地点
			if (checkEditTextIsEmpty(mServiceLocationEt)) {
				return;
			}

			// 服务天数
			if (checkEditTextIsEmpty(mServiceDayEt)) {
				return;
			}

			if (mDetailLocationGet.checkIsEmpty()) {
				return;
			}
		}

		if (mPublishNeedType == 3 || mPublishNeedType == 2) {
			if (!mUserEmailGet.checkIsEmail()) {
				return;
			}
		}
		
		
		// The same serialization feeds both the request body and the MD5 snapshot, so the two
		// always match field for field.
		String data = encapsulatingData();

		param.put("data", data);
		DialogUtil.showProgressDialog(this, "请稍后...");
		if (!mIsExchange) {
			sendPostHttpRequest("/index.php?m=Api&c=Demand&a=publishDemand", DemandSubmitResult.class, SUBMIT_DEMAND_DATA_MAGWHAT);
		} else {
			// 需求 修改
			param.put("id", mExchangeId);
			sendPostHttpRequest("/index.php?m=Api&c=Demand&a=editDemand", DemandSubmitResult.class, SUBMIT_DEMAND_DATA_MAGWHAT);
		}
	}

	/**
	 * 记录数据
	 */
	private void recordData() {
		// Hashes the whole JSON form; any changed field, image or picker value gives a different
		// digest.
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}
	
	/**
	 * 封装数据,用于提交,或者记录数据
	 * @return
	 */
	private String  encapsulatingData(){
		PublishNeedRequest request = new PublishNeedRequest();
		// Every field is filled whatever the demand type, so rows hidden for a type are still sent
		// with whatever values they hold.
		request.industry = mSelectPublishThemeIndustryDialog.getSelectValues();
		request.skill = mExpertSkillSelectDialog.getFirstValue();
		request.demand_title = mNeedTitleGet.getTextNoTrim();
		request.doc_quantity = mSelectCommissionDialog.getFirstValue(); // 开标份数
		request.demand_type = mPublishNeedType;
		request.demand_desc = mNeedIntroduceEt.getTextNoTrim();
		request.demand_cost = mServiceCommissionGet.getTextByTrim();

		request.publish_name = mUserNameGet.getTextByTrim();
		request.publish_phone = mUserPhoneGet.getTextByTrim();
		request.publish_email = mUserEmailGet.getTextByTrim();

		// Called before reading the location ids, so the proxy's addZeroValue runs each time the
		// form is serialized, including during the back-press check.
		mLocationSelectProxy.addZeroValue();

		request.area = mLocationSelectProxy.getSelectLocationIds();
		request.demand_address = mDetailLocationGet.getTextByTrim();
		request.image = mMultipleUploadImageProxy.getUploadImageUrls();
		request.spot_day = mSelectServiceDayDialog.getFirstValue(); // 服务天数

		return JSONHelpUtil.toJSON(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes picker results to the upload proxy so that chosen images join the grid.
		mMultipleUploadImageProxy.dealActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts the trimmed text against a shown limit of 500 without enforcing it, e.g. "  abc "
		// shows "(3/500)".
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/500)");
	}
	
	/**
	 *  返回提示对话语
	 */
	private void showReturnInquireDialog() {
		// The dialog is built once and then reused; its confirm button calls sureClick on this
		// activity.
		if (mInquireDialog == null) {
			mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
			mInquireDialog.setOnDialogListener(this);
		}
		mInquireDialog.showDialog(true);
	}
	
	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		
		// Also bound to the title bar's return button. Serialization runs inside try so that any
		// failure while building the data still lets the user leave.
		try {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			// 第一次未发布的，也就是 是第一次填写的时候，点击返回直接返回
			if (currentMd5.equals(mLastInfoMd5) || TextUtils.isEmpty(mLastInfoMd5)) {
				// The snapshot stays empty unless an edited demand was loaded, so a new,
				// unpublished form always closes without a prompt.
				super.onBackPressed();
			} else {
				showReturnInquireDialog();
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}

	@Override
	public void sureClick(Object obj) {
		// Confirming the dialog closes the form and discards the unsaved input.
		AppManagerUtil.instance().finishActivity(this);
	}
}
