/*
 * Gives fragments the same login, user-id and server-result checks as the activity base, reading
 * the login flag and MemberInfo from PreferencesUtil. Unlike the activity version, isNetRequestOK
 * accepts a null result, has no success or cache hooks, and does not dismiss the loading view on
 * success. cacheIsNotNull still dismisses it when a cache exists.
 */
package com.velrenex.android.other.base;

import com.velrenex.android.base.BaseRequestUrlFragment;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.util.dialog.ServerMessageDialog;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;

/**
 * 自定义一个Fragment基类,封装一些常用操作
 */
public abstract class TianTianBaseRequestUrlFragment extends BaseRequestUrlFragment {

    private ServerMessageDialog mDialog;

    /**
     * 用户是否登录,如果没有登录就跳转到 登录界面
     */
    protected final boolean checkUserLogin() {
        boolean isLogin = PreferencesUtil.getInstance(getActivity()).isLogin();
        if (!isLogin) {
            enterNextActivity(UserLoginActivity.class);
        }
        return isLogin;
    }

    /**
     * 判断用户是否登录
     */
    protected final boolean isLogin() {
        return PreferencesUtil.getInstance(getActivity()).isLogin();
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
        // A non-null profile is not enough: without the login flag the id falls back to "0".
        return user != null && isLogin() ? user.uid : "0";
    }

    /**
     * 处理网络请求返回的code,是否请求数据成功
     */
    protected final boolean isNetRequestOK(BaseResult result) {
        boolean isNetRequestOk = false;
        // A null result is only logged and counts as failure, with no dialog or toast.
        if (result == null) {
            LogUtils.d(this.getClass().getSimpleName(), "result is null..");
        } else {
            if (result.errdialog == 2) {
                mDialog = new ServerMessageDialog(context, result.errmsg);
                mDialog.showDialog();

            }
            if (result.errdialog == 1) {
                showToast(result.errmsg);
            }
            // Only errcode 1 means success; the dialog or toast above is shown whatever the code
            // is.
            if (result.errcode == 1) {
                isNetRequestOk = true;
            }
        }
        return isNetRequestOk;
    }

    /**
     * 判断本地缓存对象是否为空
     */
    protected final boolean cacheIsNotNull(BaseResult result) {
        boolean isNotNull = false;
        if (result == null) {
            LogUtils.d("本地没有缓存..");
        } else {
            dissmissLodingView();
            isNotNull = true;
            LogUtils.d("本地有缓存 ：" + result.getClass().getSimpleName());
        }
        return isNotNull;
    }

    @Override
    protected void sendPostHttpRequest(String url, Class<?> clazz, int msgWhat, boolean isShowNet) {
        // Each POST sent through this fragment carries the current uid ("0" when logged out) plus
        // the fixed appid and debug values, overwriting those keys in param.
        param.put("uid", getUserId());
        param.put("appid", "1");
        param.put("debug", "1");
        super.sendPostHttpRequest(url, clazz, msgWhat, isShowNet);
    }
}
