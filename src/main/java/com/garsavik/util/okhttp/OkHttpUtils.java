package com.garsavik.util.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.garsavik.util.okhttp.callback.HttpCallback;
import com.garsavik.util.okhttp.request.HttpBaseRequest;

import okhttp3.OkHttpClient;

/**
 * One OkHttp client for the app; callbacks are handed to the main thread through the delivery.
 */
public class OkHttpUtils {
	private static OkHttpUtils sInstance;
	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so that threads calling it first at the same moment still share one instance
	 * and one client.
	 */
	public static synchronized OkHttpUtils getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpUtils();
		}
		return sInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	/** Handler on the main thread. */
	public Handler getDelivery() {
		return mDelivery;
	}

	/** Gives the request to the callback (which may answer from cache), then sends it. */
	public void execute(HttpBaseRequest request, HttpCallback callback) {
		// init runs before enqueue, so the callback holds the request before the call can finish.
		callback.init(request);
		request.getCall().enqueue(callback);
	}
}
