/*
 * Lets the user view and edit the sedentary-reminder settings held by DeviceSettingsManager, then
 * store them and push them to the connected band. onCreate reads the shared SedentaryEntity and
 * snapshots it as Gson JSON. The interval picker updates the interval field and its label. save
 * checks the time window, writes the entity back through DeviceSettingsManager, sends it over BLE
 * and closes the screen. Both the toolbar back icon and the system back key go through
 * exitWithConfirm, which compares the entity's current JSON with the snapshot to decide whether to
 * ask before leaving.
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
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DialogManager;

import skin.support.content.res.SkinCompatResources;

/**
 * 设备管理——久坐提醒设置界面
 */
public class SedentaryAlertNoTimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 导航栏标题
     */
    public TextView titleView;
    public ImageView backView;
    public TextView saveView;
    public SedentaryEntity sedentaryEntity;
    /**
     * Interval in minutes shown on screen. onCreate replaces this default with the entity's value,
     * and the picker's confirm sets it to a multiple of 30 from 30 to 600.
     */
    public int interval = 30;
    /**
     * Zero-based position in the 20-entry picker list, where index i stands for (i+1)*30 minutes.
     * It is set from interval when the picker opens and updated as the wheel moves.
     */
    public int selectedIndex = 0;
    /**
     * 时间选择器的显示值
     */
    public TextView timeValueView;
    /**
     * Gson JSON of the entity taken once in onCreate; hasUnsavedChanges compares the current
     * serialization against it.
     */
    public String originalJson = "";
    /**
     * Type copied from the entity; only type 0 makes save check that the start time does not
     * exceed the end time.
     */
    public int sedentaryType;

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The toolbar back icon goes through the same unsaved-changes check as the system
                // back key.
                exitWithConfirm();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_time_setting_value:
                showIntervalPicker();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sedentary_alert_no_time);
        timeValueView = findViewByIds(R.id.tv_time_setting_value);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        titleView.setText(getString(R.string.deviceFunc_sedentary_title));
        backView.setOnClickListener(this);
        timeValueView.setOnClickListener(this);
        // 设置导航
        saveView.setText(getString(R.string.user_gender_save));
        saveView.setOnClickListener(this);
        saveView.setVisibility(View.VISIBLE);
        // 初始化数据
        sedentaryEntity = DeviceSettingsManager.getInstance().getSettingEntity().getSedentaryEntity();
        interval = sedentaryEntity.getInterval();
        sedentaryType = sedentaryEntity.getType();
        // 显示当前间隔时间
        timeValueView.setText(interval + getString(R.string.unit_min));
        // 设置原始数据，用于判断是否修改
        Gson gson = new Gson();
        originalJson = gson.toJson(sedentaryEntity);
    }

    /**
     * 间隔时间选择器
     */
    public final void showIntervalPicker() {
        // 生成时间间隔列表
        List<String> intervalList = new ArrayList<>();
        // The label at index i is (i+1)*30, the inverse of the index computed below and of the
        // formula in onConfirm. For example, interval 90 gives index 2, whose label is 90, while
        // integer division rounds a value such as 45 down to index 0 (label 30).
        for (int i=1; i<=20; i++) { // 30分钟到600分钟
            intervalList.add(String.valueOf(i*30));
        }
        // 找出当前间隔对应的索引
        selectedIndex = (interval / 30) - 1;
        // 显示弹窗
        DialogManager.getInstance().showBottomSingleUnit(
                this, intervalList, selectedIndex, getString(R.string.unit_min)
        );
        // The callback is registered on the shared DialogManager instance after the picker is
        // shown; exitWithConfirm registers its own callback on the same instance.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // Converts the index back to minutes, so index 19 gives 600. selectedIndex holds
                // either the starting index or the last value from onPickerChanged.
                interval = (selectedIndex+1)*30;
                timeValueView.setText(interval + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }
            @Override public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
            @Override public void onPickerChanged(int index) {
                // Tracks the wheel so onConfirm reads the latest position. Cancelling leaves
                // interval unchanged, and selectedIndex is recomputed from interval the next time
                // the picker opens.
                selectedIndex = index;
            }
        });
    }

    /**
     * 保存
     */
    public final void save() {
        // For type 0, a start value greater than the end value is rejected with a toast and the
        // screen stays open. Other types skip this check.
        if (sedentaryType == 0 && sedentaryEntity.getStartTime() > sedentaryEntity.getEndTime()) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }
        // 保存设置
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        Gson gson = new Gson();
        String json = gson.toJson(sedentaryEntity);
        // The entity is put back into the manager's setting entity before saveSettings, so the
        // stored settings and the BLE command below carry the same object.
        entity.setSedentaryEntity(sedentaryEntity);
        DeviceSettingsManager.getInstance().setSettingEntity(entity);
        DeviceSettingsManager.getInstance().saveSettings();
        // 发送设置
        BleController.getInstance().setSedentaryRemind(sedentaryEntity);
        // The toast uses the application context, so it can still show after finish closes this
        // screen.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        Bundle bundle = new Bundle();
        // The analytics flag is inverted relative to isOpen: an open reminder is logged as 0 and a
        // closed one as 1.
        bundle.putInt("switch", sedentaryEntity.isOpen()?0:1);
        sendFirebase("sedentary_edit",bundle);
        finish(); // 关闭当前 Activity
    }

    @Override
    public void onBackPressed() { // 支持系统返回键
        exitWithConfirm();
    }

    /**
     * 退出事件，检测是否已修改
     */
    public final void exitWithConfirm() {
        // If confirm runs save and the time check fails, save returns early and the screen stays
        // open. Cancel discards the changes by finishing without saving.
        if (hasUnsavedChanges()) {
            DialogManager.getInstance().showTipDialog(
                    this,
                    getString(R.string.dialog_saveCurrentSetting),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_action)
            );
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override public void onConfirm() {
                    save(); // 保存后退出
                }
                @Override public void onCancel() {
                    finish(); // 不保存直接退出
                }
            });
        } else {
            finish();
        }
    }

    public final boolean hasUnsavedChanges() {
        Gson gson = new Gson();
        String currentJson = gson.toJson(sedentaryEntity);
        // Compares serialized forms rather than fields, so any property Gson writes counts as a
        // change, and entities with identical JSON count as unchanged.
        return !originalJson.equals(currentJson);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
