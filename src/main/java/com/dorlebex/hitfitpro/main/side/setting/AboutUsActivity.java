/*
 * Shows the about screen: the app version as name followed by code in parentheses, a rounded logo
 * and a contact e-mail. It also routes taps on back, privacy agreement and a test row to their
 * screens. onCreate binds every view, wires listeners and loads the logo, then calls initView, so
 * the views must exist before initView runs. The e-mail is read from the ABOUT entry of the device
 * module map as JSON, with the theme config as the fallback when the map or entry yields nothing.
 * The test row's visibility is recomputed on each resume from the test switch.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.ModuleAppType;
import com.dorlebex.hitfitpro.ble.entity.app.AboutEntity;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;
import com.dorlebex.wowmewear.R;

import app.testconfig.TestConfig;
import app.device.battery.DeviceModuleManager;
import app.config.SkinConfigStore;
import app.prefs.PrefsHelper;
import app.util2.AppInfo2;
import app.util2.DensityUtils;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 关于
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lowered by one on each run of tickTask, which then calls onTick.
     */
    public int counter;
    /**
     * Counts presses on the logo modulo 10, so it always stays in 0..9.
     */
    public int tapCount = 0;
    public ImageView backIcon;
    public TextView titleView;
    public TextView versionView;
    public TextView emailView;
    public RelativeLayout versionLayout;
    public RelativeLayout privacyAgreementLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout businessLayout;
    public ImageView logoView;

    /**
     * 测试功能
     */
    public View testLayout;


    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public final void initView() {

        titleView.setText(R.string.about_about);

        versionView.setText(AppInfo2.getVersionName() + "(" + AppInfo2.getVersionCode() + ")");

        logoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts, so one tap adds one however many move or up events
                // follow. Returning true consumes every event of the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tapCount++;
                    // The modulo wraps the count: with tapCount at 9, the tenth press makes it 10
                    // and then 0.
                    tapCount = tapCount % 10;
                }
                return true;
            }
        });


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ly_privacy_agreement) {
            Intent intent = new Intent(this, AuthorizationAct.class);
            startActivity(intent);
            // The agreement screen is started either way. The log is sent only when the
            // CAN_SEND_LOG preference is true, and it reads as false when unset.
            if (PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "CAN_SEND_LOG", false)) {
                sendLog();
            }
        }
    }

    public final void sendLog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_new_about_us);

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(AboutUsActivity.this, R.color.theme_text_color));
        emailView = findViewByIds(R.id.tv_email);
        versionLayout = findViewByIds(R.id.ly_hitfitVersion);
        privacyAgreementLayout = findViewByIds(R.id.ly_privacy_agreement);
        feedbackLayout = findViewByIds(R.id.ly_feedback);
        businessLayout = findViewByIds(R.id.ly_business);
        titleView = findViewByIds(R.id.tv_title);
        versionView = findViewByIds(R.id.tv_versionValue);
        logoView = findViewByIds(R.id.iv_iconHitfit);
        testLayout = findViewByIds(R.id.ly_test);

        titleView.setTextColor(SkinCompatResources.getColor(AboutUsActivity.this, R.color.nav_text_color));

        backIcon.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        // The test row goes straight to the BLE test screen through its own listener instead of
        // through onClick.
        testLayout.setOnClickListener(this::openBleTest);
        // The corner radius is 30dp converted to pixels for this device's density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(this, 30)));
        Glide.with(this).load(R.drawable.ic_logo).apply(options).into(logoView);

        // Runs after the views above are bound, since initView writes to titleView, versionView
        // and logoView.
        initView();

        // Any exception while reading the map, parsing the JSON or loading the theme config is
        // caught and ignored, leaving the e-mail view as laid out.
        try {
            Map<String, String> appMap = DeviceModuleManager.getInstance().getAppModuleMap();
            if (appMap != null) {
                // The map key is the ABOUT type's numeric value as a string. A missing key gives
                // null JSON, which Gson turns into a null entity, so the theme config branch runs.
                AboutEntity aboutEntity = new Gson().fromJson(appMap.get(String.valueOf(ModuleAppType.ABOUT.value())), AboutEntity.class);
                if (aboutEntity != null) {
                    emailView.setText(aboutEntity.getEmail());
                } else {
                    ThirdConfig thirdConfig = SkinConfigStore.getInstance().loadThemeConfig(this);
                    if (thirdConfig != null) {
                        // A null or empty theme e-mail returns early and leaves the e-mail view's
                        // laid-out text in place.
                        if (thirdConfig.getEmail() == null || thirdConfig.getEmail().equals("")) {
                            return;
                        }
                        emailView.setText(thirdConfig.getEmail());
                    }
                }
            } else {
                ThirdConfig thirdConfig = SkinConfigStore.getInstance().loadThemeConfig(this);
                if (thirdConfig != null) {
                    if (thirdConfig.getEmail() == null || thirdConfig.getEmail().equals("")) {
                        return;
                    }
                    emailView.setText(thirdConfig.getEmail());
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so a change to the test switch shows when the
        // user comes back to this screen.
        int visible = TestConfig.getInstance().isTestSwitchOn() ? View.VISIBLE : View.GONE;
        testLayout.setVisibility(visible);
    }

    public final void onTick() {
    }

    public Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            counter--;
            onTick();
        }
    };

    private void openBleTest(View v) {

        Intent intent = new Intent(this, BleTestActivity.class);
        startActivity(intent);
    }
}
