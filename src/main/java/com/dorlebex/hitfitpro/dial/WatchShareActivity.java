/*
 * Presents a shareable watch-face card made of three parts: the preview image whose file path is
 * stored under WATCH_FACE_SHARE_PRE, the current user's last name and the current time. The first
 * time the window gains focus after onCreate, the card flips and grows into view. Only when that
 * animation ends are the close, save and share controls and the optional toggle row made visible.
 * Save and share both capture contentLayout2 to a bitmap through DfuShareHelper: save writes it as
 * a PNG in the cache directory and inserts it into the gallery, while share hands it to
 * pushShareDial. On destroy, a selected toggle clears SHOW_WATCH_SHARE, and a ShareEvent is posted
 * on EventBus.
 */
package com.dorlebex.hitfitpro.dial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.io.File;

import app.data.DataManager;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import share.DfuShareHelper;

import event.ShareEvent;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class WatchShareActivity extends BaseActivity {

    public ImageView watchImage;
    public ImageView closeIcon;
    public TextView shareText;
    public TextView saveText;
    public TextView userNameText;
    public TextView downloadTimeText;
    /**
     * Set at the end of onCreate and cleared the first time the window gains focus. Focus can
     * change many times, so this makes the entrance animation run only once.
     */
    public boolean pendingAnimation;
    public CustomSelectView selectView;
    public View contentBg;
    public LinearLayout shareLayout;
    public View contentLayout2;

    public View buttonLayout;
    public View wrapperLayout;
    /**
     * Main-looper handler that is passed to pushShareDial and used for a delayed post when the
     * animation ends.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
        }
    };

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Covers API levels 26 through 28 inclusive. It is set before super.onCreate, so the flag
        // is already true while the base class's onCreate runs.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT <= 28) {
            isAndroid8 = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_share);
        contentLayout2 = findViewById(R.id.layout_content_test);
        contentBg = findViewById(R.id.layout_content_bg);
        buttonLayout = findViewById(R.id.layout_content_btn);
        selectView = (CustomSelectView) findViewById(R.id.view_select);
        watchImage = (ImageView) findViewById(R.id.iv_watch);
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);
        // The select view itself ignores touches; instead, the whole button row toggles it once
        // the animation has ended.
        selectView.setCanTouch(false);
        selectView.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Sizes the background view to the full display width and height in pixels, as reported by
        // the default display's metrics.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentBg.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        contentBg.setLayoutParams(layoutParams);
        wrapperLayout = findViewById(R.id.layout_content_w);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        shareText = (TextView) findViewById(R.id.tv_text_share);
        saveText = (TextView) findViewById(R.id.tv_text_save);
        downloadTimeText = (TextView) findViewById(R.id.tv_download_time);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        shareText.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(this, 20f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        saveText.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(this, 20f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        downloadTimeText.setText(DateTimeUtils.formatMillis(System.currentTimeMillis(), "dd / MM / yyyy HH:mm"));
        String sharePath = PrefsHelper.getString2(this, "WATCH_FACE_SHARE_PRE", "");
        // If the stored path does not decode, decodeFile returns null and the image view is left
        // empty.
        watchImage.setImageBitmap(BitmapFactory.decodeFile(sharePath));
        User currentUser = DataManager.getInstance().getCurrentUser();
        // Without a current user the method stops here. The listeners are not attached and
        // pendingAnimation stays false, so the entrance animation never runs.
        if (currentUser == null) return;
        userNameText.setText(currentUser.getLastName());
        contentLayout2.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(this, 10f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        wrapperLayout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(this, 6f), 0, 0, Color.parseColor("#E5FEFEFE")));
        closeIcon.setOnClickListener(this::onCloseClick);
        shareText.setOnClickListener(this::onShareClick);
        saveText.setOnClickListener(this::onSaveClick);
        pendingAnimation = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A selected toggle turns off SHOW_WATCH_SHARE, which hides the toggle row on later
        // visits. The ShareEvent is posted on every destroy regardless.
        if (selectView != null && selectView.isSelect()) {
            PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", false);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new ShareEvent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && pendingAnimation) {
            pendingAnimation = false;
            contentLayout2.setVisibility(View.VISIBLE);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(contentLayout2, "rotationY", 0, 360);
            // Three keyframes: the card scales from 0.01 to full size over the first half of the
            // interpolated progress, then holds at full size while the rotation finishes.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(contentLayout2, "scaleX", new float[]{0.01f, 1.0f, 1.0f});
            ObjectAnimator animatorZ = ObjectAnimator.ofFloat(contentLayout2, "scaleY", new float[]{0.01f, 1.0f, 1.0f});
            // A large camera distance reduces perspective distortion while the card rotates around
            // its Y axis.
            contentLayout2.setCameraDistance(25000f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(1500L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // All three animators run together for 1.5 s under one accelerate-decelerate
            // interpolator.
            animatorSet.play(animatorX).with(animatorY).with(animatorZ);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    closeIcon.setVisibility(View.VISIBLE);
                    saveText.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.VISIBLE);
                    // Defaults to true, so the toggle row is shown until onDestroy has stored
                    // false.
                    boolean aBoolean = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", true);
                    buttonLayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectView.setSelect(!selectView.isSelect());
                        }
                    });
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                }
            });
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onShareClick(View view) {
        shareImage();
    }

    private void onSaveClick(View view) {
        save();
    }

    public final void save() {
        // The millisecond timestamp gives each saved capture its own file name.
        File share2 = new File(HitFitApplication.getInstance().getCacheDir() + "/share2/share_watch" + System.currentTimeMillis() + ".png");
        DfuShareHelper shareHelper = new DfuShareHelper(WatchShareActivity.this);
        // Captures contentLayout2 at its current laid-out width and height.
        Bitmap bitmap = shareHelper.captureView(contentLayout2, contentLayout2.getWidth(), contentLayout2.getHeight());
        new DfuShareHelper(WatchShareActivity.this).saveBitmapPngTo(bitmap, share2.getAbsolutePath());
        insertToGallery(share2);
        Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    public final void insertToGallery(File file) {
        try {
            // insertImage returns the new content URI as a string. If it returns null, Uri.parse
            // throws, the catch below swallows it, and no scan broadcast is sent.
            String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), "");
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(insertImage)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void shareImage() {
        // When isIntervalElapsed(1000L) returns false the tap does nothing, which keeps rapid
        // repeated taps from starting several shares.
        if (DateTimeUtils.isIntervalElapsed(1000L)) {
            DfuShareHelper shareHelper = new DfuShareHelper(this);
            Bitmap dialBitmap = shareHelper.captureView(contentLayout2, contentLayout2.getWidth(), contentLayout2.getHeight());
            new DfuShareHelper(WatchShareActivity.this).pushShareDial(shareLayout, dialBitmap, this, uiHandler);
        }
    }
}
