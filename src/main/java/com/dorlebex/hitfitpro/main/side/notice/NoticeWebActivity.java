/*
 * Shows a web page in a WebView, loading the URL passed in the "url" intent extra and showing a
 * loading dialog from each page start until that page finishes. JavaScript is enabled, and a
 * JsBridge object exposed as "goBack" lets the page close the activity. onCreate configures the
 * WebView and installs a WebViewClient, then calls setupWebView, which calls loadWebContent.
 * loadWebContent installs a second client that replaces the first and then loads the URL, so its
 * settings are the ones in effect.
 */
package com.dorlebex.hitfitpro.main.side.notice;

import app.log.LogHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

public class NoticeWebActivity extends BaseActivity {
    /**
     * Read from the "url" extra in onCreate; if it is null, no page is loaded.
     */
    public String url;
    public String tempTitle = "";
    public String tempContent = "";
    public final int modeOne = 1;
    public final int modeTwo = 2;

    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void close(String result) {
            // Calls the enclosing activity's finish. JavaScript interface calls arrive on a
            // WebView background thread, not on the UI thread.
            finish();
        }
    }

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so a focused input field stays visible without the layout
        // being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_blog);

        webView = (WebView) findViewByIds(R.id.wb_newfaq);
        WebSettings setting = webView.getSettings();
        setting.setDomStorageEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setDatabaseEnabled(true);
        setting.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "goBack");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        url = getIntent().getStringExtra("url");
        LogHelper.logDebug(TAG, "onCreate: " + url);
        // This client is replaced by the one set in loadWebContent before any URL is loaded.
        webView.setWebViewClient(new WebViewClient(){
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
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        loadWebContent();
    }


    /**
     * 关闭
     * @param json
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close(String json) {
        finish();
    }

    /**
     * 加载WEB内容
     */
    public final void loadWebContent() {
        // This client does not override shouldOverrideUrlLoading, so it follows the WebViewClient
        // default, which keeps navigation inside this WebView.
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
                handler.cancel();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // This mixed content setting comes after the one made in onCreate, so it is the one in
        // effect when the page loads.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // A null url skips loading and leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
