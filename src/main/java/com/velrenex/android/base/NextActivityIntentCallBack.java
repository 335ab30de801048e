package com.velrenex.android.base;

import android.content.Intent;

/**
 * 回传下一个Activity的Intent
 */
public interface NextActivityIntentCallBack {
	/**
	 * 回传下一个Activity的Intent
	 */
	public void backIntent(Intent loginIntent);
}
