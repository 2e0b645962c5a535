/*
 * Shows a web page inside the app. onCreate builds the title bar and back button, configures one
 * WebView and exposes a JavaScript bridge. It then calls initWebView, which goes through
 * setupWebView to install the final WebViewClient and load the URL taken from the launching
 * Intent. While a page loads, that client shows a loading dialog when the page starts and
 * dismisses it when the page finishes. The back button, the bridge's close and the activity's own
 * close all end the screen with finish.
 */
package com.dorlebex.hitfitpro.personal;

import app.log.LogHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class FindMyWebActivity extends BaseActivity {

    public String pageUrl;
    public WebView webView;
    public TextView titleView;
    public ImageView backButton;

    public final int codeOne = 1;
    public final int codeTwo = 2;

    public String placeholderText = "";
    public String defaultText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan the window instead of resizing it when the soft keyboard opens, so the WebView keeps
        // its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_web_view);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        // Tint the back arrow with the skin library's nav_text_color so that it follows the active
        // theme.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setText(getString(R.string.deviceFunc_findMy));

        backButton.setOnClickListener(v -> onBackClicked(v));

        webView = (WebView) findViewByIds(R.id.wb_newfaq);

        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true); 			// 启用数据库存储
        webSettings.setJavaScriptEnabled(true);

        // Pages reach the bridge as the JavaScript object goBack. Because JavaScript is enabled
        // above, a page call to goBack.close(...) finishes this activity.
        webView.addJavascriptInterface(new FindMyWebJsInterface(this), "goBack");

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Block mixed content
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // This is null when the Intent carries no url extra, and setupWebView then loads nothing.
        pageUrl = getIntent().getStringExtra("url");
        LogHelper.logDebug(TAG, "onCreate: "+pageUrl);
        // This client is replaced when initWebView runs at the end of onCreate, because
        // setupWebView sets its own client on the same WebView. Only that later client handles the
        // page load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }
        });
        initWebView();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Installs the client that is active while loading. It shows the loading dialog on each page
     * start, dismisses it on each finish, and cancels the request on any SSL error.
     */
    public final void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the certificate, so a page with an SSL error is not loaded.
                handler.cancel();
            }
        });
        //要在loadurl之前执行
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Without a url extra the WebView stays empty, while the title bar and the back button
        // still work.
        if (pageUrl != null) {
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * The string argument is ignored, so any call closes the screen.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close(String str) {
        finish();
    }

    public final void initWebView() {
        setupWebView();
    }


    /**
     * Bridge object registered under the name goBack. It stores the Context it is given, but its
     * close calls the enclosing activity's finish directly rather than going through that Context.
     */
    public class FindMyWebJsInterface {
        public Context context;

        public FindMyWebJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void close(String str) {
           finish();
        }

    }
}
