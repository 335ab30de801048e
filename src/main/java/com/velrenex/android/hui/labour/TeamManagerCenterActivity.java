/*
 * Shows a team's management center. initData renders the team bean passed in the launching Intent,
 * and onRestart and paySucceed fetch it again from the server. The server's reply arrives in
 * serviceResult under a what code, replaces mTeamInfo and is rendered again. The status checkbox
 * posts an open or close request, and the reply sets the checkbox and message text from the
 * server's switch data. Click handlers open the order lists, team publishing, the help pages and
 * advance payment, and PayUtil calls back paySucceed to trigger the reload.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.mode.result.TeamManageCenterResult;
import com.velrenex.android.hui.labour.publish.PublishTeamActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.PayUtil;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class TeamManagerCenterActivity extends TianTianBaseRequestUrlActivity implements
		PayUtil.PayLisenter {

	@ViewById(R.id.team_name)
	private TextView mTeamNameTv;

	@ViewById(R.id.team_desc)
	private TextView mTeamDescTv;

	@ViewById(R.id.team_status_cb)
	private CheckBox mTeamStatusCb;

	@ViewById(R.id.team_msg)
	private TextView mTeamMsgTv;

	@ViewById(R.id.check_orders)
	private View mCheckOrdersView;

	@ViewById(R.id.tryon_order)
	private View mTryonOrderView;

	@ViewById(R.id.pay)
	private Button mPayBt;

	private DotBadgeView mCheckOrderDbg;

	private DotBadgeView mTryonOrderDbg;
	
	/**
	 * Current team data; showTeamInfo reads it for display, and the status and payment handlers
	 * read the id and payment_type they send to the server.
	 */
	private TeamManageCenterResult.TeamManageCenter mTeamInfo;

	/**
	 * These what codes pair each POST with its branch in serviceResult: 2 is the team home reload,
	 * 3 the open reply and 4 the close reply.
	 */
	private static final int TEMA_MANAGE_JUDGE_MSGWHAT = 2;
	
	private static final int FLOAT_OPEN_WHAT = 3;
	
	private static final int FLOAT_CLOSE_WHAT = 4;

	/**
	 * Filter values sent as the "order" extra to WorkerAllOrderListActivity, one per order-list
	 * button, each paired with type "team".
	 */
	private String mTeamSearchValue = "SEARCH_VALUE"; //搜索订单

	private String mTeamLabourValue = "LABOUR_VALUE"; //劳务订单

	private String mTeamOrderValue = "ORDER_VALUE"; //施工订单
	
	private PayUtil mPayUtil;
	
	
	@Override
	public void serviceResult(Message msg) {
		// Each case casts msg.obj to the result class given in the matching sendPostHttpRequest
		// call, and acts only when isNetRequestOK passes.
		switch (msg.what) {
		case TEMA_MANAGE_JUDGE_MSGWHAT:
			TeamManageCenterResult tmSearchResult = (TeamManageCenterResult) msg.obj;
			if (isNetRequestOK(tmSearchResult)) {
				mTeamInfo = tmSearchResult.data;
				showTeamInfo();
			}
			break;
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
	
	/**
	 * Both open and close replies land here; switch_status 1 checks the box and any other value
	 * unchecks it, so the server's answer overrides the local tap.
	 */
	private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
		mTeamMsgTv.setText(data.msg);
		mTeamStatusCb.setChecked(data.switch_status == 1);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_team_manage_center;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("团队管理中心");
	}

	@Override
	public void initView() {
		// Badges attach to the check-order and try-on order views; showTeamInfo hides each one
		// when its count is 0.
		mPayUtil = new PayUtil(this, this);
		mCheckOrderDbg = new DotBadgeView(this);
		mCheckOrderDbg.setTargetView(mCheckOrdersView);

		mTryonOrderDbg = new DotBadgeView(this);
		mTryonOrderDbg.setTargetView(mTryonOrderView);
	}

	@Override
	public void initData() {
		// Expects the launching Intent to carry a serialized TeamManageCenter under
		// "TIANTIAN_BEAN_KEY"; showTeamInfo reads mTeamInfo.info and order_info directly, so both
		// must be set.
		mTeamInfo = (TeamManageCenterResult.TeamManageCenter) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
		showTeamInfo();
	}

	private void showTeamInfo() {
		mTeamNameTv.setText(mTeamInfo.info.team_name);
		mTeamDescTv.setText("联系人：" + mTeamInfo.info.contact_name + "　联系电话："
				+ mTeamInfo.info.contact_cell_phone);
		mTeamMsgTv.setText(mTeamInfo.info.msg);
		// The pay button shows only when can_it_pay is 1, while the switch checkbox is hidden only
		// when can_it_switch is 0, so any other value shows it.
		mPayBt.setVisibility(mTeamInfo.can_it_pay == 1 ? View.VISIBLE : View.GONE);
		
		if(mTeamInfo.can_it_switch == 0) {
			GeneralUtil.setViewGone(mTeamStatusCb);
		} else {
			GeneralUtil.setViewVisible(mTeamStatusCb);
		}
		
		mTeamStatusCb.setChecked(mTeamInfo.switch_status == 1 ? true : false);

		// A count of 0 hides its badge; a non-zero count leaves the badge as it is.
		if (mTeamInfo.order_info.check == 0)
			mCheckOrderDbg.hide();

		if (mTeamInfo.order_info.tryon == 0)
			mTryonOrderDbg.hide();
	}

	@OnClick(R.id.publish_team)
	private void enterPublishTeamPage() {
		enterNextActivity(PublishTeamActivity.class);
	}

	/**
	 * The try-on order view opens the order list filtered by mTeamSearchValue.
	 */
	@OnClick(R.id.tryon_order)
	private void searchOrder() {
		Intent intent = new Intent(this, WorkerAllOrderListActivity.class);
		intent.putExtra("order", mTeamSearchValue);
		intent.putExtra("type", "team");
		enterNextActivity(intent);
	}

	@OnClick(R.id.package_order)
	private void labourOrder() {
		Intent intent = new Intent(this, WorkerAllOrderListActivity.class);
		intent.putExtra("order", mTeamLabourValue);
		intent.putExtra("type", "team");
		enterNextActivity(intent);
	}

	@OnClick(R.id.all_order)
	private void workerAllOrder() {
		Intent intent = new Intent(this, WorkerAllOrderListActivity.class);
		intent.putExtra("order", mTeamOrderValue);
		intent.putExtra("type", "team");
		enterNextActivity(intent);
	}

	@OnClick(R.id.team_status_cb)
	private void statusExchangeClick(CheckBox checkBox) {
		// The shared param map is filled before either POST, so both the open and close request
		// carry the team id and payment type.
		param.put("info_id", mTeamInfo.id);
		param.put("payment_type", mTeamInfo.payment_type);
		
		// By the time this click runs the CheckBox has already toggled, so isChecked is the state
		// the user asked for: tapping an unchecked box posts openInfo with code 3, and tapping a
		// checked one posts closeInfo with code 4.
		if(checkBox.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		// When no network is reachable the request is still issued, but the box is flipped back so
		// it keeps showing the previous state.
		if(!NetManagerUtil.pingNetIsUsable(this)) {
			mTeamStatusCb.setChecked(!mTeamStatusCb.isChecked());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen refreshes the team data, so changes made in pages opened from
		// here show up.
		reloadData();
	}

	private void reloadData() {
		sendPostHttpRequest("/index.php?m=Api&c=TeamCenter&a=Home",
				TeamManageCenterResult.class, TEMA_MANAGE_JUDGE_MSGWHAT);
	}
	
	@OnClick(R.id.help)
	private void helpTutorialClick() {
		FangFuUtil.jumpWebActivity(this, "http://m.teamapp.example/static/help_lesson_team.html", "帮助教程");
	}

	@OnClick(R.id.contact_service)
	private void contactServiceClick() {
		FangFuUtil.jumpWebActivity(this, "http://m.teamapp.example/static/contact_us.html", "联系我们");
	}
	
	/**
	 * 提前支付
	 */
	@OnClick(R.id.pay)
	private void immediatePayment() {
		// Passes the team id and payment type with a final 0 to PayUtil; on success PayUtil calls
		// paySucceed, which reloads.
		mPayUtil.advancePayment(mTeamInfo.id, mTeamInfo.payment_type, 0);
	}

	@Override
	public void paySucceed(String id) {
		reloadData(); //付款成功后重新刷新数据
	}
}
