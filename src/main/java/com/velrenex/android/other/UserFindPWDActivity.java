/*
 * Resets a forgotten password in two server round trips, reusing the registration layout. initView
 * adapts that layout by hiding the terms text, changing the password hint and button label, and
 * binding the code button to the phone field. requestCode and dealRegister check the input, fill
 * the inherited param and post it, each tagging its request with one of two message codes.
 * serviceResult then receives the parsed reply and switches on that code. The checkbox toggles
 * whether the new password is shown.
 */
package com.velrenex.android.other;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.UserLoginOrRegisterResult;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.VerificationCodeButton;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 用户找回密码
 */
public class UserFindPWDActivity extends TianTianBaseRequestUrlActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Tags the reset request so its reply reaches the first branch of serviceResult.
	 */
	private static final int USER_REGISTER_MSG_WHAT = 1;
	/**
	 * Tags the code request; it must differ from the reset code, or both replies would land in the
	 * same branch.
	 */
	private static final int USER_CODE_MSG_WHAT = 2;
	
	@ViewById(value = R.id.user_phone)
	private GeneralEditText mUserPhone;
	@ViewById(value = R.id.request_code_button)
	private VerificationCodeButton mRequestCodeBt;
	@ViewById(value = R.id.user_code)
	private GeneralEditText mUserCode;
	@ViewById(value = R.id.user_password)
	private GeneralEditText mUserPwd;
	@ViewById(value = R.id.register_button)
	private Button mExchangeBt;
	@ViewById(value = R.id.check_box)
	private CheckBox mPasswordCheckBox;
	@ViewById(value = R.id.terms_service)
	private TextView mTermServiceTv;
	
	@Override
	public void initTitle() {
		titleBar.setTitle("忘记密码");
	}

	@Override
	public void initView() {
		// The layout is shared with registration, so the parts that only apply there are hidden or
		// relabelled here.
		mTermServiceTv.setVisibility(View.GONE);
		mPasswordCheckBox.setOnCheckedChangeListener(this);
		mUserPwd.setHint("新密码，6-18位，建议数字、字母、符号组合");
		mExchangeBt.setText("确认修改");
		// Binding lets the code button use the phone number the user typed.
		mRequestCodeBt.bindPhoneEditText(mUserPhone.getEditText());
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case USER_REGISTER_MSG_WHAT:  // 用户修改密码
			UserLoginOrRegisterResult quotationPersonResult = (UserLoginOrRegisterResult) msg.obj;
			if (isNetRequestOK(quotationPersonResult)) {
				AppManagerUtil.instance().finishActivity(this);
			}
			// Runs on success and on failure alike, so the server message is shown even after the
			// screen has been finished.
			showToast(quotationPersonResult.errmsg);
			break;
		case USER_CODE_MSG_WHAT:  // 获取验证码
			BaseResult codeResult = (BaseResult) msg.obj;
			if (isNetRequestOK(codeResult)) {
				// On success the button gets a 60 wait through aginAfterTime. On failure it is set
				// back to normal and the error is shown, so the user can ask again.
				mRequestCodeBt.aginAfterTime(60);
			} else {
				mRequestCodeBt.setNoraml();
				showToast(codeResult.errmsg);
			}
			break;
		}
	}

	@Override
	@OnClick({ R.id.register_button, R.id.request_code_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_code_button:
			requestCode();
			break;
		case R.id.register_button:
			dealRegister();
			break;
		}
	}

	/** 获取验证码 */
	private void requestCode() {
		// Both guards come before startLoad, so a bad phone number or no network never leaves the
		// button loading.
		if (!mUserPhone.checkIsPhone()) {
			return ;
		}
		if (notNet()) {
			return;
		}
		mRequestCodeBt.startLoad();
		// The same send-code endpoint is used by several screens, and each sends its own sms_type;
		// this one sends "2".
		param.put("sms_type", "2");
		param.put("cell_phone", mUserPhone.getTextByTrim());
		sendPostHttpRequest("/index.php?m=Api&c=Util&a=sendVerifyCode", BaseResult.class,
				USER_CODE_MSG_WHAT);
		GeneralUtil.hideSoftInputFromWindow(this);
	}
	
	/** 找回密码 */
	private void dealRegister() {
		// The checks short-circuit, so only the first failure reports: phone format, then a
		// non-empty code, then a password of at least 6 characters.
		if (!mUserPhone.checkIsPhone() || mUserCode.checkIsEmpty("请输入验证码") || 
				!mUserPwd.checkLengthEnough("请输入不少于6位数的新密码", 6)) {
			return ;
		}
		param.put("cell_phone", mUserPhone.getTextByTrim());
		param.put("verify_code", mUserCode.getTextByTrim());
		// The device's JPush registration ID goes along with the reset.
		param.put("push_id", JPushInterface.getRegistrationID(this));
		param.put("password", mUserPwd.getTextByTrim());
		sendPostHttpRequest("/index.php?m=Api&c=Member&a=findPassword", UserLoginOrRegisterResult.class, USER_REGISTER_MSG_WHAT);
		DialogUtil.showProgressDialog(this, "请稍后...");
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_register;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mUserPwd.hiddenEditText(isChecked);
	}
}
