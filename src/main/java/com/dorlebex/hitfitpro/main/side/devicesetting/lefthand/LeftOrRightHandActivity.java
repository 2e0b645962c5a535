/*
 * Lets the user choose which hand the watch is worn on by tapping one of two rows, with a check
 * icon shown beside the chosen row. onCreate reads the stored choice from DeviceSettingsManager
 * into leftHanded, and onClick updates that flag and the icons. Only the save button writes the
 * flag back, persists the settings, sends it to the watch over BLE and closes. The back icon
 * closes without saving or asking.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.lefthand;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;

import skin.support.content.res.SkinCompatResources;

public class LeftOrRightHandActivity extends BaseActivity implements View.OnClickListener {
    public TextView saveButton;
    public TextView titleView;
    public ImageView topSelectIcon;
    public ImageView bottomSelectIcon;


    /**
     * Current selection: true means the top row (left hand). The initial true is replaced from the
     * settings in onCreate.
     */
    public boolean leftHanded = true;

    public ImageView backIcon;

    public TextView topOption;
    public TextView bottomOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_left_hand);

        topOption = findViewByIds(R.id.tv_top);
        bottomOption = findViewByIds(R.id.tv_bottom);
        topSelectIcon = findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = findViewByIds(R.id.iv_select_bottom);

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveButton = findViewByIds(R.id.tv_save);

        saveButton.setVisibility(View.VISIBLE);

        titleView.setText(getString(R.string.deviceFunc_changeHand_title));
        saveButton.setText(getString(R.string.user_gender_save));
        titleView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        saveButton.setTextColor(SkinCompatResources.getColor(this,R.color.nav_click_color));
        topOption.setOnClickListener(this);
        bottomOption.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The manager must already hold a settings entity, since its result is used directly here
        // and in save.
        leftHanded = DeviceSettingsManager.getInstance().getSettingEntity().isLeftHand();

        topSelectIcon.setVisibility(leftHanded ? View.VISIBLE : View.INVISIBLE);
        bottomSelectIcon.setVisibility(leftHanded ? View.INVISIBLE : View.VISIBLE);

    }




    @Override
    public void onClick(View v) {
        // The top row selects the left hand and the bottom row the right hand. The ternary on the
        // other icon always resolves the same way, because the flag was set just before, which
        // leaves exactly one icon visible.
        switch (v.getId()) {
            case R.id.tv_top:
                leftHanded = true;
                topSelectIcon.setVisibility(View.VISIBLE);
                bottomSelectIcon.setVisibility(leftHanded ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.tv_bottom:
                leftHanded = false;
                topSelectIcon.setVisibility(View.INVISIBLE);
                bottomSelectIcon.setVisibility(leftHanded ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
        }

    }


    public final void save() {
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        settingEntity.setLeftHand(leftHanded);
        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().setLeftHandMode(leftHanded);

        // The toast is built on the application context, which outlives this activity after finish
        // below.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        finish();
    }

}
