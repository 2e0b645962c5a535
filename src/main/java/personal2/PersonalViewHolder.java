/*
 * Builds and drives a personal panel: a header with avatar, name, bound-device name and icon
 * buttons, and two RecyclerViews, one of device modules and one of app entries. handleEvent
 * refills the shared moduleItems and appItems lists from a stored side bar or from the skin's user
 * preference. loadModules calls handleEvent and then attaches new DeviceSwitchAdapter instances
 * over those same lists. Each tap or switch is routed by turning the item's index into a
 * ModuleType or SideModuleAppType. Setting changes are read from DeviceSettingsManager, changed,
 * set back and saved, then sent through BleController. onResume and update re-run the refresh, and
 * refreshOnResume lets a screen opened from here skip one refresh when the user comes back.
 */
package personal2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.backgroup.MessagePushMoreActivity;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import com.dorlebex.hitfitpro.main.side.NewFaqActivity;
import com.dorlebex.hitfitpro.main.side.SideReportActivity;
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
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity2;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;
import com.dorlebex.hitfitpro.personal.FindMyWebActivity;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideEntity;
import com.dorlebex.hitfitpro.skin.layout.UserPreference;
import com.dorlebex.http.utils.ble.entity.SideBarBean;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.data.DataManager;
import app.device.battery.FeatureFlags;
import app.log.LogHelper;
import app.main.WebUrlManager;
import app.manager.DeviceSettingsManager;
import app.model3.StyleItem;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;
import app.util2.RoundedCornerTransform;

import analytics.AnalyticsEvents;

import listener.ModuleClickListener;

import app.drawable.GradientParams;

import constants.IntentKeys;

import app.font.FontUtils;

import user.UserNameHelper;

import logging.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import personal2.DeviceSwitchAdapter;

public class PersonalViewHolder extends PersonalPanel {

    /**
     * Created in initViews; updateAvatar reads the displayed name from it.
     */
    public UserNameHelper userNameHelper;

    public ImageView bgColorView;
    public ImageView closeIcon;
    public ImageView avatarView;
    public TextView nameText;
    public View contentLayout;

    public View deviceLayout;
    public ImageView deviceIcon;
    public TextView deviceNameText;
    public TextView deviceText;

    public RecyclerView moduleRecycler;
    public RecyclerView appRecycler;
    public DeviceSwitchAdapter moduleAdapter;
    public DeviceSwitchAdapter appAdapter;
    public NestedScrollView scrollView;

    public ImageView pickUpIcon;

    public ImageView noticeIcon;
    public ImageView faqIcon;

    /**
     * Toggled by the pick-up icon and kept in step with the arrow rotation and the module
     * adapter's expanded flag. Each refreshing onResume resets it to false.
     */
    public boolean expanded = false;

    /**
     * Cleared just before most child screens are started, so the next onResume skips init,
     * loadModules, updateDeviceName and updateAvatar once and then sets it back to true. Screens
     * started without clearing it (device information, family, prizes, find-my, ScanActivity)
     * cause a full refresh when the user returns.
     */
    public boolean refreshOnResume = true;

    /**
     * These same list instances are handed to the adapters in loadModules, and handleEvent clears
     * and refills them in place. loadModules calls handleEvent before creating the adapters, so a
     * new adapter starts with the lists already filled.
     */
    public List<StyleItem> moduleItems = new ArrayList<>();
    public List<StyleItem> appItems = new ArrayList<>();

    /**
     * The superclass receives the view, context and activity that getContext and getActivity later
     * return. initViews must run here because every other method reads the fields it assigns.
     */
    public PersonalViewHolder(@NonNull View itemView, Context context, Activity activity) {
        super(itemView, context, activity);
        initViews(itemView);
    }
    /**
     * Opens PersonalInfoActivity2 when the font style id equals 4 and PersonalInfoActivity
     * otherwise. Nothing opens when DateTimeUtils.isIntervalYElapsed(800) returns false, which
     * keeps repeated taps from stacking screens.
     */
    private void onAvatarClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            if (FontUtils.getInstance().getStyleId() == 4) {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity2.class));
            } else {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity.class));
            }
        }
    }

    /**
     * Same routing as onAvatarClick, used for taps on the name text.
     */
    private void onNameClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            if (FontUtils.getInstance().getStyleId() == 4) {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity2.class));
            } else {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity.class));
            }
        }
    }

    /**
     * With a bound device this opens device information. Without one it logs the case and shows
     * the pair dialog, whose confirm unbinds and then opens ScanActivity.
     */
    private void onDeviceClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            if (BleController.getInstance().hasBoundDevice()) {
                getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));
            } else {
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 2 ");
                showPairDialog();
            }
        }
    }

    /**
     * Clearing refreshOnResume before the FAQ opens keeps the panel's current state when the user
     * returns.
     */
    private void onFaqClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            refreshOnResume = false;
            getContext().startActivity(new Intent(getContext(), NewFaqActivity.class));
        }
    }

    /**
     * Only the refresh skip depends on the interval check here. The notice screen is started on
     * every tap.
     */
    private void onNoticeClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            refreshOnResume = false;
        }
        getContext().startActivity(new Intent(getContext(), NoticeActivity.class));
    }

    /**
     * Collapses or expands the module list without rebuilding it. The arrow is rotated and the
     * adapter is told the new state.
     */
    private void onPickUpClick(View view) {
        expanded = !expanded;
        updateArrowRotation();
        moduleAdapter.setExpanded(expanded);
    }

    /**
     * Finishes the hosting activity if there is one. initViews hides this icon when the host is
     * MainActivity.
     */
    private void onCloseClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Every call rebuilds the item lists and then replaces both layout managers, adapters and
     * listeners. onResume and update both reach this, so no adapter state survives a refresh.
     */
    public final void loadModules() {
        handleEvent();
        Log.d("TAG", "onCallBacK: 1234 ");
        moduleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The position received is converted with ModuleType.valueOf, the same conversion
        // buildModuleItem applies to the id it stores with setIndex.
        moduleAdapter = new DeviceSwitchAdapter(getContext(),moduleItems, new ModuleClickListener() {

            @Override
            public void onItemSwitch(int position, boolean isSwitch) {
                // Only four switchable module types react here: do-not-disturb, heart rate, band
                // location and disconnect alarm. Every other type falls to default and is ignored.
                switch (ModuleType.valueOf(position)) {
                    case DO_NOT_DISTURB:
                        // Reads the setting entity, changes it, sets it back and saves it, and
                        // only then sends it to the device. The other switch cases follow the same
                        // order.
                        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        NoDisturbEntity disturbEntity = entity.getDisturbEntity();
                        disturbEntity.setOpen(isSwitch);
                        entity.setDisturbEntity(disturbEntity);
                        DeviceSettingsManager.getInstance().setSettingEntity(entity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().setNoDisturb(disturbEntity);
                        // The toast reports the new state: the opened text for true, the closed
                        // text for false.
                        if (isSwitch) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Turning heart rate on first asks for confirmation, and setHeartRate runs
                    // only on confirm. Cancel calls handleEvent alone, so the item's enabled flag
                    // is read again from the unchanged stored setting.
                    case HEART_RATE_DETECTION:
                        LogHelper.logDebug("dorlebex_test ","onCallBacK: 1 "+isSwitch);
                        if (isSwitch) {
                            DialogManager.getInstance().showTipDialog(getContext(), getContext().getResources().getString(R.string.alert_openHRTips),
                                    getContext().getResources().getString(R.string.dialog_cancel),
                                    getContext().getResources().getString(R.string.dialog_OK));
                            // The callback is registered right after the dialog is shown. The
                            // other dialogs in this class use the same show-then-setCallback
                            // order.
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    setHeartRate(isSwitch);
                                    handleEvent();
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onCancel() {
                                    handleEvent();
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                        } else {
                            setHeartRate(isSwitch);
                            handleEvent();
                        }
                        break;
                    // Stores the gesture-control flag, sends the whole entity with
                    // syncDeviceDisplayConfig and reports "gestureControll_edit" with switch 1 for
                    // on and 0 for off. handleEvent then rebuilds the items from the saved value.
                    case BAND_LOCATION:
                        LogHelper.logDebug("dorlebex_test ","onCallBacK: 2 "+isSwitch);
                        entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        entity.setGestureControl(isSwitch);
                        DeviceSettingsManager.getInstance().setSettingEntity(entity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(entity);

                        Bundle bundle = new Bundle();
                        bundle.putInt("switch", isSwitch ? 1 : 0);
                        notifyActionWithData("gestureControll_edit", bundle);

                        if (isSwitch)
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        handleEvent();

                        break;
                    // Same store, save and sync path as band location, but no event is reported
                    // and the lists are not rebuilt.
                    case DISCONNECT_ALARM:
                        entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        entity.setDisconnectAlarm(isSwitch);
                        DeviceSettingsManager.getInstance().setSettingEntity(entity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(entity);
                        if (isSwitch)
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

            // Every module click first needs a bound device and then a live BLE connection.
            // Failing either shows the pair dialog or the reconnect tip and returns, so no case
            // below runs while disconnected.
            @Override
            public void onItemClick(int position) {
                if(!BleController.getInstance().hasBoundDevice()){
                    showPairDialog();
                    return;
                }

                if(!BleController.getInstance().isBleConnected()){
                    DialogManager.getInstance().showTip(getContext(), getContext().getResources().getString(R.string.home_stateReconnect));
                    return;
                }
                switch (ModuleType.valueOf(position)) {
                    // Opens the camera tip screen, skips the next refresh and reports the camera
                    // analytics event.
                    case CAMERA:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), CameraTipActivity.class));
                            notifyAction(AnalyticsEvents.cameraPageClick);
                        }
                        break;
                    // Shows a bottom choice of left or right hand, preselected from the stored
                    // isLeftHand.
                    case LIFT_WRIST_OT_VIEW_INFO:
                        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        DialogManager.getInstance().showBottomSelect(getContext(), getContext().getResources().getString(R.string.deviceFunc_changeHand_leftHand),
                                getContext().getResources().getString(R.string.deviceFunc_changeHand_rightHand), entity.isLeftHand(),true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean isLeft) {
                                // The entity is read again inside the callback rather than reusing
                                // the one read when the dialog opened, so the write uses the
                                // settings as stored at selection time.
                                DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                                entity.setLeftHand(isLeft);
                                DeviceSettingsManager.getInstance().setSettingEntity(entity);
                                DeviceSettingsManager.getInstance().saveSettings();
                                BleController.getInstance().setLeftHandMode(isLeft);

                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                DialogManager.getInstance().dismissAll();

                                Bundle bundle = new Bundle();
                                // The reported switch is inverted: choosing left (isLeft true)
                                // sends 0 and choosing right sends 1.
                                bundle.putInt("switch", !isLeft ? 1 : 0);
                                notifyActionWithData("whichHand_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });

                        break;
                    // Asks BleController to refresh the device status and reports an analytics
                    // event. No screen opens and no interval check applies.
                    case FIND_WATCH:
                        BleController.getInstance().refreshDeviceStatus();
                        notifyAction(AnalyticsEvents.findWatchClick);
                        break;
                    case APP_ALERT:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), MessagePushMoreActivity.class));
                        }
                        break;
                    // With no current user the click does nothing. The preselection passes
                    // getMetricUnit() != 1.
                    case UNITS_OF_MEASURE:
                        User user = DataManager.getInstance().getCurrentUser();
                        if (user == null) return;
                        DialogManager.getInstance().showBottomSelect(getContext(), getContext().getResources().getString(R.string.login_unit_metric),
                                getContext().getResources().getString(R.string.login_unit_imperial), user.getMetricUnit() != 1,true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean checked) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    // checked true stores 2 and false stores 1. The reported
                                    // switch is the inverse of checked, so true reports 0.
                                    user.setMetricUnit(checked ? 2 : 1);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                // onUnitChanged is called after the user has been saved, and it
                                // runs even when no user was found in the callback.
                                BleController.getInstance().onUnitChanged();

                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", !checked ? 1 : 0);
                                notifyActionWithData("metricUnit_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;

                    // Fahrenheit is the first option and Celsius the second. The preselection is
                    // getTempUnit() == 1.
                    case TEMPERATURE:
                        User user1 = DataManager.getInstance().getCurrentUser();
                        DialogManager.getInstance().showBottomSelect(getContext(),
                                getContext().getResources().getString(R.string.user_temp_fahrenheit),
                                getContext().getResources().getString(R.string.user_temp_celsius),
                                user1.getTempUnit() == 1,true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean isLeft) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    // Choosing the first option (isLeft true) stores 1 and reports
                                    // switch 0. Choosing the second stores 2 and reports switch 1.
                                    user.setTempUnit(isLeft ? 1 : 2);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();

                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", !isLeft ? 1 : 0);
                                notifyActionWithData("tempUnit_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    // A tap on do-not-disturb opens its detail screen. Toggling it is handled in
                    // onItemSwitch.
                    case DO_NOT_DISTURB:
                        refreshOnResume = false;
                        getContext().startActivity(new Intent(getContext(), NoDisturbActivity.class));
                        break;
                    // Picks the sedentary screen by SDK family, checking SDK 2 and 3 first. SDK 2
                    // or 3 gets the no-intervals screen, SDK 1 the no-time screen, and any other
                    // device the full screen.
                    case SEDENTARY_REMINDER:

                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            Intent sedentary;
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                sedentary = new Intent(getContext(), SedentaryAlertNoIntervalsActivity.class);
                            } else if (BleController.getInstance().isSdk1Device()) {
                                sedentary = new Intent(getContext(), SedentaryAlertNoTimeActivity.class);
                            } else {
                                sedentary = new Intent(getContext(), SedentaryAlertActivity.class);
                            }

                            refreshOnResume = false;
                            getContext().startActivity(sedentary);
                        }
                        break;
                    // SDK 2 or 3 devices get the no-intervals drinking screen. Every other device,
                    // SDK 1 included, gets the full screen.
                    case DRINK_WATER_REMINDER:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            Intent drinking;
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                drinking = new Intent(getContext(), DrinkingWaterNoIntervalsActivity.class);
                            }
                            else {
                                drinking = new Intent(getContext(), DrinkingWaterActivity.class);
                            }

                            refreshOnResume = false;
                            getContext().startActivity(drinking);
                        }
                        break;
                    case HAND_WASHING_SETTING:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), HandWashActivity.class));
                        }
                        break;
                    // Passes the current display type to the child-lock screen under
                    // IntentKeys.DISPLAY_TYPE.
                    case SCREEN_LOCK:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            Intent intent = new Intent(getContext(), ChildLockActivity.class);
                            intent.putExtra(IntentKeys.DISPLAY_TYPE, DeviceSettingsManager.getInstance().getDisplayType());
                            refreshOnResume = false;
                            getContext().startActivity(intent);
                        }
                        break;
                    // refreshOnResume is not cleared here, so returning from device information
                    // refreshes the panel.
                    case FIRMWARE:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));
                        }
                        break;
                    // A tap on band location opens the gesture screen with no interval check. Its
                    // switch is handled in onItemSwitch.
                    case BAND_LOCATION:
                        refreshOnResume = false;
                        getContext().startActivity(new Intent(getContext(), DeviceGestureActivity.class));
                        break;
                    case RESET:
                        showResetDialog();
                    case CONTACTS:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), WatchContactListActivity.class));
                        }
                        break;
                    case ICE:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), WatchICEActivity.class));
                        }
                        break;
                    case TIME_DISPLAY:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), TimeSettingActivity.class));
                        }
                        break;
                    case PRIZES:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), WatchMedalActivity.class));
                        }
                        break;
                    // Appends the language index to the find-my address, using "&" when it already
                    // has a query and "?" otherwise. For example, "base" with index 3 becomes
                    // "base?langId=3", and "base?x=1" becomes "base?x=1&langId=3". A blank address
                    // opens nothing.
                    case FIND_MY:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            Intent intent = new Intent(getContext(), FindMyWebActivity.class);
                            String  baseUrl = WebUrlManager.getInstance().getFindMyUrl();
                            if(!FormatUtils.isBlank(baseUrl)) {
                                intent.putExtra("url", baseUrl.contains("?") ? baseUrl+"&langId="+LanguageUtils.getLanguageIndex()
                                                                : baseUrl+"?langId="+LanguageUtils.getLanguageIndex());
                                getContext().startActivity(intent);
                            }
                        }
                        break;

                }
            }
        });
        moduleRecycler.setAdapter(moduleAdapter);

        // The app list gets its own adapter over appItems, built with an extra false argument.
        // setExpanded(true) follows, so this list is always shown expanded.
        appRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        appAdapter = new DeviceSwitchAdapter(getContext(),appItems, new ModuleClickListener() {
            @Override
            public void onItemClick(int position) {
                // Unlike module clicks, app clicks do not need a bound or connected device.
                switch (SideModuleAppType.valueOf(position)) {
                    case ABOUT_US:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), AboutUsActivity.class));
                        }
                        break;
                    // The game rank opens only when background access is allowed in
                    // AuthorizationSettingStore. Otherwise a tip dialog's confirm opens the
                    // authorization settings. refreshOnResume is cleared in both cases.
                    case GAME_RANK:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            if (AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed()) {
                                getContext().startActivity(new Intent(getContext(), GameLeaderBoardActivity.class));
                            } else {
                                DialogManager.getInstance().showTipDialog(getContext(),
                                        getContext().getString(R.string.authorieSet_gameRankColseTip),
                                        getContext().getString(R.string.dialog_cancel),
                                        getContext().getString(R.string.notice_setting));
                                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        getContext().startActivity(new Intent(getContext(), AuthorizationSettingActivity.class));
                                    }
                                });
                            }
                        }
                        break;
                    // Same gate as game rank, but keyed on the stored location permission.
                    case DAILY_RANK:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            if (AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed()) {
                                getContext().startActivity(new Intent(getContext(), DailyLeaderBoardActivity.class));
                            }
                            else {
                                DialogManager.getInstance().showTipDialog(getContext(),
                                        getContext().getString(R.string.authorieSet_dailyRankColseTip),
                                        getContext().getString(R.string.dialog_cancel),
                                        getContext().getString(R.string.notice_setting));
                                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        getContext().startActivity(new Intent(getContext(), AuthorizationSettingActivity.class));
                                    }
                                });
                            }
                        }
                        break;
                    case PERMISSION:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), PermissionSettingActivity.class));
                        }
                        break;

                    // The family screen is opened without clearing refreshOnResume, so the panel
                    // refreshes when the user returns.
                    case FAMILY:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), FamilyActivity.class));
                        }
                        break;
                    case WEEKLY_REPORT:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), SideReportActivity.class));
                        }
                        break;

                    case FEEDBACK:
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            refreshOnResume = false;
                            getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                        }
                        break;

                }
            }

            // App entries have no switches, so switch events are ignored.
            @Override
            public void onItemSwitch(int position, boolean switchState) {
            }
        }, false);

        appAdapter.setExpanded(true);
        appRecycler.setAdapter(appAdapter);
    }

    /**
     * Looks up every view in itemView and wires the click handlers as method references. Each id
     * must exist in the layout, because the listeners are set on the results straight away.
     */
    public final void initViews(@NonNull View itemView) {
        userNameHelper = new UserNameHelper();

        bgColorView = itemView.findViewById(R.id.view_bg_color);
        deviceLayout = itemView.findViewById(R.id.layout_device);

        closeIcon = itemView.findViewById(R.id.iv_close);
        avatarView = itemView.findViewById(R.id.iv_personal_icon);
        nameText = itemView.findViewById(R.id.tv_personal_name);
        contentLayout = itemView.findViewById(R.id.layout_content);
        deviceIcon = itemView.findViewById(R.id.device_icon);
        deviceNameText = itemView.findViewById(R.id.tv_device_name);
        deviceText = itemView.findViewById(R.id.tv_device_text);
        moduleRecycler = itemView.findViewById(R.id.recycler_view);
        scrollView = itemView.findViewById(R.id.scroll_view);
        pickUpIcon = itemView.findViewById(R.id.iv_pick_up);

        appRecycler = itemView.findViewById(R.id.recycler_view_app);

        noticeIcon = itemView.findViewById(R.id.iv_notice);
        faqIcon = itemView.findViewById(R.id.iv_faq);


        avatarView.setOnClickListener(this::onAvatarClick);
        nameText.setOnClickListener(this::onNameClick);
        deviceNameText.setOnClickListener(this::onDeviceClick);
        faqIcon.setOnClickListener(this::onFaqClick);

        closeIcon.setOnClickListener(this::onCloseClick);
        noticeIcon.setOnClickListener(this::onNoticeClick);
        pickUpIcon.setOnClickListener(this::onPickUpClick);

        LogHelper.logDebug("ruken_test", "side onCreate");
        // The close icon is hidden only when the host activity is a MainActivity. A null activity,
        // or any other host, leaves it visible.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            closeIcon.setVisibility(View.GONE);
        } else {
            closeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports "heartRate_edit" only when the requested value differs from the stored one. The
     * value is still stored, saved and sent to the device every time, so calling with the current
     * value sends it again.
     */
    public final void setHeartRate(boolean opened) {
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        if (entity.isHeartRateOpen() != opened) {
            Bundle bundle = new Bundle();
            bundle.putInt("switch", opened ? 1 : 0);
            notifyAction("heartRate_edit");
        }
        entity.setHeartRateOpen(opened);
        DeviceSettingsManager.getInstance().setSettingEntity(entity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().setHeartRateMonitor(opened);
    }

    /**
     * Dims the device icon and text to 0.5 alpha while BLE is disconnected and restores 1.0 when
     * connected. It runs only after the module adapter exists.
     */
    public void updateConnectionAlpha() {
        if (!BleController.getInstance().isBleConnected()) {
            deviceIcon.setAlpha(0.5f);
            deviceText.setAlpha(0.5f);
        } else {
            deviceIcon.setAlpha(1.0f);
            deviceText.setAlpha(1.0f);
        }
    }


    /**
     * 180 degrees when expanded and 0 when collapsed, so the arrow always follows the expanded
     * field.
     */
    public final void updateArrowRotation() {
        if (expanded) {
            pickUpIcon.setRotation(180);
        } else {
            pickUpIcon.setRotation(0);
        }
    }

    /**
     * The confirm button is labelled with the connect text.
     */
    public final void showPairDialog() {
        DialogManager.getInstance().showTipDialog(getContext(), getContext().getResources().getString(R.string.home_stateReconnect),
                getContext().getResources().getString(R.string.dialog_cancel),
                getContext().getResources().getString(R.string.user_device_connect));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 4 ");
                // ScanActivity opens in the unbind callback whatever the success value, because
                // the lambda ignores both arguments.
                BleController.getInstance().unbindDevice((success, message) -> startScanActivity());
            }

            // Cancel does nothing here, so closing the dialog is left to DialogManager.
            @Override
            public void onCancel() {
                //no-op
            }

            private void startScanActivity() {
                getContext().startActivity(new Intent(getContext(), ScanActivity.class));
            }
        });
    }

    /**
     * Confirm calls BleController.onWatchReady and does not dismiss the dialog itself.
     */
    public final void showResetDialog() {
        DialogManager.getInstance().showTipDialog(getContext(), getContext().getResources().getString(R.string.deviceFunc_deviceInfo_resetTip),
                getContext().getResources().getString(R.string.dialog_cancel),
                getContext().getResources().getString(R.string.dialog_action));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                BleController.getInstance().onWatchReady();
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void handleEvent() {
        // Both lists are cleared before anything else, so every early return below leaves them
        // empty.
        moduleItems.clear();
        appItems.clear();
        if (moduleAdapter != null) {
            moduleAdapter.notifyDataSetChanged();
            updateConnectionAlpha();
        }
        // The project id is looked up from the connected device's name and then selects the skin
        // entity.
        String projectName = BleController.getInstance().getDeviceName();
        int projectId = BleController.getInstance().getProjectIdByName(projectName);

        SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
        if (skinEntity == null) {
            return;
        }

        // UserPreference
        UserPreference preference = skinEntity.getUserPreference();
        if (preference == null) {
            return;
        }

        if (preference.getBackground() != null) {
            // A non-blank color wins unless the background mode is 1. Otherwise a non-blank image
            // is tried. If neither is set, the background from init stays.
            if (!FormatUtils.isBlank(preference.getBackground().getColor()) && preference.getBackground().getMode() != 1) {
                GradientParams g = new GradientParams(0, DensityUtils.dpToPx(getContext(), 16), 0, DensityUtils.dpToPx(getContext(), 16));
                bgColorView.setBackground(DrawableUtils.createGradientDrawable(0, 0,
                        0, Color.parseColor(preference.getBackground().getColor()), g));
            } else if (!FormatUtils.isBlank(preference.getBackground().getImage())) {
                // Images are drawn with a 16 dp rounded-corner transform on which setCorners
                // enables two of the four flags. skipMemoryCache makes Glide bypass its memory
                // cache for this load.
                RoundedCornerTransform transform = new RoundedCornerTransform(getContext(), DensityUtils.dpToPx(getContext(), 16));
                transform.setCorners(false, false, true, true);
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .transform(transform);
                // A name containing "http" is loaded as a remote address. Anything else is taken
                // as relative to the skin's local path, so "bg.png" loads from localPath +
                // "/bg.png".
                if (preference.getBackground().getImage().contains("http")) {
                    Glide.with(getContext())
                            .load(preference.getBackground().getImage())
                            .apply(options)
                            .into(bgColorView);
                } else {
                    Glide.with(getContext())
                            .load(skinEntity.getLocalPath() + "/" + preference.getBackground().getImage())
                            .apply(options)
                            .into(bgColorView);
                }
            }
        }

        // Only the first entry of the color list is used. It tints the name and the close, FAQ and
        // notice icons, and a string Color.parseColor cannot parse throws from here.
        List<String> textColorList = preference.getColor();
        if (textColorList != null && textColorList.size() > 0) {
            String color = textColorList.get(0);
            if (!FormatUtils.isBlank(color)) {
                int textColor = Color.parseColor(color);
                nameText.setTextColor(textColor);
                closeIcon.setColorFilter(textColor);
                faqIcon.setColorFilter(textColor);
                noticeIcon.setColorFilter(textColor);
            }
        }

        // The side bar comes from DeviceSettingsManager. Any exception while reading it is treated
        // the same as no stored side bar.
        SideBarBean sideBarBean = null;
        try {
            sideBarBean = DeviceSettingsManager.getInstance().getSideBar(HitFitApplication.getInstance());
        } catch (Exception e) {
            sideBarBean = null;
        }

        // Fallback: the skin's side-bar entries are split by type, with type 1 ids going to
        // modules and type 2 ids to apps. Other types are dropped, and a null entry list leaves
        // both lists unset, so nothing is added below.
        if (sideBarBean == null) {
            List<SkinSideEntity> skinSideEntities = preference.getSideBar();
            sideBarBean = new SideBarBean();
            if (skinSideEntities != null) {
                List<Integer> type1 = new ArrayList<>();
                List<Integer> type2 = new ArrayList<>();
                for (SkinSideEntity skinSideEntity : skinSideEntities) {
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
        }

        if (sideBarBean.getType1() != null) {
            List<Integer> modules = sideBarBean.getType1();
            // Null ids are skipped. Each remaining id is built and then filtered by the rule
            // below.
            for (Integer integer : modules) {
                if (integer == null) {
                    continue;
                }
                StyleItem item = buildModuleItem(integer);

                // Skip items the device does not support, and items that are not enabled
                if (!FeatureFlags.hasExtraFeature(integer)
                        && BleController.getInstance().getModuleFlags() > 0 || !item.isChecked()) {
                    continue;
                }
                moduleItems.add(item);
            }
        }

        if (sideBarBean.getType2() != null) {
            List<Integer> apps = sideBarBean.getType2();
            for (Integer integer : apps) {
                if (integer == null) {
                    continue;
                }
                StyleItem item = buildAppItem(integer);
                // Same keep rule as for modules: checked, and either the extra feature is present
                // or the module flags are not positive.
                if (item.isChecked() && (FeatureFlags.hasExtraFeature(integer)
                        || BleController.getInstance().getModuleFlags() <= 0)) {
                    appItems.add(item);
                }
            }
        }
    }

    @Override
    public void init() {
        GradientParams g = new GradientParams(0, DensityUtils.dpToPx(getContext(), 16), 0, DensityUtils.dpToPx(getContext(), 16));
        bgColorView.setBackground(DrawableUtils.createGradientDrawable(0, 0,
                0, SkinCompatResources.getColor(getContext(), R.color.theme_color), g));

        //has border
        deviceLayout.setBackground(DrawableUtils.createStrokeDrawable(DensityUtils.dpToPx(getContext(), 1),
                DensityUtils.dpToPx(getContext(), 10), 0, SkinCompatResources
                        .getColor(getContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));


        // Icons are tinted btn_text_color here, and handleEvent retints them when the skin gives a
        // text color.
        closeIcon.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));

        faqIcon.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        noticeIcon.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));

        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.device_setting_other));
    }

    @Override
    public void update(int what, Object obj) {
        super.update(what, obj);
        if (what == 32 || what == 25) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateDeviceName();
                    loadModules();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            init();
            loadModules();
            updateDeviceName();
            updateAvatar();

            expanded = false;
            updateArrowRotation();
            Log.v("ruken", "Personal onResume");
        } else {
            refreshOnResume = true;
        }
    }


    /**
     * Fills the index, icon (stored with setTotal), title and checked flag for an app id. Only
     * GAME_RANK depends on state, and it is checked only while a device is bound.
     */
    public final StyleItem buildAppItem(int position) {
        StyleItem item = new StyleItem();
        item.setIndex(position);
        switch (SideModuleAppType.valueOf(position)) {
            case ABOUT_US:
                item.setTotal(R.drawable.personal_about);
                item.setTitle(getContext().getResources().getString(R.string.user_app_aboutUS));
                item.setChecked(true);
                break;
            case GAME_RANK:
                item.setTotal(R.drawable.personal_game);
                item.setTitle(getContext().getResources().getString(R.string.user_app_gameRank));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case DAILY_RANK:
                item.setTotal(R.drawable.personal_leader);
                item.setTitle(getContext().getResources().getString(R.string.user_app_dailyRank));
                item.setChecked(true);
                break;

            case PERMISSION:
                item.setTotal(R.drawable.personal_permission);
                item.setTitle(getContext().getResources().getString(R.string.user_app_permission));
                item.setChecked(true);
                break;

            case FAMILY:
                item.setTotal(R.drawable.personal_family);
                item.setTitle(getContext().getResources().getString(R.string.user_app_family));
                item.setChecked(true);
                break;
            case WEEKLY_REPORT:
                item.setTotal(R.drawable.personal_weekly_report);
                item.setTitle(getContext().getResources().getString(R.string.report_report));
                item.setChecked(true);
                break;
            case FEEDBACK:
                item.setTotal(R.drawable.personal_feedback);
                item.setTitle(getContext().getResources().getString(R.string.user_app_feedback));
                item.setChecked(true);
                break;

        }
        return item;
    }

    /**
     * Fills the index, icon, title and checked flag for a module id. Switch items also get
     * selected and enabled values: heart rate is selected with enabled from the stored setting,
     * band location is unselected with enabled from gesture control, and do-not-disturb is
     * selected only on SDK 3 devices.
     */
    public final StyleItem buildModuleItem(int position) {
        StyleItem item = new StyleItem();
        item.setIndex(position);
        switch (ModuleType.valueOf(position)) {
            case CAMERA:
                item.setTotal(R.drawable.device_setting_camera);
                item.setTitle(getContext().getResources().getString(R.string.user_device_camera));
                item.setChecked(true);
                break;
            case LIFT_WRIST_OT_VIEW_INFO:
                item.setTotal(R.drawable.device_setting_lift_wrish);
                item.setTitle(getContext().getResources().getString(R.string.user_device_leftAndRightHand));
                item.setChecked(true);
                break;
            case APP_ALERT:
                item.setTotal(R.drawable.device_setting_app_alert);
                item.setTitle(getContext().getResources().getString(R.string.user_device_messagePush));
                item.setChecked(true);
                break;

            case UNITS_OF_MEASURE:
                item.setTotal(R.drawable.personal_unit);
                item.setTitle(getContext().getResources().getString(R.string.user_edit_unitMeasure));
                item.setChecked(true);
                break;

            case TEMPERATURE:
                item.setTotal(R.drawable.personal_temp);
                item.setTitle(getContext().getResources().getString(R.string.user_edit_temperature));
                item.setChecked(true);
                break;
            case FIND_WATCH:
                item.setTotal(R.drawable.device_setting_find);
                item.setTitle(getContext().getResources().getString(R.string.user_device_findWatch));
                item.setChecked(true);
                break;
            case DO_NOT_DISTURB:
                item.setTotal(R.drawable.device_setting_disturb);
                item.setTitle(getContext().getResources().getString(R.string.user_device_notDisturb));
                item.setSelected(BleController.getInstance().isSdk3Device());
                item.setChecked(true);
                break;
            case SEDENTARY_REMINDER:
                item.setTotal(R.drawable.device_setting_sedentary);
                item.setTitle(getContext().getResources().getString(R.string.user_device_sedentary));
                item.setChecked(true);
                break;
            case DRINK_WATER_REMINDER:
                item.setTotal(R.drawable.device_setting_drink);
                item.setTitle(getContext().getResources().getString(R.string.user_device_drinkWater));
                item.setChecked(true);
                break;
            case HAND_WASHING_SETTING:
                item.setTotal(R.drawable.device_setting_hand_wash);
                item.setTitle(getContext().getResources().getString(R.string.user_device_handWashing));
                item.setChecked(true);
                break;
            case SCREEN_LOCK:
                item.setTotal(R.drawable.device_setting_lock);
                item.setTitle(getContext().getResources().getString(R.string.user_device_childLock));
                item.setChecked(true);
                break;
            // FIRMWARE is built unchecked, so handleEvent's filter never adds it to the list.
            case FIRMWARE:
                item.setTotal(R.drawable.device_setting_other);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_deviceInfo_title));
                item.setChecked(false);
                break;

            case HEART_RATE_DETECTION:
                item.setTotal(R.drawable.device_setting_heart_rate);
                item.setTitle(getContext().getResources().getString(R.string.user_device_heartRate));
                item.setSelected(true);
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isHeartRateOpen());
                item.setChecked(true);
                break;
            case BAND_LOCATION:
                item.setTotal(R.drawable.device_setting_band);
                item.setTitle(getContext().getResources().getString(R.string.user_device_gestureControl));
                item.setSelected(false);
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isGestureControl());
                item.setChecked(true);
                break;
            // Contacts, prizes and find-my are checked only while a device is bound, so
            // handleEvent shows them only then.
            case CONTACTS:
                item.setTotal(R.drawable.device_setting_contact);
                item.setTitle(getContext().getResources().getString(R.string.user_device_favContact));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case ICE:
                item.setTotal(R.drawable.device_setting_ice);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_ICE));
                item.setChecked(true);
                break;
            case TIME_DISPLAY:
                item.setTotal(R.drawable.time_display);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_timeSetting));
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

    /**
     * The text color is reset to theme_text_color4 first. State 3 shows the connect label. State 1
     * shows the bound device's name, or leaves the text unchanged if none is bound. Any other
     * state shows the bound name in theme_text_color3, or the connect label when no device is
     * bound.
     */
    public final void updateDeviceName() {
        deviceNameText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color4));
        if (BleController.getInstance().getConnectionState() == 3) {
            deviceNameText.setText(getContext().getResources().getString(R.string.user_device_connect));
        } else
        if (BleController.getInstance().getConnectionState() == 1) {
            Device device = DataManager.getInstance().getBindDevice();
            if(device != null){
                deviceNameText.setText(device.getDeviceName());
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", " device name " + device.getDeviceName() + "  " + device.getDeviceId());
            }
        } else {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                deviceNameText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color3));
                deviceNameText.setText(device.getDeviceName());
            } else {
                deviceNameText.setText(getContext().getResources().getString(R.string.user_device_connect));
            }
        }

        // The module adapter is only notified once loadModules has created it, and the connection
        // alpha is refreshed with it.
        if (moduleAdapter != null) {
            moduleAdapter.notifyDataSetChanged();
            updateConnectionAlpha();
        }
    }

    /**
     * Sets the name first, then loads the avatar. A non-empty icon address is loaded
     * circle-cropped, preferring the local file when it exists. Otherwise a default avatar is
     * chosen by gender.
     */
    public final void updateAvatar() {
        try {
            String name = userNameHelper.getUserLastName();
            User user = DataManager.getInstance().getCurrentUser();

            nameText.setText(name);
            // With no current user this throws after the name is set. The catch below prints the
            // trace and leaves the previous avatar.
            if (!TextUtils.isEmpty(user.getIconUrl())) {
                RequestOptions options = null;
                options = RequestOptions.bitmapTransform(new CircleCrop());

                String path = user.getIconUrl();
                if (user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists()) {
                    path = user.getLocalIconUrl();
                }

                // Both listener methods return false, so Glide carries on with its normal handling
                // and delivers into avatarView.
                Glide.with(getContext())
                        .load(path)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options)
                        .into(avatarView);
            } else {
                AvatarLoader.loadHeadAvatar(user.isGender(), getContext(), avatarView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
