/*
 * Settings screen with one location row. Tapping it first checks that the GPS provider is on. If
 * it is, the app's system settings open through PermissionHelper. If not, a tip appears whose
 * confirm button opens the system location-source settings, and the GPS-off case is logged.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.util2.DialogManager;

import skin.support.content.res.SkinCompatResources;

import logging.LogManager;

public class LocationPermissionActivity extends BaseActivity {


    public View locationLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_location_permission);
        locationLayout = (View) findViewByIds(R.id.layout_location);
        findViewByIds(R.id.iv_back).setOnClickListener(this::onBackClick);
        ((ImageView)findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ((TextView)findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_location_permission));
        locationLayout.setOnClickListener(this::onLocationLayoutClick);
    }

    private void onLocationLayoutClick(View v) {
        if (checkGpsEnabled()) {
            PermissionHelper.openAppSettings(this);
        }
    }

    /**
     * Returns false after showing the dialog, so the caller skips app settings; the user must tap
     * the row again after turning GPS on.
     */
    public final boolean checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogManager.getInstance().showTip(this, getString(R.string.scan_gpsOffTip));
            // Registered on the shared DialogManager after showTip; only onConfirm is overridden.
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    // startActivity throws ActivityNotFoundException when no activity handles the
                    // intent; catching it keeps the confirm tap from crashing the screen.
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
            LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", " gps no open ");
            return false;
        }
        return true;
    }


    private void onBackClick(View v) {
        finish();
    }
}
