/*
 * Builds and runs a device settings screen: a card with the bound watch's name, battery level and
 * a firmware dot, above four optional sections of setting rows. populateLists reads the skin for
 * the connected device and fills four shared lists from fixed id arrays, keeping only ids that the
 * skin's side bar lists and that the item builders mark as checked. rebuildAdapters then wraps
 * each list in a new adapter whose click and switch handlers open setting screens, show choice
 * dialogs, save values through DeviceSettingsManager or DataManager, and push them to the band
 * through BleController. Views must be bound in onCreateView before initAnalytics runs, since it
 * registers for EventBus events, styles the card and does the first rebuild. Level events, certain
 * sync-state codes from BleController's LiveData, and onResume refresh the screen; onDestroyView
 * removes the EventBus registration.
 */
package personal2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsEvents;

import ui.base.TrackingFragment;

import com.bumptech.glide.Glide;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.backgroup.MessagePushMoreActivity;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import com.dorlebex.hitfitpro.main.side.NewFaqActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.TimeSettingActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.WatchMedalActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.contacts.WatchContactListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.ModuleType;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.SideModuleAppType;
import com.dorlebex.hitfitpro.main.side.devicesetting.gesture.DeviceGestureActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NoDisturbEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoTimeActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;
import com.dorlebex.hitfitpro.main.skin.view.BatteryView;
import com.dorlebex.hitfitpro.personal.FindMyWebActivity;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideFontEntity;
import com.dorlebex.hitfitpro.skin.layout.UserPreference;
import com.dorlebex.wowmewear.R;

import constants.IntentKeys;

import app.data.DataManager;

import decoration.SpaceItemDecoration;

import app.ble.BleController;

import app.entity.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.device.battery.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import listener.ModuleClickListener;

import app.log.LogHelper;

import logging.LogManager;

import app.manager.DeviceSettingsManager;

import app.model3.StyleItem;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

import app.font.FontUtils;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DialogManager.DialogCallback;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;

import app.main.WebUrlManager;

/**
 * Inherits getSafeContext, logEvent, logEventWithBundle and initAnalytics from TrackingFragment.
 * Every view field below is null until onCreateView binds it, so the refresh methods assume that
 * has already happened.
 */
public class DeviceSettingFragment extends TrackingFragment {

    /**
     * deviceText is the heading that populateLists paints with the skin's gradient and typeface.
     * deviceNameView shows the bound device name or the connect prompt, as chosen by
     * updateDeviceName.
     */
    public TextView deviceText,deviceNameView;
    /**
     * Small dot on the device card. updateRedDot shows it only while BleController reports
     * firmware available, and onCreateView gives it a 4dp background.
     */
    public View redView;
    /**
     * One list per section: appRecycler for device settings, communicationRecycler,
     * reminderRecycler as a two-column grid, and otherRecycler for app-level rows.
     */
    public RecyclerView appRecycler, communicationRecycler, reminderRecycler, otherRecycler;
    /**
     * Adapters are recreated on every rebuildAdapters call and stay null before the first one.
     * That is why populateLists null-checks each adapter before notifying it.
     */
    public StyledDeviceAdapter appAdapter, communicationAdapter;
    public DeviceImageAdapter reminderAdapter;
    public DeviceSwitchAdapter otherAdapter;
    /**
     * Each section layout is hidden together with its header text when the matching list is empty
     * after populateLists.
     */
    public View deviceLayout, deviceSettingLayout, communicationLayout, reminderLayout, otherLayout, scrollView;
    /**
     * Hidden unless the band is connected and reports a usable battery level; populateLists may
     * set its main color from the skin.
     */
    public BatteryView batteryView;
    /**
     * Section headers that take their typeface, color and text size from the skin's side-bar font
     * entry with id 2.
     */
    public TextView deviceSettingText, communicationText, reminderSettingText, otherText;
    /**
     * Shows the skin's side_device drawable by default. It is replaced by an image file from the
     * skin folder when the first side-bar entry asks for icon mode 1.
     */
    public ImageView deviceIcon;
    /**
     * Backing lists for the four sections, in order: device settings, communication, reminder grid
     * and other. populateLists clears and refills these same instances rather than assigning new
     * lists, then notifies the current adapters.
     */
    public List<StyleItem> mSnBeans = new ArrayList<>();
    public List<StyleItem> mActiveBeans = new ArrayList<>();
    public List<StyleItem> mFunctionBeans = new ArrayList<>();
    public List<StyleItem> mNoticeBeans = new ArrayList<>();

    /**
     * Handles taps on the device card. Taps are gated by DateTimeUtils.isIntervalElapsed(800L) and
     * dropped when it returns false. With no bound device, it asks BleController to unbind and
     * opens the scan screen from the completion callback; with a bound device, it opens the device
     * information screen directly.
     */
    private void onDeviceCardClick(View v) {
        if (!DateTimeUtils.isIntervalElapsed(800L)) {
            return;
        }

        if (!BleController.getInstance().hasBoundDevice()) {
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "TAG", "unPairDevice 2 ");
            BleController.getInstance().unbindDevice((code, data) ->
                    startScanActivity(code, data));
        } else {
            // A bound device opens the information screen whether or not it is connected; the
            // FIRMWARE row reaches the same screen.
            getSafeContext().startActivity(new Intent(getSafeContext(), DeviceInformationActivity.class));
        }
    }

    /**
     * Refills the lists, then, for each of the four sections, sets visibility, layout manager,
     * spacing and a fresh adapter with its own handlers. It runs from initAnalytics, from every
     * Level event and from state codes 32 and 25, so every step here must tolerate being repeated
     * on the same views.
     */
    public final void rebuildAdapters() {

        // populateLists must run first, because the visibility checks below read the list sizes it
        // leaves behind.
        populateLists();
        if (mSnBeans.size() == 0) {
            deviceSettingLayout.setVisibility(View.GONE);
            deviceSettingText.setVisibility(View.GONE);
        } else {
            deviceSettingLayout.setVisibility(View.VISIBLE);
            deviceSettingText.setVisibility(View.VISIBLE);
        }

        android.util.Log.d("TAG", "onCallBacK: 1235 ");

        appRecycler.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        // RecyclerView keeps every decoration added to it. Without this count check, each rebuild
        // would add another 10dp spacing and the gaps would keep growing.
        if (appRecycler.getItemDecorationCount() == 0) {
            appRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getSafeContext(), 10)));
        }
        // Two guards run before any row action. Without a bound device a reconnect dialog is
        // offered. With a bound device that is not connected, only a reconnect tip is shown. The
        // value passed as position goes to ModuleType.valueOf, so it is used as a module type id
        // rather than a list index.
        appAdapter = new StyledDeviceAdapter(getSafeContext(), mSnBeans, true, true, new ModuleClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    showConnectDialog(DeviceSettingFragment.this);
                    return;
                }
                if (!BleController.getInstance().isBleConnected()) {
                    // When the device is bound but not connected, the tip is shown and the row
                    // action is skipped. Switch changes go through onItemSwitch, which has no such
                    // check.
                    DialogManager.getInstance().showTip(getSafeContext(), getResources().getString(R.string.home_stateReconnect));
                    return;
                }

                // Most cases gate on isIntervalElapsed(800L) before opening a screen.
                // BAND_LOCATION, DO_NOT_DISTURB, FIND_WATCH and the three choice dialogs act
                // without that gate.
                switch (ModuleType.valueOf(position)) {
                    case BAND_LOCATION:
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), DeviceGestureActivity.class));
                        break;

                    case CONTACTS:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), WatchContactListActivity.class));
                        break;
                    case ICE:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), WatchICEActivity.class));
                        break;
                    case FIND_MY:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        // Nothing starts when the configured URL is blank. The language index is
                        // appended as a query parameter, with & when the URL already has a query.
                        // For example, page?a=1 becomes page?a=1&langId=N, while page becomes
                        // page?langId=N.
                        Intent intent = new Intent(DeviceSettingFragment.this.getSafeContext(), FindMyWebActivity.class);
                        String url = WebUrlManager.getInstance().getUrl();
                        if (FormatUtils.isBlank(url)) {
                            return;
                        }
                        if (url.contains("?")) {
                            url = url+"&langId="+ LanguageUtils.getLanguageIndex();
                        } else {
                            url = url+"?langId="+ LanguageUtils.getLanguageIndex();
                        }
                        intent.putExtra("url", url);
                        DeviceSettingFragment.this.getSafeContext().startActivity(intent);
                        break;
                    case PRIZES:
                        //勋章
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), WatchMedalActivity.class));
                        break;
                    // Camera taps also log the cameraPageClick event after the screen is started.
                    case CAMERA:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), CameraTipActivity.class));
                        DeviceSettingFragment.this.logEvent(AnalyticsEvents.cameraPageClick);
                        break;
                    case UNITS_OF_MEASURE:
                        // Returns silently, with no dialog, when there is no current user. The
                        // preselect flag is true when the stored metric unit is not 1, which
                        // matches how the answer is stored below: true saves 2 and false saves 1.
                        User user = DataManager.getInstance().getCurrentUser();
                        if (user == null) return;
                        DialogManager.getInstance().showBottomSelect(DeviceSettingFragment.this.getSafeContext(), getSafeContext().getResources().getString(R.string.login_unit_metric), getSafeContext().getResources().getString(R.string.login_unit_imperial), !(user.getMetricUnit() == 1), true);
                        // The callback is registered on the shared DialogManager after the dialog
                        // is shown. onAllDaySelected receives the chosen option as a boolean.
                        DialogManager.getInstance().setCallback(new DialogCallback() {

                            @Override
                            public void onAllDaySelected(boolean e) {
                                // Reloads the user instead of reusing the captured one. It then
                                // saves, dismisses, tells BleController the unit changed and
                                // confirms with a toast through the application context. Example:
                                // an answer of true stores metric unit 2 and logs switch 0.
                                User user = DataManager.getInstance().getCurrentUser();
                                // If the user is gone by the time the dialog is answered, nothing
                                // is saved, but the dialog is still dismissed and the band is
                                // still notified.
                                if (user != null) {
                                    user.setMetricUnit(e ? 2 : 1);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", !e ? 1 : 0);
                                DeviceSettingFragment.this.logEventWithBundle("metricUnit_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }

                        });
                        break;
                    case TEMPERATURE:
                        // Same flow as the unit dialog with the opposite mapping. The preselect
                        // flag is true when the temperature unit is 1, and an answer of true
                        // stores 1 while false stores 2.
                        User user2 = DataManager.getInstance().getCurrentUser();
                        if (user2 == null) return;
                        DialogManager.getInstance().showBottomSelect(DeviceSettingFragment.this.getSafeContext(), getSafeContext().getResources().getString(R.string.user_temp_fahrenheit), getSafeContext().getResources().getString(R.string.user_temp_celsius), user2.getTempUnit() == 1, true);
                        DialogManager.getInstance().setCallback(new DialogCallback() {

                            @Override
                            public void onAllDaySelected(boolean e) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    // Example: an answer of false stores temperature unit 2 and
                                    // logs tempUnit_edit with switch 1.
                                    user.setTempUnit(e ? 1 : 2);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", !e ? 1 : 0);
                                DeviceSettingFragment.this.logEventWithBundle("tempUnit_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }

                        });
                        break;
                    case LIFT_WRIST_OT_VIEW_INFO:
                        // The current hand setting preselects the dialog, and the answer is
                        // written back unchanged, so true means left hand in both directions.
                        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                        DialogManager.getInstance().showBottomSelect(DeviceSettingFragment.this.getSafeContext(), getSafeContext().getResources().getString(R.string.deviceFunc_changeHand_leftHand), getSafeContext().getResources().getString(R.string.deviceFunc_changeHand_rightHand), settingEntity.isLeftHand(), true);
                        DialogManager.getInstance().setCallback(new DialogCallback() {

                            @Override
                            public void onAllDaySelected(boolean e) {
                                // Saves locally through DeviceSettingsManager before sending the
                                // hand mode to the band. It then toasts and logs whichHand_edit
                                // with switch 1 for false (right hand) and 0 for true (left hand).
                                DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                                entity.setLeftHand(e);
                                DeviceSettingsManager.getInstance().setSettingEntity(entity);
                                DeviceSettingsManager.getInstance().saveSettings();
                                BleController.getInstance().setLeftHandMode(e);
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                DialogManager.getInstance().dismissAll();
                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", !e ? 1 : 0);
                                DeviceSettingFragment.this.logEventWithBundle("whichHand_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }

                        });
                        break;
                    case APP_ALERT:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), MessagePushMoreActivity.class));
                        break;
                    case FIND_WATCH:
                        // Only asks BleController to refresh the device status and logs the click.
                        // No screen opens and no interval gate applies.
                        BleController.getInstance().refreshDeviceStatus();
                        DeviceSettingFragment.this.logEvent(AnalyticsEvents.findWatchClick);
                        break;

                    case TIME_DISPLAY:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), TimeSettingActivity.class));
                        break;
                    // Do Not Disturb opens its screen without the interval gate; the row's switch
                    // is handled separately in onItemSwitch.
                    case DO_NOT_DISTURB:
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), NoDisturbActivity.class));
                        break;
                    case SEDENTARY_REMINDER:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }

                        // Chooses the screen by SDK generation, checked in this order: SDK 2 or 3
                        // opens the variant without intervals, SDK 1 opens the variant without
                        // time, and any other device opens the full sedentary screen.
                        Intent sedentaryIntent = null;
                        if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                            sedentaryIntent = new Intent(DeviceSettingFragment.this.getSafeContext(), SedentaryAlertNoIntervalsActivity.class);
                        } else if (BleController.getInstance().isSdk1Device()) {
                            sedentaryIntent = new Intent(DeviceSettingFragment.this.getSafeContext(), SedentaryAlertNoTimeActivity.class);
                        } else {
                            sedentaryIntent = new Intent(DeviceSettingFragment.this.getSafeContext(), SedentaryAlertActivity.class);

                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(sedentaryIntent);
                        break;
                    case DRINK_WATER_REMINDER:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }

                        // SDK 2 or 3 devices get the drinking screen without intervals. All other
                        // devices, SDK 1 included, get the full drinking screen.
                        Intent intent1;
                        if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                            intent1 = new Intent(DeviceSettingFragment.this.getSafeContext(), DrinkingWaterNoIntervalsActivity.class);
                        } else {
                            intent1 = new Intent(DeviceSettingFragment.this.getSafeContext(), DrinkingWaterActivity.class);
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(intent1);
                        break;
                    case HAND_WASHING_SETTING:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), HandWashActivity.class));
                        break;



                    case SCREEN_LOCK:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        // Passes DeviceSettingsManager's display type to the lock screen under
                        // IntentKeys.DISPLAY_TYPE.
                        Intent intent3 = new Intent(DeviceSettingFragment.this.getSafeContext(), ChildLockActivity.class);
                        intent3.putExtra(IntentKeys.DISPLAY_TYPE, DeviceSettingsManager.getInstance().getDisplayType());
                        DeviceSettingFragment.this.getSafeContext().startActivity(intent3);
                        break;
                    case FIRMWARE:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), DeviceInformationActivity.class));
                        break;
                }
            }

            @Override
            public void onItemSwitch(int position, boolean open) {
                switch (ModuleType.valueOf(position)) {
                    case DO_NOT_DISTURB:
                        // The disturb entity is changed in place and set back on the setting
                        // entity. The whole setting entity is then stored, and setNoDisturb sends
                        // only the disturb part.
                        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                        NoDisturbEntity noDisturbEntity = settingEntity.getDisturbEntity();
                        noDisturbEntity.setOpen(open);
                        settingEntity.setDisturbEntity(noDisturbEntity);
                        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().setNoDisturb(noDisturbEntity);
                        if (open) {
                            Toast.makeText(DeviceSettingFragment.this.getSafeContext(), DeviceSettingFragment.this.getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeviceSettingFragment.this.getSafeContext(), DeviceSettingFragment.this.getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case BAND_LOCATION:
                        // Gesture control is pushed with syncDeviceDisplayConfig, which receives
                        // the whole setting entity. The change is logged as gestureControll_edit
                        // with switch 1 for on.
                        DeviceSettingEntity settingEntity1 = DeviceSettingsManager.getInstance().getSettingEntity();
                        settingEntity1.setGestureControl(open);
                        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity1);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(settingEntity1);

                        Bundle bundle = new Bundle();
                        bundle.putInt("switch", open ? 1 : 0);
                        DeviceSettingFragment.this.logEventWithBundle("gestureControll_edit", bundle);
                        if (open) {
                            Toast.makeText(DeviceSettingFragment.this.getSafeContext(), DeviceSettingFragment.this.getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeviceSettingFragment.this.getSafeContext(), DeviceSettingFragment.this.getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case HEART_RATE_DETECTION:
                        // Turning heart rate on first asks for confirmation; turning it off
                        // applies at once. Cancel only calls populateLists, which rebuilds the
                        // items from the stored, unchanged setting, so the switch row comes back
                        // in its previous state.
                        if (open) {
                            DialogManager.getInstance().showTipDialog(getSafeContext(),
                                    getSafeContext().getResources().getString(R.string.alert_openHRTips),
                                    getSafeContext().getResources().getString(R.string.dialog_cancel),
                                    getSafeContext().getResources().getString(R.string.dialog_OK));
                            DialogManager.getInstance().setCallback(new DialogCallback() {
                                @Override
                                public void onCancel() {
                                    populateLists();
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onConfirm() {
                                    // This branch is reached only when open is true, so confirming
                                    // always switches heart rate on before the lists are rebuilt.
                                    setHeartRateOpen(open);
                                    populateLists();
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                        } else {
                            setHeartRateOpen(open);
                            populateLists();
                        }
                        break;
                    case DISCONNECT_ALARM:
                        // Disconnect alarm follows the gesture pattern: update, store, save, then
                        // push the whole setting entity with syncDeviceDisplayConfig.
                        DeviceSettingEntity settingEntity3 = DeviceSettingsManager.getInstance().getSettingEntity();
                        settingEntity3.setDisconnectAlarm(open);
                        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity3);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(settingEntity3);
                        if (open) {
                            Toast.makeText(DeviceSettingFragment.this.getSafeContext(),
                                    DeviceSettingFragment.this.getSafeContext().getResources().getString(R.string.common_opened),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeviceSettingFragment.this.getSafeContext(),
                                    DeviceSettingFragment.this.getSafeContext().getResources().getString(R.string.common_closed),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

        });
        appRecycler.setAdapter(appAdapter);
        appAdapter.setShowAll(true);

        // Communication section. It uses the same guards as the device settings list, but only
        // CONTACTS and APP_ALERT act; other type ids do nothing, and switches do nothing.
        if (mActiveBeans.size() == 0) {
            communicationLayout.setVisibility(View.GONE);
            communicationText.setVisibility(View.GONE);
        } else {
            communicationLayout.setVisibility(View.VISIBLE);
            communicationText.setVisibility(View.VISIBLE);
        }
        communicationRecycler.setLayoutManager(new LinearLayoutManager(getSafeContext()));

        if (communicationRecycler.getItemDecorationCount() == 0) {
            communicationRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getSafeContext(), 10)));
        }
        // A second StyledDeviceAdapter with the same flags, built over mActiveBeans.
        communicationAdapter = new StyledDeviceAdapter(getSafeContext(), mActiveBeans, true, true, new ModuleClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    showConnectDialog(DeviceSettingFragment.this);
                    return;
                }
                if (!BleController.getInstance().isBleConnected()) {
                    DialogManager.getInstance().showTip(getSafeContext(), getResources().getString(R.string.home_stateReconnect));
                    return;
                }

                switch (ModuleType.valueOf(position)) {

                    case CONTACTS:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), WatchContactListActivity.class));
                        break;
                    case APP_ALERT:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), MessagePushMoreActivity.class));
                        break;
                }
            }

            @Override
            public void onItemSwitch(int position, boolean open) {

            }

        });
        communicationRecycler.setAdapter(communicationAdapter);
        communicationAdapter.setShowAll(true);


        if (mFunctionBeans.size() == 0) {
            reminderLayout.setVisibility(View.GONE);
            reminderSettingText.setVisibility(View.GONE);
        } else {
            reminderLayout.setVisibility(View.VISIBLE);
            reminderSettingText.setVisibility(View.VISIBLE);
        }
        // Two-column grid for reminders. The adapter left on this list is reminderAdapter, which
        // is set after it is built.
        reminderRecycler.setLayoutManager(new GridLayoutManager(getSafeContext(), 2));
        reminderRecycler.setAdapter(appAdapter);
        // DeviceImageAdapter shows mFunctionBeans in the grid and takes no display flags.
        reminderAdapter = new DeviceImageAdapter(getSafeContext(), mFunctionBeans, new ModuleClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    showConnectDialog(DeviceSettingFragment.this);
                    return;
                }
                if (!BleController.getInstance().isBleConnected()) {
                    DialogManager.getInstance().showTip(getSafeContext(), getResources().getString(R.string.home_stateReconnect));
                    return;
                }
                // The NOTICE app type is matched before the module switch. That value opens the
                // notice screen and returns without reaching ModuleType.valueOf.
                if (position == SideModuleAppType.NOTICE.value()) {
                    if (!DateTimeUtils.isIntervalElapsed(800L)) {
                        return;
                    }
                    DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), NoticeActivity.class));
                    return;
                }
                // Only sedentary, drinking and hand-washing reminders act here. They use the same
                // SDK-based screen choice as the device settings list.
                switch (ModuleType.valueOf(position)) {
                    case SEDENTARY_REMINDER:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }

                        Intent sedentaryIntent = null;
                        if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                            sedentaryIntent = new Intent(DeviceSettingFragment.this.getSafeContext(), SedentaryAlertNoIntervalsActivity.class);
                        } else if (BleController.getInstance().isSdk1Device()) {
                            sedentaryIntent = new Intent(DeviceSettingFragment.this.getSafeContext(), SedentaryAlertNoTimeActivity.class);
                        } else {
                            sedentaryIntent = new Intent(DeviceSettingFragment.this.getSafeContext(), SedentaryAlertActivity.class);

                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(sedentaryIntent);
                        break;
                    case DRINK_WATER_REMINDER:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }

                        Intent intent1;
                        if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                            intent1 = new Intent(DeviceSettingFragment.this.getSafeContext(), DrinkingWaterNoIntervalsActivity.class);
                        } else {
                            intent1 = new Intent(DeviceSettingFragment.this.getSafeContext(), DrinkingWaterActivity.class);
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(intent1);
                        break;
                    case HAND_WASHING_SETTING:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), HandWashActivity.class));
                        break;

                }
            }

            @Override
            public void onItemSwitch(int position, boolean open) {

            }

        });
        reminderRecycler.setAdapter(reminderAdapter);
        reminderAdapter.setExpanded(true);

        // The other section holds app-level rows built by createAppItem. Its handler has no
        // bound-device or connection guard, so these screens open even without a band.
        if (mNoticeBeans.size() == 0) {
            otherLayout.setVisibility(View.GONE);
            otherText.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
            otherText.setVisibility(View.VISIBLE);
        }
        otherRecycler.setLayoutManager(new LinearLayoutManager(getSafeContext()));

        if (otherRecycler.getItemDecorationCount() == 0) {
            otherRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getSafeContext(), 10)));
        }
        otherAdapter = new DeviceSwitchAdapter(getSafeContext(), mNoticeBeans, true, true, false, new ModuleClickListener() {
            @Override
            public void onItemClick(int position) {
                // Values here are matched with SideModuleAppType, the app id space that
                // populateLists fills after subtracting 100.
                switch (SideModuleAppType.valueOf(position)) {
                    case PERMISSION:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), PermissionSettingActivity.class));
                        break;

                    case ABOUT_US:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), AboutUsActivity.class));
                        break;

                    case FEEDBACK:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), FeedBackActivity.class));
                        break;
                    // After the FAQ case, control continues into NOTICE, which runs its own
                    // interval check before opening the notice screen.
                    case FAQ:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), NewFaqActivity.class));
                        }
                        // falls through to NOTICE
                    case NOTICE:
                        if (!DateTimeUtils.isIntervalElapsed(800L)) {
                            return;
                        }
                        DeviceSettingFragment.this.getSafeContext().startActivity(new Intent(DeviceSettingFragment.this.getSafeContext(), NoticeActivity.class));

                        break;
                }
            }

            @Override
            public void onItemSwitch(int position, boolean open) {

            }


        });
        otherRecycler.setAdapter(otherAdapter);
        otherAdapter.setExpanded(true);

    }

    /**
     * Logs heartRate_edit only when the requested value differs from the stored one. It then
     * stores, saves and sends the value to the band every time, including when the value is
     * unchanged.
     */
    public final void setHeartRateOpen(boolean open) {
        DeviceSettingEntity settingEntity2 = DeviceSettingsManager.getInstance().getSettingEntity();
        if (settingEntity2.isHeartRateOpen() != open) {
            Bundle bundle = new Bundle();
            bundle.putInt("switch", open ? 1 : 0);
            DeviceSettingFragment.this.logEvent("heartRate_edit");
        }
        settingEntity2.setHeartRateOpen(open);
        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity2);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().setHeartRateMonitor(open);

    }

    /**
     * Shows the firmware dot only while BleController reports firmware available; otherwise the
     * dot is removed from layout.
     */
    public final void updateRedDot() {
        if (BleController.getInstance().isFirmwareAvailable()) {
            redView.setVisibility(View.VISIBLE);
        } else {
            redView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the name text by BleController's connection state. State 3 shows the connect prompt.
     * State 1 shows the bound device's name and logs it with the device id, or keeps the old text
     * if no device is bound. Any other state shows the bound name in theme_text_color3, or the
     * connect prompt when nothing is bound.
     */
    public final void updateDeviceName() {
        updateRedDot();
        // The color is reset first so that the color3 set for other states does not stay after the
        // state changes.
        deviceNameView.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color4));
        if (BleController.getInstance().getConnectionState() == 3) {
            deviceNameView.setText(getSafeContext().getResources().getString(R.string.user_device_connect));
        } else if (BleController.getInstance().getConnectionState() == 1) {
            Device bindDevice = DataManager.getInstance().getBindDevice();
            if (bindDevice != null) {
                String deviceId = bindDevice.getDeviceId();
                deviceNameView.setText(bindDevice.getDeviceName());
                LogManager.getInstance().writeLog(LogDataType.CONNECT, "TAG", " device name "+bindDevice.getDeviceName()+"  "+deviceId);
            }
        } else {
            Device bindDevice = DataManager.getInstance().getBindDevice();
            if (bindDevice != null) {
                deviceNameView.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color3));
                deviceNameView.setText(bindDevice.getDeviceName());
            } else {
                deviceNameView.setText(getSafeContext().getResources().getString(R.string.user_device_connect));
            }
        }
    }

    /**
     * Hides the battery when the band is disconnected, when the reported power is -1, or when
     * BleController says the battery is not ready. Otherwise it shows the battery with the power
     * value as its progress; for example, power 73 shows progress 73.
     */
    public final void updateBattery() {
        if (BleController.getInstance().isBleConnected()) {
            int power = BleController.getInstance().getBatteryEntity().getPower();
            if (power == -1 || !BleController.getInstance().isBatteryReady()) {
                batteryView.setVisibility(View.GONE);
            } else {
                batteryView.setVisibility(View.VISIBLE);
                batteryView.setProgress(power);
            }
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the four lists from the skin for the current device. The lists are cleared and the
     * adapters notified first, so the adapters learn the rows are gone before any are added back.
     * If no skin is found for the project id, it returns with all lists empty, and rebuildAdapters
     * then hides every section. The skin also restyles the heading, section titles, battery color,
     * device icon and card background.
     */
    public final void populateLists() {
        mSnBeans.clear();
        mActiveBeans.clear();
        mFunctionBeans.clear();
        mNoticeBeans.clear();
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
        if (communicationAdapter != null) {
            communicationAdapter.notifyDataSetChanged();
        }
        if (reminderAdapter != null) {
            reminderAdapter.notifyDataSetChanged();
        }
        if (otherAdapter != null) {
            otherAdapter.notifyDataSetChanged();
        }
        String deviceName = BleController.getInstance().getDeviceName();
        // The project id is looked up from the connected device's name and selects the skin
        // through FontUtils.
        int projectId = BleController.getInstance().getProjectIdByName(deviceName);
        SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
        if (skinEntity == null) {
            return;
        }
        // Font entries are applied in skin order, so a later entry with the same id overrides the
        // styling from an earlier one.
        if (skinEntity.getUserPreference() != null && skinEntity.getUserPreference().getSideBarFont() != null) {
            for (SkinSideFontEntity sideFontEntity : skinEntity.getUserPreference().getSideBarFont()) {
                // Font entry id 1 styles deviceText, and only when at least two colors are given.
                // The first two colors become the ends of a gradient.
                if (sideFontEntity.getId() == 1 && sideFontEntity.getColor() != null && sideFontEntity.getColor().size() > 1) {
                    //颜色
                    Paint paint = new Paint();
                    // The text is measured at 32dp so the gradient spans the measured text box,
                    // from the top-left corner to (width, height) and clamped to the end colors
                    // beyond it. Example: bounds of 200 by 40 pixels run the gradient diagonally
                    // across that box.
                    paint.setTextSize(DensityUtils.dpToPx(getSafeContext(), 32));
                    paint.setAntiAlias(true);
                    Rect rect = new Rect();
                    paint.getTextBounds(deviceText.getText().toString(), 0, deviceText.getText().toString().length(), rect);
                    // Color.parseColor throws IllegalArgumentException on a color string it cannot
                    // parse, so a malformed skin color stops populateLists here.
                    Shader shader = new LinearGradient(0, 0, rect.width(), rect.height(), Color.parseColor(sideFontEntity.getColor().get(0)), Color.parseColor(sideFontEntity.getColor().get(1)), Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                    //字体
                    int font = sideFontEntity.getFont().getType();
                    // Font type 0 leaves the typeface as it was; any other value builds a typeface
                    // through FontUtils.
                    if (font != 0) {
                        paint.setTypeface(FontUtils.createTypeface(HitFitApplication.getInstance(), font));
                    }
                    // The prepared paint is copied into the view's own paint. The view is then
                    // drawn on a software layer with that paint and invalidated.
                    deviceText.getPaint().set(paint);
                    deviceText.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
                    deviceText.invalidate();
                }
                // Font entry id 2 styles all four section titles at once. A font type of 0, a
                // blank color or a blank size leaves that attribute unchanged.
                if (sideFontEntity.getId() == 2 && sideFontEntity.getFont() != null) {
                    String color = sideFontEntity.getFont().getColor();
                    int font = sideFontEntity.getFont().getType();
                    String size = sideFontEntity.getFont().getSize();
                    if (font != 0) {
                        deviceSettingText.setTypeface(FontUtils.createTypeface(HitFitApplication.getInstance(), font));
                        communicationText.setTypeface(FontUtils.createTypeface(HitFitApplication.getInstance(), font));
                        reminderSettingText.setTypeface(FontUtils.createTypeface(HitFitApplication.getInstance(), font));
                        otherText.setTypeface(FontUtils.createTypeface(HitFitApplication.getInstance(), font));
                    }
                    if (!FormatUtils.isBlank(color)) {
                        deviceSettingText.setTextColor(Color.parseColor(color));
                        communicationText.setTextColor(Color.parseColor(color));
                        reminderSettingText.setTextColor(Color.parseColor(color));
                        otherText.setTextColor(Color.parseColor(color));
                    }
                    // The size is read as whole sp. Integer.parseInt throws NumberFormatException
                    // on a value such as 14.5.
                    if (!FormatUtils.isBlank(size)) {
                        deviceSettingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size));
                        communicationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size));
                        reminderSettingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size));
                        otherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size));
                    }
                }
            }
        }
        // The icon is reset to the default drawable before the skin is checked, so a skin without
        // an icon image does not keep an image loaded for an earlier skin.
        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getSafeContext(), R.drawable.side_device));
        // Card styling applies only when the first side-bar entry has id 1. Its first color
        // becomes the battery's main color when two or more colors are listed. Icon mode 1 loads
        // the named image file from the skin's local folder. A non-blank background color gives
        // the card a DrawableUtils background built with 16dp, as in initAnalytics.
        if (skinEntity.getUserPreference() != null && skinEntity.getUserPreference().getSideBar() != null && skinEntity.getUserPreference().getSideBar().size() > 0 && skinEntity.getUserPreference().getSideBar().get(0).getId() == 1) {
            if (skinEntity.getUserPreference().getSideBar().get(0).getColor() != null && skinEntity.getUserPreference().getSideBar().get(0).getColor().size() > 1) {
                batteryView.setMainColor(skinEntity.getUserPreference().getSideBar().get(0).getColor().get(0));
            }
            if (skinEntity.getUserPreference().getSideBar().get(0).getIcon() != null && skinEntity.getUserPreference().getSideBar().get(0).getIcon().getMode() == 1) {
                Glide.with(getSafeContext()).load(skinEntity.getLocalPath() + "/" + skinEntity.getUserPreference().getSideBar().get(0).getIcon().getImage()).into(deviceIcon);
            }
            if (skinEntity.getUserPreference().getSideBar().get(0).getBackground() != null && !FormatUtils.isBlank(skinEntity.getUserPreference().getSideBar().get(0).getBackground().getColor())) {
                deviceLayout.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(getSafeContext(), 16), 0, 0, Color.parseColor(skinEntity.getUserPreference().getSideBar().get(0).getBackground().getColor())));
            }
        }
        // Only entries passed by filterSideBar can match below, so the skin decides which rows
        // exist, while the id arrays fix their order.
        List<SkinSideEntity> sideBar = filterSideBar(skinEntity);
        //设备功能类功能
        Integer[] moduleTypeList = {27, 2, 28, 4, 8, 3, 5, 24, 6, 7, 9, 14};

        // moduleTypeList feeds mSnBeans, moduleTypeList2 feeds mActiveBeans and moduleTypeList0
        // feeds mFunctionBeans. Within each section, rows follow the array order, not the skin's
        // order.
        Integer[] moduleTypeList2 = {12, 15};
        Integer[] moduleTypeList0 = {10, 11, 13};
        // For each id an item is built, then every side-bar entry is compared with it. An item
        // that is not checked is never added, and an id with no matching entry adds nothing. If
        // the skin lists an id twice, the same StyleItem instance is added twice. The font type is
        // stored as size, the font color as url and the background color as path.
        for (int i = 0; i < moduleTypeList.length; i++) {
            Integer integer = moduleTypeList[i];
            StyleItem styleItem = createModuleItem(integer);
            for (SkinSideEntity sideEntity : sideBar) {
                if (sideEntity.getId() == integer && styleItem.isChecked()) {
                    if (sideEntity.getFont() != null) {
                        styleItem.setSize(sideEntity.getFont().getType());
                        styleItem.setUrl(sideEntity.getFont().getColor());
                    }
                    if (sideEntity.getBackground() != null && !FormatUtils.isBlank(sideEntity.getBackground().getColor())) {
                        styleItem.setPath(sideEntity.getBackground().getColor());
                    }
                    mSnBeans.add(styleItem);
                }
            }
        }

        // The same matching is applied to the communication ids, with results added to
        // mActiveBeans.
        for (int i = 0; i < moduleTypeList2.length; i++) {
            Integer integer = moduleTypeList2[i];
            StyleItem styleItem = createModuleItem(integer);
            for (SkinSideEntity sideEntity : sideBar) {
                if (sideEntity.getId() == integer && styleItem.isChecked()) {
                    if (sideEntity.getFont() != null) {
                        styleItem.setSize(sideEntity.getFont().getType());
                        styleItem.setUrl(sideEntity.getFont().getColor());
                    }
                    if (sideEntity.getBackground() != null && !FormatUtils.isBlank(sideEntity.getBackground().getColor())) {
                        styleItem.setPath(sideEntity.getBackground().getColor());
                    }
                    mActiveBeans.add(styleItem);
                }
            }
        }

        // The same matching is applied to the reminder ids, with results added to mFunctionBeans
        // for the grid.
        for (int i = 0; i < moduleTypeList0.length; i++) {
            Integer integer = moduleTypeList0[i];
            StyleItem styleItem = createModuleItem(integer);
            for (SkinSideEntity sideEntity : sideBar) {
                if (sideEntity.getId() == integer && styleItem.isChecked()) {
                    if (sideEntity.getFont() != null) {
                        styleItem.setSize(sideEntity.getFont().getType());
                        styleItem.setUrl(sideEntity.getFont().getColor());
                    }
                    if (sideEntity.getBackground() != null && !FormatUtils.isBlank(sideEntity.getBackground().getColor())) {
                        styleItem.setPath(sideEntity.getBackground().getColor());
                    }
                    mFunctionBeans.add(styleItem);
                }
            }
        }

        // app module ids, offset by 100
        Integer[] moduleTypeList3 = {126, 120, 121, 125, 123};
        // Each stored id has 100 subtracted before use, both for createAppItem and for matching
        // side-bar ids. For example, 126 is built and matched as 6, so the skin entries carry the
        // smaller value.
        for (int i = 0; i < moduleTypeList3.length; i++) {
            Integer integer = moduleTypeList3[i];
            StyleItem styleItem = createAppItem(integer - 100);
            for (SkinSideEntity sideEntity : sideBar) {
                if (sideEntity.getId() == integer - 100 && styleItem.isChecked()) {
                    if (sideEntity.getFont() != null) {
                        styleItem.setSize(sideEntity.getFont().getType());
                        styleItem.setUrl(sideEntity.getFont().getColor());
                    }
                    if (sideEntity.getBackground() != null && !FormatUtils.isBlank(sideEntity.getBackground().getColor())) {
                        styleItem.setPath(sideEntity.getBackground().getColor());
                    }
                    mNoticeBeans.add(styleItem);
                }
            }
        }

        // A second round of notifications, sent after all four lists are filled.
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
        if (communicationAdapter != null) {
            communicationAdapter.notifyDataSetChanged();
        }
        if (reminderAdapter != null) {
            reminderAdapter.notifyDataSetChanged();
        }
        if (otherAdapter != null) {
            otherAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Keeps side-bar entries of type 1, and entries of type 2 whose app item is checked; entries
     * of other types are dropped. For both kept types, when BleController reports module flags
     * above 0, entries whose id lacks FeatureFlags' extra feature are skipped; with flags at 0,
     * nothing is skipped for that reason. Returns an empty list, never null, for a null skin,
     * preference or side bar.
     */
    public final List<SkinSideEntity> filterSideBar(SkinEntity skinEntity) {
        List<SkinSideEntity> sideBarEntity = new ArrayList<>();
        if (skinEntity == null) {
            return sideBarEntity;
        }
        UserPreference userPreference = skinEntity.getUserPreference();
        if (userPreference == null) {
            return sideBarEntity;
        }
        List<SkinSideEntity> sideBar = userPreference.getSideBar();
        if (sideBar == null) {
            return sideBarEntity;
        }
        for (SkinSideEntity sideEntity : sideBar) {
            // Type 1 entries are kept without building an item. Their checked flag is tested
            // later, when populateLists matches them against the module ids.
            if ((sideEntity.getType() == 1)) {
                // entries without the extra feature are skipped when module flags are set
                if (!FeatureFlags.hasExtraFeature(sideEntity.getId())) {
                    if (BleController.getInstance().getModuleFlags() > 0) {
                        continue;
                    }
                }
                sideBarEntity.add(sideEntity);
            }
            // Type 2 entries go through createAppItem only to read its checked flag, so a
            // GAME_RANK entry is kept only while a device is bound.
            if ((sideEntity.getType() == 2)) {
                if (createAppItem(sideEntity.getId()).isChecked()) {
                    if (!FeatureFlags.hasExtraFeature(sideEntity.getId())) {
                        if (BleController.getInstance().getModuleFlags() > 0) {
                            continue;
                        }
                    }
                    sideBarEntity.add(sideEntity);
                }
            }
        }
        return sideBarEntity;
    }

    /**
     * Builds the display item for a module type id. total holds the icon drawable, title holds the
     * label, and checked decides whether populateLists may show the item. An id without a case
     * returns an item with only its index set.
     */
    public final StyleItem createModuleItem(int i) {
        StyleItem styleItem = new StyleItem();
        styleItem.setIndex(i);
        switch (ModuleType.valueOf(i)) {
            case CAMERA:
                styleItem.setTotal(R.drawable.device_setting_camera);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_camera));

                styleItem.setChecked(true);
                break;

            // Contacts, Find My and prizes are checked only while a device is bound, so these rows
            // disappear after unbinding.
            case CONTACTS:
                styleItem.setTotal(R.drawable.device_setting_contact);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_favContact));
                styleItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case ICE:
                styleItem.setTotal(R.drawable.device_setting_ice);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_ICE));//紧急联系人
                styleItem.setChecked(true);
                break;
            case APP_ALERT:
                styleItem.setTotal(R.drawable.device_setting_app_alert);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_messagePush));

                styleItem.setChecked(true);
                break;
            case DO_NOT_DISTURB:
                styleItem.setTotal(R.drawable.device_setting_disturb);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_notDisturb));
                // selected follows whether the device is SDK 3 and is computed again on each
                // rebuild.
                styleItem.setSelected(BleController.getInstance().isSdk3Device());
                styleItem.setChecked(true);
                break;
            case LIFT_WRIST_OT_VIEW_INFO:
                styleItem.setTotal(R.drawable.device_setting_lift_wrish);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_leftAndRightHand));
                styleItem.setChecked(true);
                break;
            case FIND_WATCH:
                styleItem.setTotal(R.drawable.device_setting_find);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_findWatch));
                styleItem.setChecked(true);
                break;
            case SEDENTARY_REMINDER:
                styleItem.setTotal(R.drawable.device_setting_sedentary);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_sedentary));
                styleItem.setChecked(true);
                break;
            case DRINK_WATER_REMINDER:
                styleItem.setTotal(R.drawable.device_setting_drink);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_drinkWater));
                styleItem.setChecked(true);
                break;
            case HAND_WASHING_SETTING:
                styleItem.setTotal(R.drawable.device_setting_hand_wash);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_handWashing));
                styleItem.setChecked(true);
                break;
            case SCREEN_LOCK:
                styleItem.setTotal(R.drawable.device_setting_lock);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_childLock));
                styleItem.setChecked(true);
                break;
            // FIRMWARE is never checked, so populateLists never adds it.
            case FIRMWARE:
                styleItem.setTotal(R.drawable.device_setting_other);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_deviceInfo_title));
                styleItem.setChecked(false);
                break;

            case FIND_MY:
                styleItem.setTotal(R.drawable.personal_side_findmy);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_findMy));
                styleItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case PRIZES:
                styleItem.setTotal(R.drawable.personal_side_prizes);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_medal_prizes));
                styleItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case TIME_DISPLAY:
                styleItem.setTotal(R.drawable.time_display);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_timeSetting));
                styleItem.setChecked(true);
                break;
            case TEMPERATURE:
                styleItem.setTotal(R.drawable.personal_temp);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_edit_temperature));
                styleItem.setChecked(true);
                break;
            case UNITS_OF_MEASURE:
                styleItem.setTotal(R.drawable.personal_unit);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_edit_unitMeasure));
                styleItem.setChecked(true);
                break;
            // The gesture and heart-rate rows carry the stored on/off state in enabled, read from
            // DeviceSettingsManager when the item is built. This is how populateLists restores a
            // switch after a cancelled change.
            case BAND_LOCATION:
                styleItem.setTotal(R.drawable.device_setting_band);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_gestureControl));

                styleItem.setSelected(false);
                styleItem.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isGestureControl());
                styleItem.setChecked(true);
                break;
            case HEART_RATE_DETECTION:
                styleItem.setTotal(R.drawable.device_setting_heart_rate);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_device_heartRate));
                styleItem.setSelected(true);
                styleItem.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isHeartRateOpen());
                styleItem.setChecked(true);
                break;
        }
        return styleItem;
    }

    /**
     * Builds the display item for an app row id from SideModuleAppType, with the same fields as
     * createModuleItem. GAME_RANK is the only case whose checked flag depends on a bound device.
     */
    public final StyleItem createAppItem(int i) {
        StyleItem styleItem = new StyleItem();
        styleItem.setIndex(i);
        switch (SideModuleAppType.valueOf(i)) {
            case PERMISSION:
                styleItem.setTotal(R.drawable.personal_permission);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_permission));
                styleItem.setChecked(true);
                break;
            case FAQ:
                styleItem.setTotal(R.drawable.personal_side_faq);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_faq));
                styleItem.setChecked(true);
                break;

            case FAMILY:
                styleItem.setTotal(R.drawable.personal_family);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_family));
                styleItem.setChecked(true);
                break;
            case DAILY_RANK:
                styleItem.setTotal(R.drawable.personal_leader);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_dailyRank));
                styleItem.setChecked(true);
                break;
            case GAME_RANK:
                styleItem.setTotal(R.drawable.personal_game);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_gameRank));
                styleItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;


            case WEEKLY_REPORT:
                styleItem.setTotal(R.drawable.personal_weekly_report);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.report_report));
                styleItem.setChecked(true);
                break;

            case FEEDBACK:
                styleItem.setTotal(R.drawable.personal_feedback);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_feedback));
                styleItem.setChecked(true);
                break;
            case NOTICE:
                styleItem.setTotal(R.drawable.personal_notice);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_notice));
                styleItem.setChecked(true);
                break;
            case ABOUT_US:
                styleItem.setTotal(R.drawable.personal_about);
                styleItem.setTitle(getSafeContext().getResources().getString(R.string.user_app_aboutUS));
                styleItem.setChecked(true);
                break;
        }
        return styleItem;
    }

    /**
     * Completion callback for unbindDevice after a card tap. The result code and data are not
     * inspected, and the scan screen opens every time.
     */
    private void startScanActivity(int code, Object data) {
        getSafeContext().startActivity(new Intent(getSafeContext(), ScanActivity.class));
    }

    /**
     * Runs from onCreateView after every view is bound. Registration is guarded because EventBus
     * throws when the same subscriber registers twice, and onDestroyView undoes it. It gives the
     * device card a white background, wires its click handler and builds the lists and adapters
     * for the first time.
     */
    @Override
    public void initAnalytics() {
        super.initAnalytics();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        deviceLayout.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(getSafeContext(), 16), 0, 0, SkinCompatResources.getColor(getSafeContext(), R.color.color_white)));
        deviceLayout.setOnClickListener(v -> onDeviceCardClick(v));
        rebuildAdapters();
    }

    /**
     * Inflates the layout, binds all views, then calls initAnalytics, which needs those views. The
     * sync-state observer is registered with the host activity as its lifecycle owner, so it
     * follows the activity rather than this fragment's view.
     */
    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting_cb2, container, false);
        deviceLayout = view.findViewById(R.id.layout_device);
        deviceIcon = view.findViewById(R.id.device_icon);
        deviceNameView = view.findViewById(R.id.tv_device_name);
        appRecycler = view.findViewById(R.id.recycler_view_app);
        communicationRecycler = view.findViewById(R.id.recycler_communication);
        reminderRecycler = view.findViewById(R.id.recycler_reminder_setting);
        otherRecycler = view.findViewById(R.id.recycler_other);
        redView = view.findViewById(R.id.red_view);
        deviceSettingText = view.findViewById(R.id.tv_device_setting);
        communicationText = view.findViewById(R.id.tv_communication);
        reminderSettingText = view.findViewById(R.id.tv_reminder_setting);
        otherText = view.findViewById(R.id.tv_other);
        deviceText = view.findViewById(R.id.tv_device_text);

        deviceSettingLayout = view.findViewById(R.id.layout_device_setting);
        communicationLayout = view.findViewById(R.id.layout_communication);
        reminderLayout = view.findViewById(R.id.layout_reminder_setting);
        otherLayout = view.findViewById(R.id.layout_other);
        scrollView = view.findViewById(R.id.scroll_view);
        batteryView = view.findViewById(R.id.battery_view);
        // The dot's background uses the skin's login_errorText color through SkinCompatResources,
        // with 4dp passed to createBackground.
        redView.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(getSafeContext(), 4), 0, 0, SkinCompatResources.getColor(getSafeContext(), R.color.login_errorText)));
        initAnalytics();
        // Each sync-state value is forwarded to onDeviceStateChanged, which acts only on 32 and
        // 25.
        BleController.getInstance().getSyncStore().getLiveData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                android.util.Log.d("TAG", "onChanged: " + integer);
                onDeviceStateChanged(integer, "");
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the EventBus subscription made in initAnalytics. The isRegistered check avoids
        // unregistering a subscriber that is not registered.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers this event on the main thread, so the views can be rebuilt
     * directly. Any Level event triggers a full rebuild; its level value is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Level level) {
        LogHelper.logDebug("hinteent_test", "onEventMessage:  ** " + level.getLevel());
        rebuildAdapters();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // redView is null before onCreateView, so a hidden-state change before the view exists
        // skips the refresh.
        if (!hidden && redView != null) {
            updateRedDot();
        }
    }


    @Override
    public void onResume() {
        // Each return to the screen refreshes the name and battery, then asks BleController to
        // flush pending data.
        super.onResume();
        updateDeviceName();
        updateBattery();
        BleController.getInstance().flushPendingData();
    }

    /**
     * Static wrappers that forward to the instance methods; some click handlers and the state
     * callback call through them.
     */
    public static void showConnectDialog(DeviceSettingFragment deviceSettingFragment) {
        deviceSettingFragment.promptReconnect();
    }


    public static void applyHeartRateOpen(DeviceSettingFragment deviceSettingFragment, boolean open) {
        deviceSettingFragment.setHeartRateOpen(open);
    }

    public static void refreshLists(DeviceSettingFragment deviceSettingFragment) {
        deviceSettingFragment.populateLists();
    }

    public static void refreshDeviceName(DeviceSettingFragment deviceSettingFragment) {
        deviceSettingFragment.updateDeviceName();
    }

    public static void refreshModules(DeviceSettingFragment deviceSettingFragment) {
        deviceSettingFragment.rebuildAdapters();
    }

    public static void refreshBattery(DeviceSettingFragment deviceSettingFragment) {
        deviceSettingFragment.updateBattery();
    }

    /**
     * Only state codes 32 and 25 trigger work, and every other code is ignored. The updates are
     * posted to the main looper, so the name, lists and battery are refreshed in that order on the
     * main thread, even when the caller is on another thread.
     */
    public void onDeviceStateChanged(int statecode, Object extraInfo) {
        if (statecode == 32 || statecode == 25) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DeviceSettingFragment.refreshDeviceName(DeviceSettingFragment.this);
                    DeviceSettingFragment.refreshModules(DeviceSettingFragment.this);
                    DeviceSettingFragment.refreshBattery(DeviceSettingFragment.this);
                }
            });
        }
    }


    /**
     * Offers to reconnect with a cancel and a connect button. onCancel has no action of its own.
     * Confirming dismisses the dialogs, logs, asks BleController to unbind and, once the unbind
     * callback fires, opens ScanActivity whatever result the callback reports.
     */
    public final void promptReconnect() {
        DialogManager.getInstance().showTipDialog(getSafeContext(), getSafeContext().getResources().getString(R.string.home_stateReconnect),
                getSafeContext().getResources().getString(R.string.dialog_cancel),
                getSafeContext().getResources().getString(R.string.user_device_connect));
        DialogManager.getInstance().setCallback(new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();

                LogManager.getInstance().writeLog(LogDataType.CONNECT, "TAG", "unPairDevice 4 ");
                // The unbind starts only after the dialogs are dismissed, and ScanActivity opens
                // from its completion callback, not before.
                BleController.getInstance().unbindDevice((code, data) -> onUnbindDone(code, data));
            }

            private void onUnbindDone(int code, Object data) {
                Intent intent = new Intent(getSafeContext(), ScanActivity.class);
                DeviceSettingFragment.this.getSafeContext().startActivity(intent);
            }
        });
    }


}
