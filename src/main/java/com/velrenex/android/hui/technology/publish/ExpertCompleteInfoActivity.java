/*
 * Android form screen where an existing profile is edited: location, years of experience, skills,
 * industries, bank details, contact time, introduction and up to five photos, sent to the server
 * as one JSON string. initView reads the ExpertApplyInfo passed in the intent and wires up the
 * proxies and pickers. initData prefills the fields, builds the skill and industry lists, then
 * stores an MD5 of the serialized form. Submitting validates field by field, serializes through
 * encapsulatingData and posts it with the profile id. Back compares a fresh MD5 with the stored
 * one and asks for confirmation when they differ.
 */
package com.velrenex.android.hui.technology.publish;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.IndustryEntity;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.receive.ExpertApplyInfoResult;
import com.velrenex.android.hui.technology.mode.request.CompleteInfoRequest;
import com.velrenex.android.hui.technology.ui.CompleteInfoSkillSelectDialog;
import com.velrenex.android.hui.technology.ui.SelectIndustryDialog;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.enumeration.SelectLocationType;
import com.velrenex.android.other.ui.SelectFirstDataDialog;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.other.ui.proxy.LocationSelectProxy;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.HuiCheckBox;
import com.velrenex.android.ui.UnfoldAssistView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.velrenex.android.util.select.time.SelectTimeViewUtil;
import com.velrenex.android.util.select.time.TimeScollViewUtil;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * Serves as its own listener: onTouch opens the time picker, select(String) receives the picked
 * time, select(Object, String, String) receives skill and industry picks, the TextWatcher methods
 * drive the introduction counter and sureClick handles the leave-without-saving dialog.
 */
public class ExpertCompleteInfoActivity extends TianTianBaseRequestUrlActivity implements View.OnTouchListener, TimeScollViewUtil.TimeClickLisenter, SelectParamListener, TextWatcher,
		OnDialogListener {

	@ViewById(R.id.user_name)
	private GeneralEditText mUserNameGet;

	@ViewById(R.id.user_phone)
	private GeneralEditText mUserPhoneGet;

	@ViewById(R.id.user_location)
	private EditText mUserLocation;

	@ViewById(R.id.worker_year)
	private EditText mWorkerYear;

	@ViewById(R.id.best_time_contact)
	private EditText mBestTimeContactGet;

	@ViewById(R.id.expert_introduce)
	private GeneralEditText mExpertIntroduce;

	@ViewById(R.id.photo_desc_igv)
	private ImplantGridView mPhotoDescIgv;

	@ViewById(R.id.add_skill)
	private ImageView mAddSkillIv;

	@ViewById(R.id.skill_list)
	private ListView mSkillListView;

	@ViewById(R.id.unfold_skill)
	private UnfoldAssistView mUnfoldSkillView;

	@ViewById(R.id.add_industry)
	private ImageView mAddIndustryIv;

	@ViewById(R.id.industry_list)
	private ListView mIndustryListView;

	@ViewById(R.id.unfold_industry)
	private UnfoldAssistView mUnfoldIndustryView;
	
	@ViewById(R.id.root_view)
	private View mRootView;

	@ViewById(R.id.bank_name)
	private GeneralEditText mBankNameGet;

	@ViewById(R.id.bank_code)
	private GeneralEditText mBankCodeGet;

	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;

	@ViewById(R.id.add_skill)
	private View mIndustryClickView;

	@ViewById(R.id.outside_toggle_button)
	private HuiCheckBox mCheckBox;

	private MultipleUploadImageProxy mMultipleUploadImageProxy;
	private LocationSelectProxy mLocationSelectProxy;

	private CompleteInfoSkillSelectDialog mSkillSelectDialog;
	private SelectFirstDataDialog mSelectExperienceDialog;
	private SelectTimeViewUtil mSelectTime;

	private SelectIndustryDialog mSelectIndustryDialog;

	/**
	 * Read in initView and dereferenced right away, so the intent must carry it under
	 * "TIANTIAN_BEAN_KEY" or the screen crashes on creation.
	 */
	private ExpertApplyInfoResult.ExpertApplyInfo mExpertApplyInfo;

	private ListItemProxy<IndustryEntity> mIndustryItemProxy;

	/**
	 * The same object is returned by the industry proxy's getParams, so adding or removing here
	 * and then calling notifyDataSetChanged is how the visible list changes.
	 */
	private ArrayList<IndustryEntity> mIndustrys;

	private ListItemProxy<ListScreeningEntity> mSkillItemProxy;

	/**
	 * Taken by reference from the skill dialog; this class never adds to it, and for skill picks
	 * select() only refreshes the view.
	 */
	private ArrayList<ListScreeningEntity> mSkills;

	/**
	 * Hash of the serialized form as it stood when initData finished; onBackPressed compares
	 * against it to detect unsaved edits.
	 */
	private String mLastInfoMd5;

	private InquireDialog mInquireDialog;

	/**
	 * Touch start and end times in milliseconds and Y positions in pixels, used only by onTouch to
	 * tell a tap from a drag.
	 */
	long mFingerDown;
	long mFingerUp;
	long mFingerDownY;
	long mFingerUpY;

	@Override
	public void serviceResult(Message msg) {
		BaseResult result = (BaseResult) msg.obj;
		// A toast with the server's errmsg appears whether or not the request succeeded; only
		// success also closes the screen.
		if (isNetRequestOK(result)) {
			AppManagerUtil.instance().finishActivity(this);
		}
		showToast(result.errmsg);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_expert_complete_info;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("编辑资料");
	}

	@Override
	public void initView() {
		mUserNameGet.setEditTextGravity(Gravity.RIGHT);
		mUserPhoneGet.setEditTextGravity(Gravity.RIGHT);
		mBankCodeGet.setEditTextGravity(Gravity.RIGHT);
		mBankNameGet.setEditTextGravity(Gravity.RIGHT);

		mExpertApplyInfo = (ExpertApplyInfoResult.ExpertApplyInfo) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
		mUserNameGet.setText(mExpertApplyInfo.profile_name);
		mUserPhoneGet.setText(mExpertApplyInfo.profile_phone);
		mExpertIntroduce.setText(mExpertApplyInfo.profile_desc);
		// Name and phone are read-only here, yet completeInfoSubmit still checks them.
		mUserNameGet.setEnabled(false);
		mUserPhoneGet.setEnabled(false);

		mMultipleUploadImageProxy = new MultipleUploadImageProxy(mPhotoDescIgv);
		// Same limit that completeInfoSubmit enforces before posting.
		mMultipleUploadImageProxy.setCanChooseNumber(5);
		mLocationSelectProxy = new LocationSelectProxy(mUserLocation, mRootView);
		mLocationSelectProxy.setSelectLocationType(SelectLocationType.TYPE_THIRD);
		mBestTimeContactGet.setOnTouchListener(this);
		mSkillSelectDialog = new CompleteInfoSkillSelectDialog(mAddSkillIv, this);
		mSkillSelectDialog.setOnSelectParamListener(this);
		mExpertIntroduce.addTextChangedListener(this);
	}

	@Override
	public void initData() {
		mIndustrys = new ArrayList<IndustryEntity>();
		// Experience options come from the cached dictionary, and getFirstValue later supplies the
		// value that is submitted.
		mSelectExperienceDialog = new SelectFirstDataDialog(mWorkerYear, this, TechnicalUtil.getCacheDictList().data.expert_experience);
		// A non-empty bank_code is the sign of previously saved data; without it the remaining
		// fields stay blank and mIndustrys stays the new empty list.
		if (!TextUtils.isEmpty(mExpertApplyInfo.bank_code)) {
			mMultipleUploadImageProxy.setUploadImageUrls(mExpertApplyInfo.profile_image);
			mLocationSelectProxy.setSelectLocationIds(mExpertApplyInfo.expert_area);

			mSkillSelectDialog.setSelectDatas(mExpertApplyInfo.expert_skill);
			// Replaces the empty list, so the industry proxy created next reads the saved
			// industries.
			mIndustrys = mExpertApplyInfo.expert_industry;

			mUserLocation.setText(mExpertApplyInfo.profile_area);
			mBestTimeContactGet.setText(mExpertApplyInfo.contact_date);

			mExpertIntroduce.setText(mExpertApplyInfo.profile_desc);

			mCheckBox.setChecked(mExpertApplyInfo.outside_symbol != 0);

			mBankCodeGet.setText(mExpertApplyInfo.bank_code);
			mBankNameGet.setText(mExpertApplyInfo.bank_name);
			
			mSelectExperienceDialog.setFirstValue(mExpertApplyInfo.expert_experience);
			mWorkerYear.setText(mExpertApplyInfo.expert_experience_text);
		}

		// The lists are built before recordData so that the stored hash already includes the
		// loaded skills and industries; a list is not marked as changed just by loading it.
		initIndustryPart();
		initSkillPart();
		recordData();
	}

	private void initSkillPart() {
		mSkills = mSkillSelectDialog.getSelectEntitys();
		mUnfoldSkillView.boundView(mSkillListView);
		mSkillItemProxy = new ListItemProxy<ListScreeningEntity>(mSkillListView);
		mSkillItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>() {

			@Override
			public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
			}

			@Override
			public void convert(ViewHolder holder, final ListScreeningEntity item, int position, ListView proxyView) {
				holder.setText(R.id.param_name, item.domain_desc);
				holder.setViewVisible(R.id.select_iv);
				holder.setImageResource(R.id.select_iv, R.drawable.delete_image);
				holder.setOnClickListener(R.id.select_iv, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the item from the shared list and redraws, which also changes
						// the next hash, so leaving afterwards asks for confirmation.
						mSkills.remove(item);
						mSkillItemProxy.notifyDataSetChanged();
					}
				});
			}

			@Override
			public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
				return mSkills;
			}
		});
	}

	private void initIndustryPart() {
		mSelectIndustryDialog = new SelectIndustryDialog(mAddIndustryIv, this, TechnicalUtil.getCacheDictList().data.industry, this);
		mUnfoldIndustryView.boundView(mIndustryListView);
		mIndustryItemProxy = new ListItemProxy<IndustryEntity>(mIndustryListView);
		mIndustryItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<IndustryEntity>() {

			@Override
			public void selected(ListView proxyView, IndustryEntity selectedParam) {
			}

			@Override
			public void convert(ViewHolder holder, final IndustryEntity industryEntity, int position, ListView proxyView) {
				holder.setText(R.id.param_name, industryEntity.profile_industry);
				holder.setViewVisible(R.id.select_iv);
				holder.setImageResource(R.id.select_iv, R.drawable.delete_image);
				holder.setOnClickListener(R.id.select_iv, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same pattern as the skill rows: remove from the backing list, then
						// redraw.
						mIndustrys.remove(industryEntity);
						mIndustryItemProxy.notifyDataSetChanged();
					}
				});
			}

			@Override
			public ArrayList<IndustryEntity> getParams(ListView proxyView) {
				return mIndustrys;
			}
		});
	}

	@OnClick(R.id.screen_outside)
	private void screenOtherOutsideClick() {
		// Lets a tap anywhere on the surrounding row toggle the checkbox.
		mCheckBox.onClick();
	}

	@OnClick(R.id.complete_info_btn)
	private void completeInfoSubmit() {
		// Checks run in on-screen order and stop at the first failure, so only one problem is
		// reported per tap.
		if (mUserNameGet.checkIsEmpty()) {
			return;
		}

		if (!mUserPhoneGet.checkIsPhone()) {
			return;
		}

		if (checkEditTextIsEmpty(mUserLocation)) {
			return;
		}

		if (checkEditTextIsEmpty(mWorkerYear)) {
			return;
		}

		if (mSkills.size() == 0) {
			showToast("请添加技能");
			return;
		}

		if (mIndustrys.size() == 0) {
			showToast("请添加行业");
			return;
		}

		if (mBankNameGet.checkIsEmpty()) {
			return;
		}

		if (mBankCodeGet.checkIsEmpty()) {
			return;
		}

		if (checkEditTextIsEmpty(mBestTimeContactGet)) {
			return;
		}

		if (mExpertIntroduce.checkIsEmpty()) {
			return;
		}

		// Guards the five-image cap in case the proxy returned more than setCanChooseNumber
		// allowed.
		if (mMultipleUploadImageProxy.getUploadImageUrls().size() > 5) {
			showToast("最多只能上传五张图片");
			return;
		}

		// The payload is the same JSON used for the dirty-check hash, so a field added to
		// encapsulatingData appears in both.
		String data = encapsulatingData();

		DialogUtil.showProgressDialog(this, "请稍后...");
		// param is the request map that sendPostHttpRequest posts; the response comes back through
		// serviceResult.
		param.put("id", mExpertApplyInfo.profile_id);
		param.put("data", data);
		sendPostHttpRequest("/index.php?m=Api&c=Expert&a=saveInfo", BaseResult.class, 20);
	}

	private void recordData() {
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	/**
	 * Collects every editable value into a CompleteInfoRequest and serializes it. Name and phone
	 * are not included, so they never affect the hash or the payload.
	 */
	private String encapsulatingData() {
		CompleteInfoRequest request = new CompleteInfoRequest();
		request.area = mLocationSelectProxy.getSelectLocationIds();
		request.bestTime = getTextByEditText(mBestTimeContactGet);
		request.skills = mSkills;
		request.image = mMultipleUploadImageProxy.getUploadImageUrls();
		request.desc = mExpertIntroduce.getTextByTrim();
		request.expert_experience = mSelectExperienceDialog.getFirstValue();
		// The checkbox state is sent as the string "1" or "0".
		request.outside = mCheckBox.getChecked() ? "1" : "0";
		request.industry = mIndustrys;
		request.bank_name = mBankNameGet.getTextByTrim();
		request.bank_code = mBankCodeGet.getTextByTrim();

		return JSONHelpUtil.toJSON(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes picker results to the upload proxy so chosen photos reach the grid.
		mMultipleUploadImageProxy.dealActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFingerDown = System.currentTimeMillis();
			mFingerDownY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			mFingerUp = System.currentTimeMillis();
			mFingerUpY = (int) event.getY();

			long distanceTime = (mFingerUp - mFingerDown);
			long distanceY = (mFingerUpY - mFingerDownY);
			// Ignore slow gestures that moved too far; open the time picker otherwise
			if (!(distanceY <= GeneralUtil.dip2px(this, 10) && distanceY >= GeneralUtil.dip2px(this, -10.0f)) && distanceTime > 100) {
				break;
			}

			// Created lazily on the first tap and reused afterwards.
			if (mSelectTime == null) {
				mSelectTime = new SelectTimeViewUtil();
			}

			mSelectTime.wheelTimeSet(this, mRootView);
			mSelectTime.setTimeClickLisenter(this);
			break;
		}
		return true;
	}

	@Override
	public void select(String selectStr) {
		mBestTimeContactGet.setText(selectStr);
	}

	@Override
	public void select(Object invokingObj, String selectStr, String selectValue) {
		if (invokingObj == mSkillSelectDialog) {
			// The skill dialog has already updated the shared mSkills list, so a redraw is all
			// that is needed.
			mSkillItemProxy.notifyDataSetChanged();
		}

		if (invokingObj == mSelectIndustryDialog) {
			// The cap is checked before building the entry, so a sixth pick is refused even if it
			// would be a duplicate.
			if (mIndustrys.size() >= 5) {
				showToast("最多只能选择五个行业");
				return;
			}

			IndustryEntity industryEntity = new IndustryEntity();
			industryEntity.profile_industry = selectStr;
			industryEntity.expert_industry_1 = mSelectIndustryDialog.getFirstValue();
			industryEntity.expert_industry_2 = mSelectIndustryDialog.getSecondValue();

			// Duplicate detection relies on IndustryEntity's equality, so picking an existing
			// entry again changes nothing.
			if (!mIndustrys.contains(industryEntity)) {
				mIndustrys.add(industryEntity);
				mIndustryItemProxy.notifyDataSetChanged();
			}
		}
	}

	private void showReturnInquireDialog() {
		// Built once and then reused for every back press.
		if (mInquireDialog == null) {
			mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
			mInquireDialog.setOnDialogListener(this);
		}
		mInquireDialog.showDialog(true);
	}

	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		// Any exception while serializing or hashing falls back to leaving without asking. An
		// empty stored hash also lets back proceed directly.
		try {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);
			if (currentMd5.equals(mLastInfoMd5) || TextUtils.isEmpty(mLastInfoMd5)) {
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
		// Confirming leaves without saving, which drops the unsent edits the dialog warned about.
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
		// Counts trimmed characters, so "  hi " shows (2/500); the 500 is only displayed here and
		// not enforced.
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/500)");

	}
}
