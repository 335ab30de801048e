/*
 * Request base built on BaseFragmentActivity. Its requestServiceHook override, which onCreate runs
 * after initTitle and before initView and initData, creates the shared RequestParams and the
 * DataAccessHandler, so those later steps can already send requests. A loading overlay is added
 * when the concrete initData carries ShowLoadingView and is taken down by dissmissLodingView. Back
 * and destroy both cancel this activity's pending requests through HttpUtil.
 */
package com.velrenex.android.base;

import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velrenex.android.R;
import com.velrenex.android.ui.LodingDataView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.HttpUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;

public abstract class BaseRequestUrlFragmentActivity extends BaseFragmentActivity {
	protected RequestParams param;
	protected DataAccessHandler handler;

	@Override
	protected void requestServiceHook() {
		param = new RequestParams();
		handler = new DataAccessHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Results after finish() are ignored; param is renewed before serviceResult, so
				// params set inside it for a new request are kept.
				if(!isFinishing()){
					param =  new RequestParams();
					// 网络请求回来的结果
					serviceResult(msg);
				}
			}
		};
		/**
		 * 检查子类是否使用ShowLoadingView
		 */
		boolean isShowLoadView = false;
		try {
			// The lookup runs on the concrete class, so an annotation on the subclass's override
			// counts. BaseFragmentActivity declares initData public, so getMethod finds it.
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
		// 50 pixels is used when the platform has no status_bar_height resource, since
		// getIdentifier then returns 0.
		int status_bar_height = 50;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			status_bar_height = getResources().getDimensionPixelSize(resourceId);
		}
		int tilte_bar_height = (int)getResources().getDimension(R.dimen.title_all_hight);
		// For example, a 1280 screen height with a 50 status bar and a 96 title bar gives an
		// overlay 1134 pixels tall, anchored to the bottom.
		mlodingParams.height =ApplicationUtil. getScreenWidthHeight(this).y
				- status_bar_height-tilte_bar_height;
		mlodingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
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
		CacheDaoUtil.cache(obj, "");
	}

	/** 缓存数据 */
	protected final void cacheToDataBase(String key, Object obj) {
		CacheDaoUtil.cache(obj, key);
	}

	/** 相对应 cache的查询操作 */
	protected final <T> T getCacheByDataBase(String key, Class<T> clazz) {
		return CacheDaoUtil.query(clazz, key);
	}

	protected final <T> T getCacheByDataBase(Class<T> clazz) {
		return CacheDaoUtil.query(clazz, "");
	}

	protected final boolean notNet() {
		// This variant only checks availability, unlike the connected check in BaseRequestUrlActivity.
		boolean isOpenNet = NetManagerUtil.isOpenNetwork(this);
		if (!isOpenNet) {
			showToast("亲 , 您的网路不太给力喔~");
			return true;
		}
		return false;
	}

	protected final void dissmissLodingView() {
		if (mLoadingView != null) {
			WindowManager mWM = getWindowManager();
			mWM.removeView(mLoadingView);
			mLoadingView = null;
			mlodingParams = null;
		}
	}

	public abstract void serviceResult(Message msg);

	protected void sendPostHttpRequest(String reqPath,
			Class<?> baseResultSubClass, int msg_what) {
		// The three-argument POST always animates.
		sendPostHttpRequest(reqPath, baseResultSubClass, msg_what, true);
	}

	protected void sendPostHttpRequest(String reqPath,
			Class<?> baseResultSubClass, int msg_what, boolean isAnimate) {
		HttpUtil.getInstance().doPost(this, param, reqPath, baseResultSubClass,
				handler, msg_what, isAnimate);
	}

	protected final void sendGetHttpRequest(String reqPath,
			Class<?> baseResultSubClass, int msg_what) {
		// Without isAddPathUrl, this calls HttpUtil's six-argument doGet.
		HttpUtil.getInstance().doGet(this, param, reqPath, baseResultSubClass,
				handler, msg_what);
	}

	protected final void sendGetHttpRequest(String reqPath,
			Class<? extends BaseResult> baseResultSubClass, int msg_what,
			boolean isAddPathUrl) {
		HttpUtil.getInstance().doGet(this, param, reqPath, baseResultSubClass,
				handler, msg_what, isAddPathUrl);
	}

	@Override
	public void onBackPressed() {
		// Pending requests are cancelled before the activity is closed through AppManagerUtil. The
		// parent's back handling is replaced, not called.
		HttpUtil.getInstance().cancleRequest(this);
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling requests and clearing the handler happen before super.onDestroy(), which then
		// releases the progress dialog reference.
		HttpUtil.getInstance().cancleRequest(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);// 删除全部消息
			handler = null;
		}
		super.onDestroy();
	}
}
