/*
 * Animation listener that, when the animation ends, starts either the main screen or the
 * navigation screen and then finishes the hosting activity. The choice comes from isFirst, which
 * reads a first-navigation flag from preferences for the current app version name.
 */
package com.velrenex.android.other.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.other.NavigationActivity;
import com.garsavik.util.AppUtil;
import com.garsavik.util.PreferencesUtil;

public class MyAnimationListener implements Animation.AnimationListener {

	private Activity context;
	private Intent mIntent;

	public MyAnimationListener(Activity context) {
		this.context = context;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When isFirst is true the navigation screen is started, otherwise the main screen.
		if (!isFirst()) {
			mIntent = new Intent(context, MainActivity.class);
		} else {
			mIntent = new Intent(context, NavigationActivity.class);
		}
		context.startActivity(mIntent);
		// Finishing after starting the next screen takes this activity off the back stack, so Back
		// does not return to it.
		context.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Whether the navigation screen should be shown for the current app version.
	 */
	protected final boolean isFirst() {
		// The version name is the key for the preferences lookup, so the answer is tied to the
		// installed version.
		String versionName = AppUtil.getAppVersionName(context);
		PreferencesUtil pref = PreferencesUtil.getInstance(context);
		return pref.isFirstNavigation(versionName);
	}
}
