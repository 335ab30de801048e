/*
 * Builds the lower half of a user center screen, with entry rows for worker, team and expert
 * management, settings, FAQ, feedback and customer contact, each bound by click annotations once
 * the layout is injected. The three management rows store a tag in mJumpType and share
 * jumpNextActivity, which needs a login, a cached location and a complete account before it acts.
 * The worker and team rows then post a request whose reply comes back through mHandler and leads
 * to either the matching management center or the publish description page, which reads mJumpType
 * again to pick its extra. Badge dots beside the three management labels start hidden and
 * setDotShow toggles them from zone flags.
 */
package com.velrenex.android.hui.labour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.hui.labour.SeekHelpAndFeedBackActivity;
import com.velrenex.android.hui.labour.TeamManagerCenterActivity;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.hui.labour.UserSettingActivity;
import com.velrenex.android.hui.labour.WorkerManagerCenterActivity;
import com.velrenex.android.hui.labour.mode.result.TeamManageCenterResult;
import com.velrenex.android.hui.labour.mode.result.UserCenterResult;
import com.velrenex.android.hui.labour.mode.result.WorkerManageCenterResult;
import com.velrenex.android.hui.labour.publish.PublishDescActivity;
import com.velrenex.android.hui.technology.ExpertManageCenterActivity;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.util.BaiduMapUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.ToastUtil;
import com.velrenex.android.util.band.view.ViewUtils;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class CenterBottomView extends LinearLayout{

	@ViewById(R.id.worker_manage_tv)
	private View mWorkerManageTv;

	@ViewById(R.id.team_manage_tv)
	private View mTeamManageTv;

	@ViewById(R.id.expert_manage_tv)
	private View mExpertManageTv;

	private Context mContext;

	/** 初始化标签类型 */
	private static final int WORKER_MANAGE_CENTER = 17;

	/**
	 * The three tags only need to be distinct, because they are compared against each other in
	 * switch statements and never sent anywhere.
	 */
	private static final int TEAM_MANAGE_CENTER = 18;

	private static final int EXPERT_MANAGE_CENTER = 19;

	/**
	 * This holds the tag of the last management row tapped. It is written before each request and
	 * read again when the reply arrives, so a second tap before the reply changes which extra
	 * enterPublishDesc sends.
	 */
	private int mJumpType;
	
	/**
	 * Each request result arrives here with a code in msg.what and the parsed result object in
	 * msg.obj.
	 */
	private DataAccessHandler mHandler;

	//跳转管理中心的处理信息
	private static final int TEMA_MANAGE_JUDGE_MSGWHAT = 2;
	
	private static final int SELF_PUBLISH_RESUME_MSGWHAT = 3;
	
	private static final int LOCATION_SEARCH_MSGWHAT = 1;
	
	/**
	 * This is created lazily on the first failed location lookup and then kept, so the lookup
	 * starts only once for each view.
	 */
	private BaiduMapUtil mBaiduMapUtil;

	public CenterBottomView(Context context) {
		this(context, null);
	}

	public CenterBottomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CenterBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Injection must run before initDot, because initDot attaches badges to the label fields
		// that injection fills.
		initLayout(context);
		initDot();
		mHandler = new DataAccessHandler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TEMA_MANAGE_JUDGE_MSGWHAT:
					TeamManageCenterResult result = (TeamManageCenterResult) msg.obj;
					// An errcode of 1 is taken as success; any other value shows the server's
					// errmsg as a toast and opens no page.
					if(result.errcode == 1)
					jumpPageTeamManager(result.data);
					else {
						ToastUtil.showToast(result.errmsg, mContext);
					}
					break;
				// This case has no break and falls into default, which only breaks, so the
				// behaviour is the same as if it had one.
				case SELF_PUBLISH_RESUME_MSGWHAT:
					WorkerManageCenterResult resumeInfoResult = (WorkerManageCenterResult) msg.obj;
					if (resumeInfoResult.errcode == 1)
						jumpPageResumeManager(resumeInfoResult.data);
					else {
						ToastUtil.showToast(resumeInfoResult.errmsg, mContext);
					}
				default:
					break;

				}

			
			}
		};

	}

	// 如果成功进入下一个页面
	private void jumpPageTeamManager(TeamManageCenterResult.TeamManageCenter data) {
		// 如果有团队信息则进入团队管理中心 否则就进入支持的团队类型
		if (data.has_team_info == 0) { // 进入发布招聘类型
			// A reply with has_team_info of 0 sends the user to publish a description instead of
			// the center. mJumpType should still be TEAM_MANAGE_CENTER here, which gives an extra
			// of 2.
			enterPublishDesc();
		} else {
			// 进入招聘管理中心
			Intent intent = new Intent(mContext, TeamManagerCenterActivity.class);
			Bundle bundle = new Bundle();
			// The whole result data object goes in as a Serializable, under the same key that the
			// worker path uses.
			bundle.putSerializable("TIANTIAN_BEAN_KEY", data);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			enterBeginAnimation();
		}
		
		
	}
	
	//当无组织信息的时候
	private InquireDialog mCompleteInfoDialog;
	/**
	 * The dialog is built once and reused on later calls. Its confirm button opens the user info
	 * page, and cancel only closes it.
	 */
	private void showOrganizingInfo() {
		if(mCompleteInfoDialog == null) {
			mCompleteInfoDialog = new InquireDialog(mContext, "需要完善资料", "确定", "取消");
			mCompleteInfoDialog.setOnDialogListener(new OnDialogListener() {
				
				@Override
				public void sureClick(Object obj) {
					enterNextActivity(UserInfoActivity.class);
				}
			});
		}
		mCompleteInfoDialog.showDialog(true);
	}

	// 如果成功进入下一个页面
	private void jumpPageResumeManager(WorkerManageCenterResult.WorkerManageCenter data) {
		// 如果有个人信息则进入个人管理中心 否则就进入发布类型
		if (data.has_worker_info == 0) { // 进入发布类型
			enterPublishDesc();
		} else {
			// 进入个人管理中心
			Intent intent = new Intent(mContext, WorkerManagerCenterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TIANTIAN_BEAN_KEY", data);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			enterBeginAnimation();
		}

	}

	private void enterPublishDesc() {
		// 进入发布说明页面
		Intent intent = new Intent(mContext, PublishDescActivity.class);
		// WORKER_MANAGE_CENTER sends 1 and TEAM_MANAGE_CENTER sends 2. Any other tag, such as the
		// expert tag, starts the page with no extra.
		switch (mJumpType) {
		case WORKER_MANAGE_CENTER:
			intent.putExtra("TIANTIAN_BEAN_KEY", 1);
			break;
		case TEAM_MANAGE_CENTER:
			intent.putExtra("TIANTIAN_BEAN_KEY", 2);
			break;
		}
		mContext.startActivity(intent);
		enterBeginAnimation();
	}

	/**
	 * 设置dot控件
	 */
	private DotBadgeView mWorkerManageDot;
	private DotBadgeView mExpertManageDot;
	private DotBadgeView mTeamManageDot;
	
	/**
	 * Each badge sits at the right edge of its label, vertically centred, with a 5 right margin,
	 * and starts hidden until setDotShow runs.
	 */
	private void initDot() {
		mWorkerManageDot = new DotBadgeView(mContext);
		mWorkerManageDot.setTargetView(mWorkerManageTv);
		mWorkerManageDot.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		mWorkerManageDot.setBadgeMargin(0, 0, 5, 0);
		
		mExpertManageDot = new DotBadgeView(mContext);
		mExpertManageDot.setTargetView(mExpertManageTv);
		mExpertManageDot.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		mExpertManageDot.setBadgeMargin(0, 0, 5, 0);
		
		mTeamManageDot = new DotBadgeView(mContext);
		mTeamManageDot.setTargetView(mTeamManageTv);
		mTeamManageDot.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		mTeamManageDot.setBadgeMargin(0, 0, 5, 0);
		
		mWorkerManageDot.hide();
		mExpertManageDot.hide();
		mTeamManageDot.hide();
	}
	
	/**
	 *  设置dot的显示
	 * @param info
	 */
	public void setDotShow(UserCenterResult.ZoneInfo info) {
		// Each flag shows its dot only when it equals exactly 1; any other value hides it.
		// trade_record controls the expert dot.
		if (info.worker_center == 1) {
			mWorkerManageDot.show();
		} else {
			mWorkerManageDot.hide();
		}
		if (info.team_center == 1) {
			mTeamManageDot.show();
		} else {
			mTeamManageDot.hide();
		}
		if (info.trade_record == 1) {
			mExpertManageDot.show();
		} else {
			mExpertManageDot.hide();
		}
	}

	/**
	 * 工作管理中心
	 */
	@OnClick(R.id.work_manage_ll)
	private void enterWorkerManageCenter() {
		mJumpType = WORKER_MANAGE_CENTER;
		jumpNextActivity();
	}

	/**
	 * The checks run in a fixed order: login, then cached location, then account completeness. The
	 * first one that fails stops the flow. For example, a logged-in user with no cached location
	 * gets only a toast, and no request is sent.
	 */
	private void jumpNextActivity() {
		if (checkUserLogin()) {
			BDLocation locationBean = CacheDaoUtil.query(BDLocation.class,"");
			if (locationBean == null ) {
				ToastUtil.showToast("定位失败,请稍后重试...", mContext);
				// Later location failures still show the toast but start no new lookup, because
				// the util object already exists.
				if(mBaiduMapUtil == null){
					mBaiduMapUtil = new BaiduMapUtil(mContext, mHandler, LOCATION_SEARCH_MSGWHAT);
					mBaiduMapUtil.findLocation();
				}
			} else {
				MemberInfo member = FangFuUtil.getUserInfo(mContext);
				// Any value other than 1 counts as an incomplete account and opens the completion
				// dialog instead of a center.
				if(member.is_account_complete!=1){
					showOrganizingInfo();
				}else{
					switch (mJumpType) {
					case WORKER_MANAGE_CENTER:
						// The progress dialog opens after the request is queued, and nothing in
						// this view closes it.
						FangFuUtil.sendPostHttpRequest(mContext, mHandler, "/index.php?m=Api&c=Worker&a=home"
								, WorkerManageCenterResult.class, SELF_PUBLISH_RESUME_MSGWHAT);
						DialogUtil.showProgressDialog(mContext, "请稍后...");
						break;
					case TEAM_MANAGE_CENTER:
						FangFuUtil.sendPostHttpRequest(mContext, mHandler, "/index.php?m=Api&c=TeamCenter&a=Home"
								, TeamManageCenterResult.class, TEMA_MANAGE_JUDGE_MSGWHAT);
						DialogUtil.showProgressDialog(mContext, "请稍后...");
						break;
					case EXPERT_MANAGE_CENTER:
						// The expert center opens straight away, with no server round trip.
						enterNextActivity(ExpertManageCenterActivity.class);
						break;
					}
				}
			}

		}
	}

	/**
	 * 专家管理中心
	 */
	@OnClick(R.id.expert_manage_ll)
	private void enterExpertManageCenter() {
		mJumpType = EXPERT_MANAGE_CENTER;
		jumpNextActivity();

	}

	/**
	 * 团队管理中心
	 */
	@OnClick(R.id.team_manage_ll)
	private void enterTeamManageCenter() {
		mJumpType = TEAM_MANAGE_CENTER;
		jumpNextActivity();
	}

	/**
	 * 用户设置
	 */
	@OnClick(R.id.user_setting_ll)
	private void enterUserSetting() {
		enterNextActivity(UserSettingActivity.class);
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void initLayout(Context context) {
		// The layout is inflated into this view itself, which becomes the parent of the rows.
		GeneralUtil.getView(context, R.layout.ui_center_bottom_view, this);
		ViewUtils.inject(this);

	}

	/**
	 * 检测用户是否登录
	 * @return
	 */
	protected final boolean checkUserLogin() {
		// When the user is not logged in, the login page opens as a side effect, so callers only
		// need to check the returned value.
		boolean isLogin = PreferencesUtil.getInstance(mContext).isLogin();
		if (!isLogin) {
			enterNextActivity(UserLoginActivity.class);
		}
		return isLogin;
	}
	
	public interface OrderSureListener{
		public void screen(String timeString);
	}

	/**
	 * 进入下一个页面
	 * 
	 * @param cls
	 */
	private void enterNextActivity(Class<?> cls) {
		// The cast means this view must be hosted with an Activity context; any other context
		// throws ClassCastException here and in enterBeginAnimation.
		Intent intent = new Intent(mContext, cls);
		((Activity) mContext).startActivity(intent);
		enterBeginAnimation();
	}

	/**
	 * 进入页面的动画效果
	 */
	protected void enterBeginAnimation() {
		((Activity) mContext).overridePendingTransition(R.anim.tran_in, R.anim.tran_out);

	}

	@OnClick(R.id.common_problem_ll)
	private void commonProblemClick() {
		FangFuUtil.jumpWebActivity(mContext, "http://m.app.example/static/FAQ.html", "常见问题");
	}

	@OnClick(R.id.suggestion_feedback_ll)
	private void suggestionFeedBack() {
		// Feedback needs a login, and the page receives its title through the "value" extra.
		if(checkUserLogin()){
			Intent intent = new Intent(mContext, SeekHelpAndFeedBackActivity.class);
			intent.putExtra("value", "意见反馈");
			mContext.startActivity(intent);
			enterBeginAnimation();
		}
	}

	@OnClick(R.id.contact_service_ll)
	private void contactServiceClick() {
		FangFuUtil.jumpWebActivity(mContext, "http://m.app.example/static/contact_us.html", "联系客服");
	}

}
