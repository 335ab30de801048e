/*
 * Shows an explanatory web page for one of two publish types picked by an integer intent extra,
 * then, when the apply button is clicked, closes itself and opens the matching publish form.
 * initTitle reads the type, sets the title and starts loading the page for that type. initData
 * sets up the WebView and installs a client that keeps followed links inside the view, shows the
 * loading view while a page loads and falls back to a bundled asset page on error. mPublishType is
 * shared by the title setup and the click handler.
 */
package com.velrenex.android.hui.labour.publish;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrenex.android.R;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 发布备案--------发布简历，发布团队的说明页
 */
public class PublishDescActivity extends TianTianBaseRequestUrlActivity {

	@ViewById(R.id.loading_view)
	private View mLoadingView;

	@ViewById(R.id.webview)
	private WebView mWebView;

	private WebSettings mWebSettings;

	/**
	 * Type 1 is the resume page and 2 is the team page; any other value sets no title, loads no
	 * page and makes the apply button open nothing.
	 */
	private int mPublishType;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_technical_expert_introduction;
	}

	@Override
	public void initTitle() {
		// The field itself is the default, so a missing extra leaves it at 0.
		mPublishType = getIntent().getIntExtra("TIANTIAN_BEAN_KEY",
				mPublishType);

		switch (mPublishType) {
		case 1:
			titleBar.setTitle("发布简历");
			loadurl("http://m.labourhub.example/static/about_worker.html");
			break;
		case 2:
			titleBar.setTitle("发布团队");
			loadurl("http://m.labourhub.example/static/about_team.html");
			break;
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		mWebSettings = mWebView.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PublishDescActivity.this.showLoadingView();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				PublishDescActivity.this.dismissLoadingView();
				super.onPageFinished(view, url);
			}

			// The asset page loaded on error goes through onPageStarted and onPageFinished too, so
			// the loading view is shown and hidden for it as well.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 若加载页面出错则读取本地的错误页面

				loadurl("file:///android_asset/www/INDEX.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	public void serviceResult(Message msg) {

	}

	/**
	 * The null guard lets page callbacks arrive harmlessly when the loading view was not bound.
	 */
	public void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void dismissLoadingView() {
		if (mLoadingView != null) {
			// INVISIBLE hides the view but keeps its layout space.
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	}

	public void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}

	public void loadurl(String url) {
		mWebView.loadUrl(url);
	}

	@OnClick(R.id.immediately_apply)
	private void applyTechnicalExperts() {
		// This screen finishes before the form opens, so backing out of the form does not return
		// here.
		AppManagerUtil.instance().finishActivity(this);
		
		switch(mPublishType){
		case 1:
			enterNextActivity(PublishResumeActivity.class);
			break;
		case 2:
			enterNextActivity(PublishTeamActivity.class);
			break;
		}
	}
}
