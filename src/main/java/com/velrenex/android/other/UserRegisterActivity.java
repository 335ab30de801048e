/*
 * Registers a new account with a phone number, SMS code and password, and logs the user in when
 * that succeeds. requestCode and dealRegister check the input, fill the inherited param and post
 * it. serviceResult switches on the message code to handle each reply. After a successful
 * registration it saves the returned member info under "user_info", sets the login flag and
 * finishes both the login and registration screens. The checkbox toggles password visibility, and
 * a separate click target opens the user agreement page.
 */
package com.velrenex.android.other;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.UserLoginOrRegisterResult;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.VerificationCodeButton;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 用户注册
 */
public class UserRegisterActivity extends TianTianBaseRequestUrlActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Tags the register request and its branch in serviceResult.
	 */
	private static final int USER_REGISTER_MSG_WHAT = 1;
	/**
	 * Tags the code request; it must differ from the register code.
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
	@ViewById(value = R.id.check_box)
	private CheckBox mPasswordCheckBox;
	@ViewById(value = R.id.terms_service)
	private TextView mTermServiceTv;
	
	@Override
	public void initTitle() {
		titleBar.setTitle("注册");
	}

	@Override
	public void initView() {
		// The HTML font tag colours only the agreement title inside the sentence.
		mTermServiceTv.setText(Html.fromHtml("我已阅读并同意 <font color='#24cfa2'>《天天防腐》用户协议</font>"));
		mPasswordCheckBox.setOnCheckedChangeListener(this);
		mRequestCodeBt.bindPhoneEditText(mUserPhone.getEditText());
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case USER_REGISTER_MSG_WHAT:  // 用户注册
			UserLoginOrRegisterResult quotationPersonResult = (UserLoginOrRegisterResult) msg.obj;
			if (isNetRequestOK(quotationPersonResult)) {
				// 保存用户数据
				saveParam("user_info", quotationPersonResult.data.member_info);
				PreferencesUtil.getInstance(this).setLogin(true);
				// The login screen is finished as well, so the user leaves the whole sign-in flow
				// once registered.
				AppManagerUtil.instance().finishActivity(UserLoginActivity.class);
				AppManagerUtil.instance().finishActivity(this);
				// Also finishes by class, which covers any other registration screen that is still
				// open.
				AppManagerUtil.instance().finishActivity(UserRegisterActivity.class);
				showToast("注册成功~");
			}
			break;
		case USER_CODE_MSG_WHAT:  // 获取验证码
			BaseResult codeResult = (BaseResult) msg.obj;
			if (isNetRequestOK(codeResult)) {
				// On success the button gets a 60 wait through aginAfterTime. On failure it is
				// only set back to normal, and no message is shown.
				mRequestCodeBt.aginAfterTime(60);
			} else {
				mRequestCodeBt.setNoraml();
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
		if (!mUserPhone.checkIsPhone()) {
			return ;
		}
		// Both guards run before startLoad, so the button is never left loading when a check
		// fails.
		if (notNet()) {
			return;
		}
		mRequestCodeBt.startLoad();
		// This screen's sms_type for the shared send-code endpoint is "3".
		param.put("sms_type", "3");
		param.put("cell_phone", mUserPhone.getTextByTrim());
		sendPostHttpRequest("/index.php?m=Api&c=Util&a=sendVerifyCode", BaseResult.class,
				USER_CODE_MSG_WHAT);
		GeneralUtil.hideSoftInputFromWindow(this);
	}
	
	/** 用户注册 */
	private void dealRegister() {
		// The checks short-circuit in order (phone format, non-empty code, password of at least 6
		// characters), and only the first failure shows its prompt.
		if (!mUserPhone.checkIsPhone() || mUserCode.checkIsEmpty("请输入验证码") || 
				!mUserPwd.checkLengthEnough("请输入不少于6位数密码", 6)) {
			return ;
		}
		param.put("cell_phone", mUserPhone.getTextByTrim());
		param.put("verify_code", mUserCode.getTextByTrim());
		param.put("push_id", JPushInterface.getRegistrationID(this));
		// The password is posted as trimmed text, while the login screen sends an MD5 hash.
		param.put("password", mUserPwd.getTextByTrim());
		// Adds lat and lng only when a location is cached; otherwise the request goes without
		// them.
		addLocationInfo();
		sendPostHttpRequest("/index.php?m=Api&c=Member&a=register", UserLoginOrRegisterResult.class, USER_REGISTER_MSG_WHAT);
		DialogUtil.showProgressDialog(this, "正在注册中...");
	}
	
	/** 添加地理位置 */
	private void addLocationInfo() {
		BDLocation baiduLocation = getCacheByDataBase(BDLocation.class);
		if (baiduLocation != null) {
			param.put("lat", baiduLocation.getLatitude());
			param.put("lng", baiduLocation.getLongitude());
		}
	}
	
	@OnClick(value=R.id.reg_user_agreement)
	private void userAgreementClick() {
		// Opens the agreement in the app's web screen under the given title.
		FangFuUtil.jumpWebActivity(this, "http://m.app-host.example/static/member_protocol.html", "用户协议");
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
