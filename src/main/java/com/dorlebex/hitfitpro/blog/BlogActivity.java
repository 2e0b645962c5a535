/*
 * Screen that shows a single blog post inside a WebView. onCreate reads the post id from the
 * launching intent, turns on JavaScript and DOM storage, and exposes a bridge that lets the page
 * close the screen. It then calls setupPage, which calls loadBlogUrl. That method installs its own
 * WebViewClient, so the loading dialog appears on page start and is dismissed on finish, and a
 * page with an SSL error is cancelled. It then loads the server's blog address with the id
 * appended.
 */
package com.dorlebex.hitfitpro.blog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import app.config2.ServerConfigManager;

public class BlogActivity extends BaseActivity {

    public WebView webView;

    public String blogTitle = "";

    public String blogUrl = "";

    public final int initialFlag = 1;
    public final int secondaryFlag = 2;

    public int blogId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window instead of resizing it when the soft keyboard opens, so the WebView
        // keeps its size while page inputs are being typed into.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        addContentView(R.layout.activity_blog);

        webView = (WebView) findViewByIds(R.id.wb_newfaq);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Page scripts can call goBack.close(...) to finish this activity; the argument is
        // ignored.
        webView.addJavascriptInterface(new JsBridge(this), "goBack"
        );
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no blogId, and that 0 is still sent in the query
        // string.
        blogId = intent.getIntExtra("blogId", 0);

        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        view.loadUrl(request.getUrl().toString());//强制在当前 WebView 中加载 url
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

        // Must run after blogId is read, because the URL is built from it.
        setupPage();
    }

    public final void loadBlogUrl() {

        webView.setWebViewClient(
                new WebViewClient() {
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

                    // Cancelling the handler stops the load, so a page whose certificate fails to
                    // verify is never shown.
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();
                    }
                });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Appends the id as a query parameter to the configured blog base URL; blogId 42 gives the
        // base URL followed by "?id=42".
        String url = ServerConfigManager.getInstance().getUrlConfig().getBlogUrl() + "?id="+blogId;

        webView.loadUrl(url);
    }

    public final void setupPage() {
        loadBlogUrl();
    }

    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Runs when page script calls it through the goBack bridge and finishes the activity
         * whatever code is passed.
         */
        @JavascriptInterface
        public void close(String code) {
            finish();
        }
    }

    /**
     * Finishes the activity just like the bridge method, ignoring code.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close( String code) {
       finish();
    }
}
