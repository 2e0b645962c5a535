/*
 * Screen for the nearby-device permission that shows a themed back button and title, and sends the
 * user to the app's system settings page when its row is tapped.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class NearbyDevicePermissionActivity extends BaseActivity {
    public View layoutLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_near_permission);

        findViewByIds(R.id.iv_back).setOnClickListener(this::onBackClicked);
        ((ImageView) findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_nearbyPermission));
        // The layout_location row is the only action on this screen; it opens the app settings
        // page rather than asking for a permission inside the app.
        layoutLocation = findViewByIds(R.id.layout_location);
        layoutLocation.setOnClickListener(this::openLocationPermissionSettings);

    }

    private void onBackClicked(View view) {
        finish();
    }

    private void openLocationPermissionSettings(View view) {
        PermissionHelper.openAppSettings(this);
    }
}
