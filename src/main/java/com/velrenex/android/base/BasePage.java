/*
 * Base class for a page that is a plain object rather than a fragment or activity: it inflates its
 * own view tree and hands it out through getContentView. The constructor runs setRootView with a
 * LayoutInflater obtained from the context, injects views into that root, then calls initView,
 * requestServiceHook and initData. The class also offers preference, toast, network-check and
 * navigation helpers, and the navigation helpers cast context to Activity.
 */
package com.velrenex.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.velrenex.android.R;
import com.velrenex.android.util.ToastUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.ViewUtils;

public abstract class BasePage implements View.OnClickListener {
	protected Context context;
	protected View rootView;

	public BasePage(Context context) {
		this.context = context;
		// These calls run inside the superclass constructor, before a subclass's own field
		// initializers. Fields assigned at their declaration are therefore still unset during
		// setRootView, initView and initData.
		rootView = setRootView((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		ViewUtils.inject(this, rootView);
		initView();
		// Unlike in the activity bases, the hook runs after initView, just before initData.
		requestServiceHook();
		initData();
	}

	/** 服务代理类 */
	protected void requestServiceHook() {
	}

	public View getContentView() {
		return rootView;
	}

	public abstract void initData();

	protected abstract void initView();

	protected abstract View setRootView(LayoutInflater inflater);

	public void onDestroy() {
	}

	protected void saveParam(String key, Object obj) {
		PreferencesUtil.getInstance(context).saveParam(key, obj);
	}

	protected void cacheString(String key, String str) {
		PreferencesUtil.getInstance(context).saveParam(key, str);
	}

	protected String getString(String key) {
		// A missing key yields the empty-string default.
		return (String) PreferencesUtil.getInstance(context).getParam(key, "");
	}

	public void onResume() {
	}

	protected void showToast(String msg) {
		ToastUtil.showToast(msg, context);
	}

	@Override
	public void onClick(View v) {
	}

	protected final void enterNextActivity(Intent intent) {
		((Activity) context).startActivity(intent);
		enterBeginAnimation();
	}

	protected final void enterNextActivity(Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		((Activity) context).startActivity(intent);
		enterBeginAnimation();
	}

	protected final void enterNextActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(context, clazz);
		intent.putExtras(bundle);
		enterNextActivity(intent);
		enterBeginAnimation();
	}

	protected final void enterNextActivity(Class<?> clazz,
			NextActivityIntentCallBack intentCallBack) {
		Intent intent = new Intent(context, clazz);
		intentCallBack.backIntent(intent);
		((Activity) context).startActivity(intent);
		enterBeginAnimation();
	}

	protected void enterBeginAnimation() {
		/* 为这个Activity设置切换动画 */
		((Activity) context).overridePendingTransition(R.anim.tran_in,
				R.anim.tran_out);
	}

	protected boolean notNet() {
		// Returns true when there is no network, after showing a toast, so a caller can simply
		// write if (notNet()) return;.
		if (!NetManagerUtil.isOpenNetwork(context)) {
			showToast("当前无网络,请检查您的网络~");
			return true;
		}
		return false;
	}

	/** 执行抖动的动画,同时显示提示语句 */
	protected void startShakeAnimationAndShowToast(View view, String prompt) {
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		view.startAnimation(shake);
		if (!TextUtils.isEmpty(prompt))
			showToast(prompt);
		view.requestFocus();
	}

	protected final boolean checkEditTextIsEmpty(EditText et, String prompt) {
		String etStr = et.getText().toString().trim();
		boolean isEmpty = false;
		if (TextUtils.isEmpty(etStr)) {
			startShakeAnimationAndShowToast(et, prompt);
			isEmpty = true;
		}
		return isEmpty;
	}
}
