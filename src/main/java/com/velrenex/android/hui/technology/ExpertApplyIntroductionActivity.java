/*
 * Shows the introduction page for becoming a technical expert in a WebView. Page start and finish
 * callbacks toggle a loading view, and a local asset page is loaded when a load fails. Links
 * followed in the page load back into the same WebView, and the apply buttons open
 * ApplyTechnicalExpertActivity.
 */
package com.velrenex.android.hui.technology;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.publish.ApplyTechnicalExpertActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 成为技术专家的介绍
 */
public class ExpertApplyIntroductionActivity extends TianTianBaseRequestUrlActivity {

    @ViewById(R.id.web_view)
    private WebView mWebView;
    private WebSettings mWebSettings;
    @ViewById(R.id.loading_view)
    private View mLoadingView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_technical_expert_introduction;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("关于技术专家");
        titleBar.setRightText("马上申请");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        // The settings are read once into mWebSettings; wide viewport together with overview mode
        // fits the page to the screen width.
        mWebSettings = mWebView.getSettings();

        //缩放至屏幕的大小
        mWebSettings.setUseWideViewPort(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
        //支持通过JS打开新窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缩放至屏幕的大小
        mWebSettings.setLoadWithOverviewMode(true);
        //支持JavaScript.
        mWebSettings.setJavaScriptEnabled(true);

        // The client is set before the first loadurl call below, so the start, finish and error
        // callbacks of that first page reach it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every followed link inside this
                // WebView instead of handing it to another app.
                loadurl(view, url);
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
                // 加载失败时显示本地页面
                loadurl("file:///android_asset/www/INDEX.html");
                // The fallback load is issued before the default handler runs; it starts a new
                // navigation, so onPageStarted shows the loading view again.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Initial page, whose progress drives the callbacks above.
        loadurl("http://m.portal.example/static/about_expert.html");
    }

    @Override
    public void serviceResult(Message msg) {

    }

    //展示加载动画
    public void showLoadingView() {
        // The null check makes this a no-op when loading_view was not bound, so the page callbacks
        // do not throw here.
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    //取消加载动画
    public void dismissLoadingView() {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Used by the client callback with the WebView it was handed; the one-argument overload below
     * always targets mWebView.
     */
    public void loadurl(WebView view, String url) {
        view.loadUrl(url);
    }

    public void loadurl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Both bound view ids run this handler, so either one opens ApplyTechnicalExpertActivity.
     */
    @OnClick({R.id.customer_right_button, R.id.immediately_apply})
    private void applyTechnicalExperts() {//成为技术专家
        enterNextActivity(ApplyTechnicalExpertActivity.class);
    }

}
