/*
 * Shows a worker's resume and lets the user edit, save, submit, pay for and switch it on or off.
 * initData reads a cached BDLocation and requests the resume status. serviceResult hands the reply
 * to showResumeInfo, which fills the tags, personal info, skill, experience and certificate lists
 * and the bank card, then sets editability and button visibility from the server's flags. The
 * three lists live in fields that are shared with ListItemProxy through getParams, and the add
 * dialogs write into them. encapsulatingData turns the current state into JSON, and an MD5 of it
 * is recorded after each load, save or submit so onBackPressed can ask before discarding unsaved
 * edits.
 */
package com.velrenex.android.hui.labour.publish;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.labour.adapter.ResumeTagAdapter;
import com.velrenex.android.hui.labour.mode.request.PublishResumeData;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.mode.result.PublishResumeInfoResult;
import com.velrenex.android.hui.labour.ui.AddBankCardDialog;
import com.velrenex.android.hui.labour.ui.AddResumeExperienceDialog;
import com.velrenex.android.hui.labour.ui.SelectResumeCertDialog;
import com.velrenex.android.hui.labour.ui.SelectResumeSkillDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.TopFloatScrollView;
import com.velrenex.android.ui.UnfoldAssistView;
import com.velrenex.android.ui.flowlayout.FlowLayout;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/***********************************
 * @see 简历发布 / 修改简历信息
 * @see 按了返回键时,需要判断和上一次记录的数据是否相同,不同则弹出提示框"是否确定要返回"
 * 
 */
public class PublishResumeActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener, TextWatcher,
		PayUtil.PayLisenter {
	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;
	@ViewById(R.id.worker_msg)
	private TextView mWorkerMsgTv;
	@ViewById(R.id.status_exchange_ll)
	private View mStatusLl;
	@ViewById(R.id.resume_describe_fl)
	private FlowLayout mTagsView;
	/**
	 * Rebuilt in showTags on every resume load, and null until the first reply arrives, which is
	 * why encapsulatingData checks it.
	 */
	private ResumeTagAdapter mResumeTagAdapter;// 标签列表

	@ViewById(R.id.resume_name)
	private TextView mResumeNameTv;
	@ViewById(R.id.resume_location)
	private TextView mResumeLocationTv;
	@ViewById(R.id.resume_native_place)
	private TextView mResumeNativePlaceTv;
	@ViewById(R.id.resume_birthday)
	private TextView mResumeBirthdayTv;
	@ViewById(R.id.resume_sex)
	private TextView mResumeSexTv;
	@ViewById(R.id.resume_skill_list)
	private ListView mResumeSkillLv;// 技能列表
	/**
	 * Replaced by the server's list in showResumeInfo when wroker_info is present; the proxy is
	 * rebuilt after that and reads whatever this field holds at the time.
	 */
	private ArrayList<PublishResumeData.ResumeSkill> mResumeSkills;// 技能列表
	private ListItemProxy<PublishResumeData.ResumeSkill> mSkillItemProxy;
	@ViewById(R.id.unfold_skill)
	private UnfoldAssistView mSkillUav;

	@ViewById(R.id.resume_experience_list)
	private ListView mExperienceList;// 工作经验
	@ViewById(R.id.unfold_experience)
	private UnfoldAssistView mExperienceUav;
	private ArrayList<PublishResumeData.Experience> mExperiences;// 工作经验
	private ListItemProxy<PublishResumeData.Experience> mExperienceItemProxy;
	@ViewById(R.id.resume_experience_age)
	private GeneralEditText mResumeExperienceAge;// 工作年限

	@ViewById(R.id.bank_info)
	private LinearLayout mBankInfoLl;
	@ViewById(R.id.bank_info_tv)
	private TextView mBankInfoTv;
	/**
	 * Set to empty strings by deleteBankCard, and sent as bank_name and bank_account;
	 * submitApplyInfo refuses to send while mBankName is empty.
	 */
	private String mBankName, mBankCode;
	/**
	 * An annotation on a declaration of several fields applies to each of them, so both fields
	 * carry the add_bank_card id.
	 */
	@ViewById(R.id.add_bank_card)
	private ImageView mAddBankCard, mAddBankCardIv;
	@ViewById(R.id.delete_bank)
	private ImageView mDeleteBankIv;

	@ViewById(R.id.resume_describe)
	private GeneralEditText mResumeDescribeGet;
	@ViewById(R.id.text_number_monitoring)
	private TextView mTextNumberMonitoringTv;
	private ArrayList<ListScreeningEntity> mCertificates;// 证书
	@ViewById(R.id.resume_certificate_list)
	private ListView mCertificateLv;
	private ListItemProxy<ListScreeningEntity> mCertificateItemProxy;
	@ViewById(R.id.unfold_certificate)
	private UnfoldAssistView mCertificateUav;

	private AddResumeExperienceDialog mAddExperienceDialog;// 添加工作经验
	@ViewById(R.id.add_work_experience)
	private ImageView mAddExperienceIv;

	@ViewById(R.id.add_skill)
	private ImageView mAddSkillIv;// 添加技能
	private SelectResumeSkillDialog mSelectSkillDialog;

	@ViewById(R.id.add_certificate)
	private ImageView mAddCertificateIv;// 添加证书

	@ViewById(R.id.submit_apply_info)
	private Button mSubmitApplyBt;// 提交 

	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;// 切换状态
	@ViewById(R.id.publish_status)
	private TextView mPublishStatusTv;// 状态提示

	/**
	 * Taken from can_it_edit on each load. It controls the delete icons in list rows, the add
	 * icons, the text inputs and whether leaving the screen asks for confirmation.
	 */
	private boolean mEditable = true;// true:可以编辑 -- false:不可编辑

	private SelectResumeCertDialog mResumeCertDialog;

	private AddBankCardDialog mAddBankCardDialog;

	/**
	 * Read from the cache in initData and used only for the location line in showMemberInfo, which
	 * skips that line when it is null.
	 */
	private BDLocation mLocation;// 个人位置

	private InquireDialog mInquireDialog;

	/**
	 * MD5 of the JSON from encapsulatingData at the last load, save or submit, compared in
	 * onBackPressed to detect edits.
	 */
	private String mLastInfoMd5;

	/**
	 * Null until the first resume reply arrives; statusExchangeClick does nothing while it is
	 * null.
	 */
	private PublishResumeInfoResult.PublishResumeInfoData mDetailData;// 简历的详情

	@ViewById(R.id.pay)
	private Button mPayBt;
	
	private PayUtil mPayUtil;

	/**
	 * Message codes that route replies in serviceResult; submit and save both use
	 * PUBLISH_RESUME_MSGWHAT, so they share one reply handler.
	 */
	private static final int PUBLISH_RESUME_MSGWHAT = 0x001;
	private static final int FLOAT_OPEN_WHAT = 0x002;
	private static final int SELF_PUBLISH_RESUME_MSGWHAT = 0x003;
	private static final int FLOAT_CLOSE_WHAT = 0x004;

	@Override
	public void serviceResult(Message msg) {
		// Each case casts msg.obj to the result class sent with that code to sendPostHttpRequest,
		// and acts only when isNetRequestOK accepts the result.
		switch (msg.what) {
		case PUBLISH_RESUME_MSGWHAT:
			AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
			if (isNetRequestOK(publishResult)) {
				// Reloads the status after a save or submit so the flags and lists follow the
				// server; that reload also re-records the MD5 through initViewParam.
				requestPublishResumeInfo();
				// When require_pay is 1 the result goes to PayUtil, and a successful payment later
				// reloads through paySucceed.
				if (publishResult.data.require_pay == 1) {
					mPayUtil.judgePayment(publishResult);
				}
			}
			break;

		case FLOAT_OPEN_WHAT:
			FloatSwitchResult openResult = (FloatSwitchResult) msg.obj;
			if (isNetRequestOK(openResult)) {
				// Opening and closing both show the server's message and switch state, so the
				// checkbox ends at the value the server reports.
				showFloatData(openResult.data);
			}
			break;
			
		case FLOAT_CLOSE_WHAT:
			FloatSwitchResult closeResult = (FloatSwitchResult) msg.obj;
			if (isNetRequestOK(closeResult)) {
				showFloatData(closeResult.data);
			}
			break;
			
		case SELF_PUBLISH_RESUME_MSGWHAT:
			PublishResumeInfoResult resumeInfoResult = (PublishResumeInfoResult) msg.obj;
			if (isNetRequestOK(resumeInfoResult)) {
				showResumeInfo(resumeInfoResult.data);
			}
			break;
		}
	}

	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mPublishStatusTv.setText(data.msg);
		mExchangeStatusCb.setChecked(data.switch_status == 1);
	}

	private void showResumeInfo(PublishResumeInfoResult.PublishResumeInfoData data) {
		mDetailData = data;
		// A can_it_edit of 1 means editable, and any other value means read-only. It must be set
		// before the init calls below, because row rendering reads it.
		mEditable = data.can_it_edit == 1;

		// 标签
		showTags(data);

		// 个人信息
		showMemberInfo(data.memberInfo);

		//赋值岗位信息
		if (data.wroker_info != null) {
			// When wroker_info is null, the lists keep their previous contents, which on the first
			// load are the empty lists from initView.
			mResumeSkills = data.wroker_info.skill;
			mExperiences = data.wroker_info.experience;
			mCertificates = data.wroker_info.worker_cert;

			PublishTeamData.BankCard bankCard = new PublishTeamData.BankCard(data.wroker_info.bank_name, 0,
					data.wroker_info.bank_account);
			// An empty bank_name from the server makes showBankInfo clear the card and show the
			// add icon instead.
			showBankInfo(bankCard);

			mResumeDescribeGet.setText(data.wroker_info.worker_self_desc);
			mResumeExperienceAge.setText(data.wroker_info.worker_seniority);
		}
		//填充列表数据
		initSkillList();
		// Proxies and dialogs are recreated on each reload, so their listeners bind to the list
		// objects the fields hold now.
		initExperience();
		initCertificate();
		initBackCode();
		// Runs last because its recordData call has to hash the fully filled state.
		initViewParam(data);
	}

	private void initViewParam(PublishResumeInfoResult.PublishResumeInfoData data) {
		// 提交按钮 (不可提交时,隐藏按钮)
		if (data.can_it_publish == 0) {
			GeneralUtil.setViewGone(mSubmitApplyBt);
		} else {
			GeneralUtil.setViewVisible(mSubmitApplyBt);
		}

		//保存按钮(只有可以保存,才显示)
		if (data.can_it_save == 1) {
			// The title bar's right button shows the save label only when can_it_save is 1, and
			// empty text otherwise.
			titleBar.setRightText("保存");
		} else {
			titleBar.setRightText("");
		}

		//岗位开关按钮 
		if (data.can_it_switch == 0) {
			GeneralUtil.setViewGone(mExchangeStatusCb);
		} else {
			GeneralUtil.setViewVisible(mExchangeStatusCb);
			// A resume_switch of 1 shows the switch as on.
			mExchangeStatusCb.setChecked(data.resume_switch == 1);
		}

		//信息的提示
		mPublishStatusTv.setText(data.msg);

		//可以编辑时才显示编辑图片
		int visibility;
		// INVISIBLE, unlike GONE, keeps the icons' layout space while they are hidden.
		if (mEditable) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}
		mAddSkillIv.setVisibility(visibility);
		mAddBankCard.setVisibility(visibility);
		mDeleteBankIv.setVisibility(visibility);
		mAddExperienceIv.setVisibility(visibility);
		mAddCertificateIv.setVisibility(visibility);
		LogUtils.d("initViewParams mEditable == " + mEditable);

		//信息提示
		mPublishStatusTv.setText(data.msg);

		//支付按钮(可以支付才显示支付,不可以支付不显示) 
		mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);

		//可以编辑时才能输入
		mResumeDescribeGet.setEnabled(mEditable);
		mResumeExperienceAge.setEnabled(mEditable);

		//恢复到最上层
		mTopFloatSc.restoreLayout();
		// Recording the hash after every field is filled sets the baseline, so an untouched screen
		// does not trigger the back prompt.
		recordData();
	}

	private void showMemberInfo(PublishResumeInfoResult.WorkerInfo memberInfo) {
		mResumeNameTv.setText(memberInfo.member_real_name);
		// Only the value "女" gets the girl icon and has its text written into mResumeSexTv; any
		// other value gets the boy icon.
		if (memberInfo.member_sex.equals("女")) {
			mResumeSexTv.setText(memberInfo.member_sex);
			Drawable d = getResources().getDrawable(R.drawable.icon_girl);
			// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
			// intrinsic minimum size first.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			mResumeSexTv.setCompoundDrawables(null, null, d, null);
		} else {
			Drawable d = getResources().getDrawable(R.drawable.icon_boy);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			mResumeSexTv.setCompoundDrawables(null, null, d, null);
		}

		mResumeBirthdayTv.setText("出生日期：" + memberInfo.member_birth);
		mResumeNativePlaceTv.setText("籍贯：" + memberInfo.native_place);
		if (mLocation != null) {
			// Province, city and district are joined with no separator; without a cached location
			// this line keeps its layout text.
			mResumeLocationTv.setText("所在地：" + mLocation.getProvince()
					+ mLocation.getCity() + mLocation.getDistrict());
		}
	}

	private void showTags(PublishResumeInfoResult.PublishResumeInfoData data) {
		// data.tags holds the tags on offer, and worker_tags marks which of them this worker has
		// selected.
		mResumeTagAdapter = new ResumeTagAdapter(this, data.tags);
		if (data.wroker_info != null) {
			mResumeTagAdapter.setSelectTags(data.wroker_info.worker_tags);
		}

		mTagsView.setAdapter(mResumeTagAdapter);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_resume_publish;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("");
	}

	@Override
	public void initView() {
		// The activity is passed as the pay listener, so paySucceed callbacks arrive here.
		mPayUtil = new PayUtil(this, this);
		mResumeExperienceAge.setEditTextGravity(Gravity.RIGHT);
		// Empty lists let the size checks and encapsulatingData run before any server data
		// arrives.
		mResumeSkills = new ArrayList<PublishResumeData.ResumeSkill>();
		mExperiences = new ArrayList<PublishResumeData.Experience>();
		mCertificates = new ArrayList<ListScreeningEntity>();
		// The activity's TextWatcher methods keep the character counter under the description up
		// to date.
		mResumeDescribeGet.addTextChangedListener(this);
	}

	private void initBackCode() {
		mAddBankCardDialog = new AddBankCardDialog(null, this);
		// A confirmed card replaces the shown one through showBankInfo; a card with an empty name
		// clears it instead.
		mAddBankCardDialog.setOnDialogListener(new OnDialogListener() {
			@Override
			public void sureClick(Object obj) {
				PublishTeamData.BankCard bankCard = (PublishTeamData.BankCard) obj;
				showBankInfo(bankCard);
			}
		});
	}

	private void showBankInfo(PublishTeamData.BankCard bankCard) {
		if (TextUtils.isEmpty(bankCard.bank_name)) {
			deleteBankCard();
		} else {
			mBankInfoTv.setText(bankCard.bank_name + "，" + bankCard.bank_account);
			// The add icon and the card row take turns: only one of them is visible at a time.
			mAddBankCardIv.setVisibility(View.GONE);
			mBankInfoLl.setVisibility(View.VISIBLE);

			mBankName = bankCard.bank_name;
			mBankCode = bankCard.bank_account;
		}

	}

	private void initCertificate() {
		//证书选择
		mResumeCertDialog = new SelectResumeCertDialog(null, this);
		//证书列表
		mCertificateItemProxy = new ListItemProxy<ListScreeningEntity>(mCertificateLv);
		mCertificateUav.boundView(mCertificateLv);
		mResumeCertDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				// Clearing and refilling, instead of assigning a new list, keeps the same object
				// that the proxy reads through getParams.
				mCertificates.clear();
				mCertificates.addAll((ArrayList<ListScreeningEntity>) obj);
				mCertificateItemProxy.notifyDataSetChanged();
			}
		});
		mCertificateItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>() {

			@Override
			public void selected(ListView proxyView, ListScreeningEntity selectedParam) {

			}

			@Override
			public void convert(ViewHolder holder, final ListScreeningEntity item, int position, ListView proxyView) {
				holder.setText(R.id.param_name, item.domain_desc);
				// In read-only mode a row shows only its text, and the delete icon is never made
				// visible or wired.
				if (!mEditable) {
					return;
				}
				holder.setViewVisible(R.id.select_iv);
				holder.setOnClickListener(R.id.select_iv, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ArrayList.remove(Object) removes the first element equal to the item,
						// and the proxy then redraws from the same list.
						mCertificates.remove(item);
						mCertificateItemProxy.notifyDataSetChanged();
					}
				});
			}

			@Override
			public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
				// Returns the live field, so any change made elsewhere appears after
				// notifyDataSetChanged.
				return mCertificates;
			}
		});
	}

	private void initExperience() {
		//工作经验
		mAddExperienceDialog = new AddResumeExperienceDialog(null, this);
		mExperienceUav.boundView(mExperienceList);
		mExperienceItemProxy = new ListItemProxy<PublishResumeData.Experience>(mExperienceList);
		mAddExperienceDialog.setOnDialogListener(new OnDialogListener() {
			@Override
			public void sureClick(Object obj) {
				// contains uses equals, so an experience equal to one already in the list is
				// ignored instead of added twice.
				if (!mExperiences.contains(obj)) {
					mExperiences.add((PublishResumeData.Experience) obj);
					mExperienceItemProxy.notifyDataSetChanged();
				}
			}
		});
		mExperienceItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<PublishResumeData.Experience>() {

			@Override
			public void selected(ListView proxyView, PublishResumeData.Experience selectedParam) {
			}

			@Override
			public void convert(ViewHolder holder, final PublishResumeData.Experience item, int position, ListView proxyView) {
				holder.setText(R.id.param_name, item.experience_text);
				if (!mEditable) {
					return;
				}
				holder.setViewVisible(R.id.select_iv);
				holder.setOnClickListener(R.id.select_iv, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mExperiences.remove(item);
						mExperienceItemProxy.notifyDataSetChanged();
					}
				});
			}

			@Override
			public ArrayList<PublishResumeData.Experience> getParams(ListView proxyView) {
				return mExperiences;
			}
		});
	}

	private void initSkillList() {
		//技能列表
		mSkillUav.boundView(mResumeSkillLv);
		mSkillItemProxy = new ListItemProxy<PublishResumeData.ResumeSkill>(mResumeSkillLv);
		mSkillItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<PublishResumeData.ResumeSkill>() {

			@Override
			public void selected(ListView proxyView, PublishResumeData.ResumeSkill selectedParam) {

			}

			@Override
			public void convert(ViewHolder holder, final PublishResumeData.ResumeSkill item, int position, ListView proxyView) {
				holder.setText(R.id.param_name, item.skill_text);
				if (!mEditable) {
					return;
				}

				holder.setViewVisible(R.id.select_iv);
				holder.setOnClickListener(R.id.select_iv, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mResumeSkills.remove(item);
						mSkillItemProxy.notifyDataSetChanged();
					}
				});
			}

			@Override
			public ArrayList<PublishResumeData.ResumeSkill> getParams(ListView proxyView) {
				return mResumeSkills;
			}
		});

		//添加技能
		mSelectSkillDialog = new SelectResumeSkillDialog(mAddSkillIv, this);
		mSelectSkillDialog.setOnDialogListener(new OnDialogListener() {
			@Override
			public void sureClick(Object obj) {
				// A skill equal to one already listed is ignored, the same duplicate rule used for
				// experiences.
				if (!mResumeSkills.contains(obj)) {
					mResumeSkills.add((PublishResumeData.ResumeSkill) obj);
					mSkillItemProxy.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 添加工作经验
	 */
	@OnClick(R.id.add_work_experience)
	private void showAddTeamExperience() {
		// Checks the current experience count first; when the check returns false, the dialog does
		// not open.
		if (InnerConstraintUtil.addedWorkerExperienceIsLegal(PublishResumeActivity.this, mExperiences.size())) {// 有限制
			mAddExperienceDialog.showDialog();
		}
	}

	/**
	 * 添加银行卡信息
	 */
	@OnClick(R.id.add_bank_card)
	private void addBankCard() {
		mAddBankCardDialog.showDialog();
	}

	/**
	 * 删除银行卡
	 */
	@OnClick(R.id.delete_bank)
	private void deleteBankCard() {
		// Clearing both fields means encapsulatingData sends empty bank values, and
		// submitApplyInfo will refuse until a card is added.
		mBankInfoLl.setVisibility(View.GONE);
		mAddBankCardIv.setVisibility(View.VISIBLE);

		mBankName = "";
		mBankCode = "";
	}

	/**
	 * 提交简历发布信息
	 */
	@OnClick(R.id.submit_apply_info)
	private void submitApplyInfo() {
		// The four count and format checks short-circuit, so the first one that fails stops the
		// rest; the bank card is checked only after all four pass.
		if (InnerConstraintUtil.resumeSkillNumberIsLegal(this, mResumeSkills.size())
				&& InnerConstraintUtil.resumeExperienceNumberIsLegal(this, mExperiences.size())
				&& InnerConstraintUtil.resumeExperienceAgeIsLegal(this, mResumeExperienceAge.getEditText())
				&& InnerConstraintUtil.resumeCertNumberIsLegal(this, mCertificates.size())) {
			if (TextUtils.isEmpty(mBankName)) {
				showToast("请添加银行卡信息");
				return;
			}

			String data = encapsulatingData();
			// param is the inherited request map, and it must be filled before sendPostHttpRequest
			// is called.
			param.put("data", data);
			DialogUtil.showProgressDialog(this, "请稍后");
			sendPostHttpRequest("/index.php?m=Api&c=Worker&a=publishWorker", AdvancePaymentResult.class,
					PUBLISH_RESUME_MSGWHAT);
			// Hashes the same state that was just sent, so pressing back straight after a submit
			// does not prompt.
			recordData();
		}
	}

	/**
	 * 添加证书
	 */
	@OnClick(R.id.add_certificate)
	private void addResumeCertificate() {
		// Passes the current certificates so the dialog opens with them already selected; its
		// confirm listener then replaces the list contents.
		mResumeCertDialog.setSelectDatas(mCertificates);
		mResumeCertDialog.showDialog();
	}

	/**
	 * 保存简历
	 */
	@OnClick(R.id.customer_right_button)
	private void savePublishInfo() {
		String data = encapsulatingData();
		param.put("data", data);
		DialogUtil.showProgressDialog(this, "请稍后");
		sendPostHttpRequest("/index.php?m=Api&c=Worker&a=saveWorker", AdvancePaymentResult.class, PUBLISH_RESUME_MSGWHAT);
		// Hashes the exact string that was posted, matching what recordData would compute for the
		// same state.
		mLastInfoMd5 = MD5Util.strToMd5(data);
	}

	/**
	 * 
	 * @see 封装编辑的信息,提交给服务器
	 * 
	 * @return JSON字符串
	 */
	private String encapsulatingData() {
		PublishResumeData data = new PublishResumeData();
		data.bank_account = mBankCode;
		data.bank_name = mBankName;
		// The lists are assigned by reference and serialized as they are when toJSON runs.
		data.worker_cert = mCertificates;
		data.worker_experience = mExperiences;
		// The description is sent untrimmed, while the seniority value is trimmed.
		data.worker_self_desc = mResumeDescribeGet.getTextNoTrim();
		data.worker_skill = mResumeSkills;
		data.worker_seniority = mResumeExperienceAge.getTextByTrim();
		// Before the first load there is no adapter, so worker_tags keeps PublishResumeData's
		// default value.
		if (mResumeTagAdapter != null) {
			data.worker_tags = mResumeTagAdapter.getSelectTags();
		}
		return JSONHelpUtil.toJSON(data);
	}

	/**
	 * 初始化数据(读取缓存的位置信息,请求简历信息)
	 */
	@ShowLoadingView
	@Override
	public void initData() {
		mLocation = getCacheByDataBase(BDLocation.class);
		requestPublishResumeInfo();
	}

	private void recordData() {
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
	}

	/**
	 * 请求简历提交信息
	 */
	private void requestPublishResumeInfo() {
		sendPostHttpRequest("/index.php?m=Api&c=Worker&a=getResumeStatus", PublishResumeInfoResult.class,
				SELF_PUBLISH_RESUME_MSGWHAT);
	}

	@OnClick(R.id.comtop_return_ll)
	@Override
	public void onBackPressed() {
		// mSkillItemProxy is assigned only in initSkillList, so null means no resume has loaded
		// yet and back exits straight away.
		if (mSkillItemProxy == null) {// 如果数据还没有初始化
			super.onBackPressed();
			return;
		} else {
			String currentMd5 = MD5Util.strToMd5(encapsulatingData());
			// Asks only when the screen is editable and the hash has changed. For example,
			// deleting one skill after a load changes the JSON and its MD5, so the dialog appears;
			// a read-only resume always exits.
			if (mEditable && !currentMd5.equals(mLastInfoMd5)) {
				// Created on first use, then reused for later back presses.
				if (mInquireDialog == null) {
					mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容",
							"确定", "取消");
					mInquireDialog.setOnDialogListener(this);
				}
				mInquireDialog.showDialog(true);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void sureClick(Object obj) {
		// In the shown code this listener is registered only on mInquireDialog, so confirming that
		// dialog closes the activity through AppManagerUtil.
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
		// Counts every character of the current text, including spaces; for example 12 characters
		// display as "(12/500)". Nothing here stops input past 500.
		int strLength = s.toString().length();
		mTextNumberMonitoringTv.setText("(" + strLength + "/500)");
	}

	@OnClick(R.id.exchange_status)
	private void statusExchangeClick(CheckBox checkBox) {
		if (mDetailData == null) {
			return;
		}
		// Sends the resume's info id and payment type that were stored from the last detail reply.
		param.put("info_id", mDetailData.wroker_info.id);
		param.put("payment_type", mDetailData.payment_type);
		
		// A CheckBox toggles itself before its click handler runs, so isChecked is the state the
		// user just asked for.
		if (checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		// 网络不可用时还原开关状态
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			// When the network ping fails, the box is flipped back so it shows the state from
			// before the tap.
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	/**
	 * 支付
	 */
	@OnClick(R.id.pay)
	private void immediatePayment() {
		// Starts payment for this resume using its info id and payment type from the last detail
		// reply.
		mPayUtil.advancePayment(mDetailData.wroker_info.id, mDetailData.payment_type,0);
	}

	@Override
	public void paySucceed(String tag) {
		// Reloads the resume status after a payment so the flags and pay button reflect it.
		requestPublishResumeInfo();
	}
	
}
