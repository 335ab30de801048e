/*
 * Adds login checks, user lookup and server-result handling to BaseRequestUrlActivity for
 * subclasses. The login flag and the stored MemberInfo come from PreferencesUtil, and getUserId_2
 * combines them into the uid that sendPostHttpRequest adds to each POST. isNetRequestOK and
 * cacheIsNotNull turn a result into a boolean. They also report it through requestIsSuccess and
 * cacheIsNull, empty hooks for subclasses to override. The notification helpers need
 * initNotiService to run first.
 */
package com.velrenex.android.other.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.velrenex.android.base.BaseRequestUrlActivity;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.other.ui.proxy.LocationSelectProxy;
import com.velrenex.android.util.dialog.ServerMessageDialog;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;

public abstract class TianTianBaseRequestUrlActivity extends BaseRequestUrlActivity {

    private ServerMessageDialog mDialog;
    public NotificationManager mNotificationManager;

    /**
     * 用户是否登录,如果没有登录就跳转到 登录界面
     */
    protected final boolean checkUserLogin() {
        // The stored flag is returned unchanged; opening the login screen is only a side effect
        // when it is false, so callers should still stop their action on false.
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
        // Both a stored MemberInfo and the login flag are needed: a profile left in preferences
        // while logged out still yields "0".
        return user != null && isLogin() ? user.uid : "0";
    }

    /**
     * 处理网络请求返回的code,是否请求数据成功
     */
    protected final boolean isNetRequestOK(BaseResult result) {
        boolean isNetRequestOk = false;
        // errdialog decides how errmsg reaches the user: 2 opens a server message dialog, 1 shows
        // a toast, and other values show nothing, whatever errcode says.
        if (result.errdialog == 2) {
            mDialog = new ServerMessageDialog(this, result.errmsg);
            mDialog.showDialog();

        }
        if (result.errdialog == 1) {
            showToast(result.errmsg);
        }
        // Only errcode 1 counts as success and dismisses the loading view; any other code leaves
        // it showing and tells the subclass false through requestIsSuccess.
        if (result.errcode == 1) {
            isNetRequestOk = true;
            requestIsSuccess(true);
            dissmissLodingView();
        } else {
            requestIsSuccess(false);
        }
        return isNetRequestOk;
    }

    protected void requestIsSuccess(boolean isSuccess) {
    }

    /**
     * 判断本地缓存对象是否为空
     */
    protected final boolean cacheIsNotNull(Object result) {
        boolean isNotNull = false;
        if (result == null) {
            cacheIsNull(true);
            LogUtils.d("本地没有缓存..");
        } else {
            cacheIsNull(false);
            isNotNull = true;
            LogUtils.d("本地有缓存 ：" + result.getClass().getSimpleName());
            // A cached result dismisses the loading view right away, since there is stored data to
            // display.
            dissmissLodingView();
        }
        return isNotNull;
    }

    protected void cacheIsNull(boolean isNull) {
    }

    @Override
    protected void sendPostHttpRequest(String url, Class<? extends BaseResult> clazz, int msgWhat, boolean isShowNet) {
        // uid, appid and debug are put into the shared param map just before the parent sends,
        // replacing any values a caller stored under those keys.
        param.put("uid", getUserId_2());
        param.put("appid", "1");
        param.put("debug", "1");
        super.sendPostHttpRequest(url, clazz, msgWhat, isShowNet);
    }

    @Override
    protected void onDestroy() {
        // 清除 省 市 县 的选择
        LocationSelectProxy.onDestory();
        super.onDestroy();
    }

    /**
     * 清除 通知信息
     * 
     * @param notifyId
     */
    public void clearNotify(int notifyId) {
        // mNotificationManager is only assigned in initNotiService, so that must be called before
        // this method and clearAllNotify.
        mNotificationManager.cancel(notifyId);
    }

    /**
     * 清除 所有 通知消息
     */
    public void clearAllNotify() {
        mNotificationManager.cancelAll();
    }

    /**
     * 添加 默认的 pending intent
     * 
     * @param flags
     * @return
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent with request code 1; flags pass straight through to
        // PendingIntent.getActivity.
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }

    public void initNotiService() {
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

    }

}
