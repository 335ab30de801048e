/*
 * Builds the user-centre block of six entry rows, each with a small badge, and sends taps on them
 * to their screens. The constructor inflates the layout and injects the annotated rows, then
 * attaches a hidden badge to each row. setDotShow later turns each badge on or off from a
 * ZoneInfo. Every tap handler first calls checkUserLogin, which sends a signed-out user to the
 * login screen instead. enterNextActivity starts the chosen screen with a slide animation, so the
 * view must sit in an Activity context.
 */
package com.velrenex.android.hui.labour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.MyCoinActivity;
import com.velrenex.android.hui.labour.MyOrderListActivity;
import com.velrenex.android.hui.labour.MyPurchaseRecordsActivity;
import com.velrenex.android.hui.labour.MyTaskListActivity;
import com.velrenex.android.hui.labour.mode.result.UserCenterResult;
import com.velrenex.android.hui.labour.publish.MyPublishCenterActivity;
import com.velrenex.android.hui.technology.MineThemListActivity;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.util.band.view.ViewUtils;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 用户中心中间控件
 */
public class CenterMiddleView extends LinearLayout {
	@ViewById(R.id.my_coin)
	private LinearLayout mMyCoinLl;

	@ViewById(R.id.my_task)
	private LinearLayout mMyTaskLl;

	@ViewById(R.id.purchase_records)
	private LinearLayout mRecordsLl;

	@ViewById(R.id.my_order)
	private LinearLayout mMyOrderLl;

	@ViewById(R.id.my_publish)
	private LinearLayout mMyPublishLl;
	
	@ViewById(R.id.my_bank_code)
	private LinearLayout mBankCodeLl;
	
	/**
	 * Kept for starting activities, where it is cast to Activity, so a non-Activity context throws
	 * ClassCastException on the first tap.
	 */
	private Context mContext;

	private DotBadgeView mRecordsDot;
	private DotBadgeView mMyTaskDot;
	private DotBadgeView mMyCoinDot;
	private DotBadgeView mMyOrderDot;
	private DotBadgeView mMyPublishDot;
	private DotBadgeView mBankCodeDot;

	public CenterMiddleView(Context context) {
		this(context, null);
	}

	public CenterMiddleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: initLayout runs first because initDot attaches badges to the row fields that
	 * the injection fills in.
	 */
	public CenterMiddleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout(context);
		initDot();
	}
	
	
	/**
	 * Creates one badge per row, binds it to that row, gives all six the same margin and hides
	 * them, so no badge shows until setDotShow is called.
	 */
	private void initDot() {
		mRecordsDot = new DotBadgeView(mContext);
		mMyTaskDot = new DotBadgeView(mContext);
		mMyCoinDot = new DotBadgeView(mContext);
		mMyOrderDot = new DotBadgeView(mContext);
		mMyPublishDot = new DotBadgeView(mContext);
		mBankCodeDot = new DotBadgeView(mContext);
		
		
		mRecordsDot.setTargetView(mRecordsLl);
		mMyTaskDot.setTargetView(mMyTaskLl);
		mMyCoinDot.setTargetView(mMyCoinLl);
		mMyOrderDot.setTargetView(mMyOrderLl);
		mMyPublishDot.setTargetView(mMyPublishLl);
		mBankCodeDot.setTargetView(mBankCodeLl);
		
		
		mRecordsDot.setBadgeMargin(0, 5, 20, 0);
		mMyTaskDot.setBadgeMargin(0, 5, 20, 0);
		mMyCoinDot.setBadgeMargin(0, 5, 20, 0);
		mMyOrderDot.setBadgeMargin(0, 5, 20, 0);
		mMyPublishDot.setBadgeMargin(0, 5, 20, 0);
		mBankCodeDot.setBadgeMargin(0, 5, 20, 0);
		
		
		
		mRecordsDot.hide();
		mMyTaskDot.hide();
		mMyCoinDot.hide();
		mMyOrderDot.hide();
		mMyPublishDot.hide();
		mBankCodeDot.hide();
		
	}

	private void initLayout(Context context) {
		GeneralUtil.getView(context, R.layout.ui_mypersonal_middle_view, this);
		ViewUtils.inject(this);
	}

	/**
	 * Each flag equal to 1 shows its badge, and any other value, such as 0 or 2, hides it. The
	 * my_bank_card flag drives the badge on the row bound to R.id.my_bank_code. A null zoneInfo
	 * throws NullPointerException on the first field read.
	 */
	public void setDotShow(UserCenterResult.ZoneInfo zoneInfo) {
		if (zoneInfo.trade_record == 1) {
			mRecordsDot.show();
		} else {
			mRecordsDot.hide();
		}

		if (zoneInfo.my_task == 1) {
			mMyTaskDot.show();
		} else {
			mMyTaskDot.hide();
		}

		if (zoneInfo.my_gold == 1) {
			mMyCoinDot.show();
		} else {
			mMyCoinDot.hide();
		}

		if (zoneInfo.my_order == 1) {
			mMyOrderDot.show();
		} else {
			mMyOrderDot.hide();
		}

		if (zoneInfo.my_publish == 1) {
			mMyPublishDot.show();
		} else {
			mMyPublishDot.hide();
		}
		
		if(zoneInfo.my_bank_card == 1){
			mBankCodeDot.show();
		}else{
			mBankCodeDot.hide();
		}
	}

	/**
	 * Reads the stored login flag; when it is false, the login screen is opened and false is
	 * returned, so callers skip their own target screen.
	 */
	protected final boolean checkUserLogin() {
		boolean isLogin = PreferencesUtil.getInstance(mContext).isLogin();
		if (!isLogin) {
			enterNextActivity(UserLoginActivity.class);
		}
		return isLogin;
	}

	private void enterNextActivity(Class<?> clazz) {
		Intent intent = new Intent(mContext, clazz);
		((Activity) mContext).startActivity(intent);
		enterBeginAnimation();
	}

	/**
	 * overridePendingTransition applies to the activity start just made, so it has to follow
	 * startActivity directly, as enterNextActivity does.
	 */
	protected void enterBeginAnimation() {
		((Activity) mContext).overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
	}

	/**
	 * All six click handlers share one pattern: check login, then open one screen. A signed-out
	 * tap only shows the login page.
	 */
	@OnClick(R.id.my_coin)
	private void enterMyCoinPage() {
		if (checkUserLogin()) {
			enterNextActivity(MyCoinActivity.class);
		}
	}

	@OnClick(R.id.my_task)
	private void enterMyTaskPage() {
		if (checkUserLogin()) {
			enterNextActivity(MyTaskListActivity.class);
		}
	}

	@OnClick(R.id.my_publish)
	private void enterMyPublishPage() {
		if (checkUserLogin()) {
			enterNextActivity(MyPublishCenterActivity.class);
		}
	}
	/**
	 * 进入我发布的主题
	 */
	@OnClick(R.id.my_bank_code)
	private void enterMyThemeList(){
		// Bound to the bank-card row, so a tap there opens MineThemListActivity once login is
		// confirmed.
		if(checkUserLogin()){
			enterNextActivity(MineThemListActivity.class);
		}
	}

	@OnClick(R.id.purchase_records)
	private void enterPurchaseRecords() {
		if (checkUserLogin()) {
			enterNextActivity(MyPurchaseRecordsActivity.class);
		}
	}

	@OnClick(R.id.my_order)
	private void enterMyOrderList() {
		if (checkUserLogin()) {
			enterNextActivity(MyOrderListActivity.class);
		}
	}

	public interface OrderSureListener {
		/**
		 * 筛选其他公司
		 */
		public void screen(String companyNo);
	}
}
