/*
 * Shows the bound device's firmware version, Bluetooth name and ID, and offers unbinding, a reset
 * action and a link to the firmware version screen. onCreate finds the views and applies skin
 * colors, then initView decides whether the reset row appears based on the connected device's SDK
 * generation. onResume reloads the device fields from DataManager and recomputes the red dot each
 * time the screen comes back. Every confirmation goes through the shared DialogManager: the dialog
 * is shown first and its callback is registered right after. Unbinding finishes the activity once
 * BleController calls back.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.ble.entity.ModuleWatchType;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.FirmwareVersionActivity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.data.DataManager;
import app.device.battery.FeatureFlags;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;

import analytics.AnalyticsEvents;

import logging.LogManager;

import pk.PkSession;

import skin.support.content.res.SkinCompatResources;

/**
 * 设备信息
 */
public class DeviceInformationActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public TextView saveText;
    public ImageView backIcon;
    public TextView firmwareVersionText;
    public TextView bluetoothNameText;
    public TextView macAddressText;

    public ConstraintLayout bandLayout;

    public ImageView nextIcon;
    public TextView resetText;

    public View redDotView;

    public final void initView(){
        titleText.setText(getString(R.string.deviceFunc_deviceInfo_title));
        resetText.setOnClickListener(this);
        bandLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // SDK 1, 2, 3 and 5 devices always get the reset row. SDK 4 devices get it only when
        // FeatureFlags reports the RESET extra feature. In every other case the reset text and its
        // arrow are hidden together.
        if (BleController.getInstance().isSdk3Device() || BleController.getInstance().isSdk2Device() || (BleController.getInstance().isSdk4Device() && FeatureFlags.hasExtraFeature(ModuleWatchType.RESET.value())) || BleController.getInstance().isSdk5Device() ||
                BleController.getInstance().isSdk1Device()) {
            resetText.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.VISIBLE);
        }else {
            resetText.setVisibility(View.GONE);
            nextIcon.setVisibility(View.GONE);
        }
    }

    public final void refreshDeviceInfo(){
        Device device = DataManager.getInstance().getBindDevice();
        // Returns without touching any view when there is no bound device or the views have not
        // been found yet.
        if (null == device || null == firmwareVersionText){
            return;
        }
        // Concatenating with a string turns each value into text, so a null field shows as the
        // word null instead of throwing.
        firmwareVersionText.setText(device.getFirmwareVersion() + "");
        bluetoothNameText.setText(device.getDeviceName() + "");
        macAddressText.setText(device.getDeviceId() + "");
    }

    public final void openFirmwareVersion() {
        Intent intent = new Intent(this, FirmwareVersionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if (id == R.id.layout_band) {
            // A PK leader gets a PK-specific warning. On confirm the session is deactivated before
            // unbinding, and no loading dialog is shown.
            if (PkSession.getInstance().isInPk() && PkSession.getInstance().isLeader()) {
                DialogManager.getInstance().showTipDialog(this, getString(R.string.pkLeader_unbindDesc), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
                /**
                 * 设置回调 接收OK CANCEL 消息
                 */
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        PkSession.getInstance().setActive(false);
                        LogManager.getInstance().log(LogDataType.CONNECT, TAG, "unPairDevice 1 ");
                        // The callback ignores code and object, so the activity closes whatever
                        // the unbind result is.
                        BleController.getInstance().unbindDevice((code, object) -> {
                            finish();
                        });
                    }
                });
            } else {
                showUnbindDialog();
            }
        } else if (id == R.id.tv_reset) {
            // Reset is only offered while connected; otherwise a tip asks the user to reconnect.
            if (BleController.getInstance().isBleConnected()){
                showResetDialog();
            } else {
                DialogManager.getInstance().showTip(this, getResources().getString(R.string.home_stateReconnect));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_device_info_setting);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
    nextIcon = (ImageView) findViewByIds(R.id.iv_next);
        firmwareVersionText = (TextView) findViewByIds(R.id.tv_firmware_version_value);
        bluetoothNameText = (TextView) findViewByIds(R.id.tv_bluetooth_value);
        macAddressText = (TextView) findViewByIds(R.id.tv_mac_value);
        resetText = (TextView) findViewByIds(R.id.tv_reset);
        bandLayout = (ConstraintLayout) findViewByIds(R.id.layout_band);
        redDotView = findViewByIds(R.id.red_view);
        redDotView.setBackground(DrawableUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.toPx(this, 4.0F), 0, 0, SkinCompatResources.getColor(this, R.color.login_errorText)));
        bandLayout.setBackground(DrawableUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.toPx(this, 22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));

        // Tapping either the version label or its value opens the firmware version screen.
        findViewByIds(R.id.tv_text_version).setOnClickListener(v -> openFirmwareVersion());
        findViewByIds(R.id.tv_firmware_version_value).setOnClickListener(v -> openFirmwareVersion());

        initView();
        // The dot is computed here and again in onResume, so it follows connection changes made
        // while another screen was on top.
        updateRedDotVisibility();
        sendFirebase(AnalyticsEvents.deviceInformationClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDeviceInfo();
        updateRedDotVisibility();
    }

    public final void updateRedDotVisibility() {
        // The dot appears only when the link is up and the controller reports firmware as
        // available. A disconnected device always hides it.
        if (BleController.getInstance().isBleConnected() && BleController.getInstance().isFirmwareAvailable()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    public final void showResetDialog() {
        //显示信息提示框
        DialogManager.getInstance().showTipDialog(this, getResources().getString(R.string.deviceFunc_deviceInfo_resetTip), getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_action));
        //设置回调接收消息
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // Only the confirm button is handled; cancelling just closes the dialog.
                BleController.getInstance().onWatchReady();
            }
        });
    }

    public final void showUnbindDialog() {
        //显示信息提示框
        DialogManager.getInstance().showTipDialog(this, getResources().getString(R.string.deviceFunc_deviceInfo_unbindTip), getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_action));
        //设置回调接收消息
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // The loading dialog stays up until the unbind callback, which finishes the
                // activity and then dismisses it.
                showLoadingDialog();
                LogManager.getInstance().log(LogDataType.CONNECT, TAG, "unPairDevice 1 ");
                BleController.getInstance().unbindDevice((code, object) -> {
                    finish();
                    dismissLoadDialog();
                });
            }
        });
    }

}
