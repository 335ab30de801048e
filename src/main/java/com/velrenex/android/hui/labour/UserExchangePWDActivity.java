/*
 * Lets a signed-in user change the password: the submit button validates the old and new password
 * fields and posts them, and serviceResult handles the reply under code 1. On success it closes
 * any open UserFindPWDActivity, shows a toast and clears both fields; on failure it shows the
 * server's errmsg. Two checkboxes each toggle the hidden state of their own password field.
 */
package com.velrenex.android.hui.labour;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.UserFindPWDActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlFragmentActivity;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.DelayedUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class UserExchangePWDActivity extends TianTianBaseRequestUrlFragmentActivity implements CompoundButton.OnCheckedChangeListener {

	@ViewById(R.id.user_old_pwd)
	private GeneralEditText mUserOldPwdGet;
	
	@ViewById(R.id.check_old_pwd)
	private CheckBox mCheckOldPasswordCb;
	
	@ViewById(R.id.user_new_pwd)
	private GeneralEditText mUserNewPwdGet;
	
	@ViewById(R.id.check_new_pwd)
	private CheckBox mCheckNewPasswordCb;
	
	/**
	 * Code that matches the modifyPassword request to its branch in serviceResult.
	 */
	private static final int USER_EXCHAGE_PASSWORD_MSGWHAT = 1;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_user_changepwd);
	}
	
	@Override
	public void initTitle() {
		titleBar.setTitle("修改密码");
	}

	@Override
	public void initView() {
		mCheckOldPasswordCb.setOnCheckedChangeListener(this);
		mCheckNewPasswordCb.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void serviceResult(Message msg) {
		switch(msg.what) {
		case USER_EXCHAGE_PASSWORD_MSGWHAT:
			BaseResult userPwdResult = (BaseResult) msg.obj;
			if(isNetRequestOK(userPwdResult)) {
				//关闭找回密码页面
				AppManagerUtil.instance().finishActivity(UserFindPWDActivity.class);
				showToast("密码已修改成功");
				
				mUserOldPwdGet.setText("");
				mUserNewPwdGet.setText("");
			} else {
				showToast(userPwdResult.errmsg);
			}
			break;
		}
	}
	
	@Override
	@OnClick(R.id.findpwd_next)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpwd_next:
			// findPwd runs only when DelayedUtil.isFastClick(2000) returns true, so presses pass
			// through a 2000 ms check before anything is sent.
			if(DelayedUtil.isFastClick(2000)) {
				findPwd();
			}
			break;
		}
	}

	private void findPwd() {
		// The && chain stops at the first failing check, in this order: old password empty, new
		// password empty, new password shorter than 6 characters; a 5-character new password fails
		// the last check and nothing is sent.
		if(!mUserOldPwdGet.checkIsEmpty("请输入您的旧密码") && !mUserNewPwdGet.checkIsEmpty("请输入您的新密码") && mUserNewPwdGet.checkLengthEnough("请输入不少于6位数的新密码", 6)) {
			GeneralUtil.hideSoftInputFromWindow(this);
			DialogUtil.showProgressDialog(this, "请稍后");
			
			// Both values are trimmed before they go into the shared param map, so leading or
			// trailing spaces are not sent as part of either password.
			param.put("old_password", mUserOldPwdGet.getTextByTrim());
			param.put("new_password", mUserNewPwdGet.getTextByTrim());
			
			sendPostHttpRequest("/index.php?m=Api&c=Member&a=modifyPassword", BaseResult.class, USER_EXCHAGE_PASSWORD_MSGWHAT);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both checkboxes share this listener, so an identity comparison picks which field to
		// update.
		if(buttonView == mCheckOldPasswordCb) {
			mUserOldPwdGet.hiddenEditText(isChecked);
		}
		
		if(buttonView == mCheckNewPasswordCb) {
			mUserNewPwdGet.hiddenEditText(isChecked);
		}
	}
}
