/*
 * Shows a web feedback form in a WebView, loaded from the "url" intent extra. A FeedBackJsBridge
 * is exposed as "goBack" so the page can close the screen, report the submit result or raise the
 * unsolved dialog. For uploads, onShowFileChooser stores the page's callback and opens an image
 * picker with request code 17. onActivityResult then routes the picked items through
 * handleFileResult, which returns them as a Uri array once and clears the callback. Page start and
 * finish show and dismiss the loading dialog.
 */
package com.dorlebex.hitfitpro.main.side;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import analytics.AnalyticsEvents;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.util2.DialogManager;

public class NewFeedBackActivity extends BaseActivity {
    public WebView wv;
    public String currentUrl = "";
    public String lastUrl = "";
    public final int modeDefault = 1;
    public final int modeAlternate = 2;
    public int activityType = 0;
    public class FeedBackJsBridge{
        public Context context;
        public FeedBackJsBridge(Context context){
            this.context = context;
        }
        @JavascriptInterface
        public void close(String str){
            finish();
        }
        @JavascriptInterface
        public void logStatus(int status,int data){
            if (data==0){
                Toast.makeText(context, getString(R.string.toast_success),Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(context, getString(R.string.toast_fail),Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void unsolved(String name){
        // Confirm closes the feedback screen. Cancel only dismisses the tip and stays on the form.
        DialogManager.getInstance().showTipDialog(
                                        NewFeedBackActivity.this,
                                        getString(R.string.feedBack_unsolvedDesc),
                                        getString(R.string.dialog_cancel),
                                        getString(R.string.scan_unknownErrorFeedback));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                finish();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Reuses the FAQ layout, but only its WebView is looked up.
        addContentView(R.layout.activity_newfaq);
        this.wv = (WebView) findViewByIds(R.id.wb_newfaq);

        // 配置WebView
        WebSettings webSettings = wv.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Uses the same script name as the FAQ screen, so page code calling goBack works on both
        // screens.
        wv.addJavascriptInterface (new FeedBackJsBridge(this),"goBack");

        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        activityType = getIntent().getIntExtra("ActivityType",0);
        wv.setWebViewClient(new WebViewClient() {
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
                // Keeps link clicks inside this WebView.
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer through this callback. It
                // must be called, even with null, before the page can open another chooser.
                NewFeedBackActivity.this.filePathCallback = filePathCallback;
                launchFileChooser();
                return true;
            }
        });
        loadUrlFromIntent();
        sendFirebase(AnalyticsEvents.feedbackPage);
    }

    /**
     * Ties launchFileChooser to the matching branch of onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 17;
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadCallback;
    // 接收文件选择结果
    public final void handleFileResult(int requestCode, int resultCode, Intent intent) {
        // Results are ignored unless a chooser request is still waiting.
        if (requestCode == FILECHOOSER_RESULTCODE && filePathCallback != null) {
            // Stays null when the user cancels or the intent is missing, and a null value tells
            // the WebView no file was chosen.
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select results come as ClipData. Example: picking three images with no
                // data string gives a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri item = clipData.getItemAt(i).getUri();
                        results[i] = item;
                    }
                }
                // A data string replaces any ClipData result with a single Uri.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            // Cleared so each callback is answered only once.
            filePathCallback = null;
        }
    }

    // 启动文件选择器
    // 构建文件选择Intent
    public final void launchFileChooser() {
        // Asks for any openable image through the system chooser.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        if (requestCode == FILECHOOSER_RESULTCODE){
            // Stray results with no pending callback are dropped.
            if ( null == uploadCallback && null == filePathCallback) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback is tried before the single-Uri uploadCallback.
            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, intent);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }


    public final void loadUrlFromIntent() {
        String url = getIntent().getStringExtra("url");
        wv.loadUrl(url);
    }

    /**
     * These plain methods are not on the registered bridge object, so page script calls the
     * FeedBackJsBridge versions. Here logStatus checks its second argument, and 0 means success.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close(String str){
    finish();
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void unsolved(String name){
    DialogManager.getInstance().showTipDialog(
                                    this,
                                    getString(R.string.feedBack_unsolvedDesc),
                                    getString(R.string.dialog_cancel),
                                    getString(R.string.scan_unknownErrorFeedback));
    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
        @Override
        public void onConfirm() {
            DialogManager.getInstance().dismissAll();

            finish();
        }

        @Override
        public void onCancel() {
            DialogManager.getInstance().dismissAll();
        }
    });
}
    @SuppressLint("SetJavaScriptEnabled")
    public void logStatus(String str,int status){
    if (status == 0){
        Toast.makeText(this, getString(R.string.toast_success),Toast.LENGTH_SHORT).show();
        finish();
    }else {
        Toast.makeText(this, getString(R.string.toast_fail),Toast.LENGTH_SHORT).show();
    }
}

}
