/*
 * Shows a single switch for taking part in the daily ranking, bound to the daily_rank_setting
 * preference. The switch starts from the stored value, or enabled when none is stored, and each
 * toggle writes straight back. DailyLeaderBoardActivity reads the same key in onResume, so the
 * change takes effect when the user returns.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import app.util.PreferenceStore;

import skin.support.content.res.SkinCompatResources;

public class DailyRanKSettingActivity extends BaseActivity {

    public TextView titleText;
    public TextView descriptionText;
    public CustomSwitchButton rankSwitch;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_daily_ran_ksetting);
        descriptionText = (TextView) findViewByIds(R.id.tv_text);
        rankSwitch = (CustomSwitchButton) findViewByIds(R.id.btn_rank);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText(R.string.rank_setting_title);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backButton.setOnClickListener(this::onBackClick);
        // The default of true matches the leaderboard's own read of this key, so both screens
        // agree before the user first toggles.
        boolean optionsEnabled = PreferenceStore.getBoolean(this,"daily_rank_setting",true);
        rankSwitch.setChecked(optionsEnabled);
        rankSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton view, boolean isChecked) {
                // The choice is saved on every change with no confirm step, so leaving by back or
                // by system navigation keeps it.
                PreferenceStore.putBoolean(DailyRanKSettingActivity.this,"daily_rank_setting",isChecked);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
