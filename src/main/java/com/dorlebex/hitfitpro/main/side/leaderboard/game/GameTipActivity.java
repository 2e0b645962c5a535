/*
 * Shows a tips web page in a WebView. Its address is the server-configured tips URL plus the app
 * id, the language index and, when the connected device reports one, a project id. onCreate
 * configures the WebView and registers a JavaScript bridge named goBack whose close method
 * finishes the activity. It then calls loadDefaultPage, which goes through loadPage. loadPage
 * swaps in its own WebViewClient before loading, replacing the one built in onCreate. Both clients
 * show the loading dialog when a page starts and dismiss it when the page finishes.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ble.BleController;
import app.config2.ServerConfigManager;
import app.util2.LanguageUtils;

import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

public class GameTipActivity extends BaseActivity {

    public WebView webView;
    public String webTitle = "";
    public String webUrl = "";

    public final int firstType = 1;
    public final int secondType = 2;

    /**
     * which type
     */
    public int activityType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens, so the WebView
        // keeps its size while a page field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_game_tips);

        webView = findViewByIds(R.id.wb_newfaq);
        // 获取WebSettings对象
        WebSettings webSetting = webView.getSettings();
        // 开启DOM存储
        webSetting.setDomStorageEnabled(true);
        // 使用默认缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启数据库缓存API
        webSetting.setDatabaseEnabled(true);
        // 设置WebView支持JavaScript
        webSetting.setJavaScriptEnabled(true);
        // 添加给Js使用的Java类
        webView.addJavascriptInterface(new JsInterface(this), "goBack");

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口

        // loadPage later sets MIXED_CONTENT_ALWAYS_ALLOW on the same settings before the first
        // load, so that value is the one in force.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                super.onPageFinished(arg0, arg1);
                dismissLoadDialog();
            }

            @Override
            public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
                super.onPageStarted(arg0, arg1, arg2);
                showLoadingDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
        // Read from the launching intent, defaulting to 0 when the extra is absent.
        activityType = getIntent().getIntExtra("ActivityType", 0);

        webView.setWebViewClient(webViewClient);
        // Must run after setWebViewClient above, because loadPage installs its own client and
        // relies on being the last to do so.
        loadDefaultPage();
    }


    public class JsInterface {
        public Context context;
 
        public JsInterface(Context context) {
            this.context = context;
        }
 
        /**
         * WebView exposes only methods carrying this annotation to page script.
         */
        @JavascriptInterface
        public void close(String params) {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String params) {
        finish();
    }

    public final void loadPage(String sportTypeId, String gradeId) {
        // This client replaces the one from onCreate. It also cancels any page load that reports
        // an SSL error instead of proceeding.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                super.onPageFinished(arg0, arg1);
                dismissLoadDialog();
            }

            @Override
            public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
                super.onPageStarted(arg0, arg1, arg2);
                showLoadingDialog();
            }

            @Override
            public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // 设置js可用
        webSettings.setJavaScriptEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // For example, a tips URL ending "/tips" with app id 7 and language index 2 gives
        // ".../tips?appId=7&lang=2". The language comes straight from LanguageUtils here.
        String currentUrl = ServerConfigManager.getInstance().getUrlConfig().getTipsUrl() + "?appId=" + sportTypeId + "&lang=" + LanguageUtils.getLanguageIndex();
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        // With no device info, the projectId parameter is left off entirely.
        if (deviceWebInfo != null){
            currentUrl = currentUrl + "&projectId=" + deviceWebInfo.getProjectId();
        }
        Log.v("QWD_TEST_1", currentUrl);
        webView.loadUrl(currentUrl);
    }


    public final String getLanguage() {
        // The language index as a decimal string, passed as loadPage's second argument.
        return String.valueOf(LanguageUtils.getLanguageIndex());
    }

    /**
     * load URl's web
     */
    public final void loadDefaultPage() {
        // Concatenation with "" turns the configured app id into the string loadPage expects.
        loadPage("" + ServerConfigManager.getInstance().getAppId(), getLanguage());
    }

}
