package com.garsavik.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread that receives the results of data requests.
 */
public class DataAccessHandler extends Handler {

	public DataAccessHandler() {
		// The main looper makes messages handled on the UI thread, whatever thread creates or
		// sends them.
		super(Looper.getMainLooper());
	}

	/**
	 * Note the order: obj first, then what.
	 */
	public void sendWhatAndObj(Object obj, int what) {
		sendMessage(obtainMessage(what, obj));
	}
}
