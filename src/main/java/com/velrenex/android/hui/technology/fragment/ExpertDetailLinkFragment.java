/*
 * Shows the expert's detail page from a link in a WebView with JavaScript enabled, a wide viewport
 * and overview scaling. initData configures the settings and a WebViewClient before loading the
 * link, so the client is in place for the first navigation. The client toggles the loading view
 * around each page load and, on a load error, switches to a page bundled in the app's assets.
 */
package com.velrenex.android.hui.technology.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrenex.android.R;
import com.velrenex.android.other.base.TianTianBaseRequestUrlFragment;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;

import java.net.URLDecoder;

/** 专家详情的链接 */
public class ExpertDetailLinkFragment extends TianTianBaseRequestUrlFragment {
	private String mDetailLink;
	@ViewById(R.id.webview)
	private WebView mWebView;
	private WebSettings mWebSettings;
	/** 加载动画的对象 */
	@ViewById(R.id.loading_view)
	private View mLoadingView;
	
	public ExpertDetailLinkFragment(String linkUrl) {
		mDetailLink = linkUrl;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View setRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_link_detail, null);
	}

	@Override
	protected void serviceResult(Message msg) {}

	@Override
	protected void initView() {
		
	}

	@Override
	public void initData() {
        mWebSettings = mWebView.getSettings();  
        mWebSettings.setUseWideViewPort(true); 
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.e("url = " + url);
				// URLs containing both type and link are decoded but not loaded; every other URL
				// is loaded into this same WebView.
				if(url.contains("type") && url.contains("link")){
					String jsonStr = URLDecoder.decode(url);
					int start = 0;
					int last = jsonStr.length();
					if(jsonStr.startsWith("http://")){
						start = 7;
					}
					if(jsonStr.endsWith("/")){
						last--;
					}
					jsonStr.substring(start, last);
				}else{
					loadurl(view, url);
				}
				// Returning true tells WebView the app has taken over the navigation, so nothing
				// loads unless loadurl was called above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadingView();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoadingView();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Loads the bundled asset page in place of the failed URL.
				loadurl("file:///android_asset/www/INDEX.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		loadurl(mDetailLink);
	}

	public void showLoadingView() {
		// Both loading-view helpers tolerate a missing view; dismiss uses INVISIBLE, so the view
		// keeps its layout space.
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	} 
	
	/**
	 * Loads into the given view; the one-argument overload always uses mWebView.
	 */
	public void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}

	public void loadurl(String url) {
		mWebView.loadUrl(url);
	}
}
