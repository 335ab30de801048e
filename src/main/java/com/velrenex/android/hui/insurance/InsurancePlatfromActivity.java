/*
 * Shows an insurance landing page in a WebView and routes the page's navigations: phone links go
 * to the dialer, links carrying a JSON payload open a native web screen, and all other links
 * reload in place. initData sets up the WebView, installs the client, and loads the feature page.
 * It then shows a two-step highlight tour unless a saved preference flag says the tour was already
 * read. The buy and my-policies buttons both require login and a completed account; otherwise a
 * shared dialog, built once, sends the user to fill in their profile.
 */
package com.velrenex.android.hui.insurance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.hui.labour.mode.result.HomeForntResult.HomeFornt.HomeAdServiceTeamInterview;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.velrenex.android.util.highlight.HighLight;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.net.URLDecoder;

/**
 * 保险平台
 */
@SuppressLint("JavascriptInterface")
public class InsurancePlatfromActivity extends TianTianBaseRequestUrlActivity {

	public static final String URL_KEY = "URL_KEY";
	public static final String TITLE_KEY = "TITLE_KEY";

	@ViewById(R.id.loading_view)
	private View mLoadingView;

	@ViewById(R.id.web_view)
	private WebView mWebView;

	/**
	 * Assigned in initData from mWebView, so it is only set after that call.
	 */
	private WebSettings mWebSettings;

	/**
	 * Created on first need by showOrganizingInfo and reused for every later tap.
	 */
	private InquireDialog mCompleteInfoDialog;

	/**
	 * Kept as a field so the click callback can add the second step to the same tour instance and
	 * close it.
	 */
	private HighLight mHightLight;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_insurance_platfrom;
	}

	@Override
	public void serviceResult(Message msg) {
	}

	@OnClick(R.id.use_help)
	private void useHelp() {
		String helpUrl = "http://m.insure-app.example/static/help_insurance.html";
		FangFuUtil.jumpWebActivity(this, helpUrl, "使用帮助");
	}

	@Override
	public void initTitle() {
		String title = getIntent().getStringExtra(TITLE_KEY);
		// Falls back to a default title when the caller passed no title or an empty one.
		if (TextUtils.isEmpty(title)) {
			title = "保险购买";
		}
		titleBar.setTitle(title);
		titleBar.setRightText("我的保单");
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		mWebSettings = mWebView.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "Android");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.e("url = " + url);
				// Phone links are handed to the system through ACTION_VIEW instead of being loaded
				// in the WebView.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// 启动
					startActivity(intent);
				} else if (url.contains("type") && url.contains("link")) {
					String jsonStr = URLDecoder.decode(url);
					int start = 0;
					int end = jsonStr.length();
					if (jsonStr.startsWith("http://")) {
						start = 7;
					}
					if (jsonStr.endsWith("/")) {
						end--;
					}
					jsonStr = jsonStr.substring(start, end);
					HomeAdServiceTeamInterview homeAdServiceTeamInterview;
					try {
						homeAdServiceTeamInterview = JSONHelpUtil.parseObject(
								jsonStr,
								HomeAdServiceTeamInterview.class);
					} catch (Exception e) {
						// A payload that fails to parse is swallowed: the navigation is consumed
						// and nothing opens.
						return true;
					}
					LogUtils.e("param", homeAdServiceTeamInterview.type);
					FangFuUtil.jumpWebActivity(InsurancePlatfromActivity.this,
							homeAdServiceTeamInterview);
				} else {
					// Other URLs are reloaded into the same WebView.
					loadurl(view, url);
				}
				// Every branch returns true, so the WebView never navigates by itself and each URL
				// goes through the branches above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// Paired with onPageFinished, so the overlay stays visible until the page reports
				// it has finished.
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
				// On a load error, the failed remote page is replaced by a page bundled in the app
				// assets.
				loadurl("file:///android_asset/www/INDEX.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Loaded after the client is installed, so the loading overlay and error fallback apply to
		// this first page too.
		loadurl("http://m.insure-app.example/static/insurance_feature.html");

		// The tour flag is read under the key from FangFuUtil.getSaveParam and defaults to false,
		// so the tour shows until its second step stores true.
		Boolean isRead = (Boolean) PreferencesUtil.getInstance(this)
				.getParam(FangFuUtil.getSaveParam(this), false);
		if (!isRead) {
			showTipMask();
		}
	}

	public void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void dismissLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	}

	public void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}

	public void loadurl(String url) {
		mWebView.loadUrl(url);
	}

	@OnClick(R.id.btn_buy_insurance)
	private void buyInsurance() {
		if (checkUserLogin()) {
			MemberInfo memberInfo = getUserInfo();
			// Any value other than 1 counts as an incomplete account and goes to the profile
			// prompt instead of the purchase screen.
			if (memberInfo.is_account_complete != 1) {
				showOrganizingInfo();
			} else {
				enterNextActivity(BuyAccidentInsuranceActivity.class);
			}
		}
	}

	@OnClick(R.id.customer_right_button)
	private void myInsuranceList() {
		// Same login and account gate as buyInsurance; only the destination screen differs.
		if (checkUserLogin()) {
			MemberInfo memberInfo = getUserInfo();
			if (memberInfo.is_account_complete != 1) {
				showOrganizingInfo();
			} else {
				enterNextActivity(InsuranceListActivity.class);
			}
		}
	}

	private void showOrganizingInfo() {
		if (mCompleteInfoDialog == null) {
			mCompleteInfoDialog = new InquireDialog(this, "需要完善资料",
					"确定",
					"取消");
			mCompleteInfoDialog.setOnDialogListener(new OnDialogListener() {

				@Override
				public void sureClick(Object obj) {
					// Confirming opens the profile screen so the user can complete the account
					// data both buttons check.
					enterNextActivity(UserInfoActivity.class);
				}

			});
		}
		mCompleteInfoDialog.showDialog(true);
	}

	private void showTipMask() {
		// The first tour step has no target view and places the insurance_desc layout with a fixed
		// top margin of 500.
		mHightLight = new HighLight(this).addHighLight(null,
				R.layout.insurance_desc, new HighLight.OnPosCallback() {

					@Override
					public void getPos(float rightMargin, float bottomMargin,
							RectF rectF, HighLight.MarginInfo marginInfo) {
						marginInfo.topMargin = 500;
					}
				});
		HighLight.OnClickCallback onClickCallback = new HighLight.OnClickCallback() {

			@Override
			public void onClick(int position) {
				// Position 0 adds a second step anchored on the buy button, with its bottom margin
				// set to the button's height plus 100, then shows the tour again.
				if (position == 0) {
					mHightLight.addHighLight(R.id.btn_buy_insurance,
							R.layout.insurance_buy, new HighLight.OnPosCallback() {
				
				@Override
				public void getPos(float rightMargin, float bottomMargin,
						RectF rectF, HighLight.MarginInfo marginInfo) {
					marginInfo.bottomMargin = rectF.height() + 100;
				}
			}, 2);
					mHightLight.show();
				} else if(position == 1) {
					// Position 1 ends the tour and saves the flag that initData checks, so later
					// launches skip the tour.
					mHightLight.over();
					PreferencesUtil.getInstance(InsurancePlatfromActivity.this)
					.saveParam(FangFuUtil.getSaveParam(InsurancePlatfromActivity.this), true);
				}
			}
		};
		mHightLight.setClickCallback(onClickCallback);
		mHightLight.show();
	}
	
}
