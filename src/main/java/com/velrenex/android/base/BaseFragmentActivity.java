/*
 * Base activity that runs a fixed setup sequence in onCreate and gives subclasses helpers for
 * toasts, stored preferences, input checks and animated navigation. onCreate registers the
 * activity with AppManagerUtil, sets the layout, injects views, looks up the title bar, then calls
 * initTitle, the requestServiceHook extension point, initView and initData in that order.
 * Subclasses fill in the four abstract steps. The lifecycle overrides report page start and end to
 * MobclickAgent under the concrete class's simple name, and onDestroy releases the progress dialog
 * reference.
 */
package com.velrenex.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.velrenex.android.R;
import com.velrenex.android.ui.GeneralTitleBar;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.CustomCrashHandler;
import com.velrenex.android.util.ToastUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	protected GeneralTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManagerUtil.instance().addActivity(this);
		// The layout must be set before ViewUtils.inject and findTitleBar, because both look up
		// views in it. requestServiceHook comes before initView and initData, so any request state
		// a subclass creates there is ready when those steps run.
		setRootView();
		ViewUtils.inject(this);
		titleBar = findTitleBar();
		initTitle();
		requestServiceHook();
		initView();
		initData();
		CustomCrashHandler.getInstance().setCustomCrashHanler(this);
	}

	/**
	 * 服务代理
	 */
	protected void requestServiceHook() {
	};

	/**
	 * activity 执行的时机是在 OnResume()之前
	 */
	protected GeneralTitleBar findTitleBar() {
		// Returns null when the layout has no view with id title_bar, so initTitle then sees a
		// null titleBar.
		return (GeneralTitleBar) findViewById(R.id.title_bar);
	}

	protected final void showToast(Object msg) {
		// Concatenation turns any object into text, so a null msg shows as the string "null".
		ToastUtil.showToast(msg + "", this);
	}

	protected final void saveParam(String key, Object obj) {
		PreferencesUtil.getInstance(this).saveParam(key, obj);
	}

	protected final Object getParam(String key, Object defaultObject) {
		return PreferencesUtil.getInstance(this).getParam(key, defaultObject);
	}

	protected final Object getObject(String key) {
		return PreferencesUtil.getInstance(this).getObject(key);
	}

	protected final String getTextByEditText(EditText et) {
		// Whitespace is trimmed, so "  42 " yields "42" and a blank field yields an empty string.
		return et.getText().toString().trim();
	}

	protected final void enterNextActivity(Intent intent) {
		startActivity(intent);
		enterBeginAnimation();
	}

	protected final void enterNextActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		enterBeginAnimation();
	}

	protected final void enterNextActivity(Class<?> clazz,
			NextActivityIntentCallBack intentCallBack) {
		Intent intent = new Intent(this, clazz);
		// The callback adds extras or flags to the intent before it is started, so it must not be
		// null.
		intentCallBack.backIntent(intent);
		startActivity(intent);
		enterBeginAnimation();
	}

	protected final void enterNextActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		intent.putExtras(bundle);
		startActivity(intent);
		enterBeginAnimation();
	}

	protected final void enterBeginAnimation() {
		/* 为这个Activity设置切换动画 */
		overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
	}

	/** 执行抖动的动画,同时显示提示语句 */
	protected final void startShakeAnimationAndShowToast(View view,
			CharSequence prompt) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		view.startAnimation(shake);
		if (!TextUtils.isEmpty(prompt))
			showToast(prompt);
		view.requestFocus();
	}

	protected final boolean checkEditTextIsEmpty(EditText et, String prompt) {
		// Whitespace-only input counts as empty. The result is true when the field fails the
		// check, so callers can return early.
		String etStr = et.getText().toString().trim();
		boolean isEmpty = false;
		if (TextUtils.isEmpty(etStr)) {
			startShakeAnimationAndShowToast(et, prompt);
			isEmpty = true;
		}
		return isEmpty;
	}
	/** 检查edittext的内容若为空则提示语句为hint的值 */
	protected final boolean checkEditTextIsEmpty(EditText et) {
		String etStr = et.getText().toString().trim();
		boolean isEmpty = false;
		if (TextUtils.isEmpty(etStr)) {
			// If the hint is also empty, only the shake runs and no toast is shown.
			startShakeAnimationAndShowToast(et, et.getHint());
			isEmpty = true;
		}
		return isEmpty;
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so closing goes only through AppManagerUtil.
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void finish() {
		// Runs before super.finish(), while the window is still attached.
		GeneralUtil.hideSoftInputFromWindow(this);
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page names use the concrete subclass's simple name, so each screen is tracked on its
		// own. The onPageEnd call in onPause pairs with this one.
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
		// The static progress dialog reference is cleared only if this activity owns the dialog, so
		// dialogs other activities show are kept.
		DialogUtil.forgetProgressDialogOf(this);
		LogUtils.e(this.getClass().getSimpleName() + ":destroy");
		System.gc();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	protected final <T extends View> T getViewById(int id) {
		T view = null;
		try {
			// T is erased, so this cast is unchecked. A view of another type fails with
			// ClassCastException where the caller stores the result.
			view = (T) findViewById(id);
		} catch (ClassCastException ex) {
			throw ex;
		}
		return view;
	}

	/** 相对应布局文件内容 */
	public abstract void setRootView();

	/** 初始化标题bar 必须使用titlebar属性 */
	public abstract void initTitle();

	/** 初始化布局View */
	public abstract void initView();

	/** 初始化要加载的数据 */
	public abstract void initData();

}
