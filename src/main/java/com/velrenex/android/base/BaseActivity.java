/*
 * Base activity that handles lifecycle setup and shared helpers. onCreate registers the activity
 * with AppManagerUtil, lays out the view and injects it, runs the subclass hooks, and registers
 * with the crash handler last. It also wraps toasts, preference access and starting other screens
 * with a slide transition, and it shakes empty input fields. Back presses and finish also hide the
 * soft keyboard.
 */
package com.velrenex.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.ViewUtils;

/**
 * Base for plain activities: onCreate sets getContentViewId(), injects fields and clicks, finds the
 * title bar, then runs initTitle, requestServiceHook, initView and initData in that order.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected GeneralTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes first, so it holds even when a later step throws.
		AppManagerUtil.instance().addActivity(this);
		setContentView(getContentViewId());
		// Injection needs the content view set just above, because ids are looked up under the
		// window's decor view.
		ViewUtils.inject(this);
		// A layout without title_bar leaves titleBar null, so initTitle must not use it on such
		// screens.
		titleBar = (GeneralTitleBar) findViewById(R.id.title_bar);
		initTitle();
		requestServiceHook();
		initView();
		initData();
		CustomCrashHandler.getInstance().setCustomCrashHanler(this);
	}

	/** 服务代理 */
	protected void requestServiceHook() {
	}

	protected final void showToast(Object msg) {
		// Concatenating with an empty string turns any object into text; null shows as the text
		// null.
		ToastUtil.showToast(msg + "", this);
	}

	protected final void saveParam(String key, Object obj) {
		PreferencesUtil.getInstance(this).saveParam(key, obj);
	}

	@SuppressWarnings("unchecked")
	protected final <T> T getParam(String key, T defaultObject) {
		// Unchecked cast: T is inferred from defaultObject, so a stored value of another type
		// fails with ClassCastException where the caller uses it.
		return (T) PreferencesUtil.getInstance(this).getParam(key, defaultObject);
	}

	protected final String getTextByEditText(EditText et) {
		return et.getText().toString().trim();
	}

	protected final void enterNextActivity(Intent intent) {
		startActivity(intent);
		// The transition is set after startActivity so that it applies to this launch.
		enterBeginAnimation();
	}

	protected final void enterNextActivity(Class<?> clazz) {
		enterNextActivity(new Intent(this, clazz));
	}

	protected final void enterNextActivity(Class<?> clazz, Bundle bundle) {
		enterNextActivity(new Intent(this, clazz).putExtras(bundle));
	}

	protected final void enterNextActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		enterBeginAnimation();
	}

	protected final void enterNextActivityForResult(Class<?> clazz, int requestCode) {
		enterNextActivityForResult(new Intent(this, clazz), requestCode);
	}

	protected final void enterBeginAnimation() {
		overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
	}

	/** 执行抖动的动画,同时显示提示语句 */
	protected final void startShakeAnimationAndShowToast(View view, CharSequence prompt) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		view.startAnimation(shake);
		if (!TextUtils.isEmpty(prompt))
			showToast(prompt);
		// Focus moves to the shaken view even when no prompt is shown.
		view.requestFocus();
	}

	/** Shakes the field and returns true when its trimmed text is empty. */
	protected final boolean checkEditTextIsEmpty(EditText et, String prompt) {
		if (TextUtils.isEmpty(getTextByEditText(et))) {
			startShakeAnimationAndShowToast(et, prompt);
			return true;
		}
		return false;
	}

	/** 检查edittext的内容若为空则提示语句为hint的值 */
	protected final boolean checkEditTextIsEmpty(EditText et) {
		// A missing hint gives a null prompt, which is then treated as empty and shows no toast.
		return checkEditTextIsEmpty(et, et.getHint() == null ? null : et.getHint().toString());
	}

	@Override
	public void onBackPressed() {
		// Back finishes through AppManagerUtil, not through the default handling.
		AppManagerUtil.instance().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void finish() {
		// The soft keyboard is hidden before the window goes away.
		GeneralUtil.hideSoftInputFromWindow(this);
		super.finish();
	}

	/** 相对应布局文件 */
	protected abstract int getContentViewId();

	/** 初始化标题bar 必须使用titlebar属性 */
	public abstract void initTitle();

	/** 初始化布局View */
	public abstract void initView();

	/** 初始化要加载的数据 */
	public abstract void initData();
}
