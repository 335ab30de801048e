/*
 * Session and result helpers for BaseRequestUrlPage views, built from a Context. Besides the login
 * and uid checks shared with the activity bases, it can require a complete profile.
 * checkMemberInfoComplete then shows a reusable confirm dialog whose confirm button opens
 * UserInfoActivity. Result and cache checks report through the requestIsSuccess and cacheIsNull
 * hooks, and sendPostHttpRequest adds uid, appid and debug to each request.
 */
package com.velrenex.android.other.base;

import android.content.Context;

import com.velrenex.android.base.BaseRequestUrlPage;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.util.dialog.ServerMessageDialog;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.PreferencesUtil;

public abstract class TianTianBaseRequestUrlPage extends BaseRequestUrlPage {
    private ServerMessageDialog mDialog;
    /**
     * Created on first use and kept, so later incomplete-profile prompts reuse one dialog and its
     * listener.
     */
    private InquireDialog mCompleteInfoDialog;

    public TianTianBaseRequestUrlPage(Context context) {
        super(context);
    }

    /**
     * 用户是否登录,如果没有登录就跳转到 登录界面
     */
    protected final boolean checkUserLogin() {
        boolean isLogin = PreferencesUtil.getInstance(context).isLogin();
        if (!isLogin) {
            enterNextActivity(UserLoginActivity.class);
        }
        return isLogin;
    }

    /**
     * 检查当前登录用户信息是否完整
     */
    protected final boolean checkMemberInfoComplete() {
        // Example: is_account_complete 0, or any value other than 1, shows the prompt and returns
        // false; 1 returns true silently.
        boolean isComplete = true;
        MemberInfo memberInfo = getUserInfo();
        if (memberInfo.is_account_complete != 1) {// 账户资料不完整
            isComplete = false;
            showOrganizingInfo();
        }
        return isComplete;
    }

    /**
     * 显示完善资料
     */
    private void showOrganizingInfo() {
        if (mCompleteInfoDialog == null) {
            mCompleteInfoDialog = new InquireDialog(context, "需要完善资料", "确定", "取消");
            mCompleteInfoDialog.setOnDialogListener(new OnDialogListener() {

                @Override
                public void sureClick(Object obj) {
                    // Only sureClick is overridden, so only the confirm button navigates to the
                    // profile screen.
                    enterNextActivity(UserInfoActivity.class);
                }
            });
        }
        mCompleteInfoDialog.showDialog(true);

    }

    /**
     * 判断用户是否登录
     */
    protected final boolean isLogin() {
        return PreferencesUtil.getInstance(context).isLogin();
    }

    /**
     * 获取当前登录用户的账号信息
     */
    protected final MemberInfo getUserInfo() {
        return (MemberInfo) PreferencesUtil.getInstance(context).getObject("user_info");
    }

    /**
     * 获取当前用户的ID,如果没有登,返回0
     */
    protected final String getUserId() {
        MemberInfo user = getUserInfo();
        return user != null && isLogin() ? user.uid : "0";
    }

    /**
     * 处理网络请求返回的code,是否请求数据成功
     */
    protected final boolean isNetRequestOK(BaseResult result) {
        boolean isNetRequestOk = false;
        // errdialog 2 opens a server dialog and 1 a toast with errmsg, regardless of errcode.
        if (result.errdialog == 2) {
            mDialog = new ServerMessageDialog(context, result.errmsg);
            mDialog.showDialog();

        }
        if (result.errdialog == 1) {
            showToast(result.errmsg);
        }
        // Success needs errcode exactly 1; only then is the loading view dismissed, and the hook
        // receives true.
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
     * Empty hook; subclasses override it to react to each request outcome reported by
     * isNetRequestOK.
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
        } else {
            // A cached result hides the loading view before cacheIsNull(false) is called.
            dissmissLodingView();
            cacheIsNull(false);
            isNotNull = true;
        }
        return isNotNull;
    }

    protected void cacheIsNull(boolean isNull) {
    }

    @Override
    protected void sendPostHttpRequest(String url, Class<? extends BaseResult> clazz, int msgWhat, boolean isShowNet) {
        // The uid comes from getUserId, so logged-out pages send "0".
        param.put("uid", getUserId());
        param.put("appid", "1");
        param.put("debug", "1");
        super.sendPostHttpRequest(url, clazz, msgWhat, isShowNet);
    }

}
