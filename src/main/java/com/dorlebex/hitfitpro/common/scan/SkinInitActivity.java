/*
 * Shows a skin preparation screen that downloads any pending skins before moving on. onCreate
 * registers a SkinDownloadQueue listener through init, then calls initRequestUi. If the skin list
 * or the network is missing, initRequestUi shows retry and cancel. If skins are pending, it starts
 * the download with a 30-second timeout. If skins are already downloaded, it goes straight to
 * checkSkin. A successful download runs checkSkin and then finishWithDelay, while error, timeout
 * and cancel lead to the failure states or an exit. fromType decides whether finishWithDelay also
 * launches MainActivity.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.dial.view.ProgressView;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.skin.ChangeSkinShowActivity;
import com.dorlebex.wowmewear.R;

import app.entity.Progress;

import app.prefs.PrefsHelper;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import skin.SkinDownloadQueue;
import theme.SkinListCallback;
import skin.SkinManager;
import skin.ThemeManager;
import skin.ThemeStyleManager;

import app.event.CloseEvent;
import skinevent.SkinRefreshEvent;

import skin.support.content.res.SkinCompatResources;

public class SkinInitActivity extends BaseActivity {

    public ImageView skinImage;
    public TextView stateText;
    public TextView retryButton;
    public TextView cancelButton;
    public ProgressView preProgress;
    public ImageView preImage;
    public ImageView successImage;
    public View progressLayout;
    public GlideImageLoader preloader = new GlideImageLoader();
    /**
     * 0 when the activity starts without a "from" extra. checkSkin sets it to 1 once it opens
     * ChangeSkinShowActivity, which stops finishWithDelay from launching MainActivity.
     */
    public int fromType = 0;
    public int state = 0;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_skin_init);

        skinImage = (ImageView) findViewByIds(R.id.iv_image);
        stateText = (TextView) findViewByIds(R.id.tv_state_text);
        retryButton = (TextView) findViewByIds(R.id.tv_retry);
        cancelButton = (TextView) findViewByIds(R.id.tv_cancel);
        progressLayout = findViewByIds(R.id.layout_progress);
        preImage = (ImageView) findViewByIds(R.id.iv_pre);
        preProgress = (ProgressView) findViewByIds(R.id.view_pre_progress);
        successImage = (ImageView) findViewByIds(R.id.iv_success);

        fromType = getIntent().getIntExtra("from", 0);

        retryButton.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 22),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        cancelButton.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        stateText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        progressLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 10),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.color_white)));

        cancelButton.setOnClickListener(this::onCancelClick);
        retryButton.setOnClickListener(this::onRetryClick);

        // The download listener is registered before initRequestUi can start a download.
        init();

        initRequestUi();

    }

    private void onCancelClick(View view) {
        // Marks the download as failed and posts a Progress event before leaving, as checkSkin
        // does on success.
        SkinManager.getInstance().setDownloadFailed(true);
        org.greenrobot.eventbus.EventBus.getDefault().post(new Progress());
        finishWithDelay();
    }

    private void onRetryClick(View view) {
        // Returns early unless DateTimeUtils reports that 800 ms have elapsed, which debounces
        // repeated taps.
        if (!DateTimeUtils.isIntervalElapsed(800L)) return;

        // Without a loaded skin list, the list is fetched first. Only result code 0 re-runs
        // initRequestUi; any other code leaves the error buttons on screen.
        if (!SkinManager.getInstance().isSkinListLoaded()) {
            showLoadingDialog();
            SkinManager.getInstance().requestSkinList(new SkinListCallback() {
                @Override
                public void onResult(int code) {
                    dismissLoadDialog();
                    if (code == 0) {
                        initRequestUi();
                    }
                }
            });
        } else {
            initRequestUi();
        }
    }

    /**
     * Decides whether the active theme differs from the first available style. If so, it refreshes
     * the style id and either opens ChangeSkinShowActivity (fromType 0) or posts CloseEvent and
     * SkinRefreshEvent (fromType 1). It compares style ids first and falls back to local paths. A
     * Progress event is posted on every path.
     */
    public final void checkSkin() {
        int of = 0;
        String off = null;
        // Both values are read before the theme may be cleared below, so later comparisons use the
        // old theme.
        if (ThemeManager.getInstance().getCurrentTheme() != null) {
            of = ThemeManager.getInstance().getCurrentTheme().getOtherThemeId();
            off = ThemeManager.getInstance().getCurrentTheme().getLocalPath();
            Log.d("TAG_456", "connectSuccess: " + of);
        }
        boolean firstFlag = PrefsHelper.getBoolean2(this, "FIRST_CHANGE_THEME", true);
        // FIRST_CHANGE_THEME defaults to true. When it is false, of = -1 disables the id
        // comparison, and only the path comparison can trigger a switch.
        if (firstFlag) {
            ThemeManager.getInstance().setCurrentTheme(null);
        } else {
            of = -1;
        }
        int sk = new ThemeStyleManager().getFirstStyleId();
        Log.d(TAG, "run: TAG_456 init: *** scan " + sk + " " +of);
        // Example: a previous theme id of 5 and a first style id of 7 switch here. With equal ids,
        // or with of = -1, control falls to the path check. With no current theme, of stays 0, so
        // any nonzero first style id switches.
        if (sk != of && of != -1) {
            new ThemeStyleManager().refreshStyleId();
            if (fromType == 0) {
                // Set before starting the new screen, so the finishWithDelay that follows skips
                // launching MainActivity.
                fromType = 1;
                Log.d("TAG", "TAG_456 from: 0 ");
                startActivity2(new Intent(this, ChangeSkinShowActivity.class));
            } else {
                Log.d("TAG", "TAG_456 from: 1 ");
                org.greenrobot.eventbus.EventBus.getDefault().post(new CloseEvent());
                org.greenrobot.eventbus.EventBus.getDefault().post(new SkinRefreshEvent());
            }
        } else {
            String s = new ThemeStyleManager().getFirstStyleLocalPath();
            Log.d("TAG_456 *** ", "checkSkin: s=" + s + "   path=" + off);
            // A switch by path needs both paths non-blank and different; a blank path on either
            // side leaves the skin as it is.
            if (!FormatUtils.isBlank(off)) {
                if (!FormatUtils.isBlank(s)) {
                    if (!s.equals(off)) {
                        new ThemeStyleManager().refreshStyleId();
                        if (fromType == 0) {
                            fromType = 1;
                            startActivity2(new Intent(this, ChangeSkinShowActivity.class));
                        } else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CloseEvent());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SkinRefreshEvent());
                        }
                    }
                }
            }
        }

        // Posted even when nothing changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new Progress());
    }

    /**
     * Back is swallowed, so this screen closes only through finishWithDelay.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * With fromType 0, MainActivity is started first; in both cases the activity finishes 400 ms
     * later.
     */
    public final void finishWithDelay() {
        if (fromType == 0) {
            startActivity(new Intent(this, MainActivity.class));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SkinInitActivity.this.finish();
                }
            }, 400);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SkinInitActivity.this.finish();
                }
            }, 400);
        }
    }

    public final void initRequestUi() {
        Log.d("TAG_456", "initRequestUI ***  : "  );
        // Either a missing skin list or no active connection shows the retry/cancel state instead
        // of progress.
        if (!SkinManager.getInstance().isSkinListLoaded() || !isNetworkAvailable(this)) {
            showNetworkError();
        } else {
            retryButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            skinImage.setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.skin_init_img_b : R.drawable.skin_init_img));
            stateText.setText(R.string.device_connectInit);
            // Pending skins start downloading with a 30 s timeout that leads to the
            // download-failed state. Skins already downloaded go straight to checkSkin and
            // finishWithDelay.
            if (!SkinManager.getInstance().checkSkinDownloaded()) {
                Log.d("TAG_456", "need download : " );
                SkinManager.getInstance().downloadPendingSkins();
                updatePreviewState(1);
                // 30s 无反馈就提示下载失败
                handler.postDelayed(timeoutRunnable2, 30000);
            } else {
                Log.d("TAG_456", "not need download : " );
                SkinManager.getInstance().setDownloadFailed(false);
                checkSkin();
                finishWithDelay();
            }
        }
    }

    /**
     * 1 shows the loading GIF with a theme-colored background, and 2 shows ready icons on both
     * images. Any other value (0 on error) resets both images to the placeholder icon on the
     * translate color.
     */
    public final void updatePreviewState(int preState) {
        if (preState == 1) {
            // loading...
            preloader.loadGifNoCache(this, preloader.getDrawableId("dial_push", this), preImage);
            preImage.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 17), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_color)));
            successImage.setImageResource(R.drawable.dial_icon_pre);
            successImage.setBackgroundColor(getResources().getColor(R.color.translate));
        } else if (preState == 2) {
            // ok
            preImage.setImageResource(R.drawable.dial_icon_ready);
            preImage.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 17), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_color)));
            successImage.setImageResource(R.drawable.dial_icon_ready);
            successImage.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 17), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_color)));

        } else {//如果是失败，取消的话，要有无样式
            preImage.setBackgroundColor(getResources().getColor(R.color.translate));
            successImage.setBackgroundColor(getResources().getColor(R.color.translate));
            successImage.setImageResource(R.drawable.dial_icon_pre);
            preImage.setImageResource(R.drawable.dial_icon_pre);
        }
    }

    /**
     * Used for a missing skin list, no network and download errors; it shows retry and cancel and
     * hides the progress area.
     */
    public final void showNetworkError() {
        // 显示重试和取消按钮
        retryButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        skinImage.setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.network_error_img_b : R.drawable.network_error_img));
        stateText.setText(getString(R.string.network_poorSignal));
    }
    /**
     * Same layout as showNetworkError but with the download-failed text; it is reached only from
     * the timeout.
     */
    public final void showDownloadFailed() {
        retryButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        skinImage.setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.network_error_img_b : R.drawable.network_error_img));
        stateText.setText(R.string.skinFanc_downloadFail);
    }

    /**
     * True only when the connectivity service exists and the active network reports both
     * isConnected and the CONNECTED state.
     */
    public boolean isNetworkAvailable(final Context context) {
        boolean result = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected() &&
                    activeNetwork.getState() == NetworkInfo.State.CONNECTED)
                result = true;
        }
        return result;
    }

    public void init() {
        SkinDownloadQueue.getInstance().setListener(new SkinDownloadQueue.DownloadListener() {
            @Override
            public void onProgress(int p) {
                // Each progress report posts another 30 s timeout; removeCallbacks in onError and
                // onSuccess clears every pending copy.
                handler.postDelayed(timeoutRunnable2, 30000);
                Log.d("TAG_456", "onProgress: "+p);
                showProgressDialog(p);
            }

            @Override
            public void onError(int code) {
                handler.removeCallbacks(timeoutRunnable2);
                Log.d("TAG_456", "onError: "+code);
                updatePreviewState(0);
                showNetworkError();
            }

            @Override
            public void onSuccess() {
                SkinManager.getInstance().setDownloadFailed(false);
                handler.removeCallbacks(timeoutRunnable2);
                updatePreviewState(2);
                Log.d("TAG_456", ": onSuccess " );
                // checkSkin runs before finishWithDelay, so a switch to ChangeSkinShowActivity
                // sets fromType first.
                checkSkin();
                finishWithDelay();
            }
        });
    }

    /**
     * A single stored instance lets removeCallbacks match every post of this timeout.
     */
    public Runnable timeoutRunnable2 = () -> {
        onTimeout();
    };

    private void onTimeout() {
        showDownloadFailed();
    }

    /**
     * Only sets the progress view to p; no dialog is shown.
     */
    public final void showProgressDialog(int p) {
        preProgress.setProgress(p);
    }
}
