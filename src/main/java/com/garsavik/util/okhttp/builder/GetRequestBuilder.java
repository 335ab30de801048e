/*
 * Builds GET requests by folding the collected parameters into the url and sending the call
 * through the shared OkHttp client.
 */
package com.garsavik.util.okhttp.builder;

import android.text.TextUtils;

import com.garsavik.util.okhttp.OkHttpUtils;
import com.garsavik.util.okhttp.Utils;
import com.garsavik.util.okhttp.request.HttpBaseRequest;

import okhttp3.Call;

public class GetRequestBuilder extends FormRequestBuilder {

	@Override
	public HttpBaseRequest build() {
		// TextUtils.isEmpty is true for both null and an empty string, so either one fails the
		// build.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("Could not be build url is null...");
		}

		if (params != null) {
			// The url field itself is rewritten, so build must run before getCall for the
			// parameters to reach the request.
			url = Utils.appendParams(url, params);
		}

		return new HttpBaseRequest(this);
	}


	@Override
	public Call getCall() {
		return OkHttpUtils.getInstance().getOkHttpClient().newCall(getRequest());
	}
}
