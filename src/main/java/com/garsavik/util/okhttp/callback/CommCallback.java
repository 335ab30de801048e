/*
 * Turns a response body into a typed HttpResult for requests whose responses share one data
 * structure, and can serve and store a cached copy keyed by the request's fitted url. init stores
 * the request and may deliver a cached result at once; the network result arrives later through
 * onSucceed with the same msgWhat and target class.
 */
package com.garsavik.util.okhttp.callback;

import android.text.TextUtils;

import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.util.okhttp.OkHttpUtils;
import com.garsavik.util.okhttp.mode.HttpResult;
import com.garsavik.util.okhttp.request.HttpBaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能和限制描述<br>
 * 1.适用的范围是对于返回数据结构一致的请求<br>
 */
public abstract class CommCallback extends HttpCallback {

	@Override
	public void onSucceed(HttpBaseRequest request, Call call, Response response) {
		try {
			// Non-2xx responses take the failure path, which posts onError with an IOException
			// carrying the status code.
			if (!response.isSuccessful()) {
				onFailure(call, new IOException("HTTP " + response.code()));
				return;
			}
			// The body is read before posting because an OkHttp body can be consumed only once; a
			// read error falls into the IOException handler below.
			final String resultStr = response.body().string();

			OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
				@Override
				public void run() {
					// Parsing into request.getClazz() happens inside the posted task, on the
					// delivery's thread.
					onSucceed(new HttpResult(request.getMsgWhat(), JSONHelpUtil.parseObject(resultStr, request.getClazz())));
				}
			});

			// Caching runs on the current thread right after posting, so it is not ordered against
			// the delivered callback.
			dealCache(request, resultStr);

			LogUtils.d(resultStr);
		} catch (IOException e) {
			onFailure(call, e);
		}
	}

	/**
	 * Stores a non-empty body only when the request reads cache; otherwise clears any stale entry
	 * for the same fitted url.
	 */
	protected void dealCache(HttpBaseRequest request, String resultStr) {
		if (request.getIsReadCache() && !TextUtils.isEmpty(resultStr)) {
			CacheDaoUtil.cache(request.getFittingUrl(), resultStr);
		} else {
			CacheDaoUtil.clear(request.getFittingUrl());
		}
	}

	@Override
	public void init(HttpBaseRequest request){
		super.init(request);
		boolean isReadCache = request.getIsReadCache();
		// When a cache entry exists, onSucceed(mode) is called synchronously from init, so a
		// caller may receive the cached result first and the network result later.
		if (isReadCache) {
			String cache = CacheDaoUtil.query(request.getFittingUrl());
			if (!TextUtils.isEmpty(cache)) {
				HttpResult mode = new HttpResult(request.getMsgWhat(), JSONHelpUtil.parseObject(cache, request.getClazz()));
				onSucceed(mode);
			}
		}
	}

	public abstract void onSucceed(HttpResult mode);

}
