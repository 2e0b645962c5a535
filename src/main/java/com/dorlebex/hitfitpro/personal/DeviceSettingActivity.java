/*
 * Shows the paired watch's settings as a list and sends each row's switch or tap to a settings
 * store, a Bluetooth controller, a dialog or another screen. onCreate connects the RecyclerView to
 * an adapter whose listener handles switches in onItemSwitch and taps in onItemClick, then calls
 * rebuildSettingItems. That method reads the device's skin side-bar configuration and turns each
 * listed module id into a row through buildSettingItem. Setting changes follow the same sequence
 * on the DeviceSettingsManager singleton: read the entity, modify it, setSettingEntity,
 * saveSettings, then push it over Bluetooth. Each dialog is shown first and then given its
 * callback on the shared DialogManager singleton.
 */
package com.dorlebex.hitfitpro.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import personal2.DeviceAdapter;

import analytics.AnalyticsEvents;

import app.ble.BleController;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.backgroup.MessagePushMoreActivity;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.TimeSettingActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.WatchMedalActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.contacts.WatchContactListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.ModuleType;
import com.dorlebex.hitfitpro.main.side.devicesetting.gesture.DeviceGestureActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NoDisturbEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoTimeActivity;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideEntity;
import com.dorlebex.hitfitpro.skin.layout.UserPreference;
import com.dorlebex.http.utils.ble.entity.SideBarBean;
import com.dorlebex.wowmewear.R;

import constants.IntentKeys;

import app.data.DataManager;

import listener.ModuleClickListener;

import logging.LogManager;

import app.manager.DeviceSettingsManager;

import app.model3.StyleItem;

import app.font.FontUtils;

import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.LanguageUtils;
import util.StringUtils;

import app.main.WebUrlManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingActivity extends BaseActivity {
    public RecyclerView recyclerView;

    /**
     * Stays null until onCreate constructs it, which is why rebuildSettingItems checks it before
     * notifying.
     */
    public DeviceAdapter adapter;

    public TextView titleView;
    public ImageView backView;

    /**
     * Row list handed to the adapter and mutated in place by rebuildSettingItems; when a skin and
     * preference are found, its first entry is the header row with index 1.
     */
    public List<StyleItem> settingItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_device_string);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView = (TextView) findViewByIds(R.id.tv_title);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        // The back arrow just closes this screen; no settings are saved here because every change
        // is saved at the moment it is made.
        backView.setOnClickListener(v -> finish());
        titleView.setText(getString(R.string.user_device_device));

        Log.d("TAG", "onCallBacK: 12 ");

        // The listener receives module ids that buildSettingItem stored with setIndex, and both
        // callbacks map them back to ModuleType with ModuleType.valueOf before switching on the
        // type.
        adapter = new DeviceAdapter(this, settingItems, new ModuleClickListener() {
            @Override
            public void onItemSwitch(int moduleId, boolean isOpen) {
                ModuleType type = ModuleType.valueOf(moduleId);
                switch (type) {
                    // Only the open flag of the stored disturb entity changes; its other fields
                    // are written back as they were, and the whole entity is sent with
                    // setNoDisturb rather than syncDeviceDisplayConfig.
                    case DO_NOT_DISTURB: {
                        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        NoDisturbEntity disturbEntity = entity.getDisturbEntity();
                        disturbEntity.setOpen(isOpen);

                        entity.setDisturbEntity(disturbEntity);
                        DeviceSettingsManager.getInstance().setSettingEntity(entity);
                        DeviceSettingsManager.getInstance().saveSettings();

                        BleController.getInstance().setNoDisturb(disturbEntity);

                        // The toast reports the state that was just stored, not the state before
                        // the toggle.
                        if (isOpen) {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case HEART_RATE_DETECTION: {
                        // Turning heart rate detection on waits for the user to confirm a tip
                        // dialog, while turning it off is saved at once through saveHeartRate.
                        if (isOpen) {
                            DialogManager.getInstance().showTipDialog(DeviceSettingActivity.this,
                                    getString(R.string.alert_openHRTips),
                                    getString(R.string.dialog_cancel),
                                    getString(R.string.dialog_OK));
                            // The callback is registered on the singleton after the dialog is
                            // shown, the same order every dialog in this class uses.
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    saveHeartRate(isOpen);
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onCancel() {
                                    // On cancel the stored flag is untouched, so rebuilding the
                                    // rows makes buildSettingItem read isHeartRateOpen again and
                                    // the switch goes back to its stored state.
                                    rebuildSettingItems();
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                        } else {
                            saveHeartRate(isOpen);
                        }
                        break;
                    }
                    // The gesture-control switch stores the flag, saves, syncs the display
                    // configuration to the watch, then logs an analytics event with switch 1 for
                    // on and 0 for off.
                    case BAND_LOCATION: {
                        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        entity.setGestureControl(isOpen);

                        DeviceSettingsManager.getInstance().setSettingEntity(entity);
                        DeviceSettingsManager.getInstance().saveSettings();

                        BleController.getInstance().syncDeviceDisplayConfig(entity);

                        Bundle params1 = new Bundle();
                        params1.putInt("switch", isOpen ? 1 : 0);
                        sendFirebase("gestureControll_edit", params1);

                        if (isOpen) {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // Same save-and-sync flow as the gesture switch but for the disconnect alarm
                    // flag, with no analytics event.
                    case DISCONNECT_ALARM:{
                        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        entity.setDisconnectAlarm(isOpen);

                        DeviceSettingsManager.getInstance().setSettingEntity(entity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(entity);

                        if (isOpen) {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onItemClick(int moduleId) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    // With no bound device, the overridden showConnectDialog below offers to
                    // unbind and open the scan screen.
                    showConnectDialog();
                    return;
                }
                if (!BleController.getInstance().isBleConnected()){
                    // A bound but disconnected device only gets a reconnect tip, and the tap is
                    // dropped.
                    DialogManager.getInstance().showTip(DeviceSettingActivity.this, getResources().getString(R.string.home_stateReconnect));
                    return;
                }
                ModuleType type = ModuleType.valueOf(moduleId);
                switch (type){
                    case LIFT_WRIST_OT_VIEW_INFO:{  //切换左右手
                        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();

                        // The stored isLeftHand value preselects the first option, and the boolean
                        // later passed to onAllDaySelected becomes the new isLeftHand value, so
                        // reopening the dialog shows the last saved choice.
                        DialogManager.getInstance().showBottomSelect(DeviceSettingActivity.this,
                                getString(R.string.deviceFunc_changeHand_leftHand), getString(R.string.deviceFunc_changeHand_rightHand),
                                settingEntity.isLeftHand(), true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean selected) {
                                DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                                entity.setLeftHand(selected);

                                DeviceSettingsManager.getInstance().setSettingEntity(entity);
                                DeviceSettingsManager.getInstance().saveSettings();

                                // The hand setting is stored locally before setLeftHandMode sends
                                // it to the watch.
                                BleController.getInstance().setLeftHandMode(selected);

                                Toast.makeText(HitFitApplication.getInstance(),
                                        HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

                                DialogManager.getInstance().dismissAll();

                                Bundle params1 = new Bundle();
                                // The analytics value is inverted relative to the stored flag:
                                // choosing left hand (true) logs 0 and right hand logs 1.
                                params1.putInt("switch", selected ? 0 : 1);
                                sendFirebase("whichHand_edit", params1);
                            }

                            @Override
                            public void onRemindConfirm(boolean once) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    }
                    case CAMERA:
                        // The camera tip screen opens, and the event is logged, only when
                        // DateTimeUtils.isIntervalElapsed(800L) returns true; otherwise the tap is
                        // ignored. Most navigation rows below use the same gate, while
                        // DO_NOT_DISTURB and BAND_LOCATION taps launch without it.
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            startActivity(new Intent(DeviceSettingActivity.this, CameraTipActivity.class));
                            sendFirebase(AnalyticsEvents.cameraPageClick);
                        }
                        break;
                    case TEMPERATURE:{  //温度转换
                        User user = DataManager.getInstance().getCurrentUser();

                        // The preselection is tempUnit == 1, so a user stored with unit 1 sees the
                        // first option selected.
                        DialogManager.getInstance().showBottomSelect(DeviceSettingActivity.this, getString(R.string.user_temp_fahrenheit),
                                getString(R.string.user_temp_celsius), (user.getTempUnit() == 1), true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

                            @Override
                            public void onAllDaySelected(boolean selected) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    // A true selection stores 1 and false stores 2, the same
                                    // encoding the preselection expression reads. For example,
                                    // picking the first option stores 1, and the next opening
                                    // preselects it again because 1 == 1.
                                    user.setTempUnit(selected ? 1 : 2);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                // Units are pushed to the watch after the dialog closes, even when
                                // no current user was found to update.
                                BleController.getInstance().onUnitChanged();
                                Toast.makeText(HitFitApplication.getInstance(),
                                        HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                Bundle params1 = new Bundle();
                                // The analytics value is 0 when the first option is chosen and 1
                                // otherwise.
                                params1.putInt("switch", selected ? 0 : 1);
                                sendFirebase("tempUnit_edit", params1);
                            }

                            @Override
                            public void onRemindConfirm(boolean once) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    }
                    case APP_ALERT:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            startActivity(new Intent(DeviceSettingActivity.this, MessagePushMoreActivity.class));
                        }
                        break;
                    case TIME_DISPLAY:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            startActivity(new Intent(DeviceSettingActivity.this, TimeSettingActivity.class));
                        }
                        break;
                    case FIND_WATCH:
                        // Finding the watch opens no screen and has no time gate; it calls
                        // refreshDeviceStatus and logs a click event on every tap.
                        BleController.getInstance().refreshDeviceStatus();
                        sendFirebase(AnalyticsEvents.findWatchClick);
                        break;
                    case UNITS_OF_MEASURE:{ //公输制和英输制
                        User user = DataManager.getInstance().getCurrentUser();
                        // Without a current user, no unit dialog is shown at all.
                        if (user == null) break;
                        DialogManager.getInstance().showBottomSelect(DeviceSettingActivity.this, getString(R.string.login_unit_metric),
                                getString(R.string.login_unit_imperial), user.getMetricUnit() != 1, true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

                            @Override
                            public void onAllDaySelected(boolean selected) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    // The encoding is the reverse of the temperature one: selected
                                    // stores 2 and unselected stores 1, and the preselection is
                                    // metricUnit != 1. For example, a stored 1 preselects false,
                                    // and choosing the first option then stores 2, which
                                    // preselects true next time.
                                    user.setMetricUnit(selected ? 2 : 1);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();
                                Toast.makeText(HitFitApplication.getInstance(),
                                        HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRemindConfirm(boolean once) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    }
                    case DO_NOT_DISTURB:
                        // The do-not-disturb detail screen opens directly; the switch on the same
                        // row is handled separately in onItemSwitch.
                        startActivity(new Intent(DeviceSettingActivity.this, NoDisturbActivity.class));
                        break;
                    case SEDENTARY_REMINDER:{
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            Intent intent;
                            // The sedentary screen depends on the SDK family, checked in order:
                            // sdk2 or sdk3 first, then sdk1, otherwise the default screen. A
                            // device reporting both sdk1 and sdk2 therefore gets the no-intervals
                            // screen.
                            if(BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()){
                                intent = new Intent(DeviceSettingActivity.this, SedentaryAlertNoIntervalsActivity.class);
                            } else if(BleController.getInstance().isSdk1Device()){
                                intent = new Intent(DeviceSettingActivity.this, SedentaryAlertNoTimeActivity.class);
                            } else{
                                intent = new Intent(DeviceSettingActivity.this, SedentaryAlertActivity.class);
                            }
                            startActivity(intent);
                        }
                        break;
                    }
                    case DRINK_WATER_REMINDER:{
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            Intent intent;
                            // Drinking reminders only tell sdk2 or sdk3 devices apart; every other
                            // device, including sdk1, gets DrinkingWaterActivity.
                            if(BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()){
                                intent = new Intent(DeviceSettingActivity.this, DrinkingWaterNoIntervalsActivity.class);
                            } else {
                                intent = new Intent(DeviceSettingActivity.this, DrinkingWaterActivity.class);
                            }
                            startActivity(intent);
                        }
                        break;
                    }
                    case HAND_WASHING_SETTING:
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            startActivity(new Intent(DeviceSettingActivity.this, HandWashActivity.class));
                        }
                        break;
                    case SCREEN_LOCK: {
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            Intent intent = new Intent(DeviceSettingActivity.this, ChildLockActivity.class);
                            // The child-lock screen receives the current display type from
                            // DeviceSettingsManager as an extra under IntentKeys.DISPLAY_TYPE.
                            intent.putExtra(IntentKeys.DISPLAY_TYPE,
                                    DeviceSettingsManager.getInstance().getDisplayType());
                            startActivity(intent);
                        }
                        break;
                    }
                    case FIRMWARE:{
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            startActivity(new Intent(DeviceSettingActivity.this, DeviceInformationActivity.class));
                        }
                        break;
                    }
                    case BAND_LOCATION:
                        // Tapping the gesture row opens its detail screen, while its switch is
                        // handled in onItemSwitch.
                        startActivity(new Intent(DeviceSettingActivity.this, DeviceGestureActivity.class));
                        break;
                    case RESET:
                        showResetDialog();
                    case CONTACTS:
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            startActivity(new Intent(DeviceSettingActivity.this, WatchContactListActivity.class));
                        }
                        break;
                    case ICE:
                        // The ICE, prize and contact screens are plain launches behind the same
                        // 800L gate, with no extras.
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            startActivity(new Intent(DeviceSettingActivity.this, WatchICEActivity.class));
                        }
                        break;
                    case PRIZES:
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            startActivity(new Intent(DeviceSettingActivity.this, WatchMedalActivity.class));
                        }
                        break;
                    case FIND_MY:
                        if(DateTimeUtils.isIntervalElapsed(800L)){
                            Intent intent = new Intent(DeviceSettingActivity.this, FindMyWebActivity.class);
                            // The Find My page needs a URL from WebUrlManager; if it is blank, the
                            // method returns before startActivity and the tap does nothing.
                            String url = WebUrlManager.getInstance().getFindMyUrl();
                            if(!StringUtils.isBlank(url)){
                                // The language index is added as a langId query parameter, joined
                                // with & when the URL already has a query and with ? otherwise.
                                // For example, "page?a=1" becomes "page?a=1&langId=2" and "page"
                                // becomes "page?langId=2" for index 2.
                                intent.putExtra("url", url.contains("?") ? url+"&langId="+ LanguageUtils.getLanguageIndex()
                                        : url+"?langId="+LanguageUtils.getLanguageIndex());
                            } else return;
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        rebuildSettingItems();
    }

    /**
     * Compares the stored heart-rate flag with the requested one only to decide whether to log an
     * analytics event. The flag is then stored, saved and synced to the watch on every call, even
     * when it did not change.
     */
    public final void saveHeartRate(boolean isOpen) {
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        boolean isChange = false;
        if (entity.isHeartRateOpen() != isOpen) {
            isChange = true;
        }
        if(isChange){
            Bundle params1 = new Bundle();
            params1.putInt("switch", isOpen ? 1 : 0);
            sendFirebase("heartRate_edit", params1);
        }
        entity.setHeartRateOpen(isOpen);

        DeviceSettingsManager.getInstance().setSettingEntity(entity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().syncDeviceDisplayConfig(entity);
    }

    /**
     * Shows a confirmation tip whose confirm button calls BleController.onWatchReady; no onCancel
     * override is given, so cancel runs the base DialogCallback behaviour.
     */
    public final void showResetDialog(){
        DialogManager.getInstance().showTipDialog(DeviceSettingActivity.this,
                getResources().getString(R.string.deviceFunc_deviceInfo_resetTip),
                getResources().getString(R.string.dialog_cancel),
                getResources().getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                BleController.getInstance().onWatchReady();
            }
        });
    }

    @Override
    public void showConnectDialog() {  //重载
        DialogManager.getInstance().showTipDialog(this,
                getString(R.string.home_stateReconnect),
                getString(R.string.dialog_cancel),
                getString(R.string.user_device_connect));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().write(LogDataType.CONNECT, "TAG","unPairDevice 4 ");
                // The scan screen is started from the unbind result callback, whatever code and
                // result it reports.
                BleController.getInstance().unbindDevice((code, result)-> openScanScreen(code, result));
            }

            private void openScanScreen(int code, Object result) {
                startActivity(new Intent(DeviceSettingActivity.this , ScanActivity.class));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @SuppressLint("CheckResult")
    public final void rebuildSettingItems() {
        settingItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The project id comes from the connected device's name and selects which skin entity, and
        // so which side-bar layout, is used.
        int projectId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());

        SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
        // Without a skin entity or a user preference, the method returns before even the header
        // row is added.
        if (skinEntity == null) return;
        UserPreference userPreference = skinEntity.getUserPreference();
        if (userPreference == null) return;
        List<SkinSideEntity> sideBar = userPreference.getSideBar();

        // Splits side-bar entries into type-1 and type-2 id lists by their type, and entries of
        // any other type are dropped. For example, entries (type 1, id 5), (type 2, id 7) and
        // (type 3, id 9) give type1 [5] and type2 [7]. Only type1 feeds the rows below.
        SideBarBean sideBarBean = new SideBarBean();
        if (sideBar != null) {
            List<Integer> type1 = new ArrayList<>();
            List<Integer> type2 = new ArrayList<>();
            for (SkinSideEntity skinSideEntity : sideBar) {
                if (skinSideEntity.getType() == 1) {
                    type1.add(skinSideEntity.getId());
                }
                if (skinSideEntity.getType() == 2) {
                    type2.add(skinSideEntity.getId());
                }
            }
            sideBarBean.setType1(type1);
            sideBarBean.setType2(type2);
        }
        // The header row uses index 1 and the device title and is added unconditionally once a
        // preference exists.
        StyleItem styleItem = new StyleItem();
        styleItem.setTitle(getString(R.string.user_device_device));
        styleItem.setIndex(1);
        styleItem.setChecked(true);
        settingItems.add(styleItem);
        List<Integer> type1 = sideBarBean.getType1();
        if (type1 != null) {
            // Null ids are skipped, and a row is kept only if buildSettingItem marked it checked.
            // A FIRMWARE id is therefore never shown, and CONTACTS, PRIZES and FIND_MY only appear
            // while a device is bound.
            for (Integer integer : type1) {
                if (integer == null) continue;
                StyleItem styleItem2 = buildSettingItem(integer);
                if (styleItem2.isChecked()) {
                    settingItems.add(styleItem2);
                }
            }
        }
    }

    /**
     * Builds one row for a module id. setIndex keeps the id so the click and switch handlers
     * receive it back, setTotal carries the icon drawable, and setChecked decides whether
     * rebuildSettingItems keeps the row. Ids that match no case reach the default branch with only
     * the index set.
     */
    public final StyleItem buildSettingItem(int moduleId) {
        StyleItem styleItem = new StyleItem();
        styleItem.setIndex(moduleId);
        ModuleType type = ModuleType.valueOf(moduleId);
        switch (type){
            case APP_ALERT://应用提醒
                styleItem.setTotal(R.drawable.device_setting_app_alert);
                styleItem.setTitle(getString(R.string.user_device_messagePush));
                styleItem.setChecked(true);
                break;
            case LIFT_WRIST_OT_VIEW_INFO://切换左右手
                styleItem.setTotal(R.drawable.device_setting_lift_wrish);
                styleItem.setTitle(getString(R.string.user_device_leftAndRightHand));
                styleItem.setChecked(true);
                break;
            case DO_NOT_DISTURB://勿扰模式
                styleItem.setTotal(R.drawable.device_setting_disturb);
                styleItem.setTitle(getString(R.string.user_device_notDisturb));
                // The do-not-disturb row's selected flag follows isSdk3Device, so it differs
                // between watch families.
                styleItem.setSelected(BleController.getInstance().isSdk3Device());
                styleItem.setChecked(true);
                break;
            case SEDENTARY_REMINDER://久坐提醒
                styleItem.setTotal(R.drawable.device_setting_sedentary);
                styleItem.setTitle(getString(R.string.user_device_sedentary));
                styleItem.setChecked(true);
                break;
            case HAND_WASHING_SETTING://洗手提醒
                styleItem.setTotal(R.drawable.device_setting_hand_wash);
                styleItem.setTitle(getString(R.string.user_device_handWashing));
                styleItem.setChecked(true);
                break;
            case FIND_WATCH://查找手表
                styleItem.setTotal(R.drawable.device_setting_find);
                styleItem.setTitle(getString(R.string.user_device_findWatch));
                styleItem.setChecked(true);
                break;
            case TEMPERATURE://温度
                styleItem.setTotal(R.drawable.personal_temp);
                styleItem.setTitle(getString(R.string.user_edit_temperature));
                styleItem.setChecked(true);
                break;
            case DRINK_WATER_REMINDER://喝水提醒
                styleItem.setTotal(R.drawable.device_setting_drink);
                styleItem.setTitle(getString(R.string.user_device_drinkWater));
                styleItem.setChecked(true);
                break;
            case CAMERA://拍照远程控制
                styleItem.setTotal(R.drawable.device_setting_camera);
                styleItem.setTitle(getString(R.string.user_device_camera));
                styleItem.setChecked(true);
                break;
            case UNITS_OF_MEASURE://单位制式
                styleItem.setTotal(R.drawable.personal_unit);
                styleItem.setTitle(getString(R.string.user_edit_unitMeasure));
                styleItem.setChecked(true);
                break;
            case FIRMWARE:
                styleItem.setTotal(R.drawable.device_setting_other);
                styleItem.setTitle(getString(R.string.deviceFunc_deviceInfo_title));
                styleItem.setChecked(false);
                break;
            case HEART_RATE_DETECTION://心率检测
                styleItem.setTotal(R.drawable.device_setting_heart_rate);
                styleItem.setTitle(getString(R.string.user_device_heartRate));
                // The heart-rate row is marked selected, and its enabled flag is read from the
                // stored isHeartRateOpen value. This is the value the cancel path in onItemSwitch
                // relies on when it rebuilds the rows.
                styleItem.setSelected(true);
                styleItem.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isHeartRateOpen());
                styleItem.setChecked(true);
                break;
            case BAND_LOCATION:
                styleItem.setTotal(R.drawable.device_setting_band);
                styleItem.setTitle(getString(R.string.user_device_gestureControl));
                styleItem.setSelected(false);
                // The gesture row is marked not selected, and its enabled flag mirrors the stored
                // gesture-control setting written by the BAND_LOCATION switch.
                styleItem.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isGestureControl());
                styleItem.setChecked(true);
                break;
            case CONTACTS:
                styleItem.setTotal(R.drawable.device_setting_contact);
                styleItem.setTitle(getString(R.string.user_device_favContact));
                // Contacts, prizes and Find My rows are included only while hasBoundDevice returns
                // true at rebuild time.
                styleItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case PRIZES:
                styleItem.setTotal(R.drawable.personal_side_prizes);
                styleItem.setTitle(getString(R.string.deviceFunc_medal_prizes));
                styleItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case FIND_MY:
                styleItem.setTotal(R.drawable.personal_side_findmy);
                styleItem.setTitle(getString(R.string.deviceFunc_findMy));
                styleItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case ICE:
                styleItem.setTotal(R.drawable.device_setting_ice);
                styleItem.setTitle(getString(R.string.deviceFunc_ICE));
                // The ICE row is always marked checked, so it appears whenever its id is listed as
                // type 1.
                styleItem.setChecked(true);
                break;
            default:
                break;
        }
        return styleItem;
    }

    /**
     * These static helpers forward to the instance methods on the activity passed in, and that
     * instance must not be null.
     */
    public static void resetDevice(DeviceSettingActivity activity) {
        activity.showResetDialog();
    }

    public static void applyHeartRate(DeviceSettingActivity activity, boolean isOpen) {
        // Goes through the same compare, log, save and sync steps as a confirmed switch toggle.
        activity.saveHeartRate(isOpen);
    }

    public static void reloadSettingItems(DeviceSettingActivity activity) {
        // Clears and refills the given activity's row list from the current device's skin
        // configuration.
        activity.rebuildSettingItems();
    }
}
