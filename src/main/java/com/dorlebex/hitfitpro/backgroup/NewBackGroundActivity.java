/*
 * Shows a screen with two rows: one asks the system to exempt the app from battery optimisation,
 * and the other opens the app's settings page through PermissionHelper. The battery row's on/off
 * label is refreshed in onResume from PowerManager. It therefore reflects whatever the user chose
 * in the system screen once they return.
 */
package com.dorlebex.hitfitpro.backgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Helps the user keep the app running in the background, so the watch stays connected and
 * notifications keep reaching it: one row asks the system to stop optimising the app's battery
 * use, the other opens the app's system settings (auto-start, background activity).
 */
public class NewBackGroundActivity extends BaseActivity {

    public View batteryLayout;
    public View appSettingLayout;
    public TextView batteryStateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_new_back_ground);
        ImageView backIcon = (ImageView) findViewByIds(R.id.iv_back);
        // Tinted with the current skin's text colour so the back icon follows the theme.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backIcon.setOnClickListener(this::onBackClicked);
        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_background_permission));
        batteryLayout = findViewByIds(R.id.layout_battery);
        appSettingLayout = findViewByIds(R.id.layout_app_setting);
        batteryStateText = (TextView) findViewByIds(R.id.tv_battery_state);
        batteryLayout.setOnClickListener(this::onBatteryClicked);
        appSettingLayout.setOnClickListener(this::onAppSettingClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, including after the system dialog closes.
        batteryStateText.setText(isIgnoringBatteryOptimizations()
                ? getString(R.string.setting_permission_on) : getString(R.string.setting_permission_off));
    }

    public final boolean isIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt, so the label then shows off.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * BatteryLife silences the lint warning about requesting the exemption directly.
     */
    @SuppressLint("BatteryLife")
    private void onBatteryClicked(View view) {
        try {
            Intent intent;
            // Once the app is exempt, the request dialog would have nothing to ask, so the general
            // list of battery optimisation settings opens instead.
            if (isIgnoringBatteryOptimizations()) {
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request action needs the app's package as a package: URI, or the system
                // cannot tell which app to exempt.
                intent.setData(Uri.parse("package:" + getPackageName()));
            }
            startActivity(intent);
        } catch (Exception e) {
            // Some devices have no screen for these actions; starting one then throws, and the app
            // settings page opens as a fallback.
            PermissionHelper.openAppSettings(this);
        }
    }

    private void onAppSettingClicked(View view) {
        PermissionHelper.openAppSettings(this);
    }
}
