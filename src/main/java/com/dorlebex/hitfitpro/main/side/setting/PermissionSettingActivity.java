/*
 * Lists the app's permission topics and opens a separate screen for each: authorization settings,
 * location, nearby devices, notification bar and background running. onCreate only finds the rows,
 * wires the back button and decides which rows are visible. The public click methods take a View,
 * the signature a layout onClick attribute calls. Each one starts its screen only when
 * DateTimeUtils.isIntervalElapsed(800L) returns true, so a tap that fails that check does nothing.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.backgroup.NewBackGroundActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.util2.DateTimeUtils;

import skin.support.content.res.SkinCompatResources;

public class PermissionSettingActivity extends BaseActivity {
    public View layoutLocation, layoutRun, layoutNoticeBar, layoutNearDevice, layoutAuthSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_permission_setting);

        layoutLocation = findViewByIds(R.id.layout_location);
        layoutRun = findViewByIds(R.id.layout_run);
        layoutNoticeBar = findViewByIds(R.id.layout_notice_bar);
        layoutNearDevice = findViewByIds(R.id.layout_near_device);
        layoutAuthSet   = findViewByIds(R.id.layout_authSet);

        findViewByIds(R.id.iv_back).setOnClickListener(this::onBackClicked);
        ((ImageView) findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.user_app_permission));

        // API level 31 is Android 12, where nearby device access became its own runtime
        // permission, so the nearby-device row is shown only from that level up.
        if (Build.VERSION.SDK_INT >= 31) {
            layoutNearDevice.setVisibility(View.VISIBLE);
        } else {
            layoutNearDevice.setVisibility(View.GONE);
        }
        // The authorization row is shown on every API level.
        layoutAuthSet.setVisibility(View.VISIBLE);

    }

    public void clickAuthSet(View view) {
        if (DateTimeUtils.isIntervalElapsed(800L)) {
            Intent intent = new Intent(this, AuthorizationSettingActivity.class);
            startActivity(intent);
        }

    }

    public void clickLocation(View view) {
        if (DateTimeUtils.isIntervalElapsed(800L)) {
            Intent intent = new Intent(this, LocationPermissionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * This row can only be tapped where the version check in onCreate made it visible.
     */
    public void clickNearDevice(View view) {
        if (DateTimeUtils.isIntervalElapsed(800L)) {
            Intent intent = new Intent(this, NearbyDevicePermissionActivity.class);
            startActivity(intent);
        }
    }

    public void clickNoticeBar(View view) {
        if (DateTimeUtils.isIntervalElapsed(800L)) {
            Intent intent = new Intent(this, NotificationBarActivity.class);
            startActivity(intent);
        }
    }

    public void clickRunInBack(View view) {
        if (DateTimeUtils.isIntervalElapsed(800L)) {
            Intent intent = new Intent(this, NewBackGroundActivity.class);
            startActivity(intent);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }
}
