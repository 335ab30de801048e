/*
 * Gives support fragments shared helpers. The attached activity is kept as the context for toasts
 * and for starting screens with a slide transition.
 */
package com.velrenex.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrenex.android.R;
import com.velrenex.android.util.ToastUtil;
import com.garsavik.view.ViewUtils;

/**
 * BasePage's lifecycle on a support Fragment: onCreateView runs setRootView, injection, initView,
 * requestServiceHook and initData.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach, so showToast and enterNextActivity work only after attachment;
		// enterNextActivity casts it to Activity.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = setRootView(inflater, container);
		// The root view is passed explicitly, because the fragment is neither an Activity nor a
		// View and the one-argument inject would fail to cast it.
		ViewUtils.inject(this, rootView);
		initView();
		requestServiceHook();
		initData();
		return rootView;
	}

	/** 服务代理类 */
	protected void requestServiceHook() {
	}

	protected void showToast(String msg) {
		ToastUtil.showToast(msg, context);
	}

	protected final void enterNextActivity(Class<?> clazz) {
		startActivity(new Intent(context, clazz));
		((Activity) context).overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
	}

	@Override
	public void onClick(View v) {
	}

	protected abstract View setRootView(LayoutInflater inflater, ViewGroup container);

	protected abstract void initView();

	public abstract void initData();
}
