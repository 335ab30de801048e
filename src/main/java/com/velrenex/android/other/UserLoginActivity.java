/*
 * Logs a user in by phone number and password, and links to the password reset, fast login and
 * registration screens. dealLogin checks both fields, adds a cached location if there is one,
 * hashes the password and posts it. serviceResult receives the reply under the login message code.
 * On success it saves the returned member info under "user_info", sets the login flag in
 * preferences and finishes the screen; on failure it shows the server message. The checkbox
 * switches the password field between hidden and plain text.
 */
package com.velrenex.android.other;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.UserLoginOrRegisterResult;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 用户登录
 */
public class UserLoginActivity extends TianTianBaseRequestUrlActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Shared by the login request and its branch in serviceResult.
	 */
	private static final int USER_LOGIN_MSG_WHAT = 1;
	
	@ViewById(value=R.id.user_name)
	private EditText mUserName;
	@ViewById(value=R.id.user_password)
	private EditText mUserPwd;
	@ViewById(value=R.id.check_box)
	private CheckBox mPasswordCheckBox;
	
	@Override
	public void initTitle() {
		titleBar.setTitle("登 录");
		titleBar.setRightText("注册");
	}

	@Override
	public void initView() {
		mPasswordCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case USER_LOGIN_MSG_WHAT:
			UserLoginOrRegisterResult quotationPersonResult = (UserLoginOrRegisterResult) msg.obj;
			if (isNetRequestOK(quotationPersonResult)) {
				// 保存用户数据
				saveParam("user_info", quotationPersonResult.data.member_info);
				PreferencesUtil.getInstance(this).setLogin(true);
				AppManagerUtil.instance().finishActivity(this);
			} else {
				showToast(quotationPersonResult.errmsg);
			}
			// The keyboard is hidden whether the login succeeded or not.
			GeneralUtil.hideSoftInputFromWindow(this);
			break;
		}
	}

	@Override
	@OnClick({ R.id.user_login, R.id.user_find_pwd, R.id.fast_logging })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login:
			dealLogin();
			break;
		case R.id.user_find_pwd:
			enterNextActivity(UserFindPWDActivity.class);
			break;
		case R.id.fast_logging:
			enterNextActivity(UserFastLoginActivity.class);
			break;
		}
	}
	
	@OnClick(value=R.id.customer_right_button)
	private void enterUserLoginActivity() {
		// Finishes any registration screen that is already open before a new one is entered.
		AppManagerUtil.instance().finishActivity(UserRegisterActivity.class);
		enterNextActivity(UserRegisterActivity.class);
	}
	
	/** 处理用户登陆 */
	private void dealLogin() {
		// Both values are read and trimmed first; an empty field then stops the login and shows
		// its prompt.
		String userName = mUserName.getText().toString().trim();
		String password = mUserPwd.getText().toString().trim();
		if (checkEditTextIsEmpty(mUserName, "请输入手机号码") || checkEditTextIsEmpty(mUserPwd, "请输入密码")) {
			return;
		}
		addLocation();
		param.put("cell_phone", userName);
		// Only the MD5 hash of the trimmed password is put in the request.
		param.put("password", MD5Util.strToMd5(password));
		param.put("push_id", JPushInterface.getRegistrationID(this));
		sendPostHttpRequest("/index.php?m=Api&c=Member&a=login", UserLoginOrRegisterResult.class, USER_LOGIN_MSG_WHAT);
		DialogUtil.showProgressDialog(this, "正在登录中...");
	}
	
	/** 添加位置信息 */
	private void addLocation() {
		// The location comes from a database cache; when none is stored, lat and lng are left out
		// of the request.
		BDLocation baiduLocation = getCacheByDataBase(BDLocation.class);
		if (baiduLocation != null) {
			param.put("lat", baiduLocation.getLatitude());
			param.put("lng", baiduLocation.getLongitude());
		}
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_login;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mUserPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Puts the cursor back at the end after the field is redrawn, so typing continues after
		// the last character.
		GeneralUtil.cursorToEnd(mUserPwd);
	}
}
