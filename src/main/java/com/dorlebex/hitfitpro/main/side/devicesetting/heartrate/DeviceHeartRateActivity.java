/*
 * Shows one switch for heart-rate monitoring, titled according to the "from" intent extra. The
 * switch listener first checks the BLE connection and, when turning on, shows a confirmation tip;
 * it only changes the heartRateOpen field. Saving lives in the finish() override. So the back
 * icon, the save text and the system back button all store the field in DeviceSettingsManager,
 * push the display config, post a Level event and send the monitor state to the device.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.heartrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.entity.Level;
import app.manager.DeviceSettingsManager;
import app.util2.DialogManager;

import bus.EventDispatcher;

import skin.support.content.res.SkinCompatResources;

import logging.LogManager;

public class DeviceHeartRateActivity extends BaseActivity implements View.OnClickListener {
    public TextView saveView;
    public TextView titleView;
    public ImageView backView;
    public CustomSwitchButton switchButton;
    /**
     * Pending switch state; it is copied into the shared settings entity only when the activity
     * finishes.
     */
    public boolean heartRateOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_heart_rate_setting);
        saveView = findViewByIds(R.id.tv_save);
        titleView = findViewByIds(R.id.tv_title);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        switchButton = findViewByIds(R.id.swbtn_turn);
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        saveView.setOnClickListener(this);
        backView.setOnClickListener(this);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so every exit through finish() persists and syncs, whether or
        // not the switch was touched.
        saveSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initView() {
        // A "from" value of 1 to 4 picks the heart-rate, SpO2, MMHg or temperature module title.
        // Any other value, including the default 0, leaves the layout's title.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 1) {
            titleView.setText(getString(R.string.home_moduleHeartRate));
        } else if (type == 2) {
            titleView.setText(getString(R.string.home_moduleSpO2));
        } else if (type == 3) {
            titleView.setText(getString(R.string.home_moduleMMHg));
        } else if (type == 4) {
            titleView.setText(getString(R.string.home_moduleTemperature));
        }
        saveView.setText(getString(R.string.user_gender_save));
        saveView.setVisibility(View.GONE);
        // 获取当前心率开关状态
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        heartRateOpen = entity.isHeartRateOpen();
        switchButton.setChecked(entity.isHeartRateOpen());
        switchButton.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {  // 设置开关监听器
            @Override
            public void onCheckedChanged(CustomSwitchButton switchButton, boolean isChecked) {
                // With no BLE connection the toggle is not recorded: heartRateOpen keeps its value
                // and the listener returns after a prompt.
                if (!BleController.getInstance().isBleConnected()) {
                    // With no bound device, confirming the dialog unbinds and opens ScanActivity
                    // from the unbind callback, while cancel does nothing.
                    if (!BleController.getInstance().hasBoundDevice()) {
                        DialogManager.getInstance().showTipDialog(DeviceHeartRateActivity.this, getResources().getString(R.string.home_stateReconnect),
                                getResources().getString(R.string.dialog_cancel),
                                getResources().getString(R.string.user_device_connect));
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                DialogManager.getInstance().dismissAll();
                                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 4 ");
                                BleController.getInstance().unbindDevice(this::startScan);
                            }

                            private void startScan(int code, Object obj) {
                                startActivity(new Intent(DeviceHeartRateActivity.this, ScanActivity.class));
                            }
                        });
                    } else {
                        // A bound but disconnected device only gets a reconnect tip.
                        DialogManager.getInstance().showTip(DeviceHeartRateActivity.this, getResources().getString(R.string.home_stateReconnect));
                    }
                    return;
                }

                // The tip dialog does not block, so the field is set to true just below right
                // away. Cancelling resets it to false and unchecks the switch; confirming keeps
                // true.
                if (isChecked) {
                    DialogManager.getInstance().showTipDialog(DeviceHeartRateActivity.this, getResources().getString(R.string.alert_openHRTips),
                            getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_OK));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onCancel() {
                            heartRateOpen = false;
                            DeviceHeartRateActivity.this.switchButton.setChecked(false);
                            DialogManager.getInstance().dismissAll();
                        }

                        @Override
                        public void onConfirm() {
                            heartRateOpen = isChecked;
                            DialogManager.getInstance().dismissAll();
                        }
                    });

                }
                // Reached for both states; turning off needs no confirmation.
                heartRateOpen = isChecked;
            }
        });
    }

    /**
     * The stored flag is compared with the field before being overwritten, so sendFirebase is
     * called with "heartRate_edit" only when the value actually changes.
     */
    public final void saveSettings() {
        // 保存心率监测设置
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        if (entity.isHeartRateOpen() != heartRateOpen) {
            Bundle bundle = new Bundle();
            bundle.putInt("switch", heartRateOpen ? 1 : 0);
            sendFirebase("heartRate_edit");
        }
        // The same shared entity is updated, persisted, sent as display config and announced with
        // a Level event before the monitor command goes to the device.
        entity.setHeartRateOpen(heartRateOpen);
        DeviceSettingsManager.getInstance().setSettingEntity(entity);
        DeviceSettingsManager.getInstance().saveSettings();

        BleController.getInstance().syncDeviceDisplayConfig(entity);
        EventDispatcher.getDefault().post(new Level());

        // 同步到设备
        BleController.getInstance().setHeartRateMonitor(heartRateOpen);
    }


    @Override
    public void onClick(View v) {
        // Both the back icon and the save text just finish, since finish() does the saving.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                finish();
                break;
        }
    }
}
