/*
 * Activity base for screens that send HTTP requests through HttpUtil and receive the results on a
 * DataAccessHandler. requestServiceHook creates the shared RequestParams and the handler. It also
 * adds a loading overlay when the subclass's initData carries ShowLoadingView. Subclasses fill
 * param, call a send method with a message code, and handle each reply in serviceResult, by which
 * point param has already been replaced with an empty one. On destroy, pending requests are
 * cancelled and queued messages dropped before the superclass cleanup.
 */
package com.velrenex.android.base;

import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velrenex.android.R;
import com.velrenex.android.ui.LodingDataView;
import com.velrenex.android.util.HttpUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public abstract class BaseRequestUrlActivity extends BaseActivity {
	protected RequestParams param;
	protected DataAccessHandler handler;

	@Override
	protected void requestServiceHook() {
		param = new RequestParams();
		handler = new DataAccessHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Replies that arrive after finish() are dropped. Otherwise param is reset first,
				// so values added for the previous request do not carry into the next one.
				if (!isFinishing()) {
					param = null;
					param = new RequestParams();
					serviceResult(msg);
				}
			}
		};
		/**
		 * 检查子类是否使用ShowLoadingView 注解
		 */
		boolean isShowLoadView = false;
		try {
			// getClass() is the concrete subclass, so an annotation on its own initData override
			// is found. getMethod sees only public methods; if the lookup fails, the exception is
			// printed and the overlay stays off.
			Method method = getClass().getMethod("initData");
			isShowLoadView = method.getAnnotation(ShowLoadingView.class) != null;
			if (isShowLoadView)
				addLodingView();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private View mLoadingView;
	private WindowManager.LayoutParams mlodingParams;

	/** 添加加载中的View */
	protected final void addLodingView() {
		WindowManager mWM = getWindowManager();
		mlodingParams = new WindowManager.LayoutParams();
		int status_bar_height = 50;// 取不到状态栏高度时的默认值
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			status_bar_height = getResources().getDimensionPixelSize(resourceId);
		}
		int tilte_bar_height = (int) getResources().getDimension(
				R.dimen.title_all_hight);
		// Overlay height is the screen height minus the status bar and title bar. For example,
		// 1920 - 75 - 144 = 1701 pixels, and with bottom gravity the overlay covers the area below
		// the title bar.
		mlodingParams.height = ApplicationUtil.getScreenWidthHeight(this).y
				- status_bar_height - tilte_bar_height;
		mlodingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The overlay takes no key focus and lets touches outside its bounds reach the window
		// behind it.
		mlodingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mlodingParams.format = PixelFormat.RGBA_8888;
		mlodingParams.gravity = Gravity.BOTTOM;
		mLoadingView = new LodingDataView(this);
		mWM.addView(mLoadingView, mlodingParams);
	}

	/***************** 数据库缓存的操作 **************************/
	/** 缓存数据 */
	protected final void cacheToDataBase(Object obj) {
		// The empty key is the default slot, read back by getCacheByDataBase(Class).
		CacheDaoUtil.cache(obj, "");
	}

	protected final void cacheToDataBase(String key, Object obj) {
		CacheDaoUtil.cache(obj, key);
	}

	/** 相对应 cache的查询操作 */
	protected final <T> T getCacheByDataBase(String key, Class<T> clazz) {
		return CacheDaoUtil.query(clazz, key);
	}

	/** 相对应 cache的查询操作 */
	protected final <T> T getCacheByDataBase(Class<T> clazz) {
		return CacheDaoUtil.query(clazz, "");
	}

	protected final boolean notNet() {
		// This variant asks whether the active network is connected (no ping is sent), unlike the
		// availability check in other base classes.
		boolean isOpenNet = NetManagerUtil.pingNetIsUsable(this);
		if (!isOpenNet) {
			showToast("亲 , 您的网路不太给力喔~");
			return true;
		}
		return false;
	}

	protected final void dissmissLodingView() {
		// The null check and reset make a second call, or a call when no overlay was added, do
		// nothing.
		if (mLoadingView != null) {
			WindowManager mWM = getWindowManager();
			mWM.removeView(mLoadingView);
			mLoadingView = null;
			mlodingParams = null;
		}
	}

	public abstract void serviceResult(Message msg);

	protected void sendPostHttpRequest(String reqPath,
			Class<? extends BaseResult> baseResultSubClass, int msg_what) {
		// The shorter form always passes true for isAnimate.
		sendPostHttpRequest(reqPath, baseResultSubClass, msg_what, true);
	}

	protected void sendPostHttpRequest(String reqPath,
			Class<? extends BaseResult> baseResultSubClass, int msg_what,
			boolean isAnimate) {
		HttpUtil.getInstance().doPost(this, param, reqPath, baseResultSubClass,
				handler, msg_what, isAnimate);
	}

	protected final void sendGetHttpRequest(String reqPath,
			Class<? extends BaseResult> baseResultSubClass, int msg_what) {
		sendGetHttpRequest(reqPath, baseResultSubClass, msg_what, true);
	}

	protected final void sendGetHttpRequest(String reqPath,
			Class<? extends BaseResult> baseResultSubClass, int msg_what,
			boolean isAddPathUrl) {
		HttpUtil.getInstance().doGet(this, param, reqPath, baseResultSubClass,
				handler, msg_what, isAddPathUrl);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Queued replies are removed and the handler reference dropped before the superclass runs
		// its own cleanup.
		HttpUtil.getInstance().cancleRequest(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);// 删除全部消息
			handler = null;
		}
		DialogUtil.forgetProgressDialogOf(this);
		super.onDestroy();
	}
}
