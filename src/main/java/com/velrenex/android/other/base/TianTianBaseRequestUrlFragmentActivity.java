/*
 * Login, user-id and server-result helpers for FragmentActivity subclasses, matching the plain
 * activity base. PreferencesUtil supplies the login flag and the stored MemberInfo, and
 * sendPostHttpRequest stamps each POST with the resolved uid. isNetRequestOK and cacheIsNotNull
 * report their outcome through the overridable requestIsSuccess and cacheIsNull hooks.
 */
package com.velrenex.android.other.base;

import com.velrenex.android.base.BaseRequestUrlFragmentActivity;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.util.dialog.ServerMessageDialog;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;

public abstract class TianTianBaseRequestUrlFragmentActivity extends BaseRequestUrlFragmentActivity {

    private ServerMessageDialog mDialog;

    /**
     * 用户是否登录,如果没有登录就跳转到 登录界面
     */
    protected final boolean checkUserLogin() {
        // Returns the flag as stored; the login screen is opened only when it is false, and the
        // caller decides whether to abort.
        boolean isLogin = PreferencesUtil.getInstance(this).isLogin();
        if (!isLogin) {
            enterNextActivity(UserLoginActivity.class);
        }
        return isLogin;
    }

    /**
     * 判断用户是否登录
     */
    protected final boolean isLogin() {
        return PreferencesUtil.getInstance(this).isLogin();
    }

    /**
     * 获取当前登录用户的账号信息
     */
    protected final MemberInfo getUserInfo() {
        return (MemberInfo) PreferencesUtil.getInstance(this).getObject("user_info");
    }

    /**
     * 获取当前用户的ID,如果没有登,返回0
     */
    protected final String getUserId_2() {
        MemberInfo user = getUserInfo();
        return user != null && isLogin() ? user.uid : "0";
    }

    /**
     * 处理网络请求返回的code,是否请求数据成功
     */
    protected final boolean isNetRequestOK(BaseResult result) {
        boolean isNetRequestOk = false;
        // errdialog 2 shows errmsg in a server message dialog, 1 as a toast; both are independent
        // of errcode.
        if (result.errdialog == 2) {
            mDialog = new ServerMessageDialog(this, result.errmsg);
            mDialog.showDialog();

        }
        if (result.errdialog == 1) {
            showToast(result.errmsg);
        }
        // errcode 1 is the only success value. It dismisses the loading view, and the hook hears
        // true; any other code leaves the view and sends false.
        if (result.errcode == 1) {
            isNetRequestOk = true;
            requestIsSuccess(true);
            dissmissLodingView();
        } else {
            requestIsSuccess(false);
        }
        return isNetRequestOk;
    }

    /**
     * Empty by default; subclasses override it to react to the outcome of each isNetRequestOK
     * call.
     */
    protected void requestIsSuccess(boolean isSuccess) {
    }

    /**
     * 判断本地缓存对象是否为空
     */
    protected final boolean cacheIsNotNull(BaseResult result) {
        boolean isNotNull = false;
        if (result == null) {
            cacheIsNull(true);
            LogUtils.d("本地没有缓存..");
        } else {
            // With a cache present the loading view is dismissed before the hook runs, so
            // cacheIsNull(false) sees it already gone.
            dissmissLodingView();
            cacheIsNull(false);
            isNotNull = true;
            LogUtils.d("本地有缓存 ：" + result.getClass().getSimpleName());
        }
        return isNotNull;
    }

    protected void cacheIsNull(boolean isNull) {
    }

    @Override
    protected void sendPostHttpRequest(String url, Class<?> clazz, int msgWhat, boolean isShowNet) {
        // The uid here is "0" unless both a stored profile and the login flag exist.
        param.put("uid", getUserId_2());
        param.put("appid", "1");
        param.put("debug", "1");
        super.sendPostHttpRequest(url, clazz, msgWhat, isShowNet);
    }

}
