/*
 * Screen that shows a web page in a WebView. The URL and an optional title come from the intent
 * extras, a loading view covers each page load, and the page's own title fills the title bar when
 * the intent gave none.
 */
package com.velrenex.android.other;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrenex.android.R;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.view.annotation.ViewById;

/**
 * 外部链接详情：WebView 打开 "URL_KEY" 的网页，标题取 "TITLE_KEY"，没有时用网页自己的标题
 */
public class DetailLinkActivity extends TianTianBaseRequestUrlActivity {

	@ViewById(R.id.web_view)
	private WebView mWebView;

	@ViewById(R.id.loading_view)
	private View mLoadingView;

	private String mTitle;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_external_link_detail;
	}

	@Override
	public void initTitle() {
		mTitle = getIntent().getStringExtra("TITLE_KEY");
		// May be null. mTitle then stays null and the web page's title is used instead.
		titleBar.setTitle(mTitle);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		WebSettings settings = mWebView.getSettings();
		// Wide viewport with overview mode lays the page out at its full width and zooms it out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Links open inside this screen, not in a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the load is handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadingView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mLoadingView.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// This runs for every page, so with no intent title the bar follows each page
				// visited.
				if (TextUtils.isEmpty(mTitle)) {
					titleBar.setTitle(title);
				}
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("URL_KEY"));
	}

	@Override
	public void serviceResult(Message msg) {
	}
}
