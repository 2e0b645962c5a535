/*
 * Lets the user choose how the device shows time: follow the phone's clock or use a manually
 * picked hour and minute, shown in 12- or 24-hour format. onCreate binds the views, reads the
 * TimeDisplayEntity from DeviceSettingsManager's setting entity, stores its Gson JSON as a
 * snapshot, and wires two opposing switches and two clickable rows to that entity. The pickers
 * write straight into the entity and then call refreshDisplayTexts to redraw both value labels.
 * Back or the back button compares the current JSON with the snapshot and, if they differ, offers
 * to save. save puts the entity back, persists the settings, asks BleController to sync the time
 * setting, shows a toast and finishes.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.TimeDisplayEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.DrawHooks;

import skin.support.content.res.SkinCompatResources;

public class TimeSettingActivity extends BaseActivity {
    /**
     * Change detection is by serialized form, not by tracking edits: the entity is serialized
     * again and compared as text with originalSnapshot, so turning a switch off and back on counts
     * as unchanged. It relies on onCreate having set both the entity and the snapshot first.
     */
    public final boolean hasUnsavedChanges() {
        String current = new Gson().toJson(timeDisplayEntity);
        return !originalSnapshot.equals(current);
    }
    /**
     * With no changes the page closes at once. Otherwise a tip dialog asks whether to save: cancel
     * finishes without saving, and confirm runs save, which also finishes. The callback is
     * registered right after the dialog is shown.
     */
    public final void onExitRequested() {
        if (hasUnsavedChanges()) {
            DialogManager.getInstance().showTipDialog(
                    this,
                    getString(R.string.dialog_saveCurrentSetting),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_action)
            );
            // Only onCancel and onConfirm act on the edit here. The other methods forward to
            // DrawHooks and pass this anonymous callback object, not the activity, as the first
            // argument.
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onCancel() {
                    finish();
                }
                @Override
                public void onConfirm() {
                    save();
                }
                @Override
                public void onDateSelected(int year, int month, int day) {
                    DrawHooks.setColor(this, year, month, day);
                }
                @Override
                public void onDoubleSelected(int firstIndex, int secondIndex) {
                    DrawHooks.setPosition(this, firstIndex, secondIndex);
                }
                @Override
                public void onAllDaySelected(boolean selected) {
                    DrawHooks.setSelected(this, selected);
                }
                @Override
                public void onSatisfactionSelected(int alpha) {
                    DrawHooks.setAlpha(this, alpha);
                }
                @Override
                public void onRestartSelected(int hour) {
                    DrawHooks.setLevel(this, hour);
                }
                @Override
                public void onRemindConfirm(boolean selected) {
                    DrawHooks.setEnabled(this, selected);
                }
                @Override
                public void onRemindCancel(boolean selected) {
                    DrawHooks.setVisible(this, selected);
                }
                @Override
                public void dismiss() {
                    DrawHooks.reset(this);
                }
                @Override
                public void onPickerChanged(int position) {
                    DrawHooks.setMode(this, position);
                }
                @Override
                public void onDoublePickerChanged(int leftIndex, int rightIndex) {
                    DrawHooks.setSize(this, leftIndex, rightIndex);
                }
                @Override
                public void onDialItemSelected(int position) {
                    DrawHooks.setIndex(this, position);
                }
            });
        } else {
            finish();
        }
    }

    public TextView titleView;
    public TextView saveButton;
    public ImageView backButton;
    public CustomSwitchButton followSystemSwitch;
    public CustomSwitchButton manualSettingSwitch;
    public TextView timeLabel;
    public TextView displayLabel;
    public TextView timeValue;
    public TextView displayValue;

    /**
     * Edited in place by the switch and picker handlers; save hands this same object back to the
     * DeviceSettingEntity.
     */
    public TimeDisplayEntity timeDisplayEntity;

    /**
     * JSON of timeDisplayEntity captured in onCreate; hasUnsavedChanges compares the live entity
     * against it.
     */
    public String originalSnapshot = ""; // 进入时的原始配置快照

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be added before any findViewByIds lookup below, because those lookups
        // search it.
        addContentView(R.layout.activity_time_setting);

        // 视图初始化 --------------------------------------------------------

        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        followSystemSwitch = (CustomSwitchButton) findViewByIds(R.id.switch_btn);
        manualSettingSwitch = (CustomSwitchButton) findViewByIds(R.id.switch_btn2);
        timeLabel = (TextView) findViewByIds(R.id.tv_time_title);
        displayLabel = (TextView) findViewByIds(R.id.tv_display_title);
        timeValue = (TextView) findViewByIds(R.id.tv_time_value);
        displayValue = (TextView) findViewByIds(R.id.tv_display_value);

        // 样式与文本
        backButton.setOnClickListener(this::onBackClick);
        saveButton.setText(getString(R.string.user_gender_save));
        saveButton.setOnClickListener(this::onSaveClick);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setText(getString(R.string.deviceFunc_timeSetting));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveButton.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));

        // 绑定开关事件
        followSystemSwitch.setOnCheckedChangeListener(this::onFollowSystemChanged);
        manualSettingSwitch.setOnCheckedChangeListener(this::onManualSettingChanged);

        // 读取设备配置
        timeDisplayEntity = DeviceSettingsManager.getInstance().getSettingEntity().getTimeDisplayEntity();
        // 记录进入页面时的原始快照，用于返回时判断是否有改动
        originalSnapshot = new Gson().toJson(timeDisplayEntity);
        // The snapshot is taken before these setChecked calls. It therefore records the stored
        // values even if setChecked triggers the listeners bound above.
        followSystemSwitch.setChecked(timeDisplayEntity.isFollowSystem());
        manualSettingSwitch.setChecked(timeDisplayEntity.isManuallySetting());

        // 行点击事件
        timeLabel.setOnClickListener(this::onTimeRowClick);
        displayLabel.setOnClickListener(this::onDisplayRowClick);

        // 初始化展示文本
        refreshDisplayTexts();

       
    }

    /**
     * 跟随系统开关改变
     */
    private void onFollowSystemChanged(com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton button, boolean isOpen) {
        timeDisplayEntity.setFollowSystem(isOpen);
        timeDisplayEntity.setManuallySetting(!isOpen);
        if (timeDisplayEntity.isFollowSystem()) {
            manualSettingSwitch.setChecked(false);
        } else {
            manualSettingSwitch.setChecked(true);
        }
    }

    /**
     * 手动设置开关改变
     */
    private void onManualSettingChanged(com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton button, boolean isOpen) {
        if (timeDisplayEntity.isFollowSystem() && isOpen) {
            timeDisplayEntity.setTime(System.currentTimeMillis());
            refreshDisplayTexts();
        }
        timeDisplayEntity.setManuallySetting(isOpen);
        timeDisplayEntity.setFollowSystem(!isOpen);
        if (timeDisplayEntity.isManuallySetting()) {
            followSystemSwitch.setChecked(false);
        } else {
            followSystemSwitch.setChecked(true);
        }
    }

    /**
     * 点击时间行，弹出 双栏选择时间
     */
    private void onTimeRowClick(View v) {
        if (timeDisplayEntity.isManuallySetting()) {
            showTimePicker();
        }
    }

    /**
     * 点击显示制式行，弹出 显示选择
     */
    private void onDisplayRowClick(View v) {
        if (timeDisplayEntity.isManuallySetting()) {
            showDisplayFormatPicker();
        }
    }

    /**
     * 显示 12/24 小时制选择
     */
    public final void showDisplayFormatPicker() {
        DialogManager.getInstance()
                .showBottomSelect(
                this,
                 "24 " +getString(R.string.unit_hour),
                "12 " +getString(R.string.unit_hour),
                timeDisplayEntity.getTimeDisPlay() == 1, true);

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onAllDaySelected(boolean selected) {
                // true 选中第一个（24小时），false 选中第二个（12小时）
                timeDisplayEntity.setTimeDisPlay(selected ? 1 : 0);
                // The labels are redrawn before the dialog is dismissed. Only this callback
                // changes the entity; onRemindConfirm just closes the dialog.
                refreshAfterPick(TimeSettingActivity.this);
                DialogManager.getInstance().dismissAll();
            }
            @Override
            public void onRemindCancel(boolean selected) {
                DrawHooks.setVisible(this, selected);
            }
            @Override
            public void onRemindConfirm(boolean selected) {
                DialogManager.getInstance().dismissAll();
            }
            @Override
            public void dismiss() {
                DrawHooks.reset(this);
            }
            @Override
            public void onDateSelected(int year, int month, int day) {
                DrawHooks.setColor(this, year, month, day);
            }
            @Override
            public void onDoubleSelected(int firstIndex, int secondIndex) {
                DrawHooks.setPosition(this, firstIndex, secondIndex);
            }
            @Override
            public void onSatisfactionSelected(int alpha) {
                DrawHooks.setAlpha(this, alpha);
            }
            @Override
            public void onRestartSelected(int hour) {
                DrawHooks.setLevel(this, hour);
            }
            @Override
            public void onConfirm() {
                DrawHooks.clear(this);
            }
            @Override
            public void onCancel() {
                DrawHooks.release(this);
            }
            @Override
            public void onPickerChanged(int position) {
                DrawHooks.setMode(this, position);
            }
            @Override
            public void onDoublePickerChanged(int leftIndex, int rightIndex) {
                DrawHooks.setSize(this, leftIndex, rightIndex);
            }
            @Override
            public void onDialItemSelected(int position) {
                DrawHooks.setIndex(this, position);
            }
        });
    }

    /**
     * 显示 小时/分钟 的双栏选择
     */
    public final void showTimePicker() {
        List<String> leftData = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            leftData.add(DateTimeUtils.padTwoDigitsInt(i));
        }
        List<String> rightData = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            rightData.add(DateTimeUtils.padTwoDigitsInt(i));
        }

        int hour = 0;
        int minute = 0;
        // Stored time is epoch milliseconds and is read in the default time zone. For example, a
        // value whose local clock reads 07:05 preselects hour index 7 and minute index 5.
        if (timeDisplayEntity.getTime() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeDisplayEntity.getTime());
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        DialogManager.getInstance().showDoubleSelect(this, leftData, rightData, hour, minute);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int hourPos, int minutePos) {
                // Starts from the current moment and replaces only the hour and minute with the
                // picked indices. Date, seconds and milliseconds keep today's values;
                // refreshDisplayTexts reads only the hour and minute.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourPos);
                c.set(Calendar.MINUTE, minutePos);
                timeDisplayEntity.setTime(c.getTimeInMillis());
                DialogManager.getInstance().dismissAll();
                refreshAfterPick(TimeSettingActivity.this);
            }
            @Override
            public void onDateSelected(int year, int month, int day) {
                DrawHooks.setColor(this, year, month, day);
            }
            @Override
            public void onAllDaySelected(boolean selected) {
                DrawHooks.setSelected(this, selected);
            }
            @Override
            public void onSatisfactionSelected(int alpha) {
                DrawHooks.setAlpha(this, alpha);
            }
            @Override
            public void onRestartSelected(int hour) {
                DrawHooks.setLevel(this, hour);
            }
            @Override
            public void onRemindConfirm(boolean selected) {
                DrawHooks.setEnabled(this, selected);
            }
            @Override
            public void onRemindCancel(boolean selected) {
                DrawHooks.setVisible(this, selected);
            }
            @Override
            public void dismiss() {
                DrawHooks.reset(this);
            }
            @Override
            public void onConfirm() {
                DrawHooks.clear(this);
            }
            @Override
            public void onCancel() {
                DrawHooks.release(this);
            }
            @Override
            public void onPickerChanged(int position) {
                DrawHooks.setMode(this, position);
            }
            @Override
            public void onDoublePickerChanged(int leftIndex, int rightIndex) {
                DrawHooks.setSize(this, leftIndex, rightIndex);
            }
            @Override
            public void onDialItemSelected(int position) {
                DrawHooks.setIndex(this, position);
            }
        });
    }

    /**
     * Static helper that the anonymous picker callbacks use to redraw the activity passed in.
     */
    public static void refreshAfterPick(TimeSettingActivity context) {
        context.refreshDisplayTexts();
    }

    /**
     * 刷新显示内容
     */
    public final void refreshDisplayTexts() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeDisplayEntity.getTime());
        displayValue.setText(timeDisplayEntity.getTimeDisPlay() == 1 ? "24 " + getString(R.string.unit_hour) : "12 " + getString(R.string.unit_hour));
        timeValue.setText(
                DateTimeUtils.padTwoDigitsInt(c.get(Calendar.HOUR_OF_DAY)) + ":" +
                        DateTimeUtils.padTwoDigitsInt(c.get(Calendar.MINUTE))
        );
    }

    /**
     * 点击返回
     */
    private void onBackClick(View view) {
        onExitRequested();
    }

    /**
     * 点击保存
     */
    private void onSaveClick(View view) {
        save();
    }

    /**
     * The entity is attached to the settings object and persisted before the BLE sync is
     * requested. The toast uses the application instance's context. Because save ends with finish,
     * the exit dialog's confirm path also closes the page.
     */
    public void save() {
        // 更新保存
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        new Gson().toJson(timeDisplayEntity);
        entity.setTimeDisplayEntity(timeDisplayEntity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().syncTimeSetting();
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess),Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * System back goes through the same unsaved-change check as the toolbar back button instead of
     * closing directly.
     */
    @Override
    public void onBackPressed() {
        onExitRequested();
    }
}
