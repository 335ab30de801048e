/*
 * Form screen for applying as a technical expert, or for editing an earlier application when the
 * intent flag is set. initView builds the degree picker and the two ID-card upload proxies and
 * prefills name and phone. In edit mode, initData then loads the earlier application, whose reply
 * comes back through serviceResult. encapsulatingData turns the form into JSON, which is used both
 * for submission and for an MD5 snapshot; onBackPressed compares that snapshot to decide whether
 * to ask before leaving. Submission waits until every field check passes and both images report a
 * finished upload.
 */
package com.velrenex.android.hui.technology.publish;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.ExpertApplyIntroductionActivity;
import com.velrenex.android.hui.technology.ExpertManageCenterActivity;
import com.velrenex.android.hui.technology.lisenter.SingleImageCureentListener;
import com.velrenex.android.hui.technology.mode.receive.ExpertApplyInfoResult;
import com.velrenex.android.hui.technology.mode.request.ExpertApplyInfoRequest;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.SelectFirstDataDialog;
import com.velrenex.android.other.ui.proxy.SingleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.velrenex.android.util.dialog.ReminderDialog;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/*
 * 申请技术专家
 * 
 */
public class ApplyTechnicalExpertActivity extends
		TianTianBaseRequestUrlActivity implements
		SingleImageCureentListener, TextWatcher, OnDialogListener {

	@ViewById(R.id.id_card_front_iv)
	private ImageView mIdCardFrontIv;

	@ViewById(R.id.id_card_reverse_iv)
	private ImageView mIdCardReverseIv;

	@ViewById(R.id.user_name)
	private GeneralEditText mUserNameGet;

	@ViewById(R.id.user_phone)
	private GeneralEditText mUserPhoneGet;

	@ViewById(R.id.user_idCard)
	private GeneralEditText mUserIdCardGet;

	@ViewById(R.id.user_education_background)
	private EditText mUserDgreeEt;

	/**
	 * Degree picker bound to mUserDgreeEt; the value sent as expert_degree_id comes from this
	 * dialog, not from the field's text.
	 */
	private SelectFirstDataDialog mDegreeDialog;

	@ViewById(R.id.user_cureent_company)
	private GeneralEditText mUserCureentCompanyGet;

	@ViewById(R.id.user_cureent_job)
	private GeneralEditText mUserCureentJobGet;

	@ViewById(R.id.expert_introduce)
	private GeneralEditText mExpertIntroduceEt;

	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;

	private SingleUploadImageProxy mFrontUploadImagesProxy;

	private SingleUploadImageProxy mReverseUploadImagesProxy;

	/**
	 * The upload proxy that last called current(). onActivityResult passes the result only to this
	 * proxy, matched by reference.
	 */
	private SingleUploadImageProxy mCureentImagesProxy;

	/**
	 * Read from the intent in initData; when true it selects the edit endpoint and triggers
	 * loading the earlier data.
	 */
	private boolean mIsReEdit;

	/**
	 * MD5 of the form JSON at the last snapshot. onBackPressed treats a matching hash, or an empty
	 * one, as no unsaved changes.
	 */
	private String mLastInfoMd5;

	private InquireDialog mInquireDialog;
	
	/**
	 * Taken from the loaded application and sent as the id parameter on edit; it stays null if
	 * that load never succeeded.
	 */
	private String mIsReEditExpertId;
	
	/**
	 * Differs from the 1 used for submit replies, so serviceResult can tell the two responses
	 * apart.
	 */
	private final int REQUEST_EXPERT_APPLYINFO_MSGWHAT = 2; //请求专家详情申请页的消息id;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_apply_technical_expert;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("申请技术专家");
	}

	@Override
	public void initView() {
		
		// Reads data.degree from the cached dictionary list, so that cache must hold data before
		// this screen is set up.
		mDegreeDialog = new SelectFirstDataDialog(mUserDgreeEt, this,
				TechnicalUtil.getCacheDictList().data.degree);
		
		mFrontUploadImagesProxy = new SingleUploadImageProxy(mIdCardFrontIv);
		// Both proxies report to this activity through current(), which tells onActivityResult
		// which image a result belongs to.
		mFrontUploadImagesProxy.setOnSingleImageCureentListener(this);

		mReverseUploadImagesProxy = new SingleUploadImageProxy(
				mIdCardReverseIv);
		mReverseUploadImagesProxy.setOnSingleImageCureentListener(this);
		
		// Name and phone are prefilled from the member info; in edit mode showBeforeApplyData
		// later overwrites them.
		MemberInfo userInfor = getUserInfo();     //获取用户基本信息初始化几个数据
		mUserNameGet.setText(userInfor.member_name);
		mUserPhoneGet.setText(userInfor.member_cell_phone);
		
		
		

		mUserIdCardGet.setIsShowNumberText();

		ReminderDialog reminderDialog = new ReminderDialog(this, "您所填写的身份证及单位信息仅作为示例平台的入驻专家审核依据，不会在互联网上公开，请放心填写。",
				"我知道了");
		reminderDialog.showDialog();
		
		// Drives the character counter in afterTextChanged.
		mExpertIntroduceEt.addTextChangedListener(this);
	}

	@Override
	public void initData() {
		// A missing extra means false, i.e. a fresh application.
		mIsReEdit = getIntent().getBooleanExtra("TIANTIAN_BEAN_KEY", false);
		
		if(mIsReEdit) {  //重新编辑申请
			addLodingView();
			requestBeforeApplyData();
		}
		// Snapshot taken right away, so backing out of an untouched form skips the confirm dialog.
		// It needs the dialog and proxies built in initView. In edit mode it is retaken when the
		// earlier data arrives in serviceResult.
		recordData();
	}

	@Override
	public void serviceResult(Message msg) {
		// what 1 is the submit reply for both apply and edit; what 2 is the earlier application
		// loaded in edit mode.
		switch (msg.what) {
		case 1:
			BaseResult applyResult = (BaseResult) msg.obj;
			if (isNetRequestOK(applyResult)) {
				// On success, closes this screen plus the introduction and manage-center screens,
				// then opens the manage center.
				AppManagerUtil.instance().finishActivity(this);
				AppManagerUtil.instance().finishActivity(ExpertApplyIntroductionActivity.class);
				AppManagerUtil.instance().finishActivity(ExpertManageCenterActivity.class);
				enterNextActivity(ExpertManageCenterActivity.class);  //申请专家过后就自动进去专家管理中心页面
			} else {
				showToast(applyResult.errmsg);
			}
			break;
		case REQUEST_EXPERT_APPLYINFO_MSGWHAT:             //展示之前申请过的信息数据
			ExpertApplyInfoResult expertApplyInfoResult = (ExpertApplyInfoResult) msg.obj;
			// A failed load leaves the prefilled defaults in place and does not retake the
			// snapshot.
			if(super.isNetRequestOK(expertApplyInfoResult)) {
				showBeforeApplyData(expertApplyInfoResult.data.info);
			}
			break;
		}
	}	
	
	/*
	 * 获取之前申请过的信息
	 * **/
	private void requestBeforeApplyData() {
		// The reply arrives later in serviceResult under REQUEST_EXPERT_APPLYINFO_MSGWHAT.
		this.sendPostHttpRequest("/index.php?m=Api&c=Expert&a=getExpertBase", ExpertApplyInfoResult.class, REQUEST_EXPERT_APPLYINFO_MSGWHAT) ;
		
	}

	private void showBeforeApplyData(ExpertApplyInfoResult.ExpertApplyInfo info) {
		ImageUtil.getInstance(this).display(mIdCardFrontIv, info.idcard_front_image);
		// Storing the existing URL in the proxy makes encapsulatingData send the stored image
		// unless the user picks a new one.
		mFrontUploadImagesProxy.setCurrentUploadImageUrl(info.idcard_front_image);
		// 显示图片
		
		ImageUtil.getInstance(this).display(mIdCardReverseIv, info.idcard_back_image);
		mReverseUploadImagesProxy.setCurrentUploadImageUrl(info.idcard_back_image);
		
		mUserDgreeEt.setText(info.expert_degree);
		// The dialog value must be set as well, because encapsulatingData reads the degree id from
		// the dialog, not from the displayed text.
		mDegreeDialog.setFirstValue(info.expert_degree_id);
		
		mUserNameGet.setText(info.expert_name);
		mUserPhoneGet.setText(info.expert_phone);
		mUserIdCardGet.setText(info.expert_idcard);
		
		mUserCureentCompanyGet.setText(info.expert_company); // 当前单位
		mUserCureentJobGet.setText(info.expert_job); // 工作中担任的职位
		mExpertIntroduceEt.setText(info.expert_desc); // 专家介绍
		
		mIsReEditExpertId = info.expert_id ;
		
		// Retaking the snapshot after filling the form makes the loaded values count as unchanged
		// on back.
		recordData();
	}

	@OnClick(R.id.apply_button)
	private void applyButtonClick() {
		// The checks run in order and stop at the first failure; every failing branch is empty, so
		// nothing is submitted.
		if (mUserNameGet.checkIsEmpty()) {

		} else if (!mUserPhoneGet.checkIsPhone()) {

		} else if (!mUserIdCardGet.checkIsIDCrad()) {

		} else if (checkEditTextIsEmpty(mUserDgreeEt)) {

		} else if (mUserCureentCompanyGet.checkIsEmpty()) {

		} else if (mUserCureentJobGet.checkIsEmpty()) {

		} else if (mExpertIntroduceEt.checkIsEmpty()) {

		} else {
			// Built before the image check, but sent only if both uploads have finished.
			String data = encapsulatingData();
			 
			if(mFrontUploadImagesProxy.isUploadImageSucess() && mReverseUploadImagesProxy.isUploadImageSucess()) {  //判断之前是否有图片没传成功,没传成功就不给我发布
				
				param.put("data", data);
				
				DialogUtil.showProgressDialog(this, "请稍后...");
				// Edit mode adds the loaded application id. Both paths post the same data and
				// reply under what 1.
				if(mIsReEdit) {   
					param.put("id", mIsReEditExpertId);
					this.sendPostHttpRequest("/index.php?m=Api&c=Expert&a=editApplyExpert", BaseResult.class, 1) ; //编辑
				} else {
					this.sendPostHttpRequest("/index.php?m=Api&c=Expert&a=applyExpert", BaseResult.class, 1) ;  //申请
				}
			} else {
				showToast("身份证照片正在上传中，请稍后");
			}
		}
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
		// Uses the trimmed length, so outer spaces don't count: "  abc " shows (3/500). The 500
		// appears only in this label.
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/500)");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reference checks against the proxy saved by current(). If no proxy has reported yet,
		// nothing beyond the superclass call handles the result.
		if (mCureentImagesProxy == mFrontUploadImagesProxy) {
			mFrontUploadImagesProxy.dealActivityResult(requestCode, resultCode,
					data);
		}
		if (mCureentImagesProxy == mReverseUploadImagesProxy) {
			mReverseUploadImagesProxy.dealActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void current(SingleUploadImageProxy currentObj) {
		mCureentImagesProxy = currentObj;
	}

	private void showReturnInquireDialog() {
		// Created once and reused. This activity is its listener, so confirming reaches sureClick.
		if (mInquireDialog == null) {
			mInquireDialog = new InquireDialog(this,
					"您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
			mInquireDialog.setOnDialogListener(this);
		}
		mInquireDialog.showDialog(true);
	}

	private void recordData() {
		// Hashing the JSON gives a short fingerprint of every field, including image URLs and
		// degree id, for onBackPressed to compare.
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}
	
	private String encapsulatingData() {
		ExpertApplyInfoRequest request = new ExpertApplyInfoRequest();

		// Most fields are sent untrimmed; only the introduction goes through getTextByTrim.
		request.expert_name = mUserNameGet.getTextNoTrim(); //以下皆服务器要求参数的和代码对应
		request.expert_phone = mUserPhoneGet.getTextNoTrim();
		request.expert_idcard = mUserIdCardGet.getTextNoTrim();
		request.expert_degree_id = mDegreeDialog.getFirstValue();
		request.expert_company = mUserCureentCompanyGet.getTextNoTrim();
		request.expert_job = mUserCureentJobGet.getTextNoTrim();

		request.idcard_front_image = mFrontUploadImagesProxy.getCurrentUploadImageUrl();
		request.idcard_back_image = mReverseUploadImagesProxy.getCurrentUploadImageUrl();
		request.expert_desc = mExpertIntroduceEt.getTextByTrim();

		return JSONHelpUtil.toJSON(request);
	}

	@OnClick(R.id.comtop_return_ll)
	@Override
	public void onBackPressed() {
		// Any exception while building or hashing the data falls back to a plain back.
		try {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			// Equal hashes mean nothing changed since the last snapshot; an empty snapshot also
			// lets the user leave without asking.
			if (currentMd5.equals(this.mLastInfoMd5)
					|| TextUtils.isEmpty(mLastInfoMd5)) {
				super.onBackPressed();
			} else {
				showReturnInquireDialog();
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}

	@Override
	public void sureClick(Object object) {
		// Confirming the dialog finishes this screen and drops the unsaved form.
		AppManagerUtil.instance().finishActivity(this);
	}

}
