/*
 * Changes the account's phone number after SMS verification. requestCode asks the server to send a
 * code to the entered number, and dealChange posts the number with that code. Both replies come
 * back through serviceResult, keyed by the message code sent with each request. On success the new
 * number is returned to the calling activity under "phone" with RESULT_OK, and the screen is
 * finished.
 */
package com.velrenex.android.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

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
 * 用户更换手机
 */
public class UserPhoneChangeActivity extends TianTianBaseRequestUrlActivity {

	/**
	 * Tags the change request and its branch in serviceResult.
	 */
	private static final int USER_CHANGE_MSG_WHAT = 1;
	/**
	 * Tags the code request; it must differ from the change code.
	 */
	private static final int USER_CODE_MSG_WHAT = 2;
	
	@ViewById(value = R.id.user_phone)
	private GeneralEditText mUserPhone;
	@ViewById(value = R.id.request_code_button)
	private VerificationCodeButton mRequestCodeBt;
	@ViewById(value = R.id.user_code)
	private GeneralEditText mUserCode;
	@ViewById(value = R.id.terms_service)
	private TextView mTermServiceTv;
	
	@Override
	public void initTitle() {
		titleBar.setTitle("更换手机号");
	}

	@Override
	public void initView() {
		mRequestCodeBt.bindPhoneEditText(mUserPhone.getEditText());
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case USER_CHANGE_MSG_WHAT:  // 用户更换手机号
			UserLoginOrRegisterResult quotationPersonResult = (UserLoginOrRegisterResult) msg.obj;
			if (isNetRequestOK(quotationPersonResult)) {
				Intent intent = new Intent();
				// The number is read from the field again when the reply arrives, so it is
				// whatever the field holds at that moment.
				intent.putExtra("phone", mUserPhone.getTextByTrim());
				// The result is set before the screen is finished so that the caller receives the
				// intent.
				setResult(Activity.RESULT_OK, intent);
				AppManagerUtil.instance().finishActivity(this);
				showToast("更换成功~");
			}
			break;
		case USER_CODE_MSG_WHAT:  // 获取验证码
			BaseResult codeResult = (BaseResult) msg.obj;
			if (isNetRequestOK(codeResult)) {
				mRequestCodeBt.aginAfterTime(60);
			} else {
				// A failed code request only resets the button; no message is shown here.
				mRequestCodeBt.setNoraml();
			}
			break;
		}
	}

	@Override
	@OnClick({ R.id.change_button, R.id.request_code_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_code_button:
			requestCode();
			break;
		case R.id.change_button:
			dealChange();
			break;
		}
	}

	/** 获取验证码 */
	private void requestCode() {
		if (!mUserPhone.checkIsPhone()) {
			return ;
		}
		// Both guards run before startLoad, so the button is never left loading when a check
		// fails.
		if (notNet()) {
			return;
		}
		mRequestCodeBt.startLoad();
		// This screen's sms_type for the shared send-code endpoint is "4".
		param.put("sms_type", "4");
		param.put("cell_phone", mUserPhone.getTextByTrim());
		sendPostHttpRequest("/index.php?m=Api&c=Util&a=sendVerifyCode", BaseResult.class,
				USER_CODE_MSG_WHAT);
		GeneralUtil.hideSoftInputFromWindow(this);
	}
	
	/** 用户更换手机 */
	private void dealChange() {
		// Only the phone format and a non-empty code are checked; this form has no password.
		if (!mUserPhone.checkIsPhone() || mUserCode.checkIsEmpty("请输入验证码")) {
			return ;
		}
		param.put("cell_phone", mUserPhone.getTextByTrim());
		param.put("verify_code", mUserCode.getTextByTrim());
		sendPostHttpRequest("/index.php?m=Api&c=Member&a=changePhone", UserLoginOrRegisterResult.class, USER_CHANGE_MSG_WHAT);
		DialogUtil.showProgressDialog(this, "上传信息中...");
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_change_phone;
	}
}
