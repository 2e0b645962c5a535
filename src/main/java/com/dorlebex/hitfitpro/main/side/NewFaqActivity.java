/*
 * Shows a web FAQ page in a WebView, with a bottom bar that asks whether the answer helped.
 * onCreate sets up the views, skin colours and WebView settings. It registers a FaqJsBridge under
 * the script name "goBack", then calls loadFaqPage. loadFaqPage loads either a device-supplied FAQ
 * address or a URL built from the app id, the language index and an optional project id. Page
 * script calls the bridge to close the screen, reveal the bottom bar or open the feedback dialog.
 * feedbackPending is shared state: the solved button sets it once, and each showBottomLayout
 * clears it and restores the unanswered button style.
 */
package com.dorlebex.hitfitpro.main.side;

import app.ble.BleController;
import app.config.ApiEnvironment;
import app.config2.ServerConfigManager;
import app.device.battery.BleAppInfoManager;
import app.log.LogHelper;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;

import analytics.AnalyticsEvents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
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

import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class NewFaqActivity extends BaseActivity {
    public ImageView ivBack;
    public TextView tvTitle;
    public TextView btnLeft;
    public TextView btnRight;
    public View layoutBottom;
    public WebView wv;
    public String currentUrl = "";
    public String lastUrl = "";
    public final int modeDefault = 1;
    public final int modeAlternate = 2;
    public int activityType = 0;
    public class FaqJsBridge{
    public Context context;
    public FaqJsBridge(Context context){
        this.context = context;
    }
    @JavascriptInterface
    public void close(String str){
        LogHelper.logDebug(TAG,"close: ");
        // Closes the enclosing activity, not the bridge.
        finish();
    }

    @JavascriptInterface
    public void showBottom(int data){
        LogHelper.logDebug(TAG,"showBottom: ");
        // Hands off to showBottomLayout, which posts the view changes through handler instead of
        // touching views on the bridge thread.
        showBottomLayout(data);
    }
    @JavascriptInterface
    public void unsolved(String name){
        LogHelper.logDebug(TAG,"unsolved: ");
        // The page's "unsolved" opens the feedback dialog here and does not close the screen.
        showFeedBack();
    }
}

    /**
     * Used when the device supplies its own FAQ address, which is loaded as is with no query
     * parameters added.
     */
    public final void loadUrl(String url){
        wv.loadUrl(url);
    }

    public final String getLanguage(){
        return String.valueOf(LanguageUtils.getLanguageIndex());
    }

    /**
     * In debug environments only appId and lang go to a fixed test page. Otherwise the
     * server-configured FAQ base gets appId, filt=0, lang and show=off. Example: appId "12",
     * language index 3, projectId "7" gives base?appId=12&filt=0&lang=3&show=off&projectId=7.
     */
    public final void buildAndLoadUrl(String appId, String lang, String projectId){
        String url = new ApiEnvironment().isDebugEnabled() ?
                "https://gateway.vendor.example/test/web/faq/faq.html?appId=" +
                        appId +
                        "&lang=" +
                        LanguageUtils.getLanguageIndex()  :
                ServerConfigManager.getInstance().getUrlConfig().getFaqUrl()+ "?appId=" +
                        appId +
                        "&filt=0"+
                        "&lang=" +
                        LanguageUtils.getLanguageIndex()  +
                        "&show=off";

        // A null projectId leaves the parameter out completely.
        if (projectId != null){
            url = url + "&projectId="+ projectId;
        }
        Log.v("FAQ_TEST_1",url);
        wv.loadUrl(url);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan the window for the soft keyboard rather than resize it, so the WebView keeps its
        // size while typing.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_newfaq);
        this.wv = (WebView) findViewByIds(R.id.wb_newfaq);
        this.btnRight = (TextView) findViewByIds(R.id.btn_right);
        this.btnLeft = (TextView) findViewByIds(R.id.btn_left);
        this.ivBack  = (ImageView) findViewByIds(R.id.iv_back);
        this.tvTitle = (TextView) findViewByIds(R.id.tv_title);

        this.layoutBottom = findViewByIds(R.id.layout_bottom);
        // Nav bar colours come from the active skin, so they follow skin changes.
        this.ivBack.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));
        this.tvTitle.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        this.ivBack.setOnClickListener(view -> onBackClicked(view));
        tvTitle.setText(getString(R.string.user_app_faq));

        // 配置WebView
        wv.clearCache(true);
        WebSettings webSettings = wv.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Registered before the first load so the page's script can already find the "goBack"
        // object.
        wv.addJavascriptInterface (new FaqJsBridge(this),"goBack");

        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Read from the "ActivityType" extra, defaulting to 0 when absent.
        activityType = getIntent().getIntExtra("ActivityType",0);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d(TAG, "onLoadResource: "+url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: "+url);
                super.onPageFinished(view, url);
                // Pairs with showLoadingDialog in onPageStarted, so each page load closes the
                // dialog it opened.
                dismissLoadDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: "+url);
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such a page is not shown.
                handler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Link clicks stay in this WebView: the URL is loaded here instead of going to an
                // external browser.
                view.loadUrl(request.getUrl().toString());
                Log.d(TAG, "shouldOverrideUrlLoading: "+request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading ** : "+url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Both buttons start in the same unanswered style, which showBottomLayout restores later.
        btnLeft.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(NewFaqActivity.this,1f),
                DensityUtils.dip2px(NewFaqActivity.this,22),
                0,
                SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_top_bg_color_main3))
        );
        btnRight.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(NewFaqActivity.this,1f),
                DensityUtils.dip2px(NewFaqActivity.this,22),
                0,
                SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_top_bg_color_main3))
        );
    btnRight.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));

        // Loaded only after the client and bridge are set, so the first page already gets the
        // loading dialog and script callbacks.
        loadFaqPage();
        sendFirebase(AnalyticsEvents.faqPage);
        // The left button means "not solved" and opens the feedback dialog. The right button means
        // "solved".
        btnLeft.setOnClickListener(view -> onUnsolvedClicked(view));
        btnRight.setOnClickListener(view -> onSolvedClicked(view));
    }


    /**
     * Switches the right button to the filled theme_color style to show it is chosen. The
     * feedbackPending guard means repeated taps call setFeedbackPending(true) only once, until
     * showBottomLayout clears the flag.
     */
    private void onSolvedClicked(View view){
        btnRight.setBackground(DrawableUtils.createShapeDrawable(0,
                DensityUtils.dip2px(NewFaqActivity.this,22),
                0,
                0,
                SkinCompatResources.getColor(this,R.color.theme_color))
        );
        btnRight.setTextColor(SkinCompatResources.getColor(this,R.color.btn_text_color));
        if (!feedbackPending) {
            feedbackPending = true;
            setFeedbackPending(true);
        }
    }
    public boolean feedbackPending = false;
    public final void loadFaqPage() {
        // Without a device-specific FAQ address, build the default FAQ URL
        if (FormatUtils.isBlank(BleAppInfoManager.getInstance().getFaq(this))) {
            DeviceWebInfo info =BleController.getInstance().getDeviceWebInfo();
            // With no device web info, the URL is built without a projectId.
            if (info != null){
                buildAndLoadUrl(String.valueOf(ServerConfigManager.getInstance().getAppId()),getLanguage(), String.valueOf(info.getProjectId()));
            }else {
                buildAndLoadUrl(String.valueOf(ServerConfigManager.getInstance().getAppId()),getLanguage(), null);
            }
        } else {
            loadUrl(BleAppInfoManager.getInstance().getFaq(this));
        }
    }

    public int bottomType;

    /**
     * These plain methods are not on the object registered with the WebView, so page script
     * reaches the FaqJsBridge versions instead. This unsolved finishes the screen rather than
     * showing the dialog.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close(String str){
    LogHelper.logDebug(TAG, "close:1 ");
    finish();
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void unsolved(String name){
    LogHelper.logDebug(TAG, "close:2 ");
    finish();
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void showBottom(int data){
    LogHelper.logDebug(TAG, "showBottom: "+data);
    showBottomLayout(data);
    }

    public final void showBottomLayout(int data){
    // Posted because the bridge calls this off the UI thread and views may only be changed on
    // their own thread.
    handler.post(new Runnable() {
        @Override
        public void run() {
            bottomType = data;
            layoutBottom.setVisibility(View.VISIBLE);
            // Each time the bar is revealed, the answer resets: the flag clears and the right
            // button returns to its unanswered style.
            feedbackPending = false;
            btnRight.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(NewFaqActivity.this,1f),
                    DensityUtils.dip2px(NewFaqActivity.this,22),
                    0, SkinCompatResources.getColor(NewFaqActivity.this,R.color.theme_text_color5),
                    SkinCompatResources.getColor(NewFaqActivity.this,R.color.theme_top_bg_color_main3))
            );
            btnRight.setTextColor(SkinCompatResources.getColor(NewFaqActivity.this,R.color.theme_text_color));
        }
    });
    }

    public void setFeedbackPending(boolean feedbackPending) {

    }

    public void showFeedBack(){
        // Closes any open dialogs first so only this tip is shown. The callback is set after the
        // dialog is shown.
        DialogManager.getInstance().dismissAll();
        DialogManager.getInstance().showTipDialog(
                                        this,
                                        getString(R.string.feedBack_unsolvedDesc),
                                        getString(R.string.dialog_cancel),
                                        getString(R.string.scan_unknownErrorFeedback));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirm opens FeedBackActivity and then closes the tip.
                startActivity(new Intent(NewFaqActivity.this, FeedBackActivity.class));
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    private void onBackClicked(View view) {
        // Back steps through page history first and hides the bar, since it belongs to the page
        // being left. The screen finishes only when there is no history.
        if (wv.canGoBack()){
            wv.goBack();
            layoutBottom.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (wv.canGoBack()){
            wv.goBack();
            layoutBottom.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    private void onUnsolvedClicked(View view) {
        showFeedBack();
        setFeedbackPending(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
