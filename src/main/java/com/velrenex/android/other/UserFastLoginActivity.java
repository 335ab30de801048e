/*
 * Signs a user in with a phone number and an SMS verification code. requestCode posts the phone
 * number to get a code, and dealFastLogin posts the phone, the code, the push registration id and
 * any cached location; both write into the shared param map before sending. serviceResult tells
 * the two replies apart by msg.what: a code reply either puts the button into a wait of 60 or
 * resets it, and a login reply saves the member info, marks the user as logged in, and closes both
 * this screen and UserLoginActivity.
 */
package com.velrenex.android.other;

import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.UserLoginOrRegisterResult;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.VerificationCodeButton;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class UserFastLoginActivity extends TianTianBaseRequestUrlActivity {
    @ViewById(R.id.user_phone)
    private GeneralEditText mUserPhone;
    @ViewById(R.id.user_code)
    private GeneralEditText mUserCode;
    @ViewById(R.id.request_code_button)
    private VerificationCodeButton mRequestCodeBt;

    /**
     * These what values tag each request so serviceResult can route its reply, so they must stay
     * distinct.
     */
    private static final int USER_CODE_MSG_WHAT = 2;// 请求验证码
    private static final int USER_REGISTER_MSG_WHAT = 1; // 快捷登录


    @Override
    public void initTitle() {
        titleBar.setTitle("手机快捷登录");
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
            case USER_REGISTER_MSG_WHAT:
                UserLoginOrRegisterResult result = (UserLoginOrRegisterResult) msg.obj;
                if (isNetRequestOK(result)) {
                    // 保存所有用户信息
                    saveParam("user_info",result.data.member_info);
                    // 登录成功
                    PreferencesUtil.getInstance(this).setLogin(true);
                    // 关闭上一级登录Activity
                    AppManagerUtil.instance().finishActivity(UserLoginActivity.class);
                    // 关闭本Activity
                    AppManagerUtil.instance().finishActivity(this);
                }
                // The server's errmsg is shown whether or not the login succeeded.
                showToast(result.errmsg);
                break;
            case USER_CODE_MSG_WHAT:
                BaseResult codeResult = (BaseResult) msg.obj;
                if (isNetRequestOK(codeResult)) {
                    // On success, the button waits 60 before it can be used again; on failure, it
                    // returns to its normal state so the user can retry at once.
                    mRequestCodeBt.aginAfterTime(60);
                }else{
                    mRequestCodeBt.setNoraml();
                    showToast(codeResult.errmsg);
                }
                break;
        }
    }

    @Override
    @OnClick({R.id.register_button, R.id.request_code_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_code_button:// 请求验证码
                requestCode();
                break;
            case R.id.register_button:// 快捷登录
                dealFastLogin();
                break;
        }
    }

    // 请求code码
    private void requestCode() {
        // A code is requested only when the phone field passes its check and a network is
        // available; startLoad keeps the button in its loading state until the reply arrives.
        if (mUserPhone.checkIsPhone() && !notNet()) {
            mRequestCodeBt.startLoad();
            param.put("sms_type","1");
            param.put("cell_phone", mUserPhone.getTextByTrim());
            sendPostHttpRequest("/index.php?m=Api&c=Util&a=sendVerifyCode", BaseResult.class,USER_CODE_MSG_WHAT);
            GeneralUtil.hideSoftInputFromWindow(this);
        }
    }

    private void dealFastLogin() {
        // checkIsEmpty returns true when the code field is empty, so login goes ahead only with a
        // valid phone and a non-empty code.
        if (mUserPhone.checkIsPhone() && !mUserCode.checkIsEmpty("请输入验证码")) {
            //获取位置信息
            addLocationInfo();
            param.put("cell_phone", mUserPhone.getTextByTrim());
            param.put("verify_code", mUserCode.getTextByTrim());
            param.put("push_id", JPushInterface.getRegistrationID(this));
            sendPostHttpRequest("/index.php?m=Api&c=Member&a=verifycodeLogin", UserLoginOrRegisterResult.class, USER_REGISTER_MSG_WHAT);
            DialogUtil.showProgressDialog(this, "正在注册中...");
        }
    }

    private void addLocationInfo() {
        // Location is optional: with no cached location, lat and lng are simply left out of the
        // request.
        BDLocation baiduLocation = getCacheByDataBase(BDLocation.class);
        if (baiduLocation != null) {
            param.put("lat", baiduLocation.getLatitude());
            param.put("lng", baiduLocation.getLongitude());
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_fast_login;
    }
}
