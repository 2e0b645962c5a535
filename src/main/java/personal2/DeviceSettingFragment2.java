/*
 * Builds a device settings screen that sorts watch features into four cards (device features,
 * communication, reminders and app pages), shows the bound device's name, its battery level and a
 * red dot, and sends taps to the matching settings pages. populateModules gets the enabled ids
 * from getEnabledModuleIds, turns each id of four fixed display arrays into a StyleItem through
 * createModuleItem or createAppItem, and fills the four shared lists. setupRecyclerViews then
 * builds new adapters over those lists with click and switch listeners. Rebuilds run from
 * initAnalytics when the view is created, on each Level event from the EventBus, and on statuses
 * 32 or 25 from BleController's sync store. The fragment registers with the default EventBus in
 * initAnalytics and unregisters in onDestroyView, and taps that need the watch first check that a
 * device is bound and connected.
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
import com.dorlebex.hitfitpro.skin.layout.UserPreference;
import com.dorlebex.http.utils.ble.entity.SideBarBean;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.data.DataManager;
import app.device.battery.FeatureFlags;
import app.entity.Level;
import app.log.LogHelper;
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

import listener.ModuleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import constants.IntentKeys;

import app.font.FontUtils;

import skin.support.content.res.SkinCompatResources;

import ui.base.TrackingFragment;

import logging.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are bound in onCreateView before initAnalytics runs, because initView and
 * setupRecyclerViews dereference them without null checks; only onHiddenChanged guards scrollView
 * and redView, because it can run without a view.
 */
public class DeviceSettingFragment2 extends TrackingFragment {
    public View deviceLayout;
    public ImageView deviceIcon;
    public TextView deviceName;
    public RecyclerView appRecyclerView;
    public RecyclerView communicationRecyclerView;
    public RecyclerView reminderRecyclerView;
    public RecyclerView otherRecyclerView;

    /**
     * The three StyledDeviceAdapter fields and otherAdapter are null until the first
     * setupRecyclerViews call, so populateModules checks each one before it notifies. Every later
     * rebuild replaces them with new instances.
     */
    public StyledDeviceAdapter appAdapter;
    public StyledDeviceAdapter communicationAdapter;
    public StyledDeviceAdapter reminderAdapter;
    public DeviceSwitchAdapter otherAdapter;

    /**
     * A small round red marker beside the device entry; refreshRedDot shows it while BleController
     * reports firmware as available and hides it otherwise.
     */
    public View redView;
    public BatteryView batteryView;
    public TextView deviceSettingText;

    /**
     * Raw lists of StyleItem rows, one per card. populateModules clears and refills them in place,
     * and setupRecyclerViews hands them to the adapters and hides a card and its header when its
     * list is empty.
     */
    public  List appList=new ArrayList();
    public  List communicationList=new ArrayList();
    public  List reminderList=new ArrayList();
    public  List otherList=new ArrayList();

    /**
     * Card containers and header texts for each section; setupRecyclerViews toggles a card and its
     * header together so an empty section leaves no heading behind.
     */
    public View deviceSettingLayout;
    public View communicationLayout;
    public View reminderLayout;
    public View otherLayout;
    public TextView communicationText;
    public TextView reminderText;
    public TextView otherText;
    /**
     * Only its background colour is touched, in onHiddenChanged, so a skin change made while the
     * fragment was hidden shows once it is visible again.
     */
    public View scrollView;

    /**
     * Gives the device card and the four section cards the same rounded, stroked background: a 1
     * dp stroke, a 16 dp corner radius, the theme_text_color5 stroke colour and a white fill, with
     * colours read through SkinCompatResources so the current skin applies. It must run after
     * onCreateView has bound these views.
     */
    private void initView() {
        deviceLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(getSafeContext(), (float) 1), DensityUtils.dpToPx(getSafeContext(), (float) 16), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),SkinCompatResources.getColor(getSafeContext(),R.color.color_white)));
        deviceSettingLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(getSafeContext(), (float) 1), DensityUtils.dpToPx(getSafeContext(), (float) 16), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),SkinCompatResources.getColor(getSafeContext(),R.color.color_white)));
        communicationLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(getSafeContext(), (float) 1), DensityUtils.dpToPx(getSafeContext(), (float)16), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),SkinCompatResources.getColor(getSafeContext(),R.color.color_white)));
        reminderLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(getSafeContext(), (float) 1), DensityUtils.dpToPx(getSafeContext(), (float) 16), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),SkinCompatResources.getColor(getSafeContext(),R.color.color_white)));
        otherLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(getSafeContext(), (float) 1), DensityUtils.dpToPx(getSafeContext(), (float) 16), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),SkinCompatResources.getColor(getSafeContext(),R.color.color_white)));
        // The device card is the only view with a click handler set here; the rows inside each
        // card get theirs from the adapters built in setupRecyclerViews.
        deviceLayout.setOnClickListener(this::onDeviceLayoutClick);
    }

    /**
     * A tap within the debounce interval does nothing. With no bound device it unbinds through
     * BleController and opens the scan page from the unbind callback; with a bound device it opens
     * the device information page.
     */
    private void onDeviceLayoutClick(View v) {
        // The branch is left empty on purpose: isIntervalElapsed(800L) returning false means the
        // tap came too soon after the previous one and is dropped.
        if (!DateTimeUtils.isIntervalElapsed(800L)) {
        } else if (!BleController.getInstance().hasBoundDevice()) {
            LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 2 ");
            // The scan page is opened only from the unbind callback, so it starts after
            // BleController has finished unbinding rather than straight away.
            BleController.getInstance().unbindDevice((code, data) -> openScanActivity(code, data));
        } else {
            getSafeContext().startActivity(new Intent(getSafeContext(), DeviceInformationActivity.class));
        }
    }

    /**
     * Matches the unbind callback's two arguments so it can be used as a lambda target. It ignores
     * code and data and always opens ScanActivity.
     */
    private void openScanActivity(int code, Object data) {
        getSafeContext().startActivity(new Intent(getSafeContext(), ScanActivity.class));
    }

    /**
     * Returns the ids of modules that may be shown for the given skin, in the side bar's own order
     * with type 1 ids first and type 2 ids after. It returns an empty list when the skin has no
     * user preference. An id that appears in both type lists is added twice, and populateModules
     * then adds that module's row twice.
     */
    public final List<Integer> getEnabledModuleIds(SkinEntity skinEntity) {
        List<Integer> appList = new ArrayList<>();
        SideBarBean sideBarBean = null;
        UserPreference userPreference = skinEntity.getUserPreference();
        // Without a user preference there is no fallback side bar, so an empty list is returned
        // and populateModules leaves every card empty.
        if (userPreference == null) {
            return appList;
        }
        // Any exception from the settings manager is swallowed and leaves sideBarBean null, which
        // routes to the skin-based fallback below instead of failing the whole rebuild.
        try {
            sideBarBean = DeviceSettingsManager.getInstance().getSideBar(HitFitApplication.getInstance());
        } catch (Exception e) {
        }
        // Fallback: builds a SideBarBean from the skin's side-bar entries, putting ids of type 1
        // in type1 and ids of type 2 in type2; entries of any other type are dropped.
        if (sideBarBean == null) {
            List<SkinSideEntity> sideEntities = userPreference.getSideBar();
            sideBarBean = new SideBarBean();
            // If the skin has no side-bar entries the new bean keeps whatever lists its own
            // constructor sets, and the null checks below skip them when they are null.
            if (sideEntities != null) {
                List<Integer> type1 = new ArrayList<>();
                List<Integer> type2 = new ArrayList<>();
                for (SkinSideEntity entity : sideEntities) {
                    if (entity.getType() == 1) {
                        type1.add(entity.getId());
                    }
                    if (entity.getType() == 2) {
                        type2.add(entity.getId());
                    }
                }
                sideBarBean.setType1(type1);
                sideBarBean.setType2(type2);
            }
        }
        // Type 1 ids are kept when the device reports that extra feature, or when BleController's
        // module flags are zero or below, which shows every id whatever the device reports. For
        // example, with flags 0 every non-null id passes.
        if (sideBarBean.getType1() != null) {
            for (Integer id : sideBarBean.getType1()) {
                if (id != null &&(FeatureFlags.hasExtraFeature(id) || BleController.getInstance().getModuleFlags() <= 0)) {
                    appList.add(id);
                }
            }
        }
        // Type 2 ids also need createAppItem(id) to be checked, so an id whose item is unchecked
        // right now, such as GAME_RANK with no bound device, is dropped here even if the side bar
        // lists it.
        if (sideBarBean.getType2() != null) {
            for (Integer id : sideBarBean.getType2()) {
                if (id != null && createAppItem(id).isChecked()&&(FeatureFlags.hasExtraFeature(id) || BleController.getInstance().getModuleFlags() <= 0)) {
                    appList.add(id);
                }
            }
        }
        return appList;
    }

    /**
     * Rebuilds the four row lists. It clears and notifies first, then works out the skin from the
     * connected device's name, and refills each list from a fixed id array so the rows always
     * follow that array's order, not the order of getEnabledModuleIds. A missing skin leaves all
     * four lists empty.
     */
    public final void populateModules() {
        // Clearing and notifying before any early return means a device with no skin shows empty
        // cards rather than rows left over from an earlier device.
        appList.clear();
        communicationList.clear();
        reminderList.clear();
        otherList.clear();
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
        // The skin is found through the project id derived from the current device name, so the
        // available modules follow whichever device BleController reports.
        int id = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        SkinEntity currentSkin = FontUtils.getInstance().getSkinEntity(id);
        if (currentSkin == null) {
            return;
        }
        // Set only after a skin is found, so with no skin the icon keeps whatever drawable it
        // already had.
        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getSafeContext(), R.drawable.side_device));
        List<Integer> appSet = getEnabledModuleIds(currentSkin);
        // These arrays fix both which ids a card can hold and the order of its rows. For example,
        // if appSet is [2, 27], the app card shows 27 first and then 2, because 27 comes first in
        // appListAll.
        int[] appListAll = {27, 2, 28, 4, 8, 3, 5, 24, 6, 7, 9, 14};
        int[] communicationAll = {12, 15};
        int[] reminderAll = {10, 11, 13};
        // side app ids, stored with an offset of 100
        int[] otherAll = {126, 120, 121, 125, 123};
        for (int i = 0; i < appListAll.length; i++) {
            Integer curId = Integer.valueOf(appListAll[i]);
            StyleItem appItem = createModuleItem(curId);
            for (Integer integer : appSet) {
                // An item is added once for each time its id appears in appSet and only while
                // createModuleItem marks it checked, so CONTACTS, PRIZES and FIND_MY rows
                // disappear with no bound device and FIRMWARE never appears.
                if (integer.intValue() == curId.intValue() && appItem.isChecked()) {
                    appList.add(appItem);
                }
            }
        }
        for (int i = 0; i < communicationAll.length; i++) {
            Integer curId = Integer.valueOf(communicationAll[i]);
            StyleItem appItem = createModuleItem(curId);
            for (Integer integer : appSet) {
                if (integer.intValue() == curId.intValue() && appItem.isChecked()) {
                    communicationList.add(appItem);
                }
            }
        }
        for (int i = 0; i < reminderAll.length; i++) {
            Integer curId = Integer.valueOf(reminderAll[i]);
            StyleItem appItem = createModuleItem(curId);
            for (Integer integer : appSet) {
                if (integer.intValue() == curId.intValue() && appItem.isChecked()) {
                    reminderList.add(appItem);
                }
            }
        }
        for (int i = 0; i < otherAll.length; i++) {
            Integer curId = Integer.valueOf(otherAll[i]);
            // The offset is removed before the lookup and the comparison: 126 becomes 26, so
            // createAppItem(26) is built and added only if 26 is among the enabled ids.
            StyleItem appItem = createAppItem(curId-100);
            for (Integer integer : appSet) {
                if (integer.intValue() == curId-100 && appItem.isChecked()) {
                    otherList.add(appItem);
                }
            }

        }
        // The second round of notifications lets existing adapters pick up the refilled lists; on
        // the first run the adapters are still null and setupRecyclerViews builds them right after
        // this returns.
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
     * Maps a ModuleType id to a row: setTotal stores the icon drawable resource, setTitle the
     * localised label, and setChecked whether populateModules may show the row. Constants with no
     * case here, such as DISCONNECT_ALARM, come back with only their index set.
     */
    public final StyleItem createModuleItem(int index) {
        StyleItem item = new StyleItem();
        item.setIndex(index);
        // The id is passed straight to ModuleType.valueOf, so only ids that ModuleType knows
        // should reach this method.
        ModuleType appType = ModuleType.valueOf(index);
        switch (appType) {
            case FIND_WATCH:
                item.setTotal(R.drawable.device_setting_find);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_findWatch));
                item.setChecked(true);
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
            case TEMPERATURE:
                item.setTotal(R.drawable.personal_temp);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_edit_temperature));
                item.setChecked(true);
                break;
            case CAMERA:
                item.setTotal(R.drawable.device_setting_camera);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_camera));
                item.setChecked(true);
                break;
            case APP_ALERT:
                item.setTotal(R.drawable.device_setting_app_alert);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_messagePush));
                item.setChecked(true);
                break;
            case UNITS_OF_MEASURE:
                item.setTotal(R.drawable.personal_unit);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_edit_unitMeasure));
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
            case SCREEN_LOCK:
                item.setTotal(R.drawable.device_setting_lock);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_childLock));
                item.setChecked(true);
                break;
            // Do-not-disturb is selected only when BleController reports an SDK3 device; the
            // adapter receives this flag with the row.
            case DO_NOT_DISTURB:
                item.setTotal(R.drawable.device_setting_disturb);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_notDisturb));
                item.setSelected(BleController.getInstance().isSdk3Device());
                item.setChecked(true);
                break;
            // The heart-rate row is always selected, and its enabled state mirrors the saved
            // heart-rate flag, so calling populateModules after saveHeartRate, or after a
            // cancelled prompt, shows the stored value.
            case HEART_RATE_DETECTION:
                item.setTotal(R.drawable.device_setting_heart_rate);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_heartRate));
                item.setSelected(true);
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isHeartRateOpen());
                item.setChecked(true);
                break;
            // Contacts, prizes and Find My are checked only while a device is bound, which
            // populateModules uses to hide them otherwise.
            case CONTACTS:
                item.setTotal(R.drawable.device_setting_contact);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_favContact));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case  PRIZES:
                item.setTotal(R.drawable.personal_side_prizes);
                item.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_medal_prizes));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;

            case FIND_MY:
                item.setTotal(R.drawable.personal_side_findmy);
                item.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_findMy));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            // Gesture control is never selected, and its enabled state is read from the saved
            // gesture-control setting, which onItemSwitch writes back.
            case BAND_LOCATION:
                item.setTotal(R.drawable.device_setting_band);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_device_gestureControl));
                item.setSelected(false);
                item.setEnabled(DeviceSettingsManager.getInstance().getSettingEntity().isGestureControl());
                item.setChecked(true);
                break;
            // Left unchecked, so even when its id is enabled populateModules never adds a FIRMWARE
            // row to any list.
            case FIRMWARE:
                item.setTotal(R.drawable.device_setting_other);
                item.setTitle(getSafeContext().getResources().getString(R.string.deviceFunc_deviceInfo_title));
                item.setChecked(false);
                break;
        }
        return item;
    }

    /**
     * Builds a row for an app page in the other card, or for a type 2 check in
     * getEnabledModuleIds, keyed by SideModuleAppType. Constants with no case here return a
     * StyleItem with only its index set.
     */
    public final StyleItem createAppItem(int index) {
        StyleItem item = new StyleItem();
        item.setIndex(index);
        SideModuleAppType appType = SideModuleAppType.valueOf(index);
        switch (appType) {
            case WEEKLY_REPORT:
                item.setTotal(R.drawable.personal_weekly_report);
                item.setTitle(getSafeContext().getResources().getString(R.string.report_report));
                item.setChecked(true);
                break;
            // The game rank row is checked only with a bound device, which both filters it out of
            // getEnabledModuleIds and keeps it out of the other card.
            case GAME_RANK:
                item.setTotal(R.drawable.personal_game);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_gameRank));
                item.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case DAILY_RANK:
                item.setTotal(R.drawable.personal_leader);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_dailyRank));
                item.setChecked(true);
                break;
            case FAMILY:
                item.setTotal(R.drawable.personal_family);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_family));
                item.setChecked(true);
                break;
            case ABOUT_US:
                item.setTotal(R.drawable.personal_about);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_aboutUS));
                item.setChecked(true);
                break;
            case FEEDBACK:
                item.setTotal(R.drawable.personal_feedback);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_feedback));
                item.setChecked(true);
                break;
            case PERMISSION:
                item.setTotal(R.drawable.personal_permission);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_permission));
                item.setChecked(true);
                break;
            case FAQ:
                item.setTotal(R.drawable.personal_side_faq);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_faq));
                item.setChecked(true);
                break;
            case NOTICE:
                item.setTotal(R.drawable.personal_notice);
                item.setTitle(getSafeContext().getResources().getString(R.string.user_app_notice));
                item.setChecked(true);
                break;
        }
        return item;
    }

    /**
     * Runs from onCreateView once the views are bound: registers for EventBus events, styles the
     * cards and does the first full rebuild through refreshRecyclerViews.
     */
    @Override
    public void initAnalytics() {
        super.initAnalytics();
        // The default EventBus throws when an already registered subscriber registers again, so
        // the check lets this method run more than once; onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
       refreshRecyclerViews(this);
    }

    /**
     * Records a change only when the new value differs from the stored one, then always saves the
     * flag, persists the settings and sends the heart-rate mode to the watch, so calling it with
     * the current value still re-sends it.
     */
    public final void saveHeartRate(boolean z) {
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        if (settingEntity.isHeartRateOpen() != z) {
            Bundle bundle = new Bundle();
            bundle.putInt("switch", z ? 1 : 0);
           logEvent("heartRate_edit");
        }
        // The entity is changed, set back on the manager and then saved, in that order, so
        // saveSettings writes the new flag.
        settingEntity.setHeartRateOpen(z);
        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().setHeartRateMonitor(z);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every findViewById below reads from this inflated root, and initAnalytics must come
        // after them because initView and setupRecyclerViews use the bound views.
        View ll = inflater.inflate(R.layout.fragment_device_setting_classify, container, false);
        deviceLayout = ll.findViewById(R.id.layout_device);
        deviceIcon = ll.findViewById(R.id.device_icon);
        deviceName = ll.findViewById(R.id.tv_device_name);
        appRecyclerView = ll.findViewById(R.id.recycler_view_app);
        communicationRecyclerView = ll.findViewById(R.id.recycler_communication);
        reminderRecyclerView = ll.findViewById(R.id.recycler_reminder_setting);
        otherRecyclerView = ll.findViewById(R.id.recycler_other);
        redView = ll.findViewById(R.id.red_view);
        deviceSettingText = ll.findViewById(R.id.tv_device_setting);
        communicationText = ll.findViewById(R.id.tv_communication);
        reminderText = ll.findViewById(R.id.tv_reminder_setting);
        otherText = ll.findViewById(R.id.tv_other);
        deviceSettingLayout = ll.findViewById(R.id.layout_device_setting);
        communicationLayout = ll.findViewById(R.id.layout_communication);
        reminderLayout = ll.findViewById(R.id.layout_reminder_setting);
        otherLayout = ll.findViewById(R.id.layout_other);
        batteryView = ll.findViewById(R.id.battery_view);
        scrollView = ll.findViewById(R.id.scroll_view);
        // The red dot gets a filled 4 dp rounded shape in the login_errorText colour with no
        // stroke.
        redView.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(getSafeContext(), (float) 4), 0, 0, SkinCompatResources.getColor(getSafeContext(), R.color.login_errorText)));
        initAnalytics();
        // The observer is tied to the hosting activity's lifecycle, not the fragment's view, so it
        // keeps receiving statuses for as long as the activity lives. Each value is passed to
        // onDeviceStatusChanged, which reacts only to 32 and 25.
        BleController.getInstance().getSyncStore().getLiveData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                Log.d("TAG", "onChanged: "+status);
                onDeviceStatusChanged(status, "");
            }
        });
        return ll;
    }

    /**
     * Unregisters from the EventBus so Level events stop reaching a fragment without a view; the
     * next onCreateView registers it again through initAnalytics.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the full rebuild can touch views directly; the event's
     * level is only logged, and any Level event triggers the same rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Level event) {
        LogHelper.logDebug("hinteent_test", "onEventMessage:  ** " + event.getLevel());
        refreshRecyclerViews(this);
    }

    /**
     * Only reacts when the fragment becomes visible again. It re-applies the themed background and
     * re-checks the red dot, and the null checks cover a call that comes before onCreateView has
     * bound the views.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (scrollView != null) {
                scrollView.setBackgroundColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_bg_color));
            }
            if (redView != null) {
                refreshRedDot();
            }
        }
    }

    /**
     * Each return to the foreground refreshes the name and battery, which also refreshes the red
     * dot through refreshDeviceName, then asks BleController to flush pending data.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDeviceName();
        refreshBattery();
        BleController.getInstance().flushPendingData();
    }

    /**
     * Reads BleController each time and keeps no state, so it can be called as often as needed; it
     * requires redView to be bound.
     */
    public final void refreshRedDot() {
        if (BleController.getInstance().isFirmwareAvailable()) {
            redView.setVisibility(View.VISIBLE);
        } else {
            redView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the battery only when BLE is connected, the power is not -1 and the battery is
     * reported ready; any other case falls through to GONE. For example, connected with power 80
     * but not ready hides the view.
     */
    public final void refreshBattery() {
        if (BleController.getInstance().isBleConnected()) {
            int power = BleController.getInstance().getBatteryEntity().getPower();
            if (power != -1 && BleController.getInstance().isBatteryReady()) {
                batteryView.setVisibility(View.VISIBLE);
                batteryView.setProgress(power);
                return;
            }
        }
        batteryView.setVisibility(View.GONE);
    }

    /**
     * Chooses the label from BleController's connection state: 3 shows the connect prompt, 1 shows
     * the bound device's name in the normal colour, and any other state shows the bound name in
     * theme_text_color3 or, with no bound device, the connect prompt. The colour is reset first so
     * the dimmed colour does not stick.
     */
    public final void refreshDeviceName() {
        refreshRedDot();
        deviceName.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color4));
        if (BleController.getInstance().getConnectionState() == 3) {
            deviceName.setText(getSafeContext().getResources().getString(R.string.user_device_connect));
        } else if (BleController.getInstance().getConnectionState() == 1) {
            Device device = DataManager.getInstance().getBindDevice();
            // With state 1 but no bound device the text is left as it was, since only the colour
            // was reset above.
            if (device != null) {
                deviceName.setText(device.getDeviceName());
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", " device name " +  device.getDeviceName()+ "  "  + device.getDeviceId());
            }
        } else {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                deviceName.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color3));
                deviceName.setText(device.getDeviceName());
            } else {
                deviceName.setText(getSafeContext().getResources().getString(R.string.user_device_connect));
            }
        }
    }

    /**
     * Rebuilds every card: refills the lists, shows or hides each card by whether its list is
     * empty, and attaches a new layout manager and a new adapter with its listeners. It is the
     * method behind refreshRecyclerViews, so each rebuild replaces the adapters rather than
     * updating old ones.
     */
    public final void setupRecyclerViews() {
        // Must run first, because the visibility checks below read the list sizes it produces.
        populateModules();
        if(appList.size() == 0){
            deviceSettingLayout.setVisibility(View.GONE);
            deviceSettingText.setVisibility(View.GONE);
        }else{
            deviceSettingLayout.setVisibility(View.VISIBLE);
            deviceSettingText.setVisibility(View.VISIBLE);
        }
        Log.d("TAG", "onCallBacK: 1235 ");
        appRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        // Listener for the app card. Taps on device features need a bound device, which otherwise
        // brings up the pairing prompt, and a live BLE connection, which otherwise brings up a
        // reconnect tip; only then is the id mapped to its action.
        appAdapter = new StyledDeviceAdapter(getSafeContext(), appList, new ModuleClickListener() {
            @Override
            public void onItemClick(int id) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    promptPairing(DeviceSettingFragment2.this);
                    return;
                } else if (!BleController.getInstance().isBleConnected()) {
                    DialogManager.getInstance().showTip(getSafeContext(), getResources().getString(R.string.home_stateReconnect));
                    return;
                }
                ModuleType appType = ModuleType.valueOf(id);
                switch (appType) {
                    // Find Watch calls refreshDeviceStatus and logs an analytics event, without
                    // the debounce used by the page-opening cases.
                    case FIND_WATCH:
                        BleController.getInstance().refreshDeviceStatus();
                        logEvent(AnalyticsEvents.findWatchClick);
                        break;
                    case TEMPERATURE:
                        User user = DataManager.getInstance().getCurrentUser();
                        // The current selection is passed as tempUnit == 1, so a stored 1
                        // pre-selects the option that reports true in the callback.
                        DialogManager.getInstance().showBottomSelect(getSafeContext(), getSafeContext().getResources().getString(R.string.user_temp_fahrenheit), getSafeContext().getResources().getString(R.string.user_temp_celsius), user.getTempUnit() == 1, true);
                        // Callbacks live on the shared DialogManager, so setting one after the
                        // dialog is shown replaces whatever callback an earlier dialog left
                        // behind.
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean isAllDay) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    // A true selection stores unit 1 and false stores 2, the same
                                    // mapping used for the pre-selection. The analytics switch is
                                    // the opposite: 0 for unit 1 and 1 for unit 2.
                                    user.setTempUnit(isAllDay ? 1 : 2);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                Bundle bundle = new Bundle();
                                bundle.putInt("switch", isAllDay ? 0 : 1);
                               logEventWithBundle("tempUnit_edit", bundle);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case CAMERA:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                           getSafeContext().startActivity(new Intent(getSafeContext(), CameraTipActivity.class));
                            logEvent(AnalyticsEvents.cameraPageClick);
                        }
                        break;
                    case  PRIZES:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), WatchMedalActivity.class));
                        }
                        break;
                    // Opens Find My only when the configured URL is not blank. The language index
                    // goes in as a query parameter, joined with & if the URL already has a ?: for
                    // example, page?a=1 with index 3 becomes page?a=1&langId=3, and page becomes
                    // page?langId=3.
                    case FIND_MY:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            Intent intent = new Intent(getSafeContext(), FindMyWebActivity.class);
                            String url = WebUrlManager.getInstance().getFindMyUrl();
                            if (!FormatUtils.isBlank(url)) {
                                intent.putExtra("url", url.contains("?") ? url + "&langId=" + LanguageUtils.getLanguageIndex() : url + "?langId=" + LanguageUtils.getLanguageIndex());
                                getSafeContext().startActivity(intent);
                            }
                        }
                        break;
                    case APP_ALERT:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), MessagePushMoreActivity.class));
                        }
                        break;
                    case UNITS_OF_MEASURE:
                        // Switch cases share one scope in Java, so this reuses the user variable
                        // declared in the TEMPERATURE case instead of declaring a new one.
                        user = DataManager.getInstance().getCurrentUser();
                        // Returning here leaves the whole click handler with no dialog shown when
                        // there is no current user.
                        if (user == null) {
                            return;
                        }
                        // Metric is stored as 1. The dialog gets !isMetric, so a metric user sees
                        // false pre-selected and an imperial user (2) sees true.
                        boolean isMetric = user.getMetricUnit() == 1;
                        String metricStr = getSafeContext().getResources().getString(R.string.login_unit_metric);
                        String imperialStr = getSafeContext().getResources().getString(R.string.login_unit_imperial);
                        DialogManager.getInstance().showBottomSelect(getSafeContext(), metricStr, imperialStr, !isMetric, true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean isImperial) {
                                User user = DataManager.getInstance().getCurrentUser();
                                if (user != null) {
                                    // true stores 2 and false stores 1, and the analytics switch
                                    // logs 0 for imperial and 1 for metric. For example, a metric
                                    // user who picks the true option is saved as 2 and logs 0.
                                    user.setMetricUnit(isImperial ? 2 : 1);
                                    DataManager.getInstance().saveUser(user);
                                }
                                DialogManager.getInstance().dismissAll();
                                BleController.getInstance().onUnitChanged();
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("switch", isImperial ? 0 : 1);
                               logEventWithBundle("metricUnit_edit", bundle2);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case LIFT_WRIST_OT_VIEW_INFO:
                        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                        boolean isLeftHand = settingEntity.isLeftHand();
                        String leftHandStr = getSafeContext().getResources().getString(R.string.deviceFunc_changeHand_leftHand);
                        String rightHandStr = getSafeContext().getResources().getString(R.string.deviceFunc_changeHand_rightHand);
                        // The saved left-hand flag is passed as the pre-selection, and the
                        // callback writes the chosen value back in the same sense.
                        DialogManager.getInstance().showBottomSelect(getSafeContext(), leftHandStr, rightHandStr, isLeftHand, true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onAllDaySelected(boolean isLeft) {
                                DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                                settingEntity.setLeftHand(isLeft);
                                DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
                                DeviceSettingsManager.getInstance().saveSettings();
                                // The watch is told only after the setting is persisted, so the
                                // stored value matches what was sent even if the toast or the
                                // dialog dismissal that follows fail.
                                BleController.getInstance().setLeftHandMode(isLeft);
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                                DialogManager.getInstance().dismissAll();
                                Bundle bundle3 = new Bundle();
                                bundle3.putInt("switch", isLeft ? 0 : 1);
                               logEventWithBundle("whichHand_edit", bundle3);
                            }

                            @Override
                            public void onRemindCancel(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case SEDENTARY_REMINDER:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            Intent intent2 = null;
                            // Chooses the sedentary page by SDK family: SDK2 or SDK3 devices get
                            // the no-intervals page, SDK1 devices the no-time page, and all others
                            // the full page. The SDK2 and SDK3 check comes first.
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                intent2 = new Intent(getSafeContext(), SedentaryAlertNoIntervalsActivity.class);
                            } else if (BleController.getInstance().isSdk1Device()) {
                                intent2 = new Intent(getSafeContext(), SedentaryAlertNoTimeActivity.class);
                            } else {
                                intent2 = new Intent(getSafeContext(), SedentaryAlertActivity.class);
                            }
                            getSafeContext().startActivity(intent2);
                        }
                        break;
                    // Drink-water reminders have only two page variants: the no-intervals page for
                    // SDK2 or SDK3 devices, and the full page for every other device.
                    case DRINK_WATER_REMINDER:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            Intent intent3 = null;
                            if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                intent3 = new Intent(getSafeContext(), DrinkingWaterNoIntervalsActivity.class);
                            } else {
                                intent3 = new Intent(getSafeContext(), DrinkingWaterActivity.class);
                            }
                            getSafeContext().startActivity(intent3);
                        }
                        break;
                    case TIME_DISPLAY:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), TimeSettingActivity.class));
                        }
                        break;
                    case  ICE:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), WatchICEActivity.class));
                        }
                        break;
                    case HAND_WASHING_SETTING:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            Intent intent8 = new Intent(getSafeContext(), HandWashActivity.class);
                            getSafeContext().startActivity(intent8);
                        }
                        break;
                    case SCREEN_LOCK:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            Intent intent4 = new Intent(getSafeContext(), ChildLockActivity.class);
                            // The child-lock page receives the manager's current display type as
                            // an extra so it can open with the matching layout.
                            intent4.putExtra(IntentKeys.DISPLAY_TYPE, DeviceSettingsManager.getInstance().getDisplayType());
                            getSafeContext().startActivity(intent4);
                        }
                        break;
                    // Do-not-disturb and gesture control open their pages without the debounce
                    // check, so a quick double tap can start each page twice.
                    case DO_NOT_DISTURB:
                        getSafeContext().startActivity(new Intent(getSafeContext(), NoDisturbActivity.class));
                        break;
                    case FIRMWARE:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), DeviceInformationActivity.class));
                        }
                        break;
                    case BAND_LOCATION:
                        getSafeContext().startActivity(new Intent(getSafeContext(), DeviceGestureActivity.class));
                        break;
                    case CONTACTS:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), WatchContactListActivity.class));
                        }
                        break;
                }
            }

            // Handles the switches on app-card rows. Each branch persists the new value through
            // DeviceSettingsManager before telling the watch, and ids with no branch are ignored.
            @Override
            public void onItemSwitch(int id, boolean isChecked) {
                ModuleType appType = ModuleType.valueOf(id);
                switch (appType) {
                    case DO_NOT_DISTURB:
                        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                        NoDisturbEntity disturbEntity = settingEntity.getDisturbEntity();
                        // The do-not-disturb entity is changed, set back on the settings entity
                        // and then saved, so the stored copy and the one sent through setNoDisturb
                        // carry the same open flag.
                        disturbEntity.setOpen(isChecked);
                        settingEntity.setDisturbEntity(disturbEntity);
                        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().setNoDisturb(disturbEntity);
                        if (isChecked) {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case HEART_RATE_DETECTION:
                        // Turning heart-rate detection on asks for confirmation first; turning it
                        // off saves at once. Either way populateModules runs afterwards so the row
                        // shows the stored flag.
                        if (isChecked) {
                            DialogManager.getInstance().showTipDialog(getSafeContext(), getSafeContext().getResources().getString(R.string.alert_openHRTips), getSafeContext().getResources().getString(R.string.dialog_cancel), getSafeContext().getResources().getString(R.string.dialog_OK));
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    saveHeartRate(isChecked);
                                    populateModules();
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling still calls populateModules, because the row's
                                    // enabled state is rebuilt from the unchanged saved flag and
                                    // the switch goes back to the stored value.
                                    populateModules();
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                        } else {
                            saveHeartRate(isChecked);
                            populateModules();
                        }
                        break;
                    case BAND_LOCATION:
                        DeviceSettingEntity settingEntity2 = DeviceSettingsManager.getInstance().getSettingEntity();
                        settingEntity2.setGestureControl(isChecked);
                        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity2);
                        DeviceSettingsManager.getInstance().saveSettings();
                        // Gesture control and the disconnect alarm are both sent to the watch
                        // through syncDeviceDisplayConfig with the whole settings entity, not one
                        // field at a time.
                        BleController.getInstance().syncDeviceDisplayConfig(settingEntity2);
                        Bundle gestureBundle = new Bundle();
                        gestureBundle.putInt("switch", isChecked ? 1 : 0);
                       logEventWithBundle("gestureControll_edit", gestureBundle);
                        if (isChecked) {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case DISCONNECT_ALARM:
                        DeviceSettingEntity settingEntity3 = DeviceSettingsManager.getInstance().getSettingEntity();
                        settingEntity3.setDisconnectAlarm(isChecked);
                        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity3);
                        DeviceSettingsManager.getInstance().saveSettings();
                        BleController.getInstance().syncDeviceDisplayConfig(settingEntity3);
                        if (isChecked) {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getSafeContext(), getSafeContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:

                        break;
                }
            }
        });
        // setShowAll(true) is called on each styled adapter after it is attached, the same way for
        // all three cards.
        appRecyclerView.setAdapter(appAdapter);
        appAdapter.setShowAll(true);

        // Visibility is decided from the list filled by the populateModules call at the top of
        // this method, before the adapter is built.
        if(communicationList.size() == 0){
            communicationLayout.setVisibility(View.GONE);
            communicationText.setVisibility(View.GONE);
        }else{
            communicationLayout.setVisibility(View.VISIBLE);
            communicationText.setVisibility(View.VISIBLE);
        }
        communicationRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        // The communication card only opens pages: the same bound-device and connection checks,
        // then APP_ALERT or CONTACTS, each debounced. Its switch callback does nothing.
        communicationAdapter = new StyledDeviceAdapter(getSafeContext(), communicationList, new ModuleClickListener() {
            @Override
            public void onItemClick(int id) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    promptPairing(DeviceSettingFragment2.this);
                    return;
                } else if (!BleController.getInstance().isBleConnected()) {
                    DialogManager.getInstance().showTip(getSafeContext(), getResources().getString(R.string.home_stateReconnect));
                    return;
                }
                ModuleType appType = ModuleType.valueOf(id);
                switch (appType) {
                    case APP_ALERT:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), MessagePushMoreActivity.class));
                        }
                        break;
                    case CONTACTS:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), WatchContactListActivity.class));
                        }
                        break;
                    default:

                        break;
                }
            }

            @Override
            public void onItemSwitch(int id, boolean isChecked) {

            }
        });
        communicationRecyclerView.setAdapter(communicationAdapter);
        communicationAdapter.setShowAll(true);

        if(reminderList.size() == 0){
            reminderLayout.setVisibility(View.GONE);
            reminderText.setVisibility(View.GONE);
        }else{
            reminderLayout.setVisibility(View.VISIBLE);
            reminderText.setVisibility(View.VISIBLE);
        }
        reminderRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        // Listener for the reminder card. After the same bound and connected checks, an id equal
        // to SideModuleAppType.NOTICE's value opens the notice page; any other id is looked up as
        // a ModuleType.
        reminderAdapter = new StyledDeviceAdapter(getSafeContext(), reminderList, new ModuleClickListener() {
            @Override
            public void onItemClick(int id) {
                if (!BleController.getInstance().hasBoundDevice()) {
                    promptPairing(DeviceSettingFragment2.this);
                    return;
                } else if (!BleController.getInstance().isBleConnected()) {
                    DialogManager.getInstance().showTip(getSafeContext(), getResources().getString(R.string.home_stateReconnect));
                    return;
                }
                // The NOTICE check comes before ModuleType.valueOf, so an id matching it is never
                // looked up as a ModuleType.
                if(id == SideModuleAppType.NOTICE.value()){
                    if (DateTimeUtils.isIntervalElapsed(800L)) {
                        getSafeContext().startActivity(new Intent(getSafeContext(), NoticeActivity.class));
                    }
                }else{
                    // Only sedentary, drink-water and hand-washing reminders have actions here;
                    // the sedentary and drink-water cases pick their page by SDK family as in the
                    // app card.
                    ModuleType appType = ModuleType.valueOf(id);
                    switch (appType) {
                        case SEDENTARY_REMINDER:
                            if (DateTimeUtils.isIntervalElapsed(800L)) {
                                Intent intent2 = null;
                                if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                    intent2 = new Intent(getSafeContext(), SedentaryAlertNoIntervalsActivity.class);
                                } else if (BleController.getInstance().isSdk1Device()) {
                                    intent2 = new Intent(getSafeContext(), SedentaryAlertNoTimeActivity.class);
                                } else {
                                    intent2 = new Intent(getSafeContext(), SedentaryAlertActivity.class);
                                }
                                getSafeContext().startActivity(intent2);
                            }
                            break;
                        case DRINK_WATER_REMINDER:
                            if (DateTimeUtils.isIntervalElapsed(800L)) {
                                Intent intent3 = null;
                                if (BleController.getInstance().isSdk2Device() || BleController.getInstance().isSdk3Device()) {
                                    intent3 = new Intent(getSafeContext(), DrinkingWaterNoIntervalsActivity.class);
                                } else {
                                    intent3 = new Intent(getSafeContext(), DrinkingWaterActivity.class);
                                }
                                getSafeContext().startActivity(intent3);
                            }
                            break;
                        case HAND_WASHING_SETTING:
                            if (DateTimeUtils.isIntervalElapsed(800L)) {
                                Intent intent8 = new Intent(getSafeContext(), HandWashActivity.class);
                                getSafeContext().startActivity(intent8);
                            }
                            break;
                    }
                }
                   }

            @Override
            public void onItemSwitch(int id, boolean isChecked) {

            }
        });
        reminderRecyclerView.setAdapter(reminderAdapter);
        reminderAdapter.setShowAll(true);

        if(otherList.size() == 0){
            otherLayout.setVisibility(View.GONE);
            otherText.setVisibility(View.GONE);
        }else{
            otherLayout.setVisibility(View.VISIBLE);
            otherText.setVisibility(View.VISIBLE);
        }
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        // The other card holds app pages that do not need the watch, so unlike the other three
        // listeners this one skips the bound-device and connection checks and uses
        // SideModuleAppType ids, without the 100 offset.
        otherAdapter = new DeviceSwitchAdapter(getSafeContext(), otherList, new ModuleClickListener() {
            @Override
            public void onItemClick(int id) {
                SideModuleAppType appType = SideModuleAppType.valueOf(id);
                switch (appType) {
                    case FEEDBACK:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), FeedBackActivity.class));
                        }
                        break;
                    case  ABOUT_US:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), AboutUsActivity.class));
                        }
                        break;
                    case PERMISSION:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), PermissionSettingActivity.class));
                        }
                        break;
                     case FAQ:
                         if (DateTimeUtils.isIntervalElapsed(800L)) {
                             getSafeContext().startActivity(new Intent(getSafeContext(), NewFaqActivity.class));
                         }
                    case NOTICE:
                        if (DateTimeUtils.isIntervalElapsed(800L)) {
                            getSafeContext().startActivity(new Intent(getSafeContext(), NoticeActivity.class));
                        }
                        break;
                }
            }

            @Override
            public void onItemSwitch(int id, boolean isChecked) {

            }
        });
        otherRecyclerView.setAdapter(otherAdapter);
        // The switch adapter is set to expanded after it is attached, just as the styled adapters
        // call setShowAll(true).
        otherAdapter.setExpanded(true);
    }

    /**
     * Reacts only to statuses 32 and 25 and ignores data. For either one it posts the name, card
     * and battery refresh to the main looper, so the view work runs on the UI thread whichever
     * thread calls this method.
     */
    public  void onDeviceStatusChanged(int status, Object data){
        if(status == 32||status == 25){
            Handler handler=new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshDeviceName();
                    refreshRecyclerViews(DeviceSettingFragment2.this);
                    refreshBattery();
                }
            });
        }
    }

    /**
     * Static helpers that pass straight to the instance method. refreshRecyclerViews is the entry
     * used by initAnalytics, by onEventMessage and by status changes.
     */
    public static void refreshRecyclerViews(DeviceSettingFragment2 deviceSettingFmt) {
        deviceSettingFmt.setupRecyclerViews();
    }
    public static void updateDeviceName(DeviceSettingFragment2 deviceSettingFmt) {
        deviceSettingFmt.refreshDeviceName();
    }

    public static void updateBattery(DeviceSettingFragment2 deviceSettingFmt) {
        deviceSettingFmt.refreshBattery();
    }

    public static void repopulateModules(DeviceSettingFragment2 deviceSettingFmt) {
        deviceSettingFmt.populateModules();
    }

    public static void applyHeartRate(DeviceSettingFragment2 deviceSettingFmt, boolean z) {
        deviceSettingFmt.saveHeartRate(z);
    }

    /**
     * Used by the three device-card listeners when no device is bound; it passes straight to
     * showPairPrompt.
     */
    public static void promptPairing(DeviceSettingFragment2 deviceSettingFmt) {
        deviceSettingFmt.showPairPrompt();
    }

    /**
     * Shows a tip dialog with the reconnect message and buttons for cancel and connect. Confirming
     * dismisses the dialog, logs, unbinds the current device and opens the scan page from the
     * unbind callback; cancelling does nothing further.
     */
    public final void showPairPrompt() {
        DialogManager.getInstance().showTipDialog(getSafeContext(), getSafeContext().getResources().getString(R.string.home_stateReconnect), getSafeContext().getResources().getString(R.string.dialog_cancel), getSafeContext().getResources().getString(R.string.user_device_connect));
        // As elsewhere, the callback is set on the shared DialogManager after the dialog is shown,
        // so it replaces any earlier callback.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().log(com.dorlebex.ble.log.LogDataType.CONNECT, "TAG", "unPairDevice 4 ");
                // The scan page starts inside the unbind callback, so it opens only after
                // BleController finishes unbinding, in the same order as the device-card tap.
                BleController.getInstance().unbindDevice((code, data) -> {
                    getSafeContext().startActivity(new Intent(getSafeContext(), ScanActivity.class));
                });
            }

            @Override
            public void onCancel() {}
        });
    }}
