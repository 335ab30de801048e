/*
 * Adapts OkHttp's Callback to request-aware callbacks. init must store the request before the call
 * completes, because onResponse and onFailure both pass that stored request on. Failures are
 * posted through the delivery, while responses go to onSucceed on the thread that invoked
 * onResponse.
 */
package com.garsavik.util.okhttp.callback;

import com.garsavik.util.okhttp.OkHttpUtils;
import com.garsavik.util.okhttp.request.HttpBaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpCallback implements Callback {

	/**
	 * A no-op callback for requests whose outcome is ignored; because it is shared, calling init
	 * on it replaces the request seen by every user.
	 */
	public static HttpCallback CALLBACK_DEFAULT = new HttpCallback() {
		@Override
		public void onSucceed(HttpBaseRequest request, Call call, Response response) {

		}

		@Override
		public void onError(HttpBaseRequest request, Call call, Exception e) {

		}
	};

	protected HttpBaseRequest mHttpRequest;

	public abstract void onError(HttpBaseRequest request, Call call, Exception e);

	public abstract void onSucceed(HttpBaseRequest request, Call call, Response response);

	@Override
	public void onFailure(final Call call, final IOException e) {
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				onError(mHttpRequest, call, e);
			}
		});
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		onSucceed(mHttpRequest, call, response);
	}

	public void init(HttpBaseRequest request) {
		mHttpRequest = request;
	}

}
