/*
 * Shows a welcome screen with a short fade-in and ignores key presses while it is up. initData
 * runs a 500 ms alpha animation on the root layout, from 0.8 to full opacity, and attaches a
 * MyAnimationListener built with this activity. The screen sends no server requests, so
 * serviceResult is empty. onResume and onPause report to the JPush SDK.
 */
package com.velrenex.android.other;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.jpush.android.api.JPushInterface;

import com.velrenex.android.R;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.listener.MyAnimationListener;
import com.garsavik.view.annotation.ViewById;

/**
 * welcome界面
 */
public class WelcomeActivity extends TianTianBaseRequestUrlActivity {

	/**
	 * 监听透明度动画
	 */
	private MyAnimationListener mListener;
	
	@ViewById(value=R.id.welcome_layout)
	private View mView;

	@Override
	public void initTitle() {
		
	}
	
	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		// 开始显示动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 1.0f);
		// A duration of 500 means the fade from 0.8 to 1.0 takes half a second.
		alphaAnimation.setDuration(500);
		mView.startAnimation(alphaAnimation);
		mListener = new MyAnimationListener(this);
		alphaAnimation.setAnimationListener(mListener);
	}
	
	// 不交给父类处理，欢迎页屏蔽按键（包括返回键）
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void serviceResult(Message msg) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about each resume and each pause, so its calls follow this activity's
		// lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_welcome;
	}

}
