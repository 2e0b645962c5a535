/*
 * Shows one switch bound to the boolean preference "SERVICE_START_STATE". onCreate shows the
 * stored value and then attaches the listener. Each later change by the user writes the new value
 * and asks the application to restart its main service.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.PrefsHelper;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class NotificationBarActivity extends BaseActivity {

    public CustomSwitchButton switchButton;
    /**
     * Gate for onServiceSwitchChanged; the preference write and the service restart happen only
     * while it is true.
     */
    public boolean listenerEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_notice_bar);
        switchButton = (CustomSwitchButton) findViewByIds(R.id.switch_btn);
        findViewByIds(R.id.iv_back).setOnClickListener(this::onBackClicked);
        ((ImageView) findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_notification_bar));

        // Defaults to true when the preference has never been written, so the switch starts on.
        boolean boundNotifier = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true);
        switchButton.setChecked(boundNotifier);
        // Suppress the listener while the initial state is applied
        listenerEnabled = false;
        // setChecked above runs before any listener is attached, so the initial state is applied
        // before this handler exists.
        switchButton.setOnCheckedChangeListener(this::onServiceSwitchChanged);
        listenerEnabled = true;
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onServiceSwitchChanged(CustomSwitchButton btn, boolean isChecked) {
        if (listenerEnabled) {
            // Both branches store isChecked itself, and the restart below runs for on and off
            // alike.
            if (isChecked) {
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true);
            } else {
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", false);
            }
            HitFitApplication.getInstance().reStartMainService();
        }
    }
}
