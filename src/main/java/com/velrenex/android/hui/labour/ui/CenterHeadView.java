/*
 * Builds the header of a user center screen. It shows either a logged-out block with login and
 * register buttons, or a logged-in block with name, location, avatar and certification state taken
 * from the stored member info. onReStart decides which block is visible, after first hiding both.
 * It runs when inflation finishes and is public so the host can call it again to refresh. Each
 * click handler opens one page with a shared slide transition, which requires the context to be an
 * Activity.
 */
package com.velrenex.android.hui.labour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.hui.labour.publish.NameCertificationActivity;
import com.velrenex.android.other.MyQRCodeActivity;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.other.UserRegisterActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.band.view.ViewUtils;
import com.garsavik.ui.CircleImageView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class CenterHeadView extends LinearLayout {

	@ViewById(R.id.user_not_login)
	private View mUserNotLoginView;

	@ViewById(R.id.user_login_ll)
	private View mUserLoginView;

	@ViewById(R.id.user_name)
	private TextView mUserPhoneTv;
	
	@ViewById(R.id.user_location)
	private TextView mUserLocationTv;

	@ViewById(R.id.uncertification_bt)
	private Button mCertificationBt;

	@ViewById(R.id.login_head_iv)
	private CircleImageView mLoginHeadIv;
	
	private Context mContext;
	/**
	 * This is refreshed from FangFuUtil on each logged-in onReStart and is not read anywhere else.
	 */
	private MemberInfo mUserInfo;

	public CenterHeadView(Context context) {
		this(context, null);
	}

	public CenterHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CenterHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout(context);
	}

	public void initCenterHeadData() {
	}

	public void onReStart() {
		// Both blocks are hidden first so that exactly one ends up visible, whatever state an
		// earlier call left behind.
		hideAllViews();
		if (userIsLogin()) {
			mUserInfo = FangFuUtil.getUserInfo(mContext);
			GeneralUtil.setViewVisible(mUserLoginView);
			mUserPhoneTv.setText(mUserInfo.member_name);
			mUserLocationTv.setText(mUserInfo.member_location_text);
			ImageUtil.getInstance(mContext).display(mLoginHeadIv, mUserInfo.member_avatar);
			// The button is restyled only when the value is 1. Otherwise it keeps whatever text
			// and icon it already has.
			if (mUserInfo.is_account_certification == 1) {
				Drawable drawable = getResources().getDrawable(R.drawable.certification_icon);
				// Compound drawables set through setCompoundDrawables need explicit bounds, so the
				// icon is sized to its intrinsic dimensions or it would not show.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mCertificationBt.setCompoundDrawables(drawable, null, null, null);
				mCertificationBt.setCompoundDrawablePadding(10);
				mCertificationBt.setText("已实名认证");
				mCertificationBt.setTextColor(getContext().getResources().getColor(R.color.top_bg_color));
			} 
		} else {
			GeneralUtil.setViewVisible(mUserNotLoginView);
		}
	}

	@OnClick(R.id.user_login_bt)
	private void enterUserLogin() {
		enterNextActivity(UserLoginActivity.class);
	}

	@OnClick(R.id.user_register_bt)
	private void enterUserRegister() {
		enterNextActivity(UserRegisterActivity.class);
	}

	/**
	 * Tapping the displayed name opens the profile editor.
	 */
	@OnClick(R.id.user_name)
	private void enterOrganizingData() {
		enterNextActivity(UserInfoActivity.class);
	}

	@OnClick(R.id.my_code_iv)
	private void enterMyCode() {
		enterNextActivity(MyQRCodeActivity.class);
	}

	@OnClick(R.id.uncertification_bt)
	private void certificationBtClick() {
		enterNextActivity(NameCertificationActivity.class);
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header is refreshed from the stored login state when inflation from XML completes.
		onReStart();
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

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void initLayout(Context context) {
		GeneralUtil.getView(context, R.layout.ui_center_head_view, this);
		ViewUtils.inject(this);
	}
	
	/**
	 * 隐藏所有的view
	 */
	private void hideAllViews() {
		// Both blocks are set to gone, so neither takes up space until onReStart makes one
		// visible.
		GeneralUtil.setViewGone(mUserLoginView,mUserNotLoginView);
		
	}
	
	/**
	 * 判断用户是否登录
	 */
	private boolean userIsLogin() {
		return PreferencesUtil.getInstance(mContext).isLogin() ;
	}
}
