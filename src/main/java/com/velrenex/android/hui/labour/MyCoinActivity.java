/*
 * Shows the user's coin balance, returned by a coinHome request, above a WebView that loads an
 * explanatory page, and links to the recharge and bill-list screens. initView configures the
 * WebView and loads the remote page. initData, marked to show the loading view, posts the balance
 * request, and its reply fills the coin text.
 */
package com.velrenex.android.hui.labour;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.MyCoinInfoResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class MyCoinActivity extends TianTianBaseRequestUrlActivity {

	
	@ViewById(R.id.coin_number)
	private TextView mCoinNumberTv;
	
	private final static int MY_COIN_INFO_MSGWHAT = 1;
	@ViewById(R.id.loading_view)
	private View mLoadingView;
	
	@Override
	public void serviceResult(Message msg) {
		// Every reply is cast to MyCoinInfoResult without checking msg.what; this activity sends
		// only this one request.
		MyCoinInfoResult coinInfoResult = (MyCoinInfoResult) msg.obj;
		if(isNetRequestOK(coinInfoResult)) {
			mCoinNumberTv.setText(coinInfoResult.data.coin);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_coin;
	}
	
	@Override
	public void initTitle() {
		titleBar.setTitle("我的金币");
		titleBar.setRightText("账单");
	}
	
	@ViewById(R.id.web_view)
	private WebView	mWebView;
	private WebSettings	mWebSettings;
	
	@Override
	public void initView() {

		mWebSettings = mWebView.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setJavaScriptEnabled(true);
		// Links tapped inside the page are loaded into the same WebView. Returning true after
		// loadurl tells the WebView the navigation was already handled.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView viewPage, String url) {
				loadurl(viewPage, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// On a load error, a page bundled in the app's assets replaces the failed one.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadurl("file:///android_asset/www/INDEX.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		// The remote explanation page is loaded once, when the view is set up.
		loadurl("http://m.coinsite.example/static/about_coin.html");
	}
	
	@Override
	@ShowLoadingView
	public void initData() {
		requestMyCoinInfo();
	}
	
	/**
	 * One overload loads into whichever WebView the client callback passes; the other always uses
	 * mWebView.
	 */
	public void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}

	public void loadurl(String url) {
		mWebView.loadUrl(url);
	}

	private void requestMyCoinInfo() {
		sendPostHttpRequest("/index.php?m=Api&c=Member&a=coinHome", MyCoinInfoResult.class, MY_COIN_INFO_MSGWHAT);
	}
	
	@OnClick(R.id.recharge_coin_btn)
	private void rechargeCoinBtClick() {
		enterNextActivity(RechargeCoinActivity.class);
	}
	
	/**
	 * The title bar's right button, labelled in initTitle, opens the bill record list.
	 */
	@OnClick(R.id.customer_right_button)
	private void enterBillListPage() {
		enterNextActivity(BillRecordListActivity.class);
	}

}
