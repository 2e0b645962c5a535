/*
 * Shows the paired-device card (name, icon, battery level, firmware dot) and a list of device
 * function rows built from a side-bar configuration. reloadItems turns the configured type codes
 * into StyleItem rows through buildItem, and setupModuleList hands that list to a new
 * SwitchDeviceAdapter. Taps on a row open a settings screen or a bottom-select dialog. Toggles
 * follow one pattern: change the shared DeviceSettingEntity, store it, then push the change to the
 * device through BleController. The screen refreshes on resume, when it is shown again, on
 * EventBus Level events and on two BLE state codes.
 */
package personal2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.backgroup.MessagePushMoreActivity;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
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
import com.dorlebex.hitfitpro.main.skin.view.BatteryView;
import com.dorlebex.hitfitpro.personal.FindMyWebActivity;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideEntity;
import com.dorlebex.hitfitpro.skin.layout.UserPreference;
import com.dorlebex.http.utils.ble.entity.SideBarBean;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.device.battery.FeatureFlags;
import app.data.DataManager;
import app.entity.Level;
import app.font.FontUtils;
import constants.IntentKeys;
import listener.ModuleClickListener;
import app.log.LogHelper;
import logging.LogManager;
import app.main.WebUrlManager;
import app.manager.DeviceSettingsManager;
import app.model3.StyleItem;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;
import analytics.AnalyticsEvents;
import ui.base.TrackingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields are set in onCreateView and used without null checks by later methods, so those
 * methods must not run before onCreateView; only onHiddenChanged checks redView first.
 */
public class DeviceSettingFragment3 extends TrackingFragment {

    public View deviceLayout;
    public View appLayout;
    public ImageView deviceIcon;
    public TextView deviceName;
    public RecyclerView recyclerView;

    public SwitchDeviceAdapter adapter;
    /**
     * reloadItems clears and refills this same list object rather than replacing it, and every
     * adapter built in setupModuleList is constructed with this reference.
     */
    public List<StyleItem> items = new ArrayList<>();
    /**
     * Small dot on the device card, shown or hidden only by updateRedView.
     */
    public View redView;

    public BatteryView batteryView;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_device_setting, container, false);

        deviceLayout = view.findViewById(R.id.layout_device);
        appLayout = view.findViewById(R.id.layout_app);
        deviceIcon = view.findViewById(R.id.device_icon);
        deviceName = view.findViewById(R.id.tv_device_name);
        recyclerView = view.findViewById(R.id.recycler_view_app);

        redView = view.findViewById(R.id.red_view);

        batteryView = view.findViewById(R.id.battery_view);


        // The dot's colour is resolved through SkinCompatResources, so it follows the active skin
        // rather than a fixed resource value.
        redView.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(getSafeContext(), 4.0F), 0, 0, SkinCompatResources.getColor(getSafeContext(), R.color.login_errorText)));

        // Must come after the findViewById calls: initAnalytics styles deviceLayout and appLayout
        // and fills recyclerView, and any of them still null would throw.
        initAnalytics();
        // Every integer the sync store emits is forwarded with an empty data string, but only
        // codes 32 and 25 do anything in onDeviceStateChanged. The observer is bound to the host
        // activity's lifecycle, not to this fragment's view.
        BleController.getInstance().getSyncStore().getStateEvents().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onDeviceStateChanged(integer, "");
            }
        });
        return view;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden dot takes up no layout space on the card.
     */
    public final void updateRedView() {
        if (BleController.getInstance().isFirmwareAvailable()) {
            redView.setVisibility(View.VISIBLE);
        } else {
            redView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode is needed because setupModuleList touches the RecyclerView. Any Level event
     * rebuilds the whole list; its level value is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Level messageEvent) {
        LogHelper.logDebug("app_test", "onEventMessage:  ** " + messageEvent.getLevel());
        setupModuleList();
    }

    @Override
    public void initAnalytics() {
        super.initAnalytics();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sizes go through dp2px so they scale with screen density; at density 3, for example, 16
        // dp is about 48 px. appLayout below gets exactly the same background.
        deviceLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils.dp2px(getSafeContext(), 16.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getSafeContext(), R.color.theme_bg_color)));

        appLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils.dp2px(getSafeContext(), 16.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getSafeContext(), R.color.theme_bg_color)));


        // Only the device card gets a click handler here; the app card's rows take their clicks
        // through the adapter's ModuleClickListener.
        deviceLayout.setOnClickListener(v -> {
            onLayoutClick(v);
        });

        setupModuleList();
    }

    /**
     * Proceeds only when DateTimeUtils.isIntervalElapsed(800L) returns true. With no bound device
     * it logs and offers pairing instead of opening device information.
     */
    private void onLayoutClick(View v) {
        if (DateTimeUtils.isIntervalElapsed(800L)) {
            if (!BleController.getInstance().hasBoundDevice()) {
                LogManager.getInstance().writeLog(LogDataType.CONNECT,"TAG","unPairDevice 2 ");
                showPairingDialog();
                return;
            }
            Intent intent = new Intent(getSafeContext(), DeviceInformationActivity.class);
            getSafeContext().startActivity(intent);
        }
    }

    /**
     * Called from initAnalytics, from Level events and from connection-state changes. Each call
     * rebuilds items first, then installs a new LayoutManager and a new adapter, so row state held
     * by the old adapter is discarded.
     */
    public final void setupModuleList() {
        reloadItems();
        Log.d("TAG", "onCallBacK: 1235 ");
        recyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));

        // onItemClick handles taps on a row and onItemSwitch handles its toggle; both receive the
        // type code that buildItem stored as the item's index.
        adapter = new SwitchDeviceAdapter(getSafeContext(), items, new ModuleClickListener() {
            @Override
            public void onItemClick(int type) {


                // The bound-device check comes before the connection check, so a user with no
                // device gets the pairing dialog rather than the reconnect tip. onItemSwitch below
                // applies neither check.
                if (!BleController.getInstance().hasBoundDevice()) {
                    showPairingDialog();
                    return;
                }
                if (!BleController.getInstance().isBleConnected()) {
                    DialogManager.getInstance().showTip(getSafeContext(), getResources().getString(R.string.home_stateReconnect));
                    return;
                }

                // Converts the adapter's integer type code back into the ModuleType used by
                // buildItem.
                ModuleType moduleType = ModuleType.valueOf(type);

                Intent intent;
                switch (moduleType) {
                    // buildItem marks FIRMWARE items unchecked and reloadItems adds only checked
                    // items, so reloadItems never puts a FIRMWARE row in the list.
                    case FIRMWARE:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), DeviceInformationActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case FIND_WATCH:
                        // Runs without the 800 ms gate, so every tap triggers a device refresh and
                        // an analytics event.
                        BleController.getInstance().refreshDeviceStatus();

                        logEvent(AnalyticsEvents.findWatchClick);
                        break;
                    case CAMERA:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), CameraTipActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        // The analytics event is logged even when the interval gate blocks the
                        // launch.
                        logEvent(AnalyticsEvents.cameraPageClick);
                        break;
                    case DO_NOT_DISTURB:
                        // 免打扰
                        intent = new Intent(getSafeContext(), NoDisturbActivity.class);
                        getSafeContext().startActivity(intent);
                        break;
                    case UNITS_OF_MEASURE:
                        // 度量衡
                        User mUser = DataManager.getInstance().getCurrentUser();
                        if (mUser == null) {
                            return;
                        }

                        // The first option is metric and the second imperial. The preselected flag
                        // is metricUnit != 1, matching the callback's mapping, so a stored 2
                        // preselects true and choosing true stores 2 again.
                        DialogManager.getInstance().showBottomSelect(getSafeContext(), getSafeContext().getResources().getString(R.string.login_unit_metric), getSafeContext().getResources().getString(R.string.login_unit_imperial), mUser.getMetricUnit() != 1, true);
                        // The callback is set on the shared DialogManager right after the dialog
                        // is shown; every dialog in this file follows the same
                        // show-then-setCallback order.
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean b) {
                                // The user is fetched again rather than reusing the one read
                                // before the dialog, so the latest stored user object is the one
                                // modified and saved.
                                User mUser = DataManager.getInstance().getCurrentUser();
                                if (mUser != null) {
                                    mUser.setMetricUnit(b ? 2 : 1);
                                    DataManager.getInstance().saveUser(mUser);
                                }
                                DialogManager.getInstance().dismissAll();

                                // 同步到手环公制和英制
                                BleController.getInstance().onUnitChanged();

                                // Uses the application context, so the toast does not depend on
                                // this fragment still being attached when the dialog answers.
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

                                Bundle bundle = new Bundle();
                                // The logged value is the inverse of the choice: selecting true
                                // stores metric unit 2 and logs switch 0.
                                bundle.putInt("switch", b ? 0 : 1);
                                logEventWithBundle("metricUnit_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean b) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });

                        break;
                    case TEMPERATURE:
                        // 摄氏度和华摄氏度
                        User user = DataManager.getInstance().getCurrentUser();
                        if (user == null) {
                            return;
                        }
                        // Fahrenheit is listed first and preselection is tempUnit == 1, unlike the
                        // != 1 test used for measurement units. The callback stores b ? 1 : 2, so
                        // a stored 1 preselects true and stays 1 when confirmed.
                        DialogManager.getInstance().showBottomSelect(getSafeContext(), getSafeContext().getResources().getString(R.string.user_temp_fahrenheit), getSafeContext().getResources().getString(R.string.user_temp_celsius), user.getTempUnit() == 1, true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean b) {
                                User mUser = DataManager.getInstance().getCurrentUser();
                                if (mUser != null) {
                                    mUser.setTempUnit(b ? 1 : 2);
                                    DataManager.getInstance().saveUser(mUser);
                                }
                                DialogManager.getInstance().dismissAll();
                                // 同步到手环摄氏度和华摄氏度
                                BleController.getInstance().onUnitChanged();

                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", b ? 0 : 1);
                                logEventWithBundle("tempUnit_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean b) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case LIFT_WRIST_OT_VIEW_INFO:
                        // 左右手信息查看
                        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                        DialogManager.getInstance().showBottomSelect(getSafeContext(), getSafeContext().getResources().getString(R.string.deviceFunc_changeHand_leftHand), getSafeContext().getResources().getString(R.string.deviceFunc_changeHand_rightHand), settingEntity.isLeftHand(), true);

                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean b) {
                                // The entity is read again inside the callback, so it is the
                                // current shared object that gets modified.
                                DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                                deviceSettingEntity.setLeftHand(b);
                                // The order is: set the entity back, store it, then send it to the
                                // device. The device is told only after the local copy is stored.
                                DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity);
                                DeviceSettingsManager.getInstance().saveSettings();
                                // 发送左右手模式
                                BleController.getInstance().setLeftHandMode(b);
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                DialogManager.getInstance().dismissAll();

                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", b ? 0 : 1);
                                // As with the unit dialogs, choosing left hand (true) logs switch
                                // 0.
                                logEventWithBundle("whichHand_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean b) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case SEDENTARY_REMINDER:
                        // 久坐提醒
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                intent = new Intent(getSafeContext(), SedentaryAlertNoIntervalsActivity.class);
                            } else if (BleController.getInstance().isSdk1Device()) {
                                intent = new Intent(getSafeContext(), SedentaryAlertNoTimeActivity.class);
                            } else {
                                intent = new Intent(getSafeContext(), SedentaryAlertActivity.class);
                            }
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case DRINK_WATER_REMINDER:
                        // 喝水设置
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            // Unlike the sedentary case there is no SDK1 branch, so SDK1 devices
                            // get the full DrinkingWaterActivity.
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                intent = new Intent(getSafeContext(), DrinkingWaterNoIntervalsActivity.class);
                            } else {
                                intent = new Intent(getSafeContext(), DrinkingWaterActivity.class);
                            }
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case HAND_WASHING_SETTING:
                        // 洗手设置
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), HandWashActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case APP_ALERT:
                        // app消息来电提醒
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), MessagePushMoreActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    // Heart-rate rows do nothing on tap; their state changes only through the
                    // toggle in onItemSwitch.
                    case HEART_RATE_DETECTION:
                        break;
                    case SCREEN_LOCK:
                        // 锁屏
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), ChildLockActivity.class);
                            // The current display type from DeviceSettingsManager travels to the
                            // lock screen as an intent extra under IntentKeys.DISPLAY_TYPE.
                            intent.putExtra(IntentKeys.DISPLAY_TYPE, DeviceSettingsManager.getInstance().getDisplayType());
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    // A tap does nothing here; the disconnect alarm changes only through its
                    // toggle in onItemSwitch.
                    case DISCONNECT_ALARM:

                        break;
                    case BAND_LOCATION:
                        // 手环位置
                        intent = new Intent(getSafeContext(), DeviceGestureActivity.class);
                        getSafeContext().startActivity(intent);
                        break;
                    case CONTACTS:
                        // 手环常用联系人
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), WatchContactListActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case TIME_DISPLAY:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), TimeSettingActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case ICE:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getSafeContext(), WatchICEActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case PRIZES:
                        // 手环奖牌
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getContext(), WatchMedalActivity.class);
                            getSafeContext().startActivity(intent);
                        }
                        break;
                    case FIND_MY:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            intent = new Intent(getContext(), FindMyWebActivity.class);
                            // A blank URL means no screen opens and the user gets no feedback.
                            String url =  WebUrlManager.getInstance().getFindMyUrl();
                            if(!FormatUtils.isBlank(url)) {
                                // The language index is appended as a query parameter. A URL
                                // without "?" gets "?langId=<index>", while one that already has a
                                // query gets "&langId=<index>", so existing parameters are kept.
                                url = url.contains("?") ? url + "&langId=" + LanguageUtils.getLanguageIndex() : url + "?langId=" + LanguageUtils.getLanguageIndex();
                                intent.putExtra("url", url);
                                getSafeContext().startActivity(intent);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onItemSwitch(int type, boolean b) {

                ModuleType moduleType = ModuleType.valueOf(type);
                switch (moduleType) {
                    case DO_NOT_DISTURB:
                        // 免打扰
                        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                        // Only the open flag of the existing do-not-disturb entity changes; its
                        // other fields go to the device unchanged.
                        NoDisturbEntity disturbEntity = settingEntity.getDisturbEntity();
                        disturbEntity.setOpen(b);
                        settingEntity.setDisturbEntity(disturbEntity);
                        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        // 免打扰控制
                        BleController.getInstance().setNoDisturb(disturbEntity);
                        if (b) {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Turning heart rate on needs confirmation, but turning it off is applied at
                    // once. Both dialog outcomes call reloadItems, which rebuilds rows from the
                    // stored setting, so a cancelled switch-on reverts to the stored value.
                    case HEART_RATE_DETECTION:
                        // 心率检测
                        if (b) {
                            DialogManager.getInstance().showTipDialog(getSafeContext(), getSafeContext().getResources().getString(R.string.alert_openHRTips), getSafeContext().getResources().getString(R.string.dialog_cancel), getSafeContext().getResources().getString(R.string.dialog_OK));
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Runs only in the b == true branch, so confirming always
                                    // stores heart rate as on.
                                    setHeartRateOpen(b);
                                    reloadItems();
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onCancel() {
                                    reloadItems();
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                        } else {
                            setHeartRateOpen(b);
                            reloadItems();
                        }

                        break;
                    case BAND_LOCATION:
                        // 手环位置
                        DeviceSettingEntity settingGesture = DeviceSettingsManager.getInstance().getSettingEntity();
                        // This toggle writes the gesture-control flag, which buildItem later reads
                        // as the row's enabled state.
                        settingGesture.setGestureControl(b);

                        DeviceSettingsManager.getInstance().setSettingEntity(settingGesture);
                        DeviceSettingsManager.getInstance().saveSettings();
                        // 同步到表盘
                        BleController.getInstance().syncDeviceDisplayConfig(settingGesture);
                        Bundle bundle = new Bundle();
                        // The encoding is the reverse of the dialogs above: on logs 1 and off logs
                        // 0.
                        bundle.putInt("switch", b ? 1 : 0);
                        logEventWithBundle("gestureControll_edit", bundle);

                        if (b) {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case DISCONNECT_ALARM:
                        // 连接丢失警报
                        DeviceSettingEntity settingAlarm = DeviceSettingsManager.getInstance().getSettingEntity();
                        // Same steps as BAND_LOCATION (set the flag, store, send the whole entity)
                        // but with no analytics event.
                        settingAlarm.setDisconnectAlarm(b);

                        DeviceSettingsManager.getInstance().setSettingEntity(settingAlarm);
                        DeviceSettingsManager.getInstance().saveSettings();
                        // 同步到表盘
                        BleController.getInstance().syncDeviceDisplayConfig(settingAlarm);

                        if (b) {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }


        });
        recyclerView.setAdapter(adapter);
        // setShowAll(true) is called on each new adapter right after it is attached.
        adapter.setShowAll(true);
    }

    /**
     * The tip uses the reconnect message, with cancel and connect buttons. Confirming dismisses
     * the dialogs and unbinds the current device; ScanActivity opens only from the unbind
     * callback, so scanning starts after the unbind has reported back. Cancel does nothing here.
     */
    public final void showPairingDialog() {
        DialogManager.getInstance().showTipDialog(getSafeContext(), getSafeContext().getResources().getString(R.string.home_stateReconnect), getSafeContext().getResources().getString(R.string.dialog_cancel), getSafeContext().getResources().getString(R.string.user_device_connect));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().writeLog(LogDataType.CONNECT,"TAG","unPairDevice 4 ");
                BleController.getInstance().unbindDevice((msgID, info) -> {
                    Intent intent = new Intent(getSafeContext(), ScanActivity.class);
                    getSafeContext().startActivity(intent);
                });

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The list is cleared and the adapter notified before anything can fail, so an early return
     * leaves an empty list rather than old rows. Rows keep the order of the type codes in the
     * side-bar configuration.
     */
    public final void reloadItems() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // 首先请求本地sidebar信息
        int moduleId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        SkinEntity entity = FontUtils.getInstance().getSkinEntity(moduleId);
        if (entity == null) return;

        // The icon variant depends only on whether the skin's global background colour string
        // contains "000000"; a missing or blank colour picks side_device.
        if(entity.getGlobal() != null
                && !FormatUtils.isBlank(entity.getGlobal().getBackgroundColor())
                && entity.getGlobal().getBackgroundColor().contains("000000")) {
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getSafeContext(), R.drawable.scan_device2));
        } else {
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getSafeContext(), R.drawable.side_device));
        }
        UserPreference preference = entity.getUserPreference();
        // A skin without user preferences returns here: the icon is already updated but the list
        // stays empty.
        if (preference == null) return;

        SideBarBean bean = null;

        // A side bar stored in DeviceSettingsManager takes priority. Any exception is swallowed
        // and leaves bean null, which falls through to the skin default below.
        try {
            bean = DeviceSettingsManager.getInstance().getSideBar(HitFitApplication.getInstance());
            if (bean != null) {
                Log.d("TAG", "initList: " + new Gson().toJson(bean));
            }
        } catch (Exception e) {

        }


        // The fallback keeps only type-1 side-bar entries whose id passes
        // FeatureFlags.hasExtraFeature, or every type-1 entry when the app module id is 0 or less.
        // Example: entries (id 5, type 1) and (id 7, type 2) with module id 0 give type1 = [5].
        if (bean == null) {
            List<SkinSideEntity> list = preference.getSideBar();
            bean = new SideBarBean();
            // With no side-bar list in the skin, the new bean gets no type1 list from this block.
            if (list != null) {
                List<Integer> list1 = new ArrayList<>();
                for (SkinSideEntity si : list) {
                    if (si.getType() == 1) {
                        if ((FeatureFlags.hasExtraFeature(si.getId()) || BleController.getInstance().getAppModuleId() <= 0)) {
                            list1.add(si.getId());
                        }
                    }
                }
                bean.setType1(list1);
            }
        }


        // 设备功能模块
        if (bean.getType1() != null) {
            for (Integer i : bean.getType1()) {
                // Null ids are skipped. buildItem decides membership through isChecked, so
                // FIRMWARE is always dropped, and CONTACTS, PRIZES and FIND_MY are dropped while
                // no device is bound.
                if (i == null) continue;
                StyleItem item = buildItem(i);
                // 需要添加 判断
                if (item != null && item.isChecked()) {
                    items.add(item);
                }
            }
        }
    }

    /**
     * Analytics fire only when b differs from the stored value. The store and the device command
     * run every time, even when nothing changed.
     */
    public final void setHeartRateOpen(boolean b) {
        DeviceSettingEntity settingHeart = DeviceSettingsManager.getInstance().getSettingEntity();
        if (settingHeart.isHeartRateOpen() != b) {
            Bundle bundle = new Bundle();
            bundle.putInt("switch", b ? 1 : 0);
            logEvent("heartRate_edit");
        }

        settingHeart.setHeartRateOpen(b);

        DeviceSettingsManager.getInstance().setSettingEntity(settingHeart);
        DeviceSettingsManager.getInstance().saveSettings();
        // 设置心率控制
        BleController.getInstance().setHeartRateMonitor(b);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDeviceName();
        updateBattery();
        BleController.getInstance().flushPendingData();
    }

    /**
     * item.index carries the type code back to the click listener, and setTotal takes the row's
     * drawable resource id. Only HEART_RATE_DETECTION and BAND_LOCATION set enabled, each from its
     * stored toggle. Types with no case here, such as DISCONNECT_ALARM, get only their index set.
     */
    public final StyleItem buildItem(int type) {

        StyleItem item = new StyleItem();
        item.setIndex(type);
        ModuleType moduleType = ModuleType.valueOf(type);
        switch (moduleType) {
            case FIRMWARE:
                item.setTotal(R.drawable.device_setting_other);
                item.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_deviceInfo_title));
                // Unchecked, so reloadItems never adds a device-information row.
                item.setChecked(false);
                break;
            case FIND_WATCH:
                item.setTotal(R.drawable.device_setting_find);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_findWatch));
                item.setChecked(true);
                break;
            case CAMERA:
                item.setTotal(R.drawable.device_setting_camera);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_camera));
                item.setChecked(true);
                break;
            case DO_NOT_DISTURB:
                item.setTotal(R.drawable.device_setting_disturb);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_notDisturb));
                // For do-not-disturb the selected flag is true only on SDK3 devices.
                item.setSelected(BleController.getInstance().isSdk3Device());
                item.setChecked(true);
                break;
            case UNITS_OF_MEASURE:
                item.setTotal(R.drawable.personal_unit);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_edit_unitMeasure));
                item.setChecked(true);
                break;
            case TEMPERATURE:
                item.setTotal(R.drawable.personal_temp);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_edit_temperature));
                item.setChecked(true);
                break;
            case LIFT_WRIST_OT_VIEW_INFO:
                item.setTotal(R.drawable.device_setting_lift_wrish);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_leftAndRightHand));
                item.setChecked(true);
                break;
            case SEDENTARY_REMINDER:
                item.setTotal(R.drawable.device_setting_sedentary);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_sedentary));
                item.setChecked(true);
                break;
            case DRINK_WATER_REMINDER:
                item.setTotal(R.drawable.device_setting_drink);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_drinkWater));
                item.setChecked(true);
                break;
            case HAND_WASHING_SETTING:
                item.setTotal(R.drawable.device_setting_hand_wash);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_handWashing));
                item.setChecked(true);
                break;
            case APP_ALERT:
                item.setTotal(R.drawable.device_setting_app_alert);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_messagePush));
                item.setChecked(true);
                break;
            case HEART_RATE_DETECTION:
                item.setTotal(R.drawable.device_setting_heart_rate);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_heartRate));
                item.setSelected(true);
                // Read from the stored settings on every rebuild, so the row shows the stored
                // value rather than a switch state the user has not confirmed.
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isHeartRateOpen());
                item.setChecked(true);
                break;
            case SCREEN_LOCK:
                item.setTotal(R.drawable.device_setting_lock);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_childLock));
                item.setChecked(true);
                break;
            case BAND_LOCATION:
                item.setTotal(R.drawable.device_setting_band);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_gestureControl));
                item.setSelected(false);
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isGestureControl());
                item.setChecked(true);
                break;
            case CONTACTS:
                item.setTotal(R.drawable.device_setting_contact);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_favContact));
                // Contacts, prizes and Find My are listed only while a device is bound.
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case TIME_DISPLAY:
                item.setTotal(R.drawable.time_display);
                item.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_timeSetting));
                item.setChecked(true);
                break;
            case ICE:
                item.setTotal(R.drawable.device_setting_ice);
                item.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_ICE));
                item.setChecked(true);
                break;

            case PRIZES:
                item.setTotal(R.drawable.personal_side_prizes);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_medal_prizes));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;

            case FIND_MY:
                item.setTotal(R.drawable.personal_side_findmy);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_findMy));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;
        }
        return item;
    }

    public final void updateBattery() {
        // The view is hidden when disconnected, when power is -1, or when the battery is not yet
        // reported ready. For example, connected and ready with power 75 shows the view with
        // progress 75.
        if (BleController.getInstance().isBleConnected()) {
            int battery = BleController.getInstance().getBatteryEntity().getPower();
            if (battery == -1 || !BleController.getInstance().isBatteryReady()) {
                batteryView.setVisibility(View.GONE);
            } else {
                batteryView.setVisibility(View.VISIBLE);
                batteryView.setProgress(battery);
            }

        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    /**
     * The red dot is refreshed first. The text colour is reset to theme_text_color4 on each call,
     * and only the final branch switches to color3 when a device is bound.
     */
    public final void updateDeviceName() {
        updateRedView();
        deviceName.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color4));
        int state = BleController.getInstance().getConnectionState();
        // State 3 shows the connect prompt. In state 1 with no bound device the text is left as it
        // was. Every other state shows the bound device's name, or the connect prompt if there is
        // none.
        if (state == 3) {
            deviceName.setText(getSafeContext().getResources().getString(R.string.user_device_connect));
        } else if (state == 1) {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                deviceName.setText(device.getDeviceName());
                LogManager.getInstance().writeLog(LogDataType.CONNECT,"TAG"," device name "+device.getDeviceName()+"  "+device.getDeviceId());
            }
        } else {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                // 有设备
                deviceName.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color3));
                deviceName.setText(device.getDeviceName());
            } else {
                // 没有设备
                deviceName.setText(getSafeContext().getResources().getString(R.string.user_device_connect));
            }
        }
    }

    /**
     * Only codes 32 and 25 trigger a refresh; data is not used. The work is posted to the main
     * looper so the view updates run on the main thread whichever thread calls this method.
     */
    public void onDeviceStateChanged(int state, Object data) {
        if (state == 32 || state == 25) {
            // 当连接发生变化的时候
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDeviceName();
                    setupModuleList();
                    updateBattery();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && redView != null) {
            updateRedView();
        }
    }
}
