package com.velrenex.android.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity stack: screens add themselves when created and leave through finishActivity.
 */
public class AppManagerUtil {

	/**
	 * Created on the first call to the synchronized instance().
	 */
	private static AppManagerUtil instance;
	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	private AppManagerUtil() {
	}

	public static synchronized AppManagerUtil instance() {
		if (instance == null) {
			instance = new AppManagerUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	/** Finishes the activity added last. */
	public void finishActivity() {
		if (!mActivityStack.isEmpty()) {
			// lastElement is the screen added most recently.
			finishActivity(mActivityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// It is removed before finish() so that the stack holds only screens that have not
			// been finished.
			mActivityStack.remove(activity);
			activity.finish();
		}
	}

	/** Finishes every activity of the given class in the stack. */
	public void finishActivity(Class<?> cls) {
		// The loop walks a copy because finishActivity(Activity) removes entries from
		// mActivityStack.
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : mActivityStack) {
			activity.finish();
		}
		// The stack is cleared once, after the loop, because removing entries while iterating it
		// would throw.
		mActivityStack.clear();
	}

	/** Finishes every activity, then ends the process. */
	public void AppExit(Context context) {
		finishAllActivity();
		// This ends the process at once, so every screen is finished first.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
