/*
 * Edits the hand-wash reminder: an on/off switch, a daily time window and a repeat interval in
 * minutes. onCreate copies the cached HandWashEntity from DeviceSettingsManager into fields. The
 * two pickers rewrite those fields through DialogManager callbacks. save() writes them back into
 * the shared setting entity, persists it and sends it over BLE. Times are minutes from midnight
 * and the pickers step by 30, so a picker row is the time divided by 30. Leaving the screen goes
 * through confirmExit(), which asks whether to save when hasChanges() reports a difference.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.handwash;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.HandWashEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;

import skin.support.content.res.SkinCompatResources;

public class HandWashActivity extends BaseActivity implements View.OnClickListener {

    public CustomSwitchButton switchButton;
    public boolean open;
    public ImageView backView;
    public TextView titleView, saveView;
    public TextView timeValueView, intervalsValueView;
    /**
     * Highlighted row of the interval picker; row i stands for (i + 1) * 30 minutes.
     */
    public int pickedIntervalIndex = 0;

    public int startIndex, endIndex;// 时间段-时段
    /**
     * Picker choices keep startTime in 0..1410 and endTime in 30..1440, while the all-day choice
     * stores 0 and 1439.
     */
    public int startTime, endTime;// 时间段-分钟
    public int intervals;// 间隔
    /**
     * hasChanges() compares a JSON snapshot of the current fields against this string.
     */
    public String savedJson = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_hand_wash);
        switchButton = findViewByIds(R.id.switch_btn);
        timeValueView = findViewByIds(R.id.tv_time_setting_value);
        intervalsValueView = findViewByIds(R.id.tv_intervals_value);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);

        titleView.setText(getString(R.string.deviceFunc_washHand_title));
        saveView.setText(getString(R.string.user_gender_save));

        intervalsValueView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        timeValueView.setOnClickListener(this);
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));

        // 先给缓存中数据
        HandWashEntity washEntity = DeviceSettingsManager.getInstance().getSettingEntity().getHandWashEntity();
        intervals = washEntity.getIntervals();
        startTime = washEntity.getStart();
        endTime = washEntity.getEnd();
        open = washEntity.isOpen();
        // Minutes become picker rows: a start of 480 gives row 16, and an end of 1020 gives 1020 /
        // 30 - 1 = 33 because end row i stands for (i + 1) * 30.
        startIndex = startTime / 30;
        endIndex = (endTime / 30) - 1;
        // An end of 0 would give row -1, so it is clamped to the first end row.
        if (endIndex < 0) endIndex = 0;
        updateTimeText();
        intervalsValueView.setText(intervals + getString(R.string.unit_min));
        switchButton.setChecked(open);
        // Only the field changes here; nothing is stored until save() runs.
        switchButton.setOnCheckedChangeListener(this::onSwitchChanged); // 设置监听器
    }

    private void onSwitchChanged(CustomSwitchButton switchButton, boolean isChecked) {
        open = isChecked;
    }

    @Override
    public void onBackPressed() {
        // The system back button takes the same path as the back icon, so edits can prompt before
        // leaving.
        confirmExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                confirmExit();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_time_setting_value:
                showTimePicker();
                break;
            case R.id.tv_intervals_value:
                showIntervalPicker();
                break;
            default:
                break;
        }
    }

    /**
     * The window counts as all day in three encodings: 0 to 0, 0 to 1440 (the last end row) and 0
     * to 1439 (what the all-day option stores). Any other window has both ends formatted by
     * DateTimeUtils and joined with " - ".
     */
    public final void updateTimeText() {
        // 关键判断逻辑
        boolean isAllDay = (startTime == 0 && endTime == 0)
                || (startTime == 0 && endTime == 1440)
                || (startTime == 0 && endTime == 1439);
        // 获取国际化字符串资源
        if (isAllDay) {
            timeValueView.setText(getString(R.string.deviceFunc_allDay));
        } else {
            String startText = DateTimeUtils.formatMinutesSeconds(startTime);
            String endText = DateTimeUtils.formatMinutesSeconds(endTime);
            timeValueView.setText(startText + " - " + endText);
        }
    }

    public final void showIntervalPicker() {
        List<String> data = new ArrayList<>();
        // Twenty choices, 30 to 600 minutes in 30-minute steps.
        for (int i = 0; i < 20; i++) {
            data.add(String.valueOf((i + 1) * 30));
        }
        // The current interval is mapped to its row, e.g. 90 minutes gives 90 / 30 - 1 = 2.
        pickedIntervalIndex = (intervals / 30) - 1;
        DialogManager.getInstance().showBottomSingleUnit(this, data, pickedIntervalIndex, getString(R.string.unit_min));
        // onDialItemSelected only tracks the row, and intervals changes only on confirm, so
        // cancelling keeps the old value.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // The last scrolled row is turned back into minutes: row 2 gives 90.
                intervals = (pickedIntervalIndex + 1) * 30;
                intervalsValueView.setText(intervals + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDialItemSelected(int position) {
                pickedIntervalIndex = position;
            }
        });
    }

    public final void showTimePicker() {
        // 生成半小时为间隔的时间点时间段数据
        List<String> startData = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            int totalMinutes = i * 30;
            startData.add(DateTimeUtils.formatMinutesSeconds(totalMinutes));
        }
        List<String> endData = new ArrayList<>();
        // End points run one step later, 30 to 1440, so end row i means (i + 1) * 30 minutes,
        // matching the conversion in onCreate.
        for (int i = 1; i <= 48; i++) {
            int totalMinutes = i * 30;
            endData.add(DateTimeUtils.formatMinutesSeconds(totalMinutes));
        }

        DialogManager.getInstance().showDoubleSelectAllDay(this, startData, endData, startIndex, endIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onAllDaySelected(boolean isAllDaySelected) {
                // All day is stored as 0 to 1439, one of the encodings updateTimeText treats as
                // all day.
                startTime = 0;
                endTime = 1439;
                startIndex = 0;
                endIndex = 48;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDoubleSelected(int startIndex, int endIndex) {
                // Rows become minutes: start row 16 and end row 33 give 480 and 1020.
                startTime = startIndex * 30;
                endTime = (endIndex + 1) * 30;
                // The parameters shadow the fields, so the outer instance is named explicitly to
                // keep the rows for the next opening of the picker.
                HandWashActivity.this.startIndex = startIndex;
                HandWashActivity.this.endIndex = endIndex;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * A new entity is built from the fields and replaces the hand-wash part of the shared
     * DeviceSettingEntity. Then settings are persisted, the entity is pushed to the device through
     * BleController, a toast is shown and the activity finishes.
     */
    public final void save() {
        HandWashEntity handWashEntity = new HandWashEntity();
        handWashEntity.setEnd(endTime);
        handWashEntity.setStart(startTime);
        handWashEntity.setIntervals(intervals);
        handWashEntity.setOpen(open);

        Gson gson = new Gson();
        String json = gson.toJson(handWashEntity);

        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        entity.setHandWashEntity(handWashEntity);
        DeviceSettingsManager.getInstance().setSettingEntity(entity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().setHandWash(handWashEntity);
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void confirmExit() {
        // In the tip dialog, cancel leaves without saving, and the action button saves, which also
        // finishes through save().
        if (hasChanges()) {
            DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_saveCurrentSetting), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onCancel() {
                    HandWashActivity.this.finish();
                }

                @Override
                public void onConfirm() {
                    save();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * The current fields are serialized the same way save() builds its entity, and the JSON text
     * is compared with savedJson; any difference counts as a change.
     */
    public final boolean hasChanges() {
        HandWashEntity handWashEntity = new HandWashEntity();
        handWashEntity.setEnd(endTime);
        handWashEntity.setStart(startTime);
        handWashEntity.setIntervals(intervals);
        handWashEntity.setOpen(open);

        Gson gson = new Gson();
        String json = gson.toJson(handWashEntity);
        return !savedJson.equals(json);
    }
}
