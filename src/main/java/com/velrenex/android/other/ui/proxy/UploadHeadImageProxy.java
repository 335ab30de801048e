/*
 * Posts the picked head image as the multipart field "file" in a POST request to the URL given at
 * construction. FangFuUtil sends the request, and the BaseResult reply is meant for the page's
 * handler under the given msgWhat code.
 */
package com.velrenex.android.other.ui.proxy;

import android.os.Handler;
import android.widget.ImageView;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.util.FangFuUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 头像：选图后直接传到给定的接口，结果(BaseResult)以 msgWhat 发给页面的 handler
 */
public class UploadHeadImageProxy extends SingleUploadImageProxy {

	/**
	 * These three values are fixed at construction, so each proxy is tied to one endpoint, one
	 * message code and one handler.
	 */
	private String mUrl;
	private int mMsgWhat;
	private Handler mResultHandler;

	public UploadHeadImageProxy(ImageView proxyIv, String url, int msgWhat, Handler handler) {
		super(proxyIv);
		mUrl = url;
		mMsgWhat = msgWhat;
		mResultHandler = handler;
	}

	@Override
	protected void uplodImage(String path) {
		RequestParams param = new RequestParams();
		try {
			param.put("file", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		FangFuUtil.sendPostHttpRequest(mContext, mResultHandler, mUrl, BaseResult.class, param, mMsgWhat);
	}
}
