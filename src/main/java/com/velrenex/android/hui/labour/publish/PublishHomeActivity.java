/*
 * Serves as a hub of buttons, each leading to one publish form. Every click handler stores a code
 * in mJumpType and then calls jumpNextActivity, which acts only for a logged-in user. It then
 * checks the member's account-completion flag: an incomplete account gets a dialog leading to the
 * profile screen, and a complete one is routed by the code to the matching activity. The four
 * technical-demand codes all open a single demand screen, told apart by a type extra from 1 to 4.
 * The completion dialog is built once and reused.
 */
package com.velrenex.android.hui.labour.publish;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.publish.PublishCompanyLeagueActivity;
import com.velrenex.android.hui.League.publish.PublishIndividualLeagueActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentAskBuyActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentAskRentActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentRentActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentTransferActivity;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.hui.manipulator.publish.ManipulatorRecruitmentActivity;
import com.velrenex.android.hui.manipulator.publish.PublishManipulatorActivity;
import com.velrenex.android.hui.technology.publish.PublishDemandActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 发布首页
 */
public class PublishHomeActivity extends TianTianBaseRequestUrlActivity {

	//发布跳转
	private final int PUBLISH_PROJECT_TEAM = 17;
	/**
	 * These codes are compared only in jumpNextActivity, so they just need to be distinct from
	 * each other.
	 */
	private final int PUBLISH_EQUIPMENT_RENT = 18;
	private final int PUBLISH_EQUIPMENT_TRANSFER = 19;
	private final int PUBLISH_EQUIPMENT_ASKRENT = 20;
	private final int PUBLISH_EQUIPMENT_ASKBUY = 21;

	private final int PUBLISH_INDIVIDUALS_JOIN = 22;
	private final int PUBLISH_COMPANY_JOIN = 23;

	private final int PUBLISH_MANIPULATOR_RECRUITMENT = 24;
	private final int PUBLISH_MANIPULATOR_JOB = 25;

	private final int PUBLISH_CONSULTATION_SERVICE = 273;
	private final int PUBLISH_PLAN_WRITE = 274;
	private final int PUBLISH_NEED_TENDER = 275;
	private final int PUBLISH_NEED_FIELD_SERVICE = 276;
	private final int PUBLISH_PROJECT_WORKER=277;

	/**
	 * Holds the code of the latest click; it must be set before jumpNextActivity runs, because
	 * that method reads only this field.
	 */
	private int mJumpType;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_publish_home;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("发布中心");
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void serviceResult(Message msg) {

	}

	/**
	 * 点击发布个人找项目
	 */
	@OnClick(R.id.worker)
	private void publishProjectPersonalInfo() {
		mJumpType = PUBLISH_PROJECT_WORKER;
		jumpNextActivity();
	}

	/**
	 * 点击发布团队找项目
	 */
	@OnClick(R.id.team)
	private void publishProjectTeamInfo() {
		mJumpType = PUBLISH_PROJECT_TEAM;
		jumpNextActivity();
	}

	/**
	 * 发布出租设备信息
	 */
	@OnClick(R.id.rental_equipment)
	private void publishRentalEquipment() {
		mJumpType = PUBLISH_EQUIPMENT_RENT;
		jumpNextActivity();
	}

	/**
	 * 发布转让设备
	 */
	@OnClick(R.id.transfer_equipment)
	private void publishTransferFacility() {
		mJumpType = PUBLISH_EQUIPMENT_TRANSFER;
		jumpNextActivity();
	}

	/**
	 * 发布租赁设备
	 */
	@OnClick(R.id.inquiry_equipment)
	private void publishEquipmentInquiry() {
		mJumpType = PUBLISH_EQUIPMENT_ASKRENT;
		jumpNextActivity();
	}

	/**
	 * 发布求购设备
	 */
	@OnClick(R.id.inquiry_buy_equipment)
	private void publishEquipmentAskBuy() {
		mJumpType = PUBLISH_EQUIPMENT_ASKBUY;
		jumpNextActivity();
	}

	/**
	 * 发布个人联盟
	 */
	@OnClick(R.id.individuals_join_league)
	private void publishIndividualLeague() {
		mJumpType = PUBLISH_INDIVIDUALS_JOIN;
		jumpNextActivity();
	}

	/**
	 * 点击发布公司联盟
	 */
	@OnClick(R.id.company_join_league)
	private void publishCompanyLeague() {
		mJumpType = PUBLISH_COMPANY_JOIN;
		jumpNextActivity();
	}

	/**
	 * 发布机手求职
	 */
	@OnClick(R.id.manipulator_job)
	private void publishManipulator() {
		mJumpType = PUBLISH_MANIPULATOR_JOB;
		jumpNextActivity();
	}

	/**
	 * 发布招直找机手
	 */
	@OnClick(R.id.manipulator_recruitment)
	private void publishManipulatorRecruitment() {
		mJumpType = PUBLISH_MANIPULATOR_RECRUITMENT;
		jumpNextActivity();
	}

	/**
	 * One handler serves four buttons, and the clicked view's id picks the code; an id outside
	 * these four cases leaves the previous code in place.
	 */
	@OnClick({ R.id.expert_consulting, R.id.program_service,
			R.id.tender_service, R.id.spot_service })
	private void publishTechnDemand(View view) {

		switch (view.getId()) {
		case R.id.expert_consulting:
			mJumpType = PUBLISH_CONSULTATION_SERVICE;
			break;
		case R.id.program_service:
			mJumpType = PUBLISH_PLAN_WRITE;
			break;
		case R.id.tender_service:
			mJumpType = PUBLISH_NEED_TENDER;
			break;
		case R.id.spot_service:
			mJumpType = PUBLISH_NEED_FIELD_SERVICE;
			break;
		}
		jumpNextActivity();
	}

	/**
	 * 发布技术需求
	 */
	private void jumpPublishNeedActivty(int type) {
		if (checkUserLogin()) {
			Intent intent = new Intent(this, PublishDemandActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", type);
			enterNextActivity(intent);
		}
	}

	public void jumpNextActivity() {
		if (checkUserLogin()) {
			MemberInfo info = getUserInfo();
			// Only a flag of exactly 1 counts as complete; 0 or any other value shows the
			// completion dialog, and no form opens.
			if (info.is_account_complete != 1) {
				showOrganizingInfo();
			} else {
				// A code with no case here opens nothing.
				switch (mJumpType) {
				case PUBLISH_PROJECT_TEAM:
					enterNextActivity(PublishTeamRecruitInfoActivity.class);
					break;
				case PUBLISH_EQUIPMENT_RENT:
					enterNextActivity(EquipmentRentActivity.class);
					break;
				case PUBLISH_EQUIPMENT_TRANSFER:
					enterNextActivity(EquipmentTransferActivity.class);
					break;
				case PUBLISH_EQUIPMENT_ASKRENT:
					enterNextActivity(EquipmentAskRentActivity.class);
					break;

				case PUBLISH_EQUIPMENT_ASKBUY:
					enterNextActivity(EquipmentAskBuyActivity.class);
					break;

				case PUBLISH_INDIVIDUALS_JOIN:
					enterNextActivity(PublishIndividualLeagueActivity.class);
					break;

				case PUBLISH_COMPANY_JOIN:
					enterNextActivity(PublishCompanyLeagueActivity.class);
					break;

				case PUBLISH_MANIPULATOR_RECRUITMENT:
					enterNextActivity(ManipulatorRecruitmentActivity.class);
					break;

				case PUBLISH_MANIPULATOR_JOB:
					enterNextActivity(PublishManipulatorActivity.class);
					break;

				// For example, a tender_service click stores 275, which reaches
				// jumpPublishNeedActivty(3) and opens the demand screen with extra 3.
				case PUBLISH_CONSULTATION_SERVICE:
					jumpPublishNeedActivty(1);
					break;

				case PUBLISH_PLAN_WRITE:
					jumpPublishNeedActivty(2);
					break;

				case PUBLISH_NEED_TENDER:
					jumpPublishNeedActivty(3);
					break;

				case PUBLISH_NEED_FIELD_SERVICE:
					jumpPublishNeedActivty(4);
					break;

				case PUBLISH_PROJECT_WORKER:
					enterNextActivity(PublishWorkerRecruitInfoActivity.class);
					break;

				}
			}
		}
	}

	/**
	 * Created lazily on the first incomplete-account click; later clicks reuse the same dialog and
	 * its listener.
	 */
	private InquireDialog mCompleteInfoDialog;

	private void showOrganizingInfo() {
		if (mCompleteInfoDialog == null) {
			mCompleteInfoDialog = new InquireDialog(this, "需要完善资料", "确定", "取消");
			mCompleteInfoDialog.setOnDialogListener(new OnDialogListener() {
				@Override
				public void sureClick(Object object) {
					// Only the confirm action is handled here, and it opens the profile screen so
					// the member can complete their details.
					PublishHomeActivity.this
							.enterNextActivity(UserInfoActivity.class);
				}
			});
		}
		mCompleteInfoDialog.showDialog(true);
	}

}
