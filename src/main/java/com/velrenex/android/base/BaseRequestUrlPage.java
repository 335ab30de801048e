/*
 * Base for pages that send HTTP requests and hand every reply to the subclass through
 * serviceResult. requestServiceHook must run before any send, because it creates the shared
 * RequestParams and the DataAccessHandler that each send passes to HttpUtil. Subclasses put values
 * into param and then call a send method, and the handler renews param before it passes a reply
 * on. When the subclass's public initData carries @ShowLoadingView, a loading overlay is added to
 * the activity window. onDestroy clears the handler's queue.
 */
package com.velrenex.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velrenex.android.R;
import com.velrenex.android.ui.LodingDataView;
import com.velrenex.android.util.HttpUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;

public abstract class BaseRequestUrlPage extends BasePage {
    public BaseRequestUrlPage(Context context) {
        super(context);
    }

    // 放置Loading页面视图
    private View mLoadingView;
    // Loading页面放置在Window中的位置参数
    private WindowManager.LayoutParams mlodingParams;
    /**
     * Created in requestServiceHook and set to null by onDestroy; every send hands it to HttpUtil
     * as the reply target.
     */
    protected DataAccessHandler handler;
    /**
     * Shared request values: whatever is put here goes out with the next send. The handler
     * replaces this object before each reply, so the puts and the send belong together.
     */
    protected RequestParams param;

    @Override
    protected void requestServiceHook() {
        // Both fields are created only here, so no send method can work before this hook has run.
        param = new RequestParams();
        handler = new DataAccessHandler() {

            @Override
            public void handleMessage(Message msg) {
                // The params are replaced before each reply is handled so that values put for one
                // request never go out with the next one.
                param = new RequestParams();
                BaseRequestUrlPage.this.serviceResult(msg);
            }
        };

        // initData带有@ShowLoadingView注解时显示加载页面
        boolean isShowLoadView = false;
        try {
            // getMethod finds only public methods, declared or inherited. If no public initData
            // exists, the exception is printed and no loading view is added.
            Method method = this.getClass().getMethod("initData");
            ShowLoadingView annotation = method.getAnnotation(ShowLoadingView.class);
            if (annotation != null) {
                isShowLoadView = true;
            }
            if (isShowLoadView) {
                addLodingView();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    // 添加加载页面到Window上面
    protected final void addLodingView() {
        // The context must be an Activity, because the overlay is attached to its window manager.
        WindowManager mWM = ((Activity) context).getWindowManager();

        mlodingParams = new WindowManager.LayoutParams();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Fallback in pixels, used when the platform's status_bar_height dimension cannot be
        // found.
        int statusBarHeight = 50;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        int titleBarHight = (int) context.getResources().getDimension(R.dimen.title_all_hight);
        // The overlay fills the screen below the status and title bars. For example, a 1920 px
        // screen with a 72 px status bar and a 144 px title bar gives 1920 - 72 - 144 = 1704, and
        // BOTTOM gravity keeps the title bar uncovered.
        mlodingParams.height = ApplicationUtil.getScreenWidthHeight(context).y - statusBarHeight - titleBarHight;
        mlodingParams.width = WindowManager.LayoutParams.FILL_PARENT;
        // The overlay is not focusable and not touch modal, so key input stays with the activity
        // and touches outside the overlay reach the windows behind it.
        mlodingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mlodingParams.format = 1;
        mlodingParams.gravity = Gravity.BOTTOM;

        mLoadingView = new LodingDataView(context);

        mWM.addView(mLoadingView, mlodingParams);
    }

    /**
     * 将数据缓存到本地数据库当中
     *
     * @param cacheKey 缓存的Key
     * @param obj      被缓存的对象
     */
    protected final void cacheToDataBase(String cacheKey, Object obj) {
        CacheDaoUtil.cache(obj, cacheKey);

    }

    /**
     * Passes the same constant key as the one-argument getCacheByDataBase, so these two forms pair
     * with each other.
     */
    protected final void cacheToDataBase(Object obj) {
        CacheDaoUtil.cache(obj, "");
    }

    /**
     * 从本地数据库中获取缓存数据
     */
    protected final <T> T getCacheByDataBase(Class<T> tClass) {
        return CacheDaoUtil.query(tClass, "");
    }

    /**
     * 从本地数据库中获取缓存数据
     *
     * @param cacheKey 缓存的Key
     */
    protected final <T> T getCacheByDataBase(String cacheKey, Class<T> tClass) {
        return CacheDaoUtil.query(tClass, cacheKey);
    }

    @Override
    protected boolean notNet() {
        // Returns true only when NetManagerUtil reports no open network, showing a toast first;
        // otherwise it returns false.
        if (NetManagerUtil.isOpenNetwork(context)) {
            return false;
        } else {
            showToast("当前无网络,请检查您的网络~");
            return true;
        }
    }

    /**
     * post发送一个请求,并展示网络加载视图
     *
     * @param url      请求连接｛@Code baseURl+"/index.php?c=xxxx&a=xxxx"｝
     * @param tClass   请求响应的对象类
     * @param msgWhat  返回BaseResult的消息类型
     */
    protected final void sendPostHttpRequest(String url, Class<? extends BaseResult> tClass, int msgWhat){
        // Shows the network loading view by default.
        sendPostHttpRequest(url, tClass, msgWhat, true);
    }

    /**
     * post发送一个请求
     *
     * @param url           请求连接｛@Code baseURl+"/index.php?c=xxxx&a=xxxx"｝
     * @param tClass        请求响应的对象类
     * @param msgWhat       返回BaseResult的消息类型
     * @param isShowNetLoad 是否显示网络加载视图
     */
    protected void sendPostHttpRequest(String url, Class<? extends BaseResult> tClass, int msgWhat, boolean isShowNetLoad) {
        // msgWhat is the code that the subclass's serviceResult switches on to tell replies apart.
        HttpUtil.getInstance().doPost(context, param, url, tClass, handler, msgWhat, isShowNetLoad);
    }

    /**
     * Get发送一个请求
     *
     * @param url      请求连接｛@Code baseHUrl+"/index.php?c=xxxx&a=xxxx"｝
     * @param tClass   请求响应的对象类
     * @param msgWhat  返回BaseResult的消息类型
     */
    protected final void sendGetHttpRequest(String url, Class<? extends BaseResult> tClass, int msgWhat) {
        HttpUtil.getInstance().doGet(context, param, url, tClass, handler, msgWhat);
    }

    /**
     * Get发送一个请求
     *
     * @param url       请求连接｛@Code baseURl+"/index.php?c=xxxx&a=xxxx"｝
     * @param tClass    请求响应的对象类
     * @param msgWhat   返回BaseResult的消息类型
     * @param isAddMainUrl 是否添加主URL
     */
    protected final void sendGetHttpRequest(String url, Class<? extends BaseResult> tClass, int msgWhat, boolean isAddMainUrl) {
        HttpUtil.getInstance().doGet(context, param, url, tClass, handler, msgWhat, isAddMainUrl);
    }

    /**
     * 当Eventactivity的Ondestroy函数时,回调该函数
     */
    @Override
    public void onDestroy() {
        // Clears messages already queued on the handler and drops the page's reference to it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    protected final void dissmissLodingView() {
        // The null check makes a second call, or a call when no overlay was added, do nothing.
        if (null != mLoadingView) {
            WindowManager mWM = ((Activity) context).getWindowManager();
            mWM.removeView(mLoadingView);
            mLoadingView = null;
            mlodingParams = null;
        }
    }

    /**
     * url请求回调方法
     */
    protected abstract void serviceResult(Message msg);
}
