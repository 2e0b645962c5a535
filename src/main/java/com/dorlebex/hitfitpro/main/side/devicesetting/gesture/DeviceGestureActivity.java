/*
 * Edits the gesture-control setting: an on/off switch and an active window kept as minutes from
 * midnight, picked in 30-minute slots. initView copies the values from the DeviceSettingsManager
 * entity into local fields and snapshots the entity as JSON. The switch and the time picker change
 * only those fields. saveSettings writes them back, persists and reports an analytics event only
 * when the JSON differs from the snapshot, and always syncs the entity to the device over BLE. The
 * back icon and the back key both go through confirmExit, which offers to save when the fields
 * differ from the snapshot.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;

import skin.support.content.res.SkinCompatResources;

public class DeviceGestureActivity extends BaseActivity implements View.OnClickListener {

    public TextView saveView;
    public ImageView backIcon;
    public TextView titleView;
    public CustomSwitchButton switchButton;

    /**
     * Local copy of the switch; it reaches the entity only in saveSettings or hasChanges.
     */
    public boolean gestureControl;

    /**
     * Window start in minutes from midnight, a multiple of 30 when set by the picker.
     */
    public int gestureStart;

    /**
     * Window end in minutes; with a start of 0, an end of 0, 1439 or 1440 means all day.
     */
    public int gestureEnd;

    public TextView timeSettingView;
    /**
     * JSON of the entity taken in initView, the baseline that hasChanges and saveSettings compare
     * against.
     */
    public String originalJson;

    // (0,48)
    public int startIndex = 0;
    /**
     * Slot i in the end list ends at (i+1)*30 minutes; 48 marks all day and is clamped before the
     * picker opens.
     */
    public int endIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_gesture_setting);
        saveView = findViewByIds(R.id.tv_save);
        titleView = findViewByIds(R.id.tv_title);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));
        switchButton = findViewByIds(R.id.swbtn_turn);
        timeSettingView = findViewByIds(R.id.tv_time_setting_value);
        saveView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        timeSettingView.setOnClickListener(this);
        titleView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_click_color));


        initView();
    }

    public final void initView() {
        titleView.setText(getString(R.string.user_device_gestureControl));
        saveView.setText(getString(R.string.user_gender_save));
        saveView.setVisibility(View.VISIBLE);
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        gestureControl = settingEntity.isGestureControl();
        switchButton.setChecked(settingEntity.isGestureControl());
        gestureStart = settingEntity.getGestureControlStart();
        gestureEnd = settingEntity.getGestureControlEnd();
        // E.g. start 480 gives slot 16; end 1080 gives 1080/30-1 = 35, whose end label is
        // (35+1)*30 = 1080. An end of 0 gives -1, hence the clamp below.
        startIndex = gestureStart / 30;
        endIndex = gestureEnd / 30 - 1;
        if (endIndex < 0) {
            endIndex = 0;
        }

        // All three all-day forms map to slot 0 and the all-day marker 48.
        if (gestureStart == 0 && gestureEnd == 0 || gestureStart == 0 && gestureEnd == 1439|| gestureStart == 0 && gestureEnd == 1440) {
            startIndex = 0;
            endIndex = 48;
        }

        switchButton.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton view, boolean isChecked) {
                gestureControl = isChecked;
            }
        });

        // Taken after the local fields are read, so an untouched screen compares equal.
        originalJson = new Gson().toJson(settingEntity);
        updateTimeText();
    }

    public final void updateTimeText() {
        if (gestureStart == 0 && gestureEnd == 0 || gestureStart == 0 && gestureEnd == 1440 || gestureStart == 0 && gestureEnd == 1439) {
            timeSettingView.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeSettingView.setText(DateTimeUtils.formatMinutesSeconds(gestureStart) + " - " + DateTimeUtils.formatMinutesSeconds(gestureEnd));
        }
    }

    public final void saveSettings() {
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        int mode=settingEntity.getGestureControlMode();
        // Only mode 0 rejects a start later than the end; in any other mode such a window is saved
        // as is.
        if (mode == 0) {
            if (gestureStart > gestureEnd) {
                Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                return;
            }
        }

        settingEntity.setGestureControl(gestureControl);
        settingEntity.setGestureControlStart(gestureStart);
        settingEntity.setGestureControlEnd(gestureEnd);
        String json = new Gson().toJson(settingEntity);

        String saveSuccessButton = HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess);
        // The success toast appears before the change check, so it shows on both branches below.
        Toast.makeText(HitFitApplication.getInstance(), saveSuccessButton, Toast.LENGTH_SHORT).show();

        // Unchanged settings are still pushed to the device, but they are not persisted and no
        // event is sent.
        if (originalJson.equals(json)) {
            //无改变的情况也能保存
            BleController.getInstance().syncDeviceDisplayConfig(settingEntity);
            finish();
            return;
        }else {
            Bundle gestureAngle = new Bundle();

            // The event records only the switch state, as 1 or 0.
            gestureAngle.putInt("switch", gestureControl?1:0);

            sendFirebase("gestureControll_edit", gestureAngle);
        }

        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().syncDeviceDisplayConfig(settingEntity);

        finish();
    }

    /**
     * Confirm runs saveSettings, which can keep the screen open if mode 0 rejects the window;
     * cancel closes without saving.
     */
    public final void confirmExit() {
        if (hasChanges()) {
            DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_saveCurrentSetting), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    saveSettings();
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

    /**
     * Writes the edited fields into the entity from getSettingEntity before serializing, then
     * compares the result with the snapshot.
     */
    public final boolean hasChanges() {
        DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
        settings.setGestureControl(gestureControl);
        settings.setGestureControlStart(gestureStart);
        settings.setGestureControlEnd(gestureEnd);


        Gson gson = new Gson();
        String currentJson = gson.toJson(settings);

        return !originalJson.equals(currentJson);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            confirmExit();
        } else if (id == R.id.tv_save) {
            saveSettings();
        } else if (id == R.id.tv_time_setting_value) {
            showTimePicker();
        }
    }


    /**
     * Start labels cover 0 to 1410 minutes and end labels 30 to 1440, 48 each, so slot i spans
     * i*30 to (i+1)*30.
     */
    public final void showTimePicker() {
        List<String> managerData = new ArrayList<>();

        for (int i = 0; i < 48; i++) {
            managerData.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }
        List<String> nsData = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            nsData.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }

        // The all-day marker 48 is past the last end slot, so it becomes 47 (1440 minutes) for
        // preselection.
        if (endIndex>=nsData.size()){
            endIndex = nsData.size() - 1;
        }
        DialogManager.getInstance().showDoubleSelectAllDay(this, managerData, nsData, startIndex, endIndex);

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int startTimeIndex, int endTimeIndex) {
                // E.g. slots 16 and 35 give 480 to 1080 minutes.
                gestureStart = startTimeIndex * 30;
                gestureEnd = (endTimeIndex+1) * 30;
                startIndex = startTimeIndex;
                endIndex = endTimeIndex;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean allDay) {
                gestureStart = 0;
                // All day is stored as 0 to 1439, and 48 is kept as the end-slot marker so
                // initView and the picker treat it the same way.
                gestureEnd = 1439;
                startIndex = 0;
                endIndex = 48;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }
}
