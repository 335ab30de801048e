/*
 * Fragment counterpart of the request base. requestServiceHook sets up the shared RequestParams
 * and a DataAccessHandler whose replies go to serviceResult. When initData is annotated with
 * ShowLoadingView, it also adds a loading view from dialog_loding to the hosting activity's
 * window. Requests go through HttpUtil using context, which the casts require to be an Activity.
 * onDestroy cancels requests, removes the loading view and clears the handler before the
 * superclass's own cleanup.
 */
package com.velrenex.android.base;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.velrenex.android.R;
import com.velrenex.android.util.HttpUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;

public abstract class BaseRequestUrlFragment extends BaseFragment {
	protected RequestParams param;
	protected DataAccessHandler handler;

	@Override
	protected void requestServiceHook() {
		param = new RequestParams();
		handler = new DataAccessHandler() {
			@Override
			public void handleMessage(Message msg) {
				// 网络请求回来的结果
				// Here param is renewed before serviceResult, so params set inside serviceResult
				// for a new request are kept; there is also no isFinishing guard.
				param = new RequestParams();
				serviceResult(msg);
			}
		};
		/**
		 * 检查子类是否使用ShowLoadingView
		 */
		boolean isShowLoadView = false;
		try {
			// getMethod finds only public methods. If initData is not public here, the exception
			// is printed and no loading view is shown.
			Method method = getClass().getMethod("initData");
			isShowLoadView = method.getAnnotation(ShowLoadingView.class) != null;
			if (isShowLoadView) {
				WindowManager mWM = ((Activity) context).getWindowManager();
				mlodingParams = new WindowManager.LayoutParams();
				mlodingParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				mlodingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				// Unlike in the activity variants, this view is sized MATCH_PARENT in both
				// directions and is not shortened by the status and title bar heights.
				mLoadingView = GeneralUtil.getView(context,R.layout.dialog_loding, null);
				mWM.addView(mLoadingView, mlodingParams);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private View mLoadingView;
	private WindowManager.LayoutParams mlodingParams;

	protected abstract void serviceResult(Message msg);

	/** 缓存数据 */
	protected final void cacheToDataBase(String key, Object obj) {
		CacheDaoUtil.cache(obj, key);
	}

	/** 缓存数据 */
	protected final void cacheToDataBase(Object obj) {
		CacheDaoUtil.cache(obj, "");
	}

	protected final <T> T getCacheByDataBase(String key, Class<T> clazz) {
		return CacheDaoUtil.query(clazz, key);
	}

	protected final <T> T getCacheByDataBase(Class<T> clazz) {
		return CacheDaoUtil.query(clazz, "");
	}

	@Override
	public void onClick(View v) {
	}

	protected boolean notNet() {
		// Returns true when offline, after showing a toast.
		if (!NetManagerUtil.isOpenNetwork(context)) {
			showToast("当前无网络,请检查您的网络~");
			return true;
		}
		return false;
	}

	protected void sendPostHttpRequest(String reqPath,
			Class<?> baseResultSubClass, int msg_what) {
		sendPostHttpRequest(reqPath, baseResultSubClass, msg_what, true);
	}

	protected void sendPostHttpRequest(String reqPath) {
		// Uses BaseResult as the result type and -1 as the message code, with animation on.
		sendPostHttpRequest(reqPath, BaseResult.class, -1);
	}

	protected void sendPostHttpRequest(String reqPath,
			Class<?> baseResultSubClass, int msg_what, boolean isAnimate) {
		HttpUtil.getInstance().doPost(context, param, reqPath,
				baseResultSubClass, handler, msg_what, isAnimate);
	}

	protected void sendGetHttpRequest(String reqPath,
			Class<?> baseResultSubClass, int msg_what) {
		// This GET form takes no fourth argument, unlike the activity versions that pass
		// isAddPathUrl.
		HttpUtil.getInstance().doGet(context, param, reqPath,
				baseResultSubClass, handler, msg_what);
	}

	@Override
	public void onDestroy() {
		HttpUtil.getInstance().cancleRequest(getActivity());
		// The overlay is removed here so it does not stay on the activity window once the fragment
		// is gone.
		dissmissLodingView();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);// 删除全部消息
			handler = null;
		}
		super.onDestroy();
	}

	protected void dissmissLodingView() {
		if (mLoadingView != null) {
			WindowManager mWM = ((Activity) context).getWindowManager();
			mWM.removeView(mLoadingView);
			mLoadingView = null;
			mlodingParams = null;
		}
	}
}
