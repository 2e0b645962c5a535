/*
 * Edits the same sedentary-reminder entity on a settings screen with its own layout: on/off and
 * lunch-break switches plus a start–end range in half-hour slots. The entity is read from
 * DeviceSettingsManager without a refresh call first, converted to picker indexes, and snapshotted
 * as JSON once the views are set. The switch and picker handlers write into the entity, and back
 * navigation checks the JSON against the snapshot and asks whether to save. save checks the range
 * for type 0, persists the settings, pushes them through BleController, logs the edit and then
 * finishes.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.sedentary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.SedentaryEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;

import skin.support.content.res.SkinCompatResources;

public class SedentaryAlertNoIntervalsActivity extends BaseActivity implements View.OnClickListener {

    public CustomSwitchButton switchButton, lunchSwitch;
    public TextView timeSettingValue, saveView, titleView;
    public SedentaryEntity sedentaryEntity;
    /**
     * Start-list index; slot i means i * 30 minutes.
     */
    public int startSlot;
    /**
     * End-list index; slot i means (i + 1) * 30 minutes, with 48 standing for all day.
     */
    public int endSlot;
    /**
     * Read once in onCreate; decides in save whether the start must not exceed the end.
     */
    public int alertType;
    public ImageView backIcon;
    /**
     * JSON of the entity when the screen finished loading; empty until onCreate sets it.
     */
    public String originalJson = "";

    public final void exitWithConfirm() {
        // If confirm leads to a refused range, save returns early and the screen stays; cancel
        // discards the edits by finishing.
        if (hasUnsavedChanges()) {
            DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_saveCurrentSetting), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            // Registered after the dialog is shown; confirm maps to save and cancel to finish.
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    save();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    public final boolean hasUnsavedChanges() {
        // Serialises the current entity; equal strings mean nothing was changed, or the changes
        // were undone.
        String newJson = new Gson().toJson(sedentaryEntity);
        return !originalJson.equals(newJson);
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            exitWithConfirm();
        } else if (viewId == R.id.tv_time_setting_value) {
            showTimePicker();
        } else if (viewId == R.id.tv_save) {
            save();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sedentary_alert_no);
        switchButton = findViewByIds(R.id.switch_btn);
        lunchSwitch = findViewByIds(R.id.switch_lunch);
        timeSettingValue = findViewByIds(R.id.tv_time_setting_value);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);

        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        titleView.setText(getString(R.string.deviceFunc_sedentary_title));
        backIcon.setOnClickListener(this);
        timeSettingValue.setOnClickListener(this);

        saveView.setText(getString(R.string.user_gender_save));
        saveView.setOnClickListener(this);
        saveView.setVisibility(View.VISIBLE);
        // No refresh is requested here, so the entity is whatever the manager currently holds.
        sedentaryEntity = DeviceSettingsManager.getInstance().getSettingEntity().getSedentaryEntity();
        alertType = sedentaryEntity.getType();
        // Example: a start of 480 (08:00) gives slot 16.
        startSlot = sedentaryEntity.getStartTime() / 30;
        // Example: an end of 1200 (20:00) gives 40 - 1 = 39, the end-list entry labelled 1200; an
        // end of 0 gives -1 and is clamped below.
        endSlot = sedentaryEntity.getEndTime() / 30 - 1;
        if (endSlot < 0) {
            endSlot = 0;
        }

        // an end time of 23:59 marks the all-day range
        if (sedentaryEntity.getEndTime() == 23 * 60 + 59) {
            endSlot = 48;
        }

        // Done before the listeners are registered, so the initial values don't pass through the
        // change handlers.
        switchButton.setChecked(sedentaryEntity.isOpen());
        lunchSwitch.setChecked(sedentaryEntity.isLunchBreak());
        refreshTimeText();
        switchButton.setOnCheckedChangeListener((switchButton, check) -> onSwitchChanged(switchButton, check));
        lunchSwitch.setOnCheckedChangeListener((switchButton, check) -> onLunchChanged(switchButton, check));
        // Set after the view state is filled in, so a freshly opened screen reports no unsaved
        // changes.
        originalJson = new Gson().toJson(sedentaryEntity);
    }

    @Override
    public void onBackPressed() {
        exitWithConfirm();
    }

    public final void refreshTimeText() {
        // Start 0 with an end of 0, 1440 or 1439 shows the all-day text instead of a range.
        if ((sedentaryEntity.getStartTime() == 0 && sedentaryEntity.getEndTime() == 0) || (sedentaryEntity.getStartTime() == 0 && sedentaryEntity.getEndTime() == 1440)
                || (sedentaryEntity.getStartTime() == 0 && sedentaryEntity.getEndTime() == 23 * 60 + 59)) {
            timeSettingValue.setText(getString(R.string.deviceFunc_allDay));
        } else {

            // Any other pair is shown as two formatted minute values, e.g. 480 and 1200.
            timeSettingValue.setText(DateTimeUtils.formatMinutesSeconds(sedentaryEntity.getStartTime()) + " - " + DateTimeUtils.formatMinutesSeconds(sedentaryEntity.getEndTime()));
        }
    }

    public final void showTimePicker() {
        List<String> leftList = new ArrayList<>();
        // Start labels: 0 through 1410 minutes in steps of 30.
        for (int i = 0; i < 24 * 2; i++) {
            leftList.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }
        List<String> rightList = new ArrayList<>();
        // End labels: 30 through 1440 minutes, so each end index is one half hour past the same
        // start index.
        for (int i = 1; i <= 24 * 2; i++) {
            rightList.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }
        DialogManager.getInstance().showDoubleSelect(this, leftList, rightList, startSlot, endSlot);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int leftIndex, int rightIndex) {
                // Left index 16 stores 480 minutes.
                sedentaryEntity.setStartTime(leftIndex * 30);
                // Right index 39 stores (39 + 1) * 30 = 1200 minutes.
                sedentaryEntity.setEndTime((rightIndex + 1) * 30);
                startSlot = leftIndex;
                endSlot = rightIndex;
                refreshTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean selected) {
                // All day is stored as 0 to 1439 rather than 0 to 1440.
                sedentaryEntity.setStartTime(0);
                sedentaryEntity.setEndTime(23 * 60 + 59);
                startSlot = 0;
                endSlot = 48;
                refreshTimeText();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void save() {

        if (alertType == 0) {
            // Only type 0 refuses start > end, e.g. 1320 to 360; other types skip this check.
            if (sedentaryEntity.getStartTime() > sedentaryEntity.getEndTime()) {
                Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                return;
            }
        }

        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        new Gson().toJson(sedentaryEntity);

        settingEntity.setSedentaryEntity(sedentaryEntity);
        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
        DeviceSettingsManager.getInstance().saveSettings();
        // Sends the entity to the device only after the local save.
        BleController.getInstance().setSedentaryRemind(sedentaryEntity);
        // The application context is used for the toast, as the activity closes right after.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

        Bundle bundle = new Bundle();
        // 0 is logged when the alert is on, 1 when it is off.
        bundle.putInt("switch", sedentaryEntity.isOpen() ? 0 : 1);
        sendFirebase("sedentary_edit", bundle);

        // Here finish comes after the analytics call.
        finish();
    }

    private void onSwitchChanged(CustomSwitchButton switchButton, boolean check) {
        // Changes only the in-memory entity; nothing is stored until save.
        sedentaryEntity.setOpen(check);
    }

    private void onLunchChanged(CustomSwitchButton switchButton, boolean check) {
        sedentaryEntity.setLunchBreak(check);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
