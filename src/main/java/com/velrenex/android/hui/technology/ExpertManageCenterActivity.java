/*
 * Loads the signed-in user's expert application record and shows one panel for its state: not
 * applied, pending, rejected, approved but incomplete, or approved and complete. initData and
 * onRestart post a request, and serviceResult receives the reply Message and routes it by its what
 * code to showExpertApplyInfo. That method hides every panel and then picks one. The record is
 * kept in mExpertApplyInfo, which the toggle handler and the complete-info button read later.
 * Other click handlers open order lists, earnings, favourites or web pages, or withdraw a rejected
 * application using the expert id saved when the rejected panel was shown.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.receive.ExpertApplyInfoResult;
import com.velrenex.android.hui.technology.publish.ApplyTechnicalExpertActivity;
import com.velrenex.android.hui.technology.publish.ExpertCompleteInfoActivity;
import com.velrenex.android.other.UserCollectActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.HuiCheckBox;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 专家管理中心
 */
public class ExpertManageCenterActivity extends TianTianBaseRequestUrlActivity implements HuiCheckBox.StatusChangeListener {

	/**
	 * Code passed with the info request; serviceResult matches the reply against it.
	 */
	private final int REQUEST_EXPERT_APPLYINFO_MSGWHAT = 1;
	/**
	 * 专家撤销申请消息
	 */
	private static final int EXPERT_CANCLE_APPLY_MSGWHAT = 2;
	/**
	 * These views are bound by the ViewById annotation from the layout returned by
	 * getContentViewId.
	 */
	@ViewById(R.id.regular_orders)
	private LinearLayout mRegularOrderLl;
	@ViewById(R.id.demand_order)
	private LinearLayout mDemandOrderLl;
	@ViewById(R.id.push_order)
	private LinearLayout mPushOrderLl;
	@ViewById(R.id.has_success)
	private LinearLayout mHasSuccessLl;
	@ViewById(R.id.has_success_complete)
	private LinearLayout mHasSuccessCompleteLl;
	@ViewById(R.id.rejection_ll)
	private LinearLayout mRejectionLl;
	@ViewById(R.id.applying_status_ll)
	private LinearLayout mApplyingStatusLl;
	@ViewById(R.id.not_technical_expert)
	private LinearLayout mNotTechnicalExpertLl;
	@ViewById(R.id.applying_ll)
	private LinearLayout mApplyingLl;
	@ViewById(R.id.expert_name)
	private TextView mExpertNameTv;
	@ViewById(R.id.expert_image_uncomplete)
	private ImageView mExpertUncompleteIv;
	@ViewById(R.id.expert_image_complete)
	private ImageView mExpertCompleteIv;
	@ViewById(R.id.expert_complete_name)
	private TextView mExpertCompleteNametv;
	@ViewById(R.id.expert_status_text)
	private TextView mExpertStatusTextTv;
	@ViewById(R.id.expert_online_status_text)
	private TextView mOnlineStatusTv;
	@ViewById(R.id.service_number)
	private TextView mServiceNumberTv;
	@ViewById(R.id.service_earnings)
	private TextView mServiceEarningsTv;
	@ViewById(R.id.rejection_reason_tv)
	private TextView mRejectionReasonTv;
	@ViewById(R.id.base_desc_tv)
	private TextView mBaseDescTv;
	@ViewById(R.id.id_card_tv)
	private TextView mIdCardTv;
	@ViewById(R.id.education_background_tv)
	private TextView mDgreeTv;
	@ViewById(R.id.current_company_tv)
	private TextView mCurrentCompanyTv;
	@ViewById(R.id.current_present_tv)
	private TextView mCurrentPresentTv;
	@ViewById(R.id.personal_introdution_tv)
	private TextView mPersonalIntrodutionTv;
	@ViewById(R.id.expert_status_desc)
	private TextView mExpertStatusDescTv;
	@ViewById(R.id.id_card_front_iv)
	private ImageView mIdCardFrontIv;
	@ViewById(R.id.id_card_reverse_iv)
	private ImageView mIdCardReverseIv;
	@ViewById(R.id.expert_online)
	private HuiCheckBox mExpertOnlineHcb;
	@ViewById(R.id.outside_toggle_button)
	private HuiCheckBox mOutsideHcb;

	/**
	 * Holds the latest record from showExpertApplyInfo and is null until the first successful
	 * reply; onChange and completeExpertInfo read it.
	 */
	private ExpertApplyInfoResult.ExpertApplyInfo mExpertApplyInfo;

	/**
	 * 可以撤销的专家id
	 */
	private String mCancleExpertId;
	/**
	 * Red-dot badges built in initView on the three order rows and shown or hidden by
	 * showSuccessIsCompeleted.
	 */
	private DotBadgeView mRegularRedTip;
	private DotBadgeView mDemandRedTip;
	private DotBadgeView mPushRedTip;

	@Override
	public void serviceResult(Message msg) {
		// Replies come back with the code given to sendPostHttpRequest; the toggle requests use
		// 18, which reaches the default branch and changes nothing here.
		switch (msg.what) {
		case REQUEST_EXPERT_APPLYINFO_MSGWHAT:
			ExpertApplyInfoResult expertApplyInfoResult = (ExpertApplyInfoResult) msg.obj;
			if (isNetRequestOK(expertApplyInfoResult)) {
				showExpertApplyInfo(expertApplyInfoResult);
			}
			break;
		case EXPERT_CANCLE_APPLY_MSGWHAT:
			BaseResult cancleResult = (BaseResult) msg.obj;
			if (isNetRequestOK(cancleResult)) {
				// A successful withdrawal closes this screen.
				AppManagerUtil.instance().finishActivity(this);
			}
			// The server message is toasted on success and on failure alike.
			showToast(cancleResult.errmsg);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示专家的申请信息状态
	 * 
	 * @param expertApplyInfoResult
	 */
	private void showExpertApplyInfo(ExpertApplyInfoResult expertApplyInfoResult) {
		// Hiding every panel first keeps exactly one visible after a refresh, including the
		// expanded pending view opened by checkApplyButtonClick.
		setAllViewGone();
		mExpertApplyInfo = expertApplyInfoResult.data.info;
		// isExist 0 means no application. Otherwise expert_status 1 is approved, 2 pending and 3
		// rejected; any other status leaves all panels hidden.
		if (mExpertApplyInfo.isExist == 0) {
			//用户没有申请专家
			showNoApply();
		} else {
			if (mExpertApplyInfo.expert_status == 1) {
				// isComplete 0 shows the prompt to complete the profile; any other value shows the
				// full dashboard.
				if(mExpertApplyInfo.isComplete==0){
					//通过但是没完善信息
					showHasSuccess(mExpertApplyInfo);
				}else{
					//通过并且完善了信息
					showSuccessIsCompeleted(mExpertApplyInfo);
				}
			}
			if (mExpertApplyInfo.expert_status == 2) {
				//申请中
				showApplying(mExpertApplyInfo);
			}
			if (mExpertApplyInfo.expert_status == 3) {
				//被拒绝
				showRefuseView(mExpertApplyInfo);
			}

		}
	}

	/**
	 * 隐藏所有的专家状态类型布局
	 */
	private void setAllViewGone() {
		GeneralUtil.setViewGone(mApplyingLl, mHasSuccessLl, mHasSuccessCompleteLl, mRejectionLl, mApplyingStatusLl,
				mNotTechnicalExpertLl);
	}

	/**
	 * 显示通过并已完善信息
	 */
	private void showSuccessIsCompeleted(ExpertApplyInfoResult.ExpertApplyInfo expertApplyInfo) {
		GeneralUtil.setViewVisible(mHasSuccessCompleteLl);
		mExpertCompleteNametv.setText(expertApplyInfo.profile_name);
		
		mExpertStatusTextTv.setText(expertApplyInfo.profile_status_text);
		
		// Registers this activity so changes to the online toggle reach onChange.
		mExpertOnlineHcb.setOnStatusChangeListener(this);
		mServiceNumberTv.setText(expertApplyInfo.service_times + "次");
		mServiceEarningsTv.setText(expertApplyInfo.profile_profit + "元");
		mOutsideHcb.setOnStatusChangeListener(this);
		// outside_symbol 0 leaves the outside toggle off; any other value, e.g. 1, turns it on.
		mOutsideHcb.setChecked(expertApplyInfo.outside_symbol == 0 ? false : true);
		// profile_status 4 leaves the online toggle off; any other value, e.g. 1, turns it on.
		mExpertOnlineHcb.setChecked(expertApplyInfo.profile_status != 4 ? true : false);
		// Only this state gives the title bar an edit label.
		titleBar.setRightText("编辑");
		ImageUtil.getInstance(this).display(mExpertCompleteIv, expertApplyInfo.profile_avatar);
		
		//显示未读消息
		if (expertApplyInfo.expert_zone.e11==1) {
			mRegularRedTip.show();
		}else {
			mRegularRedTip.hide();
		}
		
		if (expertApplyInfo.expert_zone.e12==1) {
			mDemandRedTip.show();
		}else {
			mDemandRedTip.hide();
		}
		
		if (expertApplyInfo.expert_zone.e13==1) {
			mPushRedTip.show();
		}else {
			mPushRedTip.hide();
		}
		
	}

	/**
	 * 显示通过
	 * */
	private void showHasSuccess(ExpertApplyInfoResult.ExpertApplyInfo expertApplyInfo) {
		GeneralUtil.setViewVisible(mHasSuccessLl);
		mExpertNameTv.setText(expertApplyInfo.expert_name);
		ImageUtil.getInstance(this).display(mExpertUncompleteIv, expertApplyInfo.profile_avatar);
	}

	/**
	 * 显示拒绝
	 */
	private void showRefuseView(ExpertApplyInfoResult.ExpertApplyInfo expertApplyInfo) {
		GeneralUtil.setViewVisible(mRejectionLl);
		mRejectionReasonTv.setText(expertApplyInfo.refuse_desc);
		// Kept for withdrawClaimButtonClick; it is set only here, so it stays null unless the
		// rejected panel was shown.
		mCancleExpertId = expertApplyInfo.expert_id;

	}

	/**
	 * 显示申请中
	 */
	private void showApplying(ExpertApplyInfoResult.ExpertApplyInfo expertApplyInfo) {
		GeneralUtil.setViewVisible(mApplyingStatusLl);
		// The label pairs are separated by a full-width space.
		mBaseDescTv.setText("真实姓名：" + expertApplyInfo.expert_name + "　手机号码：" + expertApplyInfo.expert_phone);
		mIdCardTv.setText("证件号码：" + expertApplyInfo.expert_idcard);
		mDgreeTv.setText("您的学历：" + expertApplyInfo.expert_degree);
		mCurrentCompanyTv.setText("当前公司：" + expertApplyInfo.expert_company);
		mCurrentPresentTv.setText("当前职位：" + expertApplyInfo.expert_job);
		mPersonalIntrodutionTv.setText(expertApplyInfo.expert_desc);
		ImageUtil.getInstance(this).display(mIdCardFrontIv, expertApplyInfo.idcard_front_image);
		ImageUtil.getInstance(this).display(mIdCardReverseIv, expertApplyInfo.idcard_back_image);
	}

	/**
	 * 显示未申请
	 */
	private void showNoApply() {
		GeneralUtil.setViewVisible(mNotTechnicalExpertLl);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_expert_manage_center;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("管理中心");
	}

	@Override
	public void initView() {
		// Each badge is created once and attached to its order row with the same margins, before
		// any reply can call show or hide.
		mRegularRedTip = new DotBadgeView(this);
		mRegularRedTip.setTargetView(mRegularOrderLl);
		mRegularRedTip.setBadgeMargin(0, 0, 30, 0);
		
		mDemandRedTip = new DotBadgeView(this);
		mDemandRedTip.setTargetView(mDemandOrderLl);
		mDemandRedTip.setBadgeMargin(0, 0, 30, 0);
		
		mPushRedTip = new DotBadgeView(this);
		mPushRedTip.setTargetView(mPushOrderLl);
		mPushRedTip.setBadgeMargin(0, 0, 30, 0);
		
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// The ShowLoadingView annotation applies to this first load; later refreshes from
		// onRestart call the request directly.
		requestExpertApplyInfo();
	}

	/**
	 * 发送请求获取专家信息
	 */
	private void requestExpertApplyInfo() {
		// The reply is parsed as ExpertApplyInfoResult and arrives in serviceResult under
		// REQUEST_EXPERT_APPLYINFO_MSGWHAT.
		sendPostHttpRequest("/index.php?m=Api&c=Expert&a=getExpertBase", ExpertApplyInfoResult.class,
				REQUEST_EXPERT_APPLYINFO_MSGWHAT);
	}

	/**
	 * 查看详情
	 */
	@OnClick(R.id.check_details)
	private void checkDetail() {
		enterNextActivity(ExpertApplyIntroductionActivity.class);
	}

	/**
	 * 撤销申请专家按钮点击
	 */
	@OnClick(R.id.withdraw_claim)
	private void withdrawClaimButtonClick() {
		// The id goes into the shared param map before the post, which sends it with the cancel
		// request.
		DialogUtil.showProgressDialog(this, "请稍后...");
		param.put("id", mCancleExpertId);
		sendPostHttpRequest("/index.php?m=Api&c=Expert&a=cancelApply", BaseResult.class,
				EXPERT_CANCLE_APPLY_MSGWHAT);
	}

	@Override
	protected void onRestart() {
		// Fetches the record again when the user comes back, so edits, completion or a new status
		// made on other screens show up.
		super.onRestart();
		//重新请求专家信息
		requestExpertApplyInfo();
	}

	/**
	 * 重新编辑按钮点击
	 */
	@OnClick(R.id.re_edit)
	private void reEditButtonClick() {
		Intent intent = new Intent(this, ApplyTechnicalExpertActivity.class);
		// 设置是否从重新编辑页面进入
		intent.putExtra("TIANTIAN_BEAN_KEY", true);
		enterNextActivity(intent);
	}

	@OnClick({ R.id.customer_right_button, R.id.complete_now })
	private void completeExpertInfo() {
		Bundle bundle = new Bundle();
		// Passes the cached record as a Serializable, so it must already be loaded; otherwise the
		// value passed is null.
		bundle.putSerializable("TIANTIAN_BEAN_KEY", mExpertApplyInfo);
		enterNextActivity(ExpertCompleteInfoActivity.class, bundle);
	}

	@Override
	public void onChange(HuiCheckBox view, boolean ischecked) {
		// Both toggles send switch 1 for on and 2 for off, plus the profile id. Only the endpoint
		// path differs between them.
		param.put("switch", ischecked ? 1 : 2);
		param.put("id", mExpertApplyInfo.profile_id);
		// The online labels change at once, before the server replies, because the reply to code
		// 18 is not handled.
		if (view == mExpertOnlineHcb) {
			if (ischecked) {
				mOnlineStatusTv.setText("关闭服务");
				mExpertStatusTextTv.setText("（已上线）");
				mExpertStatusDescTv.setText("您当前处于上线状态，正在提供服务");
			} else {
				mOnlineStatusTv.setText("开启服务");
				mExpertStatusTextTv.setText("（已下线）");
				mExpertStatusDescTv.setText("服务已关闭");
			}
			sendPostHttpRequest("/index.php?m=Api&c=Expert&a=switchExpert", BaseResult.class,18);
		}
		if (view == mOutsideHcb) {
			// Only the outside toggle writes back to the cached record, so a later
			// completeExpertInfo passes the new outside_symbol.
			mExpertApplyInfo.outside_symbol = ischecked == false ? 0 : 1;
			sendPostHttpRequest("/index.php?m=Api&c=Expert&a=switchOutside", BaseResult.class,18);
		}
	}

	/**
	 * 上下线，外部开关切换
	 */
	@OnClick({ R.id.exchange_online_status, R.id.other_outside })
	public void exchangeCheckboxStatus(View view) {
		// Tapping either row delegates to the matching checkbox's own click handling, so the row
		// behaves like the toggle.
		if (view.getId() == R.id.exchange_online_status) {
			mExpertOnlineHcb.onClick();
		}
		if (view.getId() == R.id.other_outside) {
			mOutsideHcb.onClick();
		}
	}

	/**
	 * 进入订单列表界面
	 * 
	 * @param v
	 *            可点击控件，有常规，需求，推送
	 */
	@OnClick({ R.id.regular_orders, R.id.demand_order, R.id.push_order,R.id.orders_status })
	private void enterOrderList(View v) {
		// Regular, demand and push rows map to "1", "2" and "3"; orders_status matches no case and
		// sends the empty string. For example, tapping the demand row opens the list with "2".
		String orderType = "";
		switch (v.getId()) {
		case R.id.regular_orders:
			orderType = "1";
			break;
		case R.id.demand_order:
			orderType = "2";
			break;
		case R.id.push_order:
			orderType = "3";
			break;
		default:
			break;
		}
		Intent intent = new Intent(this, TechnologyOrderListActivity.class);
		// The same boolean flag is always sent, whichever row was tapped.
		intent.putExtra("TIANTIAN_BEAN_KEY", true);
		intent.putExtra("ORDER_TYPE_KEY", orderType);
		enterNextActivity(intent);
	}

	/**
	 * 收入统计
	 */
	@OnClick(R.id.income_statistics)
	private void incomeStatistics() {
		enterNextActivity(ExpertEarningListActivity.class);
	}

	/**
	 * 我的收藏
	 */
	@OnClick(R.id.user_collect_icon)
	private void userCollectClick() {
		enterNextActivity(UserCollectActivity.class);
	}

	/**
	 * 点击查看进行中申请
	 */
	@OnClick(R.id.check_apply)
	private void checkApplyButtonClick() {
		// Swaps the pending-status summary for the detailed pending panel without a new request.
		GeneralUtil.setViewVisible(mApplyingLl);
		GeneralUtil.setViewGone(mApplyingStatusLl);
	}

	/**
	 * 联系客服
	 */
	@OnClick(R.id.apply_succeed_desc_bt)
	private void applySucceedDescBtClick() {
		// ACTION_DIAL opens the dialer with the number filled in, so it does not need the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
		startActivity(intent);
	}

	/**
	 * 推荐加盟点击事件
	 */
	@OnClick(R.id.recommended_join)
	private void recommendedJoinClick() {
		// Opens the join-recommendation page in the app's web screen with a fixed title.
		FangFuUtil.jumpWebActivity(this, "http://m.app.example/static/recJoin/rec_join.html","推荐加盟");

	}

	/**
	 * 帮助教程点击事件
	 */
	@OnClick(R.id.help_turtorial)
	private void helpTutorialClick() {
		// Opens the expert help tutorial page in the app's web screen.
		FangFuUtil.jumpWebActivity(this, "http://m.app.example/static/help_lesson_expert.html","帮助教程");
	}

}
