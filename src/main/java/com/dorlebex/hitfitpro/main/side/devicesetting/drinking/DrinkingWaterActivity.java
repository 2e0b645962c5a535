/*
 * Edits the drink-water reminder. onCreate copies the stored DrinkEntity from
 * DeviceSettingsManager into the activity's fields. The interval and time-range pickers change
 * those fields through callbacks on the shared DialogManager. save writes the fields back to the
 * settings store and sends them through BleController.setDrinkReminder. Times are minutes from
 * midnight in 30-minute steps, and startIndex and endIndex hold the picker positions. A Gson
 * snapshot taken at load time lets the back arrow and system back ask whether to save before
 * leaving.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.drinking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DrinkEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;

import skin.support.content.res.SkinCompatResources;

/**
 * 喝水提醒界面
 */
public class DrinkingWaterActivity extends BaseActivity implements View.OnClickListener {
    public CustomSwitchButton switchBtn;
    public TextView timeView;
    public TextView intervalsView;
    /**
     * Picker position for the interval list, where index i means (i + 1) * 30 minutes. It is only
     * turned back into intervals when the interval dialog is confirmed.
     */
    public int intervalIndex = 0;
    public ImageView backView;
    public TextView saveView;
    /**
     * start and end are minutes from midnight, and intervals is minutes between reminders. type is
     * carried through unchanged from the stored entity and is only checked in save.
     */
    public int intervals, start, end, type;
    public boolean open;
    public TextView tvTitle;
    // 原始配置
    public String originalJson = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_drinking_water);
        switchBtn = findViewByIds(R.id.switch_btn);
        timeView = findViewByIds(R.id.tv_time_setting_value);
        intervalsView = findViewByIds(R.id.tv_intervals_value);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.deviceFunc_drinkWater_title));
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        intervalsView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setText(getString(R.string.user_gender_save));
        saveView.setOnClickListener(this);
        saveView.setVisibility(View.VISIBLE);
        // Runs before getSettingEntity, so the fields below are read after the sync.
        DeviceSettingsManager.getInstance().syncModuleSettings();
        DrinkEntity entity = DeviceSettingsManager.getInstance().getSettingEntity().getDrinkEntity();
        intervals = entity.getIntervals();
        // Intervals below 30 are raised to 30, the smallest picker option, so intervals / 30 - 1
        // in showIntervalPicker is at least 0.
        if (intervals < 30) {
            intervals = 30;
        }
        start = entity.getStart();
        end = entity.getEnd();
        open = entity.isOpen();
        type = entity.getType();
        // Converts minutes to picker indices. Start 480 gives startIndex 16. End 1080 gives 36 - 1
        // = 35, which the end list maps back to (35 + 1) * 30 = 1080. An end of 0 would give -1,
        // so it is clamped to 0.
        startIndex = start / 30;
        endIndex = (end / 30) -1;
        if (endIndex < 0) {
            endIndex = 0;
        }
        // 1439 is the value onAllDaySelected stores, so this restores the same endIndex 48 that
        // the all-day choice sets.
        if (end == 1439) {
            endIndex = 48;
        }
        updateTimeText();
        intervalsView.setText(intervals + getString(R.string.unit_min));
        switchBtn.setChecked(open);
        switchBtn.setOnCheckedChangeListener(this::onSwitchToggled);

        // Snapshot of the entity as loaded. hasChanges compares against it to decide whether
        // leaving needs a save prompt.
        originalJson = new Gson().toJson(entity);
    }

    /**
     * Shows the all-day label when the range starts at 0 and ends at 0, 1440 or 1439. Otherwise it
     * shows both ends formatted by DateTimeUtils, joined by a dash.
     */
    public final void updateTimeText() {
        if ((start == 0 && end == 0) ||
                (start == 0 && end == 1440) ||
                (start == 0 && end == 1439)) {
            timeView.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeView.setText(DateTimeUtils.formatMinutesSeconds(start) + " - " + DateTimeUtils.formatMinutesSeconds(end));
        }
    }

    /**
     * Only updates the field; nothing is stored until save runs.
     */
    private void onSwitchToggled(CustomSwitchButton view, boolean isChecked) {
        open = isChecked;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            confirmExit();
        } else if (id == R.id.tv_intervals_value) {
            showIntervalPicker();
        } else if (id == R.id.tv_time_setting_value) {
            showTimePicker();
        } else if (id == R.id.tv_save) {
            save();
        }
    }

    /**
     * 显示间隔时间选择
     */
    public final void showIntervalPicker() {
        // Six options: 30, 60, ..., 180 minutes.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            data.add(String.valueOf((i + 1) * 30));
        }
        // Recomputed from intervals each time the dialog opens, so a scrolled but cancelled choice
        // does not carry over. For example, 90 minutes selects index 2.
        intervalIndex = intervals/30 - 1;
        DialogManager.getInstance().showBottomSingleUnit(
                this,
                data,
                intervalIndex,
                getString(R.string.unit_min)
        );

        // DialogManager holds one callback, so this replaces any callback an earlier dialog
        // registered.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // Index 2 becomes (2 + 1) * 30 = 90 minutes.
                intervals = (intervalIndex + 1) * 30;
                intervalsView.setText(intervals + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onPickerChanged(int index) {
                intervalIndex = index;
            }
        });
    }

    /**
     * Current positions in the two lists of the time picker; endIndex 48 stands for the all-day
     * choice.
     */
    public int startIndex, endIndex;

    /**
     * 显示时间范围选择
     */
    public final void showTimePicker() {
        // Start options are 0 to 1410 minutes in 30-minute steps, 48 entries.
        List<String> startData = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            String time = DateTimeUtils.formatMinutesSeconds(i * 30);
            startData.add(time);
        }

        // End options are 30 to 1440 minutes, one step ahead of the start list, so end index i
        // means (i + 1) * 30.
        List<String> endData = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            String time = DateTimeUtils.formatMinutesSeconds(i * 30);
            endData.add(time);
        }

        DialogManager.getInstance().showDoubleSelectAllDay(
                this,
                startData,
                endData,
                startIndex,
                endIndex

        );

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int startIndex, int endIndex) {
                // For example, indices 16 and 35 give start 480 and end 1080. The parameters
                // shadow the fields, hence the explicit outer-class assignments below.
                start = startIndex * 30;
                end = (endIndex + 1) * 30;
                DrinkingWaterActivity.this.startIndex = startIndex;
                DrinkingWaterActivity.this.endIndex = endIndex;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean allDay) {
                // All day is stored as 0 to 1439, which updateTimeText and onCreate both
                // recognise.
                start = 0;
                end = 1439;
                startIndex = 0;
                endIndex = 48;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void save() {
        // With type 0, a range whose start is after its end is rejected and the activity stays
        // open. For example, start index 46 (1380) with end index 0 (30) is rejected.
        if (type == 0 && start > end) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }
        // A fresh entity replaces the stored one in the shared DeviceSettingEntity. The settings
        // are then persisted, and the same entity is sent over BLE.
        DrinkEntity entity = new DrinkEntity();
        entity.setEnd(end);
        entity.setStart(start);
        entity.setIntervals(intervals);
        entity.setOpen(open);
        entity.setType(type);
        String currentJson = new Gson().toJson(entity);
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        settingEntity.setDrinkEntity(entity);
        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
        DeviceSettingsManager.getInstance().saveSettings();

        BleController.getInstance().setDrinkReminder(entity);

        // Uses the application context because the activity finishes right after.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        //Firebase
        Bundle bundle = new Bundle();
        // The analytics value is 0 when the reminder is on and 1 when it is off.
        bundle.putInt("switch", open ? 0 : 1 );
        sendFirebase("drinkWater_edit", bundle);

        finish();
    }

    /**
     * Compares the Gson JSON of the edited fields with the snapshot taken in onCreate; true means
     * the JSON strings differ.
     */
    public final boolean hasChanges() {
        DrinkEntity drinkEntity = new DrinkEntity();
        drinkEntity.setEnd(end);
        drinkEntity.setStart(start);
        drinkEntity.setIntervals(intervals);
        drinkEntity.setOpen(open);

        String currentJson = new Gson().toJson(drinkEntity);

        return !originalJson.equals(currentJson);
    }

    /**
     * With changes, a prompt appears: cancel discards them and finishes, while confirm runs save,
     * which keeps the activity open if validation fails. Without changes, the activity finishes at
     * once.
     */
    public final void confirmExit() {
        if (hasChanges()) {
            DialogManager.getInstance().showTipDialog(this,getString(R.string.dialog_saveCurrentSetting),getString(R.string.dialog_cancel),getString(R.string.dialog_action));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    //保存
                    save();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes system back through confirmExit instead of calling super, so back never closes
        // the screen without the change check.
        confirmExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
