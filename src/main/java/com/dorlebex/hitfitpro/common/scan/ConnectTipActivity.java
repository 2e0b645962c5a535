/*
 * Hosts a WebView help page whose scripts can close the activity through a JavaScript bridge.
 * onCreate enables DOM storage, database, default caching and JavaScript, exposes a JsBridge under
 * the name "goBack", and reads the ActivityType extra. It then installs a client that toggles the
 * loading dialog and calls loadDefaultPage. loadDefaultPage passes the primary type and the
 * language index to loadPage. loadPage replaces the client and the mixed-content setting chosen in
 * onCreate, so its choices are the ones in effect afterwards.
 */
package com.dorlebex.hitfitpro.common.scan;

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

import app.util2.LanguageUtils;

public class ConnectTipActivity extends BaseActivity {

    public WebView webView;

    /**
     * Fixed type codes; activityType holds the ActivityType extra and is 0 when the extra is
     * absent.
     */
    public final int primaryType = 1;
    public final int secondaryType = 2;
    public int activityType = 0;

    public String pendingUrl = "";
    public String pendingParam = "";
    public final void loadPage(String url, String param) {
        // Replaces any earlier client: pages still toggle the loading dialog, and any SSL error
        // cancels the load instead of proceeding.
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
        // Re-enables JavaScript and then allows mixed content. Because loadPage runs last in
        // onCreate, this overrides the NEVER_ALLOW set there.
        webView.getSettings().setJavaScriptEnabled(true);
        //允许WebView同时加载http 和https混合内容
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    /**
     * Returns the current language index as a decimal string; for example, index 3 gives "3".
     */
    public final String getThemeIdString() {
        int langIndex = LanguageUtils.getLanguageIndex();
        return String.valueOf(langIndex);
    }


    public final void loadDefaultPage() {
        loadPage(String.valueOf(primaryType), getThemeIdString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置软件盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        addContentView(R.layout.activity_game_tips);

        webView = (WebView) findViewByIds(R.id.wb_newfaq);

        WebSettings settings = webView.getSettings();
        //开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        //使用默认缓存模式
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        //使能数据库
        settings.setDatabaseEnabled(true);
        // 支持 js
        settings.setJavaScriptEnabled(true);
        // Page scripts call goBack.close(...) to finish this activity; the string argument is
        // ignored.
        webView.addJavascriptInterface(new JsBridge(this), "goBack");

        //允许网页弹出对话框
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //不允许WebView加载http 和https混合内容
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        activityType = getIntent().getIntExtra("ActivityType", 0);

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
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        loadDefaultPage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String s) {
        finish();
    }

    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        //如果要在js中调用我们定义的方法,需要有这个注释
        @JavascriptInterface
        public void close(String s) {
            ConnectTipActivity.this.finish();
        }
    }

}
