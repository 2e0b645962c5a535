/*
 * Hosts a WebView with DOM storage, database storage and JavaScript enabled. It registers
 * GoBackBridge under the name "goBack" so page script can close the activity. onCreate first
 * installs a client that ties a loading dialog to page start and finish. loadDefaultPage at the
 * end of onCreate calls loadUrl, which replaces that client with one that also cancels loads on
 * SSL errors, and changes the mixed-content mode set earlier.
 */
package com.dorlebex.hitfitpro.main.side;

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

public class TroubleshootingActivity extends BaseActivity {
    public WebView webView;
    /**
     * stateOne is turned into the string "1" that loadDefaultPage passes to loadUrl.
     */
    public final int stateOne = 1;
    public final int stateTwo = 2;
    public String baseUrl ="";

    /**
     * Read from the "ActivityType" intent extra, with 0 when the extra is absent.
     */
    public int activityType = 0;

    public String lastUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens over the page.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_newfaq);

        webView = (WebView)findViewByIds(R.id.wb_newfaq);
        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        // Page script can call goBack.close(...). Only methods annotated with JavascriptInterface
        // on GoBackBridge are reachable from it.
        webView.addJavascriptInterface(new GoBackBridge(this), "goBack");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        activityType = getIntent().getIntExtra("ActivityType", 0);
        // This client is replaced by the one loadUrl installs when loadDefaultPage runs at the end
        // of onCreate.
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
                // Loads the requested URL in this same WebView, then returns the superclass's
                // decision.
                view.loadUrl(request.getUrl().toString());

                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        loadDefaultPage();

    }

    
    /**
     * Installs the client used from then on and sets mixed content to always allow, which
     * supersedes the never-allow mode set in onCreate.
     */
    public final void loadUrl(String lang) {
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
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();

            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    
    // Exposed to the page's JavaScript under the name "goBack"
    public class GoBackBridge {
        public Context context;

        public GoBackBridge(Context context) {
            this.context = context;
        }

        /**
         * Finishes the enclosing activity whatever argument the page passes.
         */
        @JavascriptInterface
        public void close(String index) {
            finish();
        }
    }

    /**
     * Not reachable from page script, since only GoBackBridge is registered with the WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close(String msg) {
        finish();
    }



    /**
     * Passes the string "1", derived from stateOne, to loadUrl.
     */
    public final void loadDefaultPage() {
        String lang = String.valueOf(stateOne);

        loadUrl(lang);
    }


}
