/*
 * Shows the policy page from PolicyManager in a WebView. When started with a "from" extra, it
 * becomes a consent screen with a checkbox and cancel/agree buttons. agreed tracks the checkbox
 * and initiallyAgreed keeps the stored answer read at launch; the buttons and back navigation
 * compare the two to decide whether to save, ask for confirmation or sign the user out. Without
 * the extra it is a plain viewer whose back actions just close it. onCreate configures the WebView
 * first, then calls loadPolicy, which installs the client in use and loads the URL.
 */
package com.dorlebex.hitfitpro.main.side;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.account.UserSessionManager;
import app.policy.PolicyManager;

import skin.support.content.res.SkinCompatResources;

public class AuthorizationAct extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public TextView termsView;
    public View topLayout;
    public View topView;
    public View buttonBar;
    public WebView webView;
    public View selectViewClickArea;
    public CustomSelectView selectView;
    public TextView cancelButton;
    public TextView actionButton;

    /**
     * agreed is the checkbox state as the user toggles it. initiallyAgreed is the stored answer at
     * launch, which is used to tell a withdrawn consent from one never given.
     */
    public boolean agreed;
    public boolean initiallyAgreed;

    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setBlackStateBar();
        addContentView(R.layout.activity_authorization);
        //初始化控件与 WebView
        {
            backButton = findViewById(R.id.iv_back);

            backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

            titleView = findViewById(R.id.tv_title);

            termsView = findViewById(R.id.tv_terms);

            topLayout = findViewById(R.id.layout_top);
            topView = findViewByIds(R.id.view_top);

            webView = findViewById(R.id.webView_authorization);

            buttonBar = findViewById(R.id.button_bar);


            titleView.setText(getResources().getString(R.string.about_privacy));

            titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

            backButton.setOnClickListener(this);

            termsView.setText(getString(R.string.login_choice_termsOfService) + " / " +
                    getString(R.string.login_choice_dataUsePolicy) + " / " +
                    getString(R.string.login_choice_privacyAgreement));

            WebSettings mWebSettings = webView.getSettings();

            //支持js
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setJavaScriptEnabled(true);

            // Page script can call goBack.close(...) to close the activity. Only methods marked
            // @JavascriptInterface on GoBackBridge are reachable from the page.
            webView.addJavascriptInterface(new GoBackBridge(this), "goBack");


            //支持多窗口
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // loadPolicyUrl, called at the end of onCreate, sets the mixed content mode and the
            // WebViewClient again. Its settings are therefore the ones in force when the policy
            // page loads.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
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
        }
        loadPolicy();

        // The "from" extra selects consent mode, which hides the title bar and shows the button
        // bar and top spacer. Without the extra, the title bar with its back arrow is shown
        // instead.
        if (getIntent().getStringExtra("from") != null) {
            topLayout.setVisibility(View.GONE);
            buttonBar.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
        }

        selectView = (CustomSelectView) findViewByIds(R.id.select_view);
        selectViewClickArea = findViewByIds(R.id.select_view_click);

        agreed = PolicyManager.getInstance().isCurrentPolicyAgreed();
        selectView.setSelect(agreed);
        initiallyAgreed = agreed;

        selectView.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        // The check view ignores touches. Taps land on the separate click area, which flips agreed
        // and redraws the check without saving anything yet.
        selectView.setCanTouch(false);
        selectViewClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                selectView.setSelect(agreed);
            }
        });
        cancelButton = (TextView) findViewByIds(R.id.tv_cancel);

        actionButton = (TextView) findViewByIds(R.id.tv_action);

        cancelButton.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), Color.parseColor("#01FFFFFF")));

        actionButton.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        cancelButton.setOnClickListener(this::onCancelClicked);
        actionButton.setOnClickListener(this::onAgreeClicked);
    }


    @Override
    public void onBackPressed() {
        // super runs first, then goBack applies the same consent rules as the back arrow.
        super.onBackPressed();
        goBack();
    }

    public final void goBack() {

        // In consent mode the screen closes only when agreed is true, and it saves that answer
        // first. Otherwise a tip is shown and the user stays on the screen. Outside consent mode
        // the screen closes without saving.
        if (getIntent().getStringExtra("from") != null)
        {
            if (agreed) {
                PolicyManager.getInstance().updateAgreeStatus(agreed);
                finish();
            } else {
                DialogManager.getInstance().showTip(this, getString(R.string.authorie_policyDisagreeTip));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            goBack();
        }
    }

    public class GoBackBridge {
        public Context mContext;

        public GoBackBridge(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void close(String content) {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String from) {
        finish();
    }

    public final void loadPolicy() {
        loadPolicyUrl();
    }

    public final void loadPolicyUrl() {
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
                // Any certificate error cancels the load instead of proceeding with the page.
                handler.cancel();
            }
        });
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);

//设置加载http和https混合资源，SDK21之后版本都默认屏蔽
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        String url = PolicyManager.getInstance().getPolicyUrl();
        Log.d(TAG, "setWebView2: " + url);
        webView.loadUrl(url);
    }

    private void onAgreeClicked(View v) {
        // Only withdrawing an existing consent asks for confirmation. If the user had agreed at
        // launch and the box is now unchecked, a dialog appears, and OK saves false, signs out and
        // closes. Every other case goes through goBack; for example, never agreed but now checked
        // saves true and closes.
        if (initiallyAgreed && (!agreed)) {
            DialogManager.getInstance().showTipDialog(this,
                    getString(R.string.about_privacyDisagreeTip),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    PolicyManager.getInstance().updateAgreeStatus(agreed);
                    new UserSessionManager().signOut();
                    finish();
                }
            });
        } else {
            goBack();
        }
    }

    private void onCancelClicked(View v) {
        // When consent was never given, declining offers a dialog whose confirm signs out and
        // closes without saving anything. When consent was given at launch, the stored true is
        // written back, discarding any toggling, and the screen closes.
        if (!initiallyAgreed) {

            DialogManager.getInstance().showTipDialog(this, getString(R.string.about_privacyDisagreeTip), getString(R.string.dialog_cancel), getString(R.string.dialog_logout));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    new UserSessionManager().signOut();
                    finish();
                }
            });
        } else {
            PolicyManager.getInstance().updateAgreeStatus(initiallyAgreed);
            finish();
        }
    }
}
