/*
 * Edits the do-not-disturb window, with start and end stored as minutes since midnight, and its
 * on/off switch. onCreate copies the stored values from DeviceSettingsManager into fields, keeps a
 * JSON snapshot for change detection, and starts a background config load behind a loading dialog.
 * The picker and the switch change only those fields. save validates them, writes them back to the
 * manager, sends them to the watch through BleController, logs an analytics event and finishes.
 * Leaving with back checks for unsaved edits and offers to save them.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.disturb;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.ble.sdk.ht.entity.HTSettingConfig;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NoDisturbEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;

import account.AccountManager;

import callback.DataCallback;

import skin.support.content.res.SkinCompatResources;

/**
 * 勿扰设置
 */
public class NoDisturbActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Working copy of the setting. type comes from the stored entity and is only read by the
     * validation in save.
     */
    public int startMinutes;
    public int endMinutes;
    public boolean enabled;
    public int type;

    /**
     * Filled in onCreate and compared against by hasChanges.
     */
    public String originalSettingsJson = "";


    public CustomSwitchButton switchButton;
    public TextView timeRangeText;
    public TextView titleText;
    public TextView saveText;
    public ImageView backIcon;

    /**
     * Confirm calls save, which keeps the screen open if validation fails. Cancel finishes and
     * drops the edits.
     */
    public final void confirmExitIfChanged() {
        if (!hasChanges()) {
            finish();
            return;
        }

        DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_saveCurrentSetting), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                NoDisturbActivity.this.save();
            }

            @Override
            public void onCancel() {
                NoDisturbActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmExitIfChanged();
    }

    /**
     * Builds an entity from end, start and open only, serializes it with Gson and compares the
     * string to the snapshot. Any difference in the serialized text counts as a change.
     */
    public final boolean hasChanges() {
        NoDisturbEntity currentEntity = new NoDisturbEntity();
        currentEntity.setEnd(endMinutes);
        currentEntity.setStart(startMinutes);
        currentEntity.setOpen(enabled);

        String currentJson = new Gson().toJson(currentEntity);
        return !originalSettingsJson.equals(currentJson);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            confirmExitIfChanged();
        } else if (id == R.id.tv_save) {
            save();
        } else if (id == R.id.tv_time_setting_value) {
            showTimePicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_no_disturb);
        switchButton = (CustomSwitchButton) findViewByIds(R.id.switch_btn);
        timeRangeText = (TextView) findViewByIds(R.id.tv_time_setting_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        // The save button is hidden, so saving happens through the exit confirmation dialog.
        saveText.setVisibility(View.GONE);
        titleText.setText(getString(R.string.user_device_notDisturb));
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        timeRangeText.setOnClickListener(this);
        saveText.setText(getString(R.string.user_gender_save));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        
        NoDisturbEntity entity = DeviceSettingsManager.getInstance().getSettingEntity().getDisturbEntity();
        this.startMinutes = entity.getStart();
        this.endMinutes = entity.getEnd();
        this.enabled = entity.isOpen();
        this.type = entity.getType();

        updateTimeText();
        switchButton.setChecked(enabled);

        // The switch only updates the field; nothing reaches the device until save.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NoDisturbActivity.this.enabled = isChecked;
        });

        // Record the original settings in json format
        originalSettingsJson = new Gson().toJson(entity);

        loadConfigFromServer();
    }

    /**
     * Stores the current values in the device setting entity and saves the settings
     * @return the stored entity
     */
    public final NoDisturbEntity persistEntity() {
        // A fresh entity replaces the stored one inside the shared setting entity. type is not set
        // on it.
        NoDisturbEntity s15UserInfoEntity = new NoDisturbEntity();
        s15UserInfoEntity.setEnd(endMinutes);
        s15UserInfoEntity.setStart(startMinutes);
        s15UserInfoEntity.setOpen(enabled);

        DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        deviceSettingEntity.setDisturbEntity(s15UserInfoEntity);
        DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity);
        // The entity is set on the manager first and then written with saveSettings.
        DeviceSettingsManager.getInstance().saveSettings();

        return s15UserInfoEntity;
    }

    public final void updateTimeText() {
        // Three ranges show the all-day label: 0–0, 0–1440 and 0–1439. The all-day option produces
        // 0–1439.
        if ((startMinutes == 0 && endMinutes == 0) ||
                (startMinutes == 0 && endMinutes == 24 * 60) || (startMinutes == 0 && endMinutes == (24 * 60 - 1))) {
            timeRangeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            // Otherwise each end is formatted with formatMinutesSeconds and the two are joined
            // with " - ".
            String startTime = DateTimeUtils.formatMinutesSeconds(startMinutes);
            String endTime = DateTimeUtils.formatMinutesSeconds(endMinutes);
            timeRangeText.setText(startTime + " - " + endTime);
        }
    }

    /**
     * Dual select time picker
     */
    public final void showTimePicker() {
        List<String> startList = new ArrayList<>();
        List<String> endList = new ArrayList<>();

        // Start options are 48 half-hour slots, where index i means i*30 minutes (0 to 1410).
        for (int i = 0; i < 48; i++) {
            startList.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }

        // End options are shifted one slot, where index j means (j+1)*30 minutes (30 to 1440).
        for (int i = 1; i <= 48; i++) {
            endList.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }

        // Integer division snaps to a slot. For example, 1320 (22:00) gives 44, and so does 1335.
        int startIndex = startMinutes / 30;

        // For example, 420 (07:00) gives 420/30−1 = 13, and end entry 13 is 14*30 = 420. The 23:59
        // all-day end maps to 48. Math.max keeps ends from 0 to 29 at index 0.
        int endIndex = endMinutes == 23 * 60 + 59 ? 48 : Math.max(0, (endMinutes / 30) - 1);

        DialogManager.getInstance().showDoubleSelect(this, startList, endList, startIndex, endIndex);

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int selectedStart, int selectedEnd) {
                startMinutes = selectedStart * 30;
                // Undoes the one-slot shift: selectedEnd 13 gives 14*30 = 420.
                endMinutes = (selectedEnd + 1) * 30;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean selected) {
                // "All day" selected
                startMinutes = 0;
                // The all-day end is 1439, not 1440, and updateTimeText still shows it as all day.
                endMinutes = 23 * 60 + 59;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

        });
    }

    public final void save() {

        // With type 0, a start later than the end is rejected. For example, 1320–420 (22:00–07:00)
        // shows the error and keeps the screen open. Equal times pass, and any other type skips
        // the check.
        if(type == 0 && startMinutes>endMinutes) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }

        NoDisturbEntity newEntity = new NoDisturbEntity();
        newEntity.setEnd(endMinutes);
        newEntity.setStart(startMinutes);
        newEntity.setOpen(enabled);

        String newJson = new Gson().toJson(newEntity);
        // persistEntity builds and stores its own entity from the same fields, and that entity is
        // the one sent to the watch.
        NoDisturbEntity saved = persistEntity();

        BleController.getInstance().setNoDisturb(saved);
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

        Bundle params = new Bundle();
        // The analytics value is 0 when do-not-disturb is enabled and 1 when it is disabled.
        params.putInt("switch", newEntity.isOpen() ? 0 : 1);
        sendFirebase("disturb_edit", params);
        // Finishes right after sending, without waiting for any reply from the device.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the setting config on a background thread
     */
    public final void loadConfigFromServer() {
        // The loading dialog is dismissed on the main thread through handler only when the
        // callback gets a null config while activityRun is true.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().getService().getSettingConfig(new DataCallback() {
                    @Override
                    public void onResult(int err, Object object) {
                        HTSettingConfig htSettingConfig = (HTSettingConfig) object;

                        // When activityRun is false the result is dropped and no views are
                        // touched.
                        if (activityRun) {
                            if (htSettingConfig != null) {
                                htSettingConfig.getNotDisturbConfig();
                                // A returned config always ends in a NullPointerException here
                                throw new NullPointerException();
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    dismissLoadDialog();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
