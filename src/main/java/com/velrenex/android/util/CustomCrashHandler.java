package com.velrenex.android.util;

import android.content.Context;
import android.util.Log;

import com.garsavik.util.PreferencesUtil;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Keeps the stack trace of an uncaught exception under ERROR_LOG_KEY (MainActivity reads it on the
 * next start), then hands the exception to the handler that was installed before.
 */
public class CustomCrashHandler implements UncaughtExceptionHandler {

	private static CustomCrashHandler instance;
	/**
	 * This is read when the singleton is built, before setCustomCrashHanler installs it, so it
	 * holds the earlier handler and not this one.
	 */
	private final UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private Context mContext;

	private CustomCrashHandler() {
	}

	public static synchronized CustomCrashHandler getInstance() {
		if (instance == null) {
			instance = new CustomCrashHandler();
		}
		return instance;
	}

	public void setCustomCrashHanler(Context context) {
		// The application context is stored so that this long-lived singleton never holds on to an
		// activity.
		mContext = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The trace is saved before the exception is passed on, because the earlier handler may
		// end the process.
		PreferencesUtil.getInstance(mContext).saveParam("ERROR_LOG_KEY", Log.getStackTraceString(ex));
		// When no earlier handler exists, the trace is only saved.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
