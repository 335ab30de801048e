/*
 * Lets a user fill in, save and publish a labour team profile, then pay for it or switch its
 * listing on or off. initData asks the server for the user's own team detail. serviceResult routes
 * each response by its msg.what, and showPublishInfo fills the form, sets the editable flag and
 * action visibility, then builds the three list proxies and the add dialogs. The member,
 * experience and service lists, together with the bank name and card number, are shared state: the
 * dialogs fill them, the row delete icons empty them, and encapsulatingData serializes them to
 * JSON. An MD5 of that JSON, taken after each load, save and publish, is the baseline that
 * onBackPressed compares against to decide whether to ask before leaving.
 */
package com.velrenex.android.hui.labour.publish;

import android.os.Message;
import android.text.TextUtils;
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
import com.velrenex.android.hui.labour.mode.request.PublishTeamData;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData.BankCard;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData.Experience;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData.Member;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData.Service;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult.FloatSwitchData;
import com.velrenex.android.hui.labour.mode.result.PublishTeamInfoResult;
import com.velrenex.android.hui.labour.mode.result.PublishTeamInfoResult.BaseInfo;
import com.velrenex.android.hui.labour.mode.result.PublishTeamInfoResult.PublishTeamInfo;
import com.velrenex.android.hui.labour.mode.result.PublishTeamInfoResult.PublishTeamInfoData;
import com.velrenex.android.hui.labour.ui.AddBankCardDialog;
import com.velrenex.android.hui.labour.ui.AddMemberDialog;
import com.velrenex.android.hui.labour.ui.AddTeamExperienceDialog;
import com.velrenex.android.hui.labour.ui.SelectTeamServiceDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.other.ui.proxy.ListItemProxy.ProxyParamSelectLisenter;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.TopFloatScrollView;
import com.velrenex.android.ui.UnfoldAssistView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.PayUtil.PayLisenter;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class PublishTeamActivity extends TianTianBaseRequestUrlActivity implements
		OnDialogListener, PayLisenter {

	/**
	 * Message what codes that serviceResult uses to tell responses apart; save and publish share
	 * PUBLISH_TEAM_MSGWHAT, so both go through the same result branch.
	 */
	private static final int FLOAT_CLOSE_WHAT = 5;
	private static final int FLOAT_OPEN_WHAT = 4;
	private static final int PUBLISH_TEAM_MSGWHAT = 1;
	private static final int SELF_PUBLISH_TEMA_MSGWHAT = 2;
	private AddBankCardDialog mAddBankCardDialog;
	@ViewById(R.id.add_bank_card)
	private ImageView mAddBankCardIv;
	private AddTeamExperienceDialog mAddExperienceDialog;
	private AddMemberDialog mAddMemberDialog;
	@ViewById(R.id.avg_age)
	private GeneralEditText mAvgAgeGet;
	/**
	 * Holds the card's bank_account value, which encapsulatingData sends as team_bank_card;
	 * submitApply checks only mBankName, not this field.
	 */
	private String mBankCode;
	@ViewById(R.id.bank_info)
	private LinearLayout mBankInfoLl;
	@ViewById(R.id.bank_info_tv)
	private TextView mBankInfoTv;
	private String mBankName;
	@ViewById(R.id.contact_phone)
	private TextView mContactPhoneTv;
	@ViewById(R.id.delete_bank)
	private ImageView mDeleteBankIv;
	private PublishTeamInfoData mDetailData;
	@ViewById(R.id.exchange_status)
	private CheckBox mExchangeStatusCb;
	private ListItemProxy<Experience> mExperienceItemProxy;
	@ViewById(R.id.team_experience_list)
	private ListView mExperienceList;
	@ViewById(R.id.unfold_experience)
	private UnfoldAssistView mExperienceUav;
	private ArrayList<Experience> mExperiences;
	private InquireDialog mInquireDialog;
	/**
	 * MD5 of the last form JSON that was loaded, saved or submitted; onBackPressed compares it
	 * with the current form to detect unsaved edits.
	 */
	private String mLastInfoMd5;
	private BDLocation mLocation;
	@ViewById(R.id.resume_location)
	private TextView mLocationTv;
	@ViewById(R.id.team_member_list)
	private ListView mMemberList;
	private ListItemProxy<Member> mMemberListItemProxy;
	@ViewById(R.id.unfold_member)
	private UnfoldAssistView mMemberUav;
	private ArrayList<Member> mMembers;
	@ViewById(R.id.resume_native_place)
	private TextView mNativePlaceTv;
	@ViewById(R.id.pay)
	private Button mPayBt;
	private PayUtil mPayUtil;

	@ViewById(R.id.publish_status)
	private TextView mPublishStatusTv;
	@ViewById(R.id.resume_experience_age)
	private GeneralEditText mResumeExperienceAge;
	@ViewById(R.id.resume_name)
	private TextView mResumeNameTv;
	private SelectTeamServiceDialog mSelectSkillDialog;
	private ListItemProxy<Service> mServiceItemProxy;
	@ViewById(R.id.unfold_service)
	private UnfoldAssistView mServiceUav;
	private ArrayList<Service> mServices;
	@ViewById(R.id.status_ll)
	private View mStatusLl;
	@ViewById(R.id.submit_apply_bt)
	private Button mSubmitApplyBt;
	@ViewById(R.id.team_name)
	private GeneralEditText mTeamNameGet;
	@ViewById(R.id.team_service_list)
	private ListView mTeamServiceLv;
	@ViewById(R.id.top_float_sc)
	private TopFloatScrollView mTopFloatSc;
	/**
	 * Mirrors can_it_edit from the last detail response; it decides whether list rows get a delete
	 * icon, whether the text fields are enabled and whether leaving with changes asks first. It
	 * stays true until the first detail response sets it.
	 */
	private boolean mEditable=true;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_team_publish;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("");

	}

	@Override
	public void initView() {
		mPayUtil = new PayUtil(this, this);
		mTeamNameGet.setEditTextGravity(Gravity.RIGHT);
		mAvgAgeGet.setEditTextGravity(Gravity.RIGHT);
		// The location comes from the local database cache; when nothing is cached the label keeps
		// its layout text.
		mLocation = getCacheByDataBase(BDLocation.class);
		if (mLocation != null) {
			mLocationTv.setText("所在地：" + mLocation.getProvince()
					+ mLocation.getCity() + mLocation.getDistrict());
		}
	}

	/**
	 * Recreated on every detail response; a confirmed card is shown and stored through
	 * showBankInfo.
	 */
	private void initBackCode() {
		mAddBankCardDialog = new AddBankCardDialog(null, this);
		mAddBankCardDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				BankCard bankCard = (BankCard) obj;
				showBankInfo(bankCard);
			}
		});

	}

	/**
	 * Swaps the add icon for the card summary and stores the name and account that
	 * encapsulatingData later sends, so the card becomes part of the next MD5 comparison.
	 */
	private void showBankInfo(BankCard bankCard) {
		mBankInfoTv.setText(bankCard.bank_name + "，" + bankCard.bank_account);
		mAddBankCardIv.setVisibility(View.GONE);
		mBankInfoLl.setVisibility(View.VISIBLE);
		mBankName = bankCard.bank_name;
		mBankCode = bankCard.bank_account;
	}

	private void initTeamExperience() {
		mAddExperienceDialog = new AddTeamExperienceDialog(null, this);
		mExperienceUav.boundView(mExperienceList);
		mExperienceItemProxy = new ListItemProxy<Experience>(mExperienceList);
		mAddExperienceDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				// contains relies on Experience equality, so an entry equal to one already listed
				// is dropped silently instead of being shown twice.
				if (!mExperiences.contains(obj)) {
					mExperiences.add((Experience) obj);
					mExperienceItemProxy.notifyDataSetChanged();
				}

			}
		});

		mExperienceItemProxy
				.setProxyParamSelectLisenter(new ProxyParamSelectLisenter<Experience>() {
					@Override
					public void convert(ViewHolder holder,
							final Experience item, int position,
							ListView proxyView) {
						holder.setText(R.id.param_name, item.project_name);
						// The delete icon is shown and wired only while editable, so a read-only
						// team shows plain rows; removing an item edits the shared list directly,
						// which changes the next MD5 comparison.
						if (mEditable) {
							holder.setViewVisible(R.id.select_iv);
							holder.setOnClickListener(R.id.select_iv,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mExperiences.remove(item);
											mExperienceItemProxy
													.notifyDataSetChanged();
										}
									});
						}
					}

					@Override
					public void selected(ListView proxyView,
							Experience selectedParam) {
					}

					@Override
					public ArrayList<Experience> getParams(ListView proxyView) {
						return mExperiences;
					}
				});

	}

	private void initAddMember() {
		mMemberUav.boundView(mMemberList);
		mMemberListItemProxy = new ListItemProxy<Member>(mMemberList);
		mAddMemberDialog = new AddMemberDialog(null, this);
		mAddMemberDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				// Same duplicate rule as experiences: a member equal to one already listed is
				// ignored.
				if (!mMembers.contains(obj)) {
					mMembers.add((Member) obj);
					mMemberListItemProxy.notifyDataSetChanged();
				}

			}
		});

		mMemberListItemProxy
				.setProxyParamSelectLisenter(new ProxyParamSelectLisenter<Member>() {

					@Override
					public void selected(ListView proxyView,
							Member selectedParam) {
					}

					@Override
					public void convert(ViewHolder holder,
							final Member item, int position, ListView proxyView) {
						holder.setText(R.id.param_name, item.team_worker_text);
						if (mEditable) {
							holder.setViewVisible(R.id.select_iv);

							holder.setOnClickListener(R.id.select_iv,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mMembers.remove(item);
											mMemberListItemProxy
													.notifyDataSetChanged();
										}
									});
						}
					}

					@Override
					public ArrayList<Member> getParams(ListView proxyView) {
						return mMembers;
					}
				});

	}

	private void initService() {
		mServiceUav.boundView(mTeamServiceLv);
		mServiceItemProxy = new ListItemProxy<Service>(mTeamServiceLv);
		mServiceItemProxy
				.setProxyParamSelectLisenter(new ProxyParamSelectLisenter<Service>() {

					@Override
					public void selected(ListView proxyView,
							Service selectedParam) {
					}

					@Override
					public void convert(ViewHolder holder,
							final Service item, int position, ListView proxyView) {
						holder.setText(R.id.param_name, item.team_service_text);
						if (mEditable) {
							holder.setViewVisible(R.id.select_iv);

							holder.setOnClickListener(R.id.select_iv,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mServices.remove(item);
											mServiceItemProxy
													.notifyDataSetChanged();
										}
									});
						}
					}

					@Override
					public ArrayList<Service> getParams(ListView proxyView) {
						return mServices;
					}
				});

		mSelectSkillDialog = new SelectTeamServiceDialog(null, this);
		mSelectSkillDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				// Unlike members and experiences, services are added without a contains check, so
				// choosing the same service twice lists it twice.
				mServices.add((Service) obj);
				mServiceItemProxy.notifyDataSetChanged();
			}
		});
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// The detail response is handled in serviceResult; the empty lists below and the baseline
		// MD5 of the empty form are what the page holds until showPublishInfo replaces them.
		requestPublishData();
		mMembers = new ArrayList<Member>();
		mServices = new ArrayList<Service>();
		mExperiences = new ArrayList<Experience>();
		recordData();

	}

	private void recordData() {
		// Hashes the JSON of the current form so later checks need only a string comparison; an
		// unchanged form reproduces the same hash and onBackPressed leaves without asking.
		mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());

	}

	private void requestPublishData() {
		sendPostHttpRequest("/index.php?m=Api&c=TeamCenter&a=selfTeamDetail",
				PublishTeamInfoResult.class, SELF_PUBLISH_TEMA_MSGWHAT);
	}

	@OnClick(R.id.submit_apply_bt)
	private void submitApply() {
		// The checks short-circuit in this order, so the first failing rule stops the rest; team
		// name and average age are read from the edit texts, and the three lists are checked only
		// by their sizes.
		if (InnerConstraintUtil.teamNameIsLegal(this,
				mTeamNameGet.getEditText())
				&& InnerConstraintUtil.teamAvgAgeIsLegal(this,
						mAvgAgeGet.getEditText())
				&& InnerConstraintUtil.teamMemberIsLegal(this,
						mMembers.size())
				&& InnerConstraintUtil.serviceNumberIsLegal(this,
						mServices.size())
				&& InnerConstraintUtil.experienceNumberIsLegal(this,
						mExperiences.size())) {
			// The bank name is the only bank field checked; after deleteBankCard it is empty and
			// publishing stops here with a toast.
			if (TextUtils.isEmpty(mBankName)) {
				showToast("请添加银行卡信息");
			} else {
				
				String data = encapsulatingData();
				// The JSON goes into the inherited param map under data before the request is
				// sent.
				param.put("data", data);
				DialogUtil.showProgressDialog(this, "请稍后");
				sendPostHttpRequest("/index.php?m=Api&c=TeamCenter&a=publishTeam",
						AdvancePaymentResult.class, PUBLISH_TEAM_MSGWHAT);
				// The baseline moves to the submitted JSON right away, before the server answers,
				// so going back after submitting does not prompt even if the request fails.
				mLastInfoMd5=MD5Util.strToMd5(data);
			}

		}
	}

	/**
	 * Builds a PublishTeamData from the current fields and lists and serializes it to JSON; the
	 * same string is sent on save and publish and hashed for change detection, so any field added
	 * here also changes what counts as an edit.
	 */
	private String encapsulatingData() {
		// 封装数据
		PublishTeamData data = new PublishTeamData();
		data.team_bank_card = mBankCode;
		data.team_bank_name = mBankName;
		data.team_experience = mExperiences;
		data.team_name = mTeamNameGet.getTextByTrim();
		data.team_work_age = mAvgAgeGet.getTextByTrim();
		data.team_service = mServices;
		data.team_worker = mMembers;
		return JSONHelpUtil.toJSON(data);
	}
	
	@OnClick(R.id.customer_right_button)
	private void savePublishInfo() {
		// 封装数据
				String data = encapsulatingData();
				// Saving skips the validation and bank check that submitApply runs, and reuses
				// PUBLISH_TEAM_MSGWHAT, so a successful save also reloads the detail and may start
				// payment.
				param.put("data", data);
				DialogUtil.showProgressDialog(this, "请稍后");
				sendPostHttpRequest("/index.php?m=Api&c=TeamCenter&a=saveTeam",
						AdvancePaymentResult.class, PUBLISH_TEAM_MSGWHAT);
				mLastInfoMd5=MD5Util.strToMd5(data);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case PUBLISH_TEAM_MSGWHAT:
			AdvancePaymentResult publishResult = ((AdvancePaymentResult) msg.obj);
			if (isNetRequestOK(publishResult)) {
				// After a successful save or publish the detail is requested again to refresh
				// status and buttons; payment starts only when the server sets require_pay to 1.
				requestPublishData();
				if (publishResult.data.require_pay == 1) {
					mPayUtil.judgePayment(publishResult);
				}
			}
			break;
		case SELF_PUBLISH_TEMA_MSGWHAT:
			PublishTeamInfoResult result = (PublishTeamInfoResult) msg.obj;
			if (isNetRequestOK(result)) {
				showPublishInfo(result.data);
			}
			break;
		// Open and close answers share the FloatSwitchResult shape and are shown the same way.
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

	private void showFloatData(FloatSwitchData data) {
		mPublishStatusTv.setText(data.msg);
		// The checkbox follows the server's switch_status, so a refused switch is reverted when
		// the answer arrives; for example, switch_status 0 after an open request unchecks the box.
		mExchangeStatusCb.setChecked(data.switch_status==1);

	}

	/**
	 * Stores the response for the switch and pay actions, fills the contact text, then takes
	 * editability, list contents and the bank card from team_info when present.
	 */
	private void showPublishInfo(PublishTeamInfoData data) {
		mDetailData = data;
		BaseInfo baseInfo = data.team_base_info;
		mResumeNameTv.setText("联系人：" + baseInfo.contact_name);
		mContactPhoneTv.setText("联系电话：" + baseInfo.contact_cell_phone);
		mNativePlaceTv.setText("籍贯：" + baseInfo.contact_native_place);

		// 可编辑性
		mEditable = data.can_it_edit == 1;
			// 信息
			PublishTeamInfo teamInfo = data.team_info;
			if (teamInfo!=null) {
				
				// The form lists are replaced by the server's list objects, so later adds and
				// deletes edit those objects; when team_info is null the earlier lists stay.
				mServices= teamInfo.team_service ;
				mExperiences=teamInfo.team_experience;
				mMembers=teamInfo.team_worker ;
				mTeamNameGet.setText(teamInfo.team_name);
				mAvgAgeGet.setText(teamInfo.team_work_age);
				
				mTeamNameGet.setEnabled(mEditable);
				mAvgAgeGet.setEnabled(mEditable);
				
				// A stored card is shown only when self_bank_card_list has at least one entry and
				// team_info has a bank name; otherwise the add icon stays and mBankName keeps its
				// previous value.
				if (data.self_bank_card_list.size()>0&&!TextUtils.isEmpty(data.team_info.team_bank_name)) {
					BankCard bankCard=new BankCard();
					bankCard.bank_account=data.team_info.team_bank_card;
					bankCard.bank_name=data.team_info.team_bank_name;
					showBankInfo(bankCard);
				}
			}
		
		// 是否能发布
		if (data.can_it_publish==0) {
			GeneralUtil.setViewGone(mSubmitApplyBt);
		}else{
			GeneralUtil.setViewVisible(mSubmitApplyBt);
		}
		// The title bar's right text reads 保存 only when can_it_save is 1.
		if (data.can_it_save == 1) {
			titleBar.setRightText("保存");
		} else {
			titleBar.setRightText("");
		}
		
		if (data.can_it_switch == 0) {
			GeneralUtil.setViewGone(mExchangeStatusCb);
		}else {
			GeneralUtil.setViewVisible(mExchangeStatusCb);
			// When switching is allowed, the box starts from team_switch, with 1 meaning checked.
			mExchangeStatusCb.setChecked(data.team_switch==1);
		}

		// The proxies and dialogs are built here, after mEditable and the lists are set, so each
		// detail response rebuilds them with the current state; the add dialogs and
		// onBackPressed's change check depend on this having run.
		initAddMember();
		initTeamExperience();
		initBackCode();
		initService();
		mStatusLl.setVisibility(View.VISIBLE);
		mPublishStatusTv.setText(baseInfo.msg);
		mPayBt.setVisibility(data.can_it_pay==1?View.VISIBLE:View.GONE);
		mTopFloatSc.restoreLayout();
		// The freshly loaded form becomes the baseline, so nothing counts as edited right after a
		// load.
		recordData();
	}

	@OnClick(R.id.add_member)
	private void showAddMember() {
		// The add dialogs exist only after showPublishInfo has run at least once.
		mAddMemberDialog.showDialog();
	}

	@OnClick(R.id.add_team_experience)
	private void showAddTeamExperience() {
		mAddExperienceDialog.showDialog();
	}

	@OnClick(R.id.add_bank_card)
	private void addBankCard() {

		mAddBankCardDialog.showDialog();
	}

	@OnClick(R.id.add_team_service)
	private void addTeamService() {
		mSelectSkillDialog.showDialog();
	}

	@OnClick(R.id.delete_bank)
	private void deleteBankCard() {
		mBankInfoLl.setVisibility(View.GONE);
		mAddBankCardIv.setVisibility(View.VISIBLE);
		// Clearing the name blocks publishing until a card is added again; the change also shows
		// up in the MD5 comparison.
		mBankName = "";
		mBankCode = "";
	}

	@Override
	@OnClick(R.id.comtop_return_ll)
	public void onBackPressed() {
		// A null service proxy means no detail response has been shown yet, so there is nothing to
		// lose and the page closes directly.
		if (mServiceItemProxy == null) {
			super.onBackPressed();
		} else {
			String cureentDate = encapsulatingData();
			String currentMd5 = MD5Util.strToMd5(cureentDate);

			// Asks only when editable and the hash differs from the baseline; for example, after
			// loading and adding one member the JSON changes, the hashes differ and the dialog
			// appears. The dialog is created once and reused.
			if (mEditable&&!currentMd5.equals(mLastInfoMd5)) {
				if (mInquireDialog == null) {
					mInquireDialog = new InquireDialog(this,
							"您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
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
		// Confirming finishes the activity through the app manager; going through onBackPressed
		// here would compare hashes again and reopen the same dialog.
		AppManagerUtil.instance().finishActivity(this);
	}

	@OnClick(R.id.exchange_status)
	private void statusExchangeClick(CheckBox checkBox) {
		// Needs mDetailData from a loaded detail; the endpoint follows the state the click left
		// the box in, so tapping an unchecked box makes it checked and calls openInfo with
		// FLOAT_OPEN_WHAT.
		param.put("info_id", mDetailData.team_info.team_id);
		param.put("payment_type", mDetailData.payment_type);
		if (checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo",
					FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo",
					FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		// 如果没网络，取消打勾
		if (!NetManagerUtil.pingNetIsUsable(this)) {
			// With no network the click is undone locally, so the box returns to the state it had
			// before the tap.
			mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
		}
	}

	@OnClick(R.id.pay)
	private void immediatePayment() {
		// Pays for the loaded team using the detail's team id and payment type, so it needs a
		// detail response to have arrived first.
		mPayUtil.advancePayment(mDetailData.team_info.team_id,
				mDetailData.payment_type, 0);
	}

	@Override
	public void paySucceed(String id) {
		// Reloading after a payment refreshes the status text, pay button and switch from the
		// server.
		requestPublishData();
	}

}
