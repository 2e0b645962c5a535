/*
 * Builds and drives a side-menu panel with a profile header, a device header and two icon lists:
 * device functions and app functions. Both lists are built from a saved sidebar configuration, or
 * from the skin of the bound device when none is saved. Every list tap or switch turns into a
 * screen launch, a dialog, or a settings change that is saved and also sent to the watch. The
 * views are bound once in the constructor. Each onResume then reapplies the skin colours, rebuilds
 * the lists and adapters, refreshes the device name and reloads the avatar. Events 32 and 25
 * repeat the list and name refresh on the main thread.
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
import constants.IntentKeys;
import app.data.DataManager;
import app.device.battery.FeatureFlags;
import app.drawable.GradientParams;
import listener.ModuleClickListener;
import logging.LogManager;
import app.main.WebUrlManager;
import app.manager.DeviceSettingsManager;
import app.model3.StyleItem;
import app.font.FontUtils;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;
import app.util2.RoundedCornerTransform;
import analytics.AnalyticsEvents;
import user.UserNameHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Panel holder whose view fields are filled once by bindViews. Its two adapters are created again
 * on every setupAdapters call, so a maintainer must not keep references to old adapter instances.
 */
public class SideMenuHolder extends PersonalPanel {

    public NestedScrollView scrollView;
    public View personalLayout;
    public ImageView closeIcon;
    public ImageView avatarView;
    public TextView nameView;
    public View contentLayout;
    public ImageView deviceIcon;
    public TextView deviceNameView;
    public View deviceLayout;
    public RecyclerView deviceRecycler;
    public IconDeviceAdapter deviceAdapter;
    /**
     * Arrow that toggles whether the device list shows every item. Its rotation is kept in step
     * with the expanded flag.
     */
    public ImageView expandIcon;
    public RecyclerView appRecycler;
    public IconDeviceAdapter appAdapter;
    public ImageView noticeIcon;
    public ImageView faqIcon;
    public UserNameHelper profileHelper;
    /**
     * True while the device list is expanded. It starts false, so the device adapter first shows
     * its collapsed view once toggleExpanded has been used.
     */
    public boolean expanded = false;
    /**
     * Device-function items handed to the device adapter. handleEvent clears and refills this same
     * list object instead of replacing it, so the adapter and the holder keep pointing at one
     * list.
     */
    public List<StyleItem> deviceItems = new ArrayList<>();
    /**
     * App-function items handed to the app adapter. Like deviceItems, handleEvent clears and
     * refills this list in place.
     */
    public List<StyleItem> appItems = new ArrayList<>();

    /**
     * Views must be bound before anything else touches the fields. Adapters are not created here;
     * they first exist after setupAdapters, which onResume calls.
     */
    public SideMenuHolder(View itemView, Context context, Activity activity) {
        super(itemView, context,activity);
        bindViews(itemView);
    }

    /**
     * Looks up every header and list view in the item view and wires the header taps. It also
     * creates the helper that supplies the displayed user name.
     */
    public final void bindViews(View itemView) {
        profileHelper = new UserNameHelper();
        deviceLayout = itemView.findViewById(R.id.layout_device);
        personalLayout = itemView.findViewById(R.id.layout_personal);
        closeIcon = itemView.findViewById(R.id.iv_close);
        avatarView = itemView.findViewById(R.id.iv_personal_icon);
        nameView = itemView.findViewById(R.id.tv_personal_name);
        contentLayout = itemView.findViewById(R.id.layout_content);
        deviceIcon = itemView.findViewById(R.id.device_icon);
        deviceNameView = itemView.findViewById(R.id.tv_device_name);
        deviceRecycler = itemView.findViewById(R.id.recycler_view);
        scrollView = itemView.findViewById(R.id.scroll_view);
        expandIcon = itemView.findViewById(R.id.iv_pick_up);
        appRecycler = itemView.findViewById(R.id.recycler_view_app);
        noticeIcon = itemView.findViewById(R.id.iv_notice);
        faqIcon = itemView.findViewById(R.id.iv_faq);

        avatarView.setOnClickListener(this::openPersonalInfo);
        nameView.setOnClickListener(this::openPersonalInfoDetail);
        deviceNameView.setOnClickListener(this::onDeviceClick);
        faqIcon.setOnClickListener(this::openFaq);
        closeIcon.setOnClickListener(this::onCloseClick);
        noticeIcon.setOnClickListener(this::openNotice);
        expandIcon.setOnClickListener(this::toggleExpanded);

        // The close button is hidden, but still takes up its space, when the panel lives inside
        // MainActivity. In any other host activity it is shown and finishes that activity.
        if (getActivity() != null&&getActivity() instanceof MainActivity){
            closeIcon.setVisibility(View.INVISIBLE);
        }else {
            closeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The avatar opens one of two profile screens. Login type 4 opens PersonalInfoActivity2 and
     * every other type opens PersonalInfoActivity. The tap is ignored while
     * DateTimeUtils.isIntervalYElapsed(800L) returns false.
     */
    private void openPersonalInfo(View view) {
        if (!DateTimeUtils.isIntervalYElapsed(800L))return;
        if (FontUtils.getInstance().getLoginType() == 4){
            Intent intent = new Intent(getContext(), PersonalInfoActivity2.class);
            getContext().startActivity(intent);
        }else{
            Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
            getContext().startActivity(intent);
        }

    }

    /**
     * Same routing as openPersonalInfo, but for a tap on the name: login type 4 goes to
     * PersonalInfoActivity2, all others to PersonalInfoActivity. The same 800 ms guard applies.
     */
    private void openPersonalInfoDetail(View view) {
        if (!DateTimeUtils.isIntervalYElapsed(800L))return;
        if (FontUtils.getInstance().getLoginType() == 4){
            Intent intent = new Intent(getContext(), PersonalInfoActivity2.class);
            getContext().startActivity(intent);
        }else{
            Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * With no bound device, the tap logs a connect entry and offers the reconnect dialog. With a
     * bound device it opens the device information screen. The connection state is not checked
     * here.
     */
    private void onDeviceClick(View view) {
        if (!DateTimeUtils.isIntervalYElapsed(800L)) {
            return;
        }
        if (!BleController.getInstance().hasBoundDevice()) {
            // 跳转到设备连接页面
            LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 2 ");
            showReconnectDialog();
        } else {//进入设备详情
            getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));
        }
    }

    /**
     * Opens the notice screen unless the 800 ms guard returns false.
     */
    private void openNotice(View view) {
        if (!DateTimeUtils.isIntervalYElapsed(800L))return;
        getContext().startActivity(new Intent(getContext(), NoticeActivity.class));
    }

    /**
     * Opens the FAQ screen unless the 800 ms guard returns false.
     */
    private void openFaq(View view) {
        if (!DateTimeUtils.isIntervalYElapsed(800L))return;
        getContext().startActivity(new Intent(getContext(), NewFaqActivity.class));
    }

    /**
     * Flips the expanded flag, rotates the arrow to 180 or 0 degrees to match, and passes the flag
     * to the device adapter. deviceAdapter is only created in setupAdapters, so this tap relies on
     * that having run first.
     */
    private void toggleExpanded(View view) {
        expanded = !expanded;
        if (expanded) {
            expandIcon.setRotation(180f);
        } else {
            expandIcon.setRotation(0f);
        }
        deviceAdapter.setShowAll(expanded);
    }

    /**
     * Refills the item lists through handleEvent and then creates fresh adapters over them. The
     * order matters: the adapters are built over the lists handleEvent has just filled. The device
     * adapter's listener handles both item taps and item switches, so all device-function
     * behaviour lives in this method.
     */
    public final void setupAdapters() {
        handleEvent();
        Log.d("TAG", "onCallBacK: 123 ");
        deviceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // An item tap is dispatched only when a device is bound and BLE is connected. Without a
        // bound device the reconnect dialog is shown. When bound but not connected, a reconnect
        // tip is shown. The index is then mapped to a ModuleType.
        deviceAdapter = new IconDeviceAdapter(getContext(), deviceItems, new ModuleClickListener() {
            @Override
            public void onItemClick(int index) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    showReconnectDialog();
                    return;
                }
                if (!BleController.getInstance().isBleConnected()) {
                    DialogManager.getInstance().showTip(getContext(), getContext().getResources().getString(R.string.home_stateReconnect));
                    return;
                }
                ModuleType moduleType = ModuleType.valueOf(index);
                switch (moduleType) {
                    // Adds the current language index to the Find My URL. The separator depends on
                    // whether the URL already has a query, so "page" becomes "page?langId=2" while
                    // "page?a=1" becomes "page?a=1&langId=2". A blank URL starts nothing.
                    case FIND_MY://findmy
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            Intent intent = new Intent(getContext(), FindMyWebActivity.class);
                            String url = WebUrlManager.getInstance().getFindMyUrl();
                            if (!FormatUtils.isBlank(url)) {
                                if (url.contains("?")) {
                                    url = url + "&langId=" + LanguageUtils.getLanguageIndex();
                                } else {
                                    url = url + "?langId=" + LanguageUtils.getLanguageIndex();
                                }
                                intent.putExtra("url", url);
                                getContext().startActivity(intent);
                            }

                        }
                        break;
                    case PRIZES://WATCH MEDEL
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            Intent intent = (new Intent(getContext(), WatchMedalActivity.class));
                            getContext().startActivity(intent);
                        }
                        break;
                    // Shows a two-option sheet with Fahrenheit first, preselected when the stored
                    // unit is 1. Choosing stores unit 1 when isSelected is true and 2 otherwise.
                    // It then tells the BLE layer the unit changed and reports tempUnit_edit with
                    // switch 0 for the first option.
                    case TEMPERATURE:
                        User user = DataManager.getInstance().getCurrentUser();
                        // 底部选择弹窗
                        DialogManager.getInstance().showBottomSelect(getContext(),
                                getContext().getResources().getString(R.string.user_temp_fahrenheit),
                                getContext().getResources().getString(R.string.user_temp_celsius),
                                user.getTempUnit() == 1, true);
                        // DialogManager is a shared singleton, so this callback is registered
                        // after the sheet is shown and serves whichever dialog it currently holds.
                        // Each case below follows the same show-then-setCallback order.
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onRemindCancel(boolean isSelected) {
                                DialogManager.getInstance().dismissAll();
                            }

                            @Override
                            public void onAllDaySelected(boolean isSelected) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    user.setTempUnit(isSelected ? 1 : 2);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", isSelected ? 0 : 1);
                                notifyActionWithData("tempUnit_edit", bundle);
                            }

                        });
                        break;
                    // The units sheet lists metric first and preselects it unless the stored
                    // metric unit is 1. Choosing stores 2 when isSelected is true and 1 otherwise.
                    // A null current user ends the tap before any sheet appears.
                    case UNITS_OF_MEASURE:
                        User user2 = DataManager.getInstance().getCurrentUser();
                        if (user2 == null) {
                            return;
                        }
                        // 底部选择弹窗
                        DialogManager.getInstance().showBottomSelect(getContext(),
                                getContext().getResources().getString(R.string.login_unit_metric),
                                getContext().getResources().getString(R.string.login_unit_imperial),
                                user2.getMetricUnit() != 1, true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onRemindCancel(boolean isSelected) {
                                DialogManager.getInstance().dismissAll();
                            }

                            @Override
                            public void onAllDaySelected(boolean isSelected) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    user.setMetricUnit(isSelected ? 2 : 1);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();

                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", isSelected ? 0 : 1);
                                // Analytics switch value is 0 for the first option and 1 for the
                                // second, matching the temperature case.
                                notifyActionWithData("metricUnit_edit", bundle);
                            }

                        });
                        break;
                    case APP_ALERT:
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            Intent intent = new Intent(getContext(), MessagePushMoreActivity.class);
                            getContext().startActivity(intent);
                        }
                        break;
                    case ICE:
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            getContext().startActivity(new Intent(getContext(), WatchICEActivity.class));
                        }
                        break;
                    // The camera tip screen is guarded, but the analytics event below the unbraced
                    // if is sent on every tap, even when the guard blocks the screen.
                    case CAMERA://camera
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), CameraTipActivity.class));
                        notifyAction(AnalyticsEvents.cameraPageClick);
                        break;
                    // Hand choice: the sheet preselects the left hand from the saved device
                    // settings. Choosing updates the settings entity, saves it, pushes left-hand
                    // mode to the watch, shows a toast and reports whichHand_edit.
                    case LIFT_WRIST_OT_VIEW_INFO://lift wrist or ivew info
                        DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                        DialogManager.getInstance().showBottomSelect(getContext(),
                                getContext().getResources().getString(R.string.deviceFunc_changeHand_leftHand),
                                getContext().getResources().getString(R.string.deviceFunc_changeHand_rightHand),
                                deviceSettingEntity.isLeftHand(), true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onRemindCancel(boolean isSelected) {
                                DialogManager.getInstance().dismissAll();
                            }

                            @Override
                            public void onAllDaySelected(boolean isSelected) {
                                DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                                deviceSettingEntity.setLeftHand(isSelected);//左手开启
                                DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity);
                                DeviceSettingsManager.getInstance().saveSettings();
                                BleController.getInstance().setLeftHandMode(isSelected);
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                DialogManager.getInstance().dismissAll();

                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", isSelected ? 0 : 1);
                                notifyActionWithData("whichHand_edit", bundle);
                            }

                        });
                        break;
                    // The sedentary screen depends on the device SDK. SDK 2 or 3 opens the variant
                    // without intervals, SDK 1 opens the variant without time, and anything else
                    // opens the full screen. SDK 2 and 3 are tested before SDK 1.
                    case SEDENTARY_REMINDER://seed
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            Intent intent;
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                intent = new Intent(getContext(), SedentaryAlertNoIntervalsActivity.class);
                            } else if (BleController.getInstance().isSdk1Device()) {
                                intent = new Intent(getContext(), SedentaryAlertNoTimeActivity.class);
                            } else {
                                intent = new Intent(getContext(), SedentaryAlertActivity.class);
                            }
                            getContext().startActivity(intent);
                        }
                        break;
                    // Drink reminder follows the same split: SDK 2 or 3 gets the no-intervals
                    // screen, every other device the full screen.
                    case DRINK_WATER_REMINDER://drink
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            Intent intent;
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                intent = new Intent(getContext(), DrinkingWaterNoIntervalsActivity.class);
                            } else {
                                intent = new Intent(getContext(), DrinkingWaterActivity.class);
                            }
                            getContext().startActivity(intent);
                        }
                        break;
                    case HAND_WASHING_SETTING://hand wash
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), HandWashActivity.class));
                        break;
                    // The child lock screen receives the current display type from
                    // DeviceSettingsManager under IntentKeys.SETTING.
                    case SCREEN_LOCK://child lock
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            Intent intent = new Intent(getContext(), ChildLockActivity.class);
                            intent.putExtra(IntentKeys.SETTING, DeviceSettingsManager.getInstance().getDisplayType());
                            getContext().startActivity(intent);
                        }
                        break;
                    case FIRMWARE://device info
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));
                        break;
                    // A tap on the gesture item opens its screen without the 800 ms guard. Its
                    // on/off switch is handled separately in onItemSwitch.
                    case BAND_LOCATION://device gesture
                        getContext().startActivity(new Intent(getContext(), DeviceGestureActivity.class));
                        break;
                    case RESET://reset
                        showResetDialog();
                    case CONTACTS://contact
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            Intent intent = (new Intent(getContext(), WatchContactListActivity.class));
                            getContext().startActivity(intent);
                        }
                        break;
                    // Find watch opens no screen. It asks the BLE layer to refresh the device
                    // status and records an analytics event.
                    case FIND_WATCH://find watch
                        BleController.getInstance().refreshDeviceStatus();
                        notifyAction(AnalyticsEvents.findWatchClick);
                        break;
                    case TIME_DISPLAY: {
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            getContext().startActivity(new Intent(getContext(), TimeSettingActivity.class));
                        }
                    }
                    break;
                    // A tap on do-not-disturb opens its screen with no guard. Its switch is
                    // handled in onItemSwitch.
                    case DO_NOT_DISTURB://nodisturb
                        getContext().startActivity(new Intent(getContext(), NoDisturbActivity.class));
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onItemSwitch(int index, boolean isOpen) {
                ModuleType moduleType = ModuleType.valueOf(index);
                switch (moduleType) {
                    case HEART_RATE_DETECTION: //heartrate
                        // Turning heart rate on first asks for confirmation and returns at once.
                        // Confirm applies the change and rebuilds the lists. Cancel only rebuilds
                        // them, so the item's enabled flag is read back from the unchanged saved
                        // setting. Turning it off applies immediately.
                        if (isOpen) {
                            DialogManager.getInstance().showTipDialog(getContext(),
                                    getContext().getResources().getString(R.string.alert_openHRTips),
                                    getContext().getResources().getString(R.string.dialog_cancel),
                                    getContext().getResources().getString(R.string.dialog_OK));
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    setHeartRate(isOpen);
                                    handleEvent();
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onCancel() {
                                    handleEvent();
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                            return;
                        } else {
                            handleEvent();
                            setHeartRate(isOpen);
                        }
                        handleEvent();
                        break;
                    // Changes only the open flag of the stored do-not-disturb entity, keeping its
                    // other fields. It saves the settings, sends the entity to the watch and shows
                    // an opened or closed toast.
                    case DO_NOT_DISTURB: //nodisturb
                        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                        NoDisturbEntity noDisturbEntity = entity.getDisturbEntity();
                        noDisturbEntity.setOpen(isOpen);
                        entity.setDisturbEntity(noDisturbEntity);
                        DeviceSettingsManager.getInstance().setSettingEntity(entity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().setNoDisturb(noDisturbEntity);
                        if (isOpen) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Gesture control is saved, synced through syncDeviceDisplayConfig and
                    // reported with switch 1 for on. The lists are then rebuilt so the item
                    // reflects the saved value.
                    case BAND_LOCATION: //device gesture
                        DeviceSettingEntity deviceSettingEntity1 = DeviceSettingsManager.getInstance().getSettingEntity();
                        deviceSettingEntity1.setGestureControl(isOpen);
                        DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity1);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(deviceSettingEntity1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("switch", isOpen ? 1 : 0);
                        notifyActionWithData("gestureControll_edit", bundle);

                        if (isOpen) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        handleEvent();
                        break;
                    // The disconnect alarm goes through the same save-then-sync path as gesture
                    // control, but with no analytics event and no list rebuild.
                    case DISCONNECT_ALARM://disconnect alert
                        DeviceSettingEntity entity1 = DeviceSettingsManager.getInstance().getSettingEntity();
                        entity1.setDisconnectAlarm(isOpen);
                        DeviceSettingsManager.getInstance().setSettingEntity(entity1);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(entity1);
                        if (isOpen) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        deviceRecycler.setAdapter(deviceAdapter);

        appRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The app adapter gets an extra false argument and is forced to show all items. Its
        // listener ignores switches and only routes taps by SideModuleAppType.
        appAdapter = new IconDeviceAdapter(getContext(), appItems, new ModuleClickListener() {
            @Override
            public void onItemClick(int index) {
                SideModuleAppType type = SideModuleAppType.valueOf(index);
                switch (type) {
                    case DAILY_RANK://daily rank
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            // The daily rank needs location permission in the app's authorization
                            // settings. Without it, a tip offers a settings button that opens
                            // AuthorizationSettingActivity. Cancel has no handler here.
                            if (AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed()) {
                                getContext().startActivity(new Intent(getContext(), DailyLeaderBoardActivity.class));
                            } else {
                                DialogManager.getInstance().showTipDialog(getContext(), getContext().getString(R.string.authorieSet_dailyRankColseTip), getContext().getString(R.string.dialog_cancel), getContext().getString(R.string.notice_setting));
                                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        getContext().startActivity(new Intent(getContext(), AuthorizationSettingActivity.class));
                                    }
                                });
                            }
                        }
                        break;
                    case GAME_RANK://game rank
                        if (DateTimeUtils.isIntervalYElapsed(800L)) {
                            // The game rank is gated the same way, but on the background
                            // permission setting instead of location.
                            if (AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed()) {
                                getContext().startActivity(new Intent(getContext(), GameLeaderBoardActivity.class));
                            } else {
                                DialogManager.getInstance().showTipDialog(getContext(), getContext().getString(R.string.authorieSet_gameRankColseTip), getContext().getString(R.string.dialog_cancel), getContext().getString(R.string.notice_setting));
                                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        getContext().startActivity(new Intent(getContext(), AuthorizationSettingActivity.class));
                                    }
                                });
                            }
                        }
                        break;
                    case FAMILY: //family
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), FamilyActivity.class));
                        break;
                    case ABOUT_US://about us
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), AboutUsActivity.class));
                        break;
                    case PERMISSION://premiss
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), PermissionSettingActivity.class));
                        break;
                    case FEEDBACK://Feed back
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                        break;
                    case WEEKLY_REPORT://Weekly Report
                        if (DateTimeUtils.isIntervalYElapsed(800L))
                            getContext().startActivity(new Intent(getContext(), SideReportActivity.class));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemSwitch(int index, boolean isOpen) {

            }
        }, false);
        // Unlike the device list, the app list is always fully shown, and nothing here collapses
        // it.
        appAdapter.setShowAll(true);
        appRecycler.setAdapter(appAdapter);
    }

    /**
     * 心率开关
     *
     * @param isOpen 心率开关
     */
    public final void setHeartRate(boolean isOpen) {
        // The heartRate_edit analytics event fires only when the requested value differs from the
        // stored one. Saving and sending to the watch happen either way, so repeated calls with
        // the same value stay silent in analytics but are still resent.
        DeviceSettingEntity deviceSettingEntity1 = DeviceSettingsManager.getInstance().getSettingEntity();
        if (deviceSettingEntity1.isHeartRateOpen() != isOpen) {
            Bundle bundle = new Bundle();
            bundle.putInt("switch", isOpen ? 1 : 0);
            notifyActionWithData("heartRate_edit", bundle);
        }
        deviceSettingEntity1.setHeartRateOpen(isOpen);
        DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity1);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().setHeartRateMonitor(isOpen);

    }

    /**
     * Shows the user's last name and avatar. If the current user is null, reading its icon URL
     * throws. The catch then prints the error and leaves the avatar unchanged.
     */
    public final void loadProfile() {
        try {
            String lastName = profileHelper.getUserLastName();
            User user = DataManager.getInstance().getCurrentUser();
            nameView.setText(lastName);
            // With a non-empty icon URL, the avatar is loaded with Glide and circle-cropped.
            // Otherwise a default avatar chosen by gender is used.
            if (!TextUtils.isEmpty(user.getIconUrl())) {
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());//圆形
                String currentIconUrl = user.getIconUrl();
                String localIconUrl = user.getLocalIconUrl();

                String finalIconUrl = currentIconUrl; // 先默认服务器上的地址
                // The local copy wins only when its path is set and the file still exists.
                // Otherwise the server URL is loaded.
                if (localIconUrl != null && new File(localIconUrl).exists()) {
                    finalIconUrl = localIconUrl; // 如果有本地缓存且文件还在就用本地的
                }
                Glide.with(getContext())
                        .load(finalIconUrl)
                        .listener(new RequestListener<Drawable>() {
                            // Both listener methods return false, so Glide still applies its
                            // normal failure and success handling to avatarView.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options).into(avatarView);
            } else {
                AvatarLoader.loadHeadAvatar(user.isGender(), getContext(),avatarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirming dismisses all dialogs, logs the unpair, and unbinds the device. ScanActivity is
     * opened only inside the unbind completion callback, after the unbind reports back. Cancel
     * leaves everything as it is.
     */
    public final void showReconnectDialog() {
        DialogManager.getInstance().showTipDialog(getContext(), getContext().getResources().getString(R.string.home_stateReconnect), getContext().getResources().getString(R.string.dialog_cancel), getContext().getResources().getString(R.string.user_device_connect));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 4 ");
                BleController.getInstance().unbindDevice((state, obj) -> {
                    getContext().startActivity(new Intent(getContext(), ScanActivity.class));
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Confirming the reset tip calls BleController.onWatchReady. No cancel handler is set, and the
     * dialog is not dismissed here.
     */
    public final void showResetDialog() {
        DialogManager.getInstance().showTipDialog(getContext(), getContext().getResources().getString(R.string.deviceFunc_deviceInfo_resetTip), getContext().getResources().getString(R.string.dialog_cancel), getContext().getResources().getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                BleController.getInstance().onWatchReady();
            }
        });
    }


    /**
     * Finishes the host activity. The close icon is visible only when the host is not
     * MainActivity.
     */
    private void onCloseClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void handleEvent() {
        deviceItems.clear();
        appItems.clear();
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
        // The skin is looked up through a project id derived from the connected device's name.
        int skinId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(skinId);
        if (skinEntity == null) {
            return;
        }
        UserPreference preference = skinEntity.getUserPreference();
        if (preference == null) {
            return;
        }
        // 背景
        if (preference.getBackground() != null) {
            if (!FormatUtils.isBlank(preference.getBackground().getColor())) {
                GradientParams gradientParams = new GradientParams(0, DensityUtils.dpToPx(getContext(), 16), 0, DensityUtils.dpToPx(getContext(), 16));
            } else if (!FormatUtils.isBlank(preference.getBackground().getImage())) {
                RoundedCornerTransform cornerTransform = new RoundedCornerTransform(getContext(), DensityUtils.dpToPx(getContext(), 16));
                cornerTransform.setCorners(false, false, true, true);
                RequestOptions options = new RequestOptions().skipMemoryCache(true)
                        .transform(cornerTransform);
            }
        }
        // 文字颜色
        List<String> colors = preference.getColor();
        // Only the first configured colour string is used. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, which would leave the rest of the
        // rebuild undone.
        if (colors != null && colors.size() > 0) {
            String color = colors.get(0);
            if (!FormatUtils.isBlank(color)) {
                int c = Color.parseColor(color);
                nameView.setTextColor(c);
                closeIcon.setColorFilter(c);
                faqIcon.setColorFilter(c);
                noticeIcon.setColorFilter(c);
            }
        }

        SideBarBean sideBarBean = null;
        try {
            // Any failure reading the saved sidebar is rethrown unchecked, so it propagates out of
            // handleEvent instead of falling back to the skin.
            sideBarBean = DeviceSettingsManager.getInstance().getSideBar(HitFitApplication.getInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        List<SkinSideEntity> skinSideEntities = preference.getSideBar();
// 本地缓存未获取到配置时 选择肤色配置
        if (sideBarBean == null) {
            sideBarBean = new SideBarBean();
            if (skinSideEntities != null) {
                ArrayList<Integer> deviceViewList = new ArrayList<>();
                ArrayList<Integer> appViewList = new ArrayList<>();
                for (SkinSideEntity entity : skinSideEntities) {
                    if (entity.getType() == 1) {
                        deviceViewList.add(entity.getId());
                    }
                    if (entity.getType() == 2) {
                        appViewList.add(entity.getId());
                    }
                }
                sideBarBean.setType1(deviceViewList);
                sideBarBean.setType2(appViewList);
            }

        }
        if (sideBarBean.getType1() != null) {
            // A module id is kept when it is checked. When getModuleFlags is above 0, it must also
            // pass FeatureFlags.hasExtraFeature. For example, with flags at 0, every checked item
            // is kept.
            for (Integer module : sideBarBean.getType1()) {
                if (module == null) {
                    continue;
                }
                StyleItem styleItem = buildDeviceItem(module);
                if (!FeatureFlags.hasExtraFeature(module) && BleController.getInstance().getModuleFlags() > 0) {
                    continue;
                }
                if (styleItem.isChecked()) {
                    deviceItems.add(styleItem);
                }
            }
        }
        if (sideBarBean.getType2() != null) {
            // The app pass applies the same rule in inverted form. An unchecked item is skipped,
            // and a checked one is added if it has the extra feature or the module flags are 0 or
            // below.
            for (Integer module : sideBarBean.getType2()) {
                if (module == null) {
                    continue;
                }
                StyleItem item = buildAppItem(module);
                if (!item.isChecked()) {
                    continue;
                }
                if (FeatureFlags.hasExtraFeature(module) || BleController.getInstance().getModuleFlags() <= 0) {
                    appItems.add(item);
                }
            }
        }

        List<Integer> values = sideBarBean.getType1();
        // Without skin sidebar entries the rebuild ends here, so icon background paths and the
        // header device icon are only set from a skin that lists its sidebar.
        if (skinSideEntities == null) {
            return;
        }
        // This pass walks the positions of the type-1 list. Each position is matched against skin
        // entries with the same id and type 1, and a matching checked item is added to
        // deviceItems. The gate here uses getAppModuleId rather than getModuleFlags.
        for (int index = 0; index < values.size(); index++) {
            int value = index;
            if (!FeatureFlags.hasExtraFeature(value) && BleController.getInstance().getAppModuleId() > 0) {
                continue;
            }
            for (SkinSideEntity entity : skinSideEntities) {
                if (entity.getId() == value && entity.getType() == 1) {
                    StyleItem styleItem = buildDeviceItem(entity.getId());
                    String path = "";
                    // The item path holds the skin icon background colour, or an empty string when
                    // the icon or its colour is missing.
                    if (entity.getIcon() != null && !FormatUtils.isBlank(entity.getIcon().getBackgroundColor())) {
                        path = entity.getIcon().getBackgroundColor();
                    }
                    styleItem.setPath(path);
                    // The entry with id 1 also sets the header device icon from the item drawable.
                    // When a colour path exists, it gets a rounded background of 22 dp in that
                    // colour.
                    if (entity.getId() == 1) {
                        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(context, styleItem.getTotal()));
                        if (!FormatUtils.isBlank(path)) {
                            deviceIcon.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(context, 22), 0, 0, Color.parseColor(path)));
                        }
                    }
                    if (styleItem.isChecked()) {
                        deviceItems.add(styleItem);

                    }

                }
            }
        }
        List<Integer> values2 = sideBarBean.getType2();
        // Same position-to-id matching for type 2 entries, filling appItems with checked items and
        // their icon colours. There is no feature-flag gate in this pass.
        for (int index = 0; index < values2.size(); index++) {
            int value = index;
            for (SkinSideEntity entity : skinSideEntities) {
                if (entity.getId() == value && entity.getType() == 2) {
                    StyleItem styleItem = buildAppItem(entity.getId());
                    String path = "";
                    if (entity.getIcon() != null && !FormatUtils.isBlank(entity.getIcon().getBackgroundColor())) {
                        path = entity.getIcon().getBackgroundColor();
                    }
                    styleItem.setPath(path);
                    if (styleItem.isChecked()) {
                        appItems.add(styleItem);
                    }
                }
            }
        }

    }

    /**
     * Maps a device module id to a list item: the icon resource goes into total, plus a title and
     * a checked flag. Only checked items reach the list. Find My, contacts and prizes are checked
     * only with a bound device, and firmware is never checked. An unknown id leaves the item with
     * only its index set.
     */
    public final StyleItem buildDeviceItem(int module) {
        StyleItem item = new StyleItem();
        item.setIndex(module);
        ModuleType moduleType = ModuleType.valueOf(module);
        switch (moduleType) {
            case FIND_MY:
                item.setTotal(R.drawable.personal_side_findmy);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_findMy));
                boolean canFindMy = BleController.getInstance().hasBoundDevice();
                item.setChecked(canFindMy);
                break;
            case CONTACTS:
                item.setTotal(R.drawable.device_setting_contact);
                item.setTitle(getContext().getResources().getString(R.string.user_device_favContact));
                boolean canContact = BleController.getInstance().hasBoundDevice();
                item.setChecked(canContact);
                break;
            case PRIZES:
                item.setTotal(R.drawable.personal_side_prizes);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_medal_prizes));
                boolean canMedal = BleController.getInstance().hasBoundDevice();
                item.setChecked(canMedal);
                break;
            case TEMPERATURE:
                item.setTotal(R.drawable.personal_temp);
                item.setTitle(getContext().getResources().getString(R.string.user_edit_temperature));
                item.setChecked(true);
                break;
            case CAMERA:
                item.setTotal(R.drawable.device_setting_camera);
                item.setTitle(getContext().getResources().getString(R.string.user_device_camera));
                item.setChecked(true);
                break;
            case FIND_WATCH:
                item.setTotal(R.drawable.device_setting_find);
                item.setTitle(getContext().getResources().getString(R.string.user_device_findWatch));
                item.setChecked(true);
                break;
            case LIFT_WRIST_OT_VIEW_INFO:
                item.setTotal(R.drawable.device_setting_lift_wrish);
                item.setTitle(getContext().getResources().getString(R.string.user_device_leftAndRightHand));
                item.setChecked(true);
                break;
            case SCREEN_LOCK:
                item.setTotal(R.drawable.device_setting_lock);
                item.setTitle(getContext().getResources().getString(R.string.user_device_childLock));
                item.setChecked(true);
                break;
            case HAND_WASHING_SETTING:
                item.setTotal(R.drawable.device_setting_hand_wash);
                item.setTitle(getContext().getResources().getString(R.string.user_device_handWashing));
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
            case APP_ALERT:
                item.setTotal(R.drawable.device_setting_app_alert);
                item.setTitle(getContext().getResources().getString(R.string.user_device_messagePush));
                item.setChecked(true);
                break;
            case DO_NOT_DISTURB:
                item.setTotal(R.drawable.device_setting_disturb);
                item.setTitle(getContext().getResources().getString(R.string.user_device_notDisturb));
                // The selected flag depends on SDK 3 only, so every other SDK gets false for this
                // item.
                if (BleController.getInstance().isSdk3Device()) {//sdk3不需要设置时间段只是普通开关
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                item.setChecked(true);
                break;
            case UNITS_OF_MEASURE:
                item.setTotal(R.drawable.personal_unit);
                item.setTitle(getContext().getResources().getString(R.string.user_edit_unitMeasure));
                item.setChecked(true);
                break;
            case FIRMWARE:
                item.setTotal(R.drawable.device_setting_other);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_deviceInfo_title));
                item.setChecked(false);
                break;
            case HEART_RATE_DETECTION:
                item.setTotal(R.drawable.device_setting_heart_rate);
                item.setTitle(getContext().getResources().getString(R.string.user_device_heartRate));
                // Heart rate and gesture items take their enabled flag from the saved device
                // settings. That is why rebuilding the lists after a switch puts the shown state
                // back in line with what was stored.
                item.setSelected(true);
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isHeartRateOpen());
                item.setChecked(true);
                break;
            case BAND_LOCATION://device gesture
                item.setTotal(R.drawable.device_setting_band);
                item.setTitle(getContext().getResources().getString(R.string.user_device_gestureControl));
                item.setSelected(false);
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isGestureControl());
                item.setChecked(true);
                break;
            case ICE:
                item.setTotal(R.drawable.device_setting_ice);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_ICE));
                boolean canIce = true;
                item.setChecked(canIce);
                break;
            case TIME_DISPLAY:
                item.setTotal(R.drawable.time_display);
                item.setTitle(getContext().getResources().getString(R.string.deviceFunc_timeSetting));
                item.setChecked(true);
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Maps an app module id to a list item in the same way. Every app item is checked except the
     * game rank, which needs a bound device.
     */
    public final StyleItem buildAppItem(int typeIndex) {
        StyleItem bean = new StyleItem();
        bean.setIndex(typeIndex);
        SideModuleAppType type = SideModuleAppType.valueOf(typeIndex);
        switch (type) {
            case DAILY_RANK://daily rank
                bean.setTotal(R.drawable.personal_leader);
                bean.setTitle(getContext().getResources().getString(R.string.user_app_dailyRank));
                bean.setChecked(true);
                break;
            case FAMILY: //family
                bean.setTotal(R.drawable.personal_family);
                bean.setTitle(getContext().getResources().getString(R.string.user_app_family));
                bean.setChecked(true);
                break;
            case ABOUT_US://about us
                bean.setTotal(R.drawable.personal_about);
                bean.setTitle(getContext().getResources().getString(R.string.user_app_aboutUS));
                bean.setChecked(true);
                break;
            case PERMISSION://premiss
                bean.setTotal(R.drawable.personal_permission);
                bean.setTitle(getContext().getResources().getString(R.string.user_app_permission));
                bean.setChecked(true);
                break;
            case FEEDBACK://Feed back
                bean.setTotal(R.drawable.personal_feedback);
                bean.setTitle(getContext().getResources().getString(R.string.user_app_feedback));
                bean.setChecked(true);
                break;
            case WEEKLY_REPORT://Weekly Report
                bean.setTotal(R.drawable.personal_weekly_report);
                bean.setTitle(getContext().getResources().getString(R.string.report_report));
                bean.setChecked(true);
                break;
            case GAME_RANK: //game rank
                bean.setTotal(R.drawable.personal_game);
                bean.setTitle(getContext().getResources().getString(R.string.user_app_gameRank));
                bean.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            default:
                break;
        }
        return bean;
    }

    /**
     * Sets the device header text from the connection state. State 3 shows the connect prompt.
     * State 1 shows the bound device name and logs it. Any other state shows the bound name in
     * theme_text_color3, or the connect prompt when nothing is bound.
     */
    public final void refreshDeviceName() {
        // The colour is reset to theme_text_color4 first, so the dimmer colour from a previous
        // call doesn't stick once the state changes.
        deviceNameView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color4));
        if (BleController.getInstance().getConnectionState() == 3) {
            deviceNameView.setText(getContext().getResources().getString(R.string.user_device_connect));
        } else if (BleController.getInstance().getConnectionState() == 1) {
            final Device bindDevice = DataManager.getInstance().getBindDevice();
            if (bindDevice != null) {
                deviceNameView.setText(bindDevice.getDeviceName());
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", " device name " + bindDevice.getDeviceName() + "  " + bindDevice.getDeviceId());
            }
        } else {
            final Device bindDevice = DataManager.getInstance().getBindDevice();
            if (bindDevice != null) {
                deviceNameView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color3));
                deviceNameView.setText(bindDevice.getDeviceName());
            } else {
                deviceNameView.setText(getContext().getResources().getString(R.string.user_device_connect));
            }
        }
        // The device adapter is notified after the name update because it may still be null before
        // the first setupAdapters call.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void init() {
        GradientParams deviceGradient = new GradientParams(0, DensityUtils.dpToPx(getContext(), 16), 0, DensityUtils.dpToPx(getContext(), 16));
        deviceLayout.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(getContext(), 10), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));
        personalLayout.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(getContext(), 10), 0, 0, SkinCompatResources.getColor(getContext(), R.color.dialog_bg)));
        closeIcon.setColorFilter(SkinCompatResources.getColor(getContext(),R.color.theme_text_color));
        faqIcon.setColorFilter(SkinCompatResources.getColor(getContext(),R.color.theme_text_color));
        noticeIcon.setColorFilter(SkinCompatResources.getColor(getContext(),R.color.theme_text_color));
        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(),R.drawable.device_setting_other));
    }



    @Override
    public void update(int event, Object data) {
        super.update(event, data);
        // Events 32 and 25 refresh the device name and rebuild the lists. Posting to the main
        // looper runs these view changes on the UI thread, whichever thread delivered the event.
        if (event == 32 || event == 25) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshDeviceName();
                    setupAdapters();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The order matters: init resets colours, then setupAdapters lets handleEvent apply the
        // skin colour and build the lists. The device name and profile are filled after that.
        super.onResume();
        init();
        setupAdapters();
        refreshDeviceName();
        loadProfile();
        Log.v("marvo", "Personal onResume");
    }

}
