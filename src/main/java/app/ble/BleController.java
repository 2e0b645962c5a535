/*
 * Connects the app's stored user, device and settings data to the watch controller that
 * AccountManager exposes, through one shared instance obtained from getInstance. Most methods read
 * the bound Device from DataManager, its web info from BleAppInfoManager and the
 * DeviceSettingEntity from DeviceSettingsManager. They then turn that data into ReminderConfig,
 * GoalInfo or DeviceInfo2 objects and send them to the watch, or copy watch replies back into
 * local storage. startSync is the main entry point: it checks two time windows, then runs time,
 * settings, alarm, watch-face, weather and goal steps on a background thread, in an order that
 * depends on the SDK variant and the full flag. Public flags and timestamps on the instance gate
 * the dial and firmware lookups and mark a sync as running, and the two alarm fetches take turns
 * on a shared lock object.
 */
package app.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.dorlebex.ble.entity.cmd.WeatherBean;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.ble.sdk.ht.entity.HTAlarm;
import com.dorlebex.ble.sdk.ht.entity.HTDialUIInfo;
import com.dorlebex.ble.sdk.ht.entity.HTSettingConfig;
import com.dorlebex.ble.sdk.ht.entity.WatchFaceInfo;
import com.dorlebex.hitfitpro.ble.entity.BatteryEntity;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.ble.entity.ModuleOtherType;
import com.dorlebex.hitfitpro.ble.entity.ModuleWatchType;
import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.Goal;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.ModuleType;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ChildLockEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DrinkEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.FemaleCareEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.GameLockEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.HandWashEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ICEEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NoDisturbEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.SedentaryEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.TimeDisplayEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideEntity;
import com.dorlebex.hitfitpro.skin.layout.UserPreference;
import com.dorlebex.hitfitpro.weather.WeatherEntity;
import com.dorlebex.http.utils.ble.entity.WatchConfig;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareInfo2;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareMessage;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareMessage2;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import app.testconfig.TestConfig;

import app.sync.SyncStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.device.battery.BleAppInfoManager;

import app.entity.Progress;

import app.util2.FormatUtils;
import app.util2.DateTimeUtils;
import app.util2.LanguageUtils;

import app.audio.AudioFeature;

import app.entity.Level;

import app.device.DeviceInfo2;

import app.log.LogHelper;

import app.device.battery.BatteryManager;
import app.device.battery.FeatureFlags;

import account.AccountManager;

import app.contact.ContactInfo;

import app.data.DataManager;

import app.manager.DeviceSettingsManager;

import app.model.ReminderConfig;
import app.model.GoalInfo;
import app.model.FemaleCareEvent;

import app.account.UserSessionManager;

import callback.DataCallback;

import api.ApiCallbacks;

import app.net.BaseUrlFetcher;

import constants.IntentKeys;

import app.prefs.PrefsHelper;

import logging.LogManager;

import app.util.PreferenceStore;
import app.util.SkinCache;

import app.sync2.SyncEvent;

import app.connect.ConnectCheckManager;

import app.layout.WatchFaceResources;

import app.font.FontUtils;

import app.rankcache.RankCache;

import app.config2.ServerConfigManager;
import app.config2.ConfigListener;

import app.util2.DialogManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Every method that calls getInstance() works on the object held in the static field below, so the
 * public fields here act as process-wide sync and firmware state.
 */
public class BleController {
    /**
     * The shared instance, created lazily by getInstance on the first call that finds it null.
     */
    public static BleController perferences;
    /**
     * Holds the sync progress and watch status values. getInstance creates it lazily, and
     * updateSyncProgress and setWatchStatus write into it.
     */
    public static SyncStore stateHolder;
    /**
     * getInstance creates this and loads its battery config once. initBatteryManager replaces it,
     * and startBatteryMonitor can create one without loading the config.
     */
    public static BatteryManager batteryManager;
    /**
     * fetchFirmwareInfo sets this when the server lists the watch's current firmware version.
     * While it is true, requestDialInfo returns early until resetSyncFlags clears it.
     */
    public boolean firmwareAvailable;
    /**
     * Nonzero means a sync run is marked as started. startSync sets it to 1, and setSyncType(0)
     * clears it.
     */
    public int syncType;
    /**
     * Built only from a server entry of type 1 that matches the current firmware; resetSyncFlags
     * sets it back to null.
     */
    public WatchFirmwareMessage firmwareMessage;
    /**
     * Stamped by setDialUpdateFlag. isSyncRecent refuses a new sync within 15 seconds of this
     * time.
     */
    public long dialUpdateTooTime;
    /**
     * checkBleConnection does nothing while the current time is within 10 seconds of this value.
     */
    public long lastConnectTime;
    /**
     * The last result of getConnectionState: 1 connected, 4 connecting, 2 bound but not connected,
     * 3 no bound device.
     */
    public int deviceState = 3;
    /**
     * Both alarm fetch threads synchronize on this object, so only one of them reads the local
     * list and issues its watch request at a time.
     */
    public String alarmLock = "lock_alarm";
    /**
     * Set together with firmwareMessage when a matching entry of type 1 is found; it also blocks
     * requestDialInfo.
     */
    public boolean firmwareUpdateFound = false;
    /**
     * Set when the firmware lookup gets a success response, and cleared by resetSyncFlags and
     * clearSyncFlags. While true, requestDialInfo skips its work.
     */
    public boolean dialInfoRequested = false;
    /**
     * The start time of the current sync; isSyncInProgress only counts a run as active within 30
     * seconds of it.
     */
    public long syncTooTime = 0L;
    /**
     * Set to false while a dial info request is outstanding or has succeeded. A failed reply or
     * clearSyncFlags turns it true again.
     */
    public boolean dialReady = true;

    /**
     * Forwards a result to the caller's callback and does nothing when no callback was given.
     */
    public static void dispatchResult(DataCallback callback, int code, Object data) {
        if (callback != null) callback.onResult(code, data);
    }

    /**
     * Reuses the state object already in the holder and creates one only when the holder is empty.
     * It then sets the object back into the holder, so the new progress and state are written even
     * when the object was reused.
     */
    public void updateSyncProgress(int progress, int state) {
        Log.d("TAG_CMD_SYNC", "setSyncState: " + state);
        SyncStore.SyncState syncState = (SyncStore.SyncState) stateHolder.syncStateHolder().get();
        if (syncState == null) syncState = new SyncStore.SyncState(progress, state);
        syncState.setState(state);
        syncState.setProgress(progress);
        stateHolder.syncStateHolder().set(syncState);
    }

    /**
     * Wipes the local traces of the bound watch: color index, the first-DIY flag, base layout,
     * module display flag, game score and the cached watch-face list and total. It also changes
     * the device id in the stored DeviceInfo2 to a fixed all-zero address.
     */
    public final void resetDeviceState() {
        PrefsHelper.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", 0);
        PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "FIRST_DEVICE_DIY", true);
        WatchFaceResources.getInstance().saveBaseLayout(HitFitApplication.getInstance(), "");
        DeviceInfo2 info2 = AccountManager.getInstance().getDeviceInfo();
        if (info2 != null) info2.setDeviceId("00:00:00:00:00:00");
        AccountManager.getInstance().getWatchController().refresh();
        PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "SHOW_MODULES", true);
        PrefsHelper.putInt2(HitFitApplication.getInstance(), "hasGameScore1", 0);
        PrefsHelper.putObject(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST, null);
        PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_TOTAL, 0);
        DeviceSettingsManager.getInstance().setSettingEntity(null);

        // Writes the edited DeviceInfo2 back, or null when none was stored, before the user's
        // devices are unbound in DataManager.
        AccountManager.getInstance().setDeviceInfo(info2);
        String userId = DataManager.getInstance().getCurrentUserId();
        DataManager.getInstance().unbindDevices(userId);
        RankCache.getInstance().clearCache();
        // Listeners get a Progress event after the local data and bindings have been cleared.
        EventBus.getDefault().post(new Progress());
    }

    /**
     * A non-blank firmware value from the test config takes priority. Otherwise the value comes
     * from string concatenation, so a device whose firmware version is null yields the text
     * "null", and no bound device yields "".
     */
    public String getFirmwareVersionString() {
        if (TestConfig.getInstance().isTestSwitchOn()) {
            String firm = TestConfig.getInstance().getTestBleFirm();
            if (!FormatUtils.isBlank(firm)) return firm;
        }
        Device device = DataManager.getInstance().getBindDevice();
        return device != null ? "" + device.getFirmwareVersion() : "";
    }

    /**
     * The lookup runs on a new thread because getWatchFaceInfo is called synchronously. It
     * refreshes the cache only when no list is stored yet or the app marks the device as a band
     * device. The catch covers only failure to start the thread.
     */
    public final void syncWatchFaceInfo() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST) == null
                            || HitFitApplication.getInstance().isBandDevice()) {
                        WatchFaceInfo info = AccountManager.getInstance().getWatchController().getWatchFaceInfo();
                        Log.d("TAG", "getDeviceWatchFaceInfo2: " + new Gson().toJson(info));
                        if (info != null) {
                            PrefsHelper.putObject(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST, info.getList());
                            PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_TOTAL, info.getTotal());
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this deletes today's daily-step record and sleep record for the current
     * user, together with their segment rows. clearDeviceData calls it just before it clears the
     * watch's data.
     */
    public void syncStepsAndSleep() {
        try {
            User user = DataManager.getInstance().getCurrentUser();
            if (user == null) return;
            DailySteps daily = DataManager.getInstance().findDailySteps(user.getUserId(), DateTimeUtils.currentIsoDate());
            if (daily != null) {
                DataManager.getInstance().deleteDailySteps(daily);
                DataManager.getInstance().deleteDailySegments(daily.getId());
            }
            Sleep sleep = DataManager.getInstance().findSleepByUserAndDate(user.getUserId(), DateTimeUtils.currentIsoDate());
            if (sleep != null) {
                DataManager.getInstance().deleteSleep(sleep);
                DataManager.getInstance().deleteSleepSegments(sleep.getSleepId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoSleepMonitor(boolean enable) {
        if (isBleConnected()) AccountManager.getInstance().getWatchController().setAutoSleepMonitor(enable);
    }

    /**
     * Sends the active goal together with its own update time. When no active goal is stored,
     * nothing is sent.
     */
    public void pushGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal != null) {
            AccountManager.getInstance().getWatchController().updateGoal(
                    new GoalInfo(goal.getDayStep(), goal.getDayKcals(), goal.getDayDistance(), goal.getUpdateTime()));
        }
    }

    /**
     * Returns the other-module bit flags from the device web info, or 0 when the bound device has
     * no known web info.
     */
    public long getOtherModuleFlags() {
        DeviceWebInfo info = getDeviceWebInfo();
        return info != null ? info.getOtherModule() : 0L;
    }

    /**
     * Sends a subset of what applyDeviceSettings sends: time format, locks, contacts, female care
     * and emergency numbers, but no reminders, handedness or display config. Following the system
     * clock means 12-hour exactly when the phone is not set to 24-hour. Otherwise timeDisPlay 0
     * means 12-hour. Example: follow-system off and timeDisPlay 0 gives is12Hour true, so time
     * format 0.
     */
    public void applyDeviceSettingsPartial(DeviceInfo2 info) {
        DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
        boolean is12Hour = settings.getTimeDisplayEntity().isFollowSystem()
                ? !DateFormat.is24HourFormat(HitFitApplication.getInstance())
                : settings.getTimeDisplayEntity().getTimeDisPlay() == 0;
        // Time format 1 is stored for 24-hour and 0 for 12-hour.
        info.setTimeFormat(!is12Hour ? 1 : 0);
        AccountManager.getInstance().setDeviceInfo(info);
        // Display type 0 gets neither lock, 1 gets only the child lock, 2 only the game lock, and
        // any other value gets both.
        if (getDeviceWebInfo() != null && DeviceSettingsManager.getInstance().getDisplayType() != 2
                && DeviceSettingsManager.getInstance().getDisplayType() != 0)
            setChildLock(settings.getChildLockEntity());
        if (getDeviceWebInfo() != null && DeviceSettingsManager.getInstance().getDisplayType() != 1
                && DeviceSettingsManager.getInstance().getDisplayType() != 0)
            setGameLock(settings.getGameLockEntity());
        // These run after the DeviceInfo2 is stored, and the controller receives the same info
        // object last.
        syncContacts(settings);
        syncWomenHealth();
        syncIceSettings(settings);
        AccountManager.getInstance().getWatchController().applyDeviceInfo(info);
    }

    /**
     * Acts only while the link reports connected, more than 10 seconds after lastConnectTime, and
     * when the controller allows a reconnect. It then looks for the bound address among the
     * phone's bonded devices and asks for a remote connect when the address is absent.
     */
    public void checkBleConnection() {
        if (!isBleConnected()) return;
        if (Math.abs(lastConnectTime - System.currentTimeMillis()) <= 10000L) return;
        if (!AccountManager.getInstance().getWatchController().canReconnect()) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // On Android 12 and later, getBondedDevices needs the BLUETOOTH_CONNECT permission, so the
        // check stops here without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) return;
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        boolean found = false;
        for (BluetoothDevice dev : bonded) {
            if (dev != null) {
                String addr = dev.getAddress();
                // The bonded address is lowercased, but the stored address is compared as it is.
                // So a match happens only when the stored address is already in lower case.
                if (addr != null && getInstance().getDeviceAddress() != null
                        && addr.toLowerCase().equals(getInstance().getDeviceAddress())) found = true;
            }
        }
        if (!found) {
            Log.d("test", "checkClassBLEConnect: **** ");
            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed address; the
                // catch below swallows that and any connect failure.
                if (!FormatUtils.isBlank(getInstance().getDeviceAddress()))
                    AccountManager.getInstance().getWatchController().connectRemote(
                            adapter.getRemoteDevice(getInstance().getDeviceAddress()));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Not synchronized. Each call fills in whichever of the three statics is still null, and the
     * battery config is loaded only when the manager is created here.
     */
    public static BleController getInstance() {
        if (perferences == null) perferences = new BleController();
        if (stateHolder == null) stateHolder = new SyncStore();
        if (batteryManager == null) { batteryManager = new BatteryManager(); batteryManager.refreshBatteryConfig(); }
        return perferences;
    }

    public long getAppModuleId() {
        DeviceWebInfo info = getDeviceWebInfo();
        return info != null ? info.getAppModule() : 0L;
    }

    /**
     * Returns "0" when no web info is known for that device name.
     */
    public String getDeviceWebId(String name) {
        DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), name);
        return info != null ? info.getId() : "0";
    }

    /**
     * Also saves any nonzero project id to preferences under the skin-ad key. It returns 0 both
     * when the name is unknown and when the info's project id is 0.
     */
    public int getProjectIdByName(String name) {
        DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), name);
        if (info != null) {
            if (info.getProjectId() != 0)
                PrefsHelper.putInt2(HitFitApplication.getInstance(), "LAST_PROJECT_ID_SKIN_AD", info.getProjectId());
            return info.getProjectId();
        }
        return 0;
    }

    /**
     * The checks run in priority order, and the result is also cached in deviceState. Example: a
     * bound watch that is still connecting reports 4, not 2.
     */
    public int getConnectionState() {
        deviceState = 3;
        if (isBleConnected()) deviceState = 1;
        else if (isConnecting()) deviceState = 4;
        else if (DataManager.getInstance().getBindDevice() != null) deviceState = 2;
        return deviceState;
    }

    public void setGestureEnabled(boolean open) {
        if (isBleConnected()) AccountManager.getInstance().getWatchController().setGestureEnabled(open);
    }

    public void setDeviceToggle(boolean open) {
        if (isBleConnected()) AccountManager.getInstance().getWatchController().setToggle(open);
    }

    /**
     * Looks up the skin entity by the project id that belongs to the bound device's name. It
     * returns true only when a sidebar entry has type 1 and the APP_ALERT module id, and false on
     * any missing link in the chain.
     */
    public boolean isAppAlertEnabled() {
        int pid = getInstance().getProjectIdByName(getInstance().getDeviceName());
        SkinEntity runEntity = FontUtils.getInstance().getSkinEntity(pid);
        if (runEntity == null) return false;
        UserPreference userPreference = runEntity.getUserPreference();
        if (userPreference == null) return false;
        List<SkinSideEntity> list = userPreference.getSideBar();
        if (list != null) {
            for (SkinSideEntity entity : list) {
                if (entity.getType() == 1 && entity.getId() == ModuleType.APP_ALERT.value()) return true;
            }
        }
        return false;
    }

    /**
     * All four conditions must hold: app id 4, project id "78c" in any letter case, and the
     * firmware string exactly "01.02". getProjectId already drops a leading zero, so a stored
     * "078C" also matches.
     */
    public boolean isSpecialProject() {
        return ServerConfigManager.getInstance().getAppId() == 4
                && getInstance().getProjectId() != null
                && getInstance().getProjectId().toLowerCase().equals("78c")
                && getInstance().getFirmwareVersionString().equals("01.02");
    }

    /**
     * Numbers the cached faces so that the last one ends at the stored total. Example: total 10
     * with 3 cached gives needed 7 and startNo 8, so the labels are No.8, No.9 and No.10. When
     * needed + 1 is negative, numbering starts at 1. When total is exactly one less than the list
     * size, it starts at No.0.
     */
    public List<String> getDialNames() {
        List<String> list = new ArrayList<>();
        List entities = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST);
        int total = PrefsHelper.getInt2(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_TOTAL, 0);
        if (entities != null && entities.size() > 0) {
            int needed = total - entities.size();
            int startNo = (needed + 1) >= 0 ? (needed + 1) : 1;
            for (int i = 0; i < entities.size(); i++) list.add("No." + (i + startNo));
        }
        return list;
    }

    /**
     * Builds the profile from the current user, then overrides the ids and name with those of the
     * bound device. It stores the result with AccountManager even when no device is bound.
     */
    public void syncDeviceProfile() {
        DeviceInfo2 info = buildUserProfile();
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            info.setDeviceId(device.getDeviceId());
            // Replaces the web id that buildUserProfile took from the user with the value
            // DataManager maps to the user id.
            info.setWebId(getUserIdString());
            info.setUserId(device.getUserId());
            info.setDeviceName(device.getDeviceName());
            setDeviceSdkFromName(info.getDeviceName());
        }
        AccountManager.getInstance().setDeviceInfo(info);
    }

    /**
     * Sets the SDK id in AccountManager from the web info for this device name. It returns false,
     * and changes nothing, when that name is unknown.
     */
    public boolean setDeviceSdkFromName(String name) {
        DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), name);
        if (info != null) {
            int sdkId = info.getSdkId();
            AccountManager.getInstance().setSdkId(sdkId);
            return true;
        }
        return false;
    }

    /**
     * Runs on a new thread under alarmLock. The watch is queried only when it is connected, in
     * mode 4 and ready for alarms. The listener gets onEvent(1) as soon as the request is issued,
     * not when the watch answers. A later non-success reply then sends onEvent(0), so a listener
     * can receive 1 followed by 0.
     */
    public void fetchAlarmsFromWatch(final EventListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (alarmLock) {
                    try {
                        String deviceId = getInstance().getDeviceAddress();
                        String userId = DataManager.getInstance().getCurrentUserId();
                        // This list of local type-1 alarms is captured before the request, and the
                        // reply handler deletes exactly these rows.
                        final List<Alarm> list = DataManager.getInstance().listAlarmsByType(deviceId, 1);
                        if (isBleConnected() && AccountManager.getInstance().getMode() == 4 && isAlarmSyncReady()) {
                            AccountManager.getInstance().getWatchController().fetchAlarms(
                                    new DataCallback() {
                                        @Override
                                        public void onResult(int resultCode, Object obj) {
                                            if (resultCode == 1) {
                                                List<HTAlarm> list2 = (List<HTAlarm>) obj;
                                                // On success, every captured local row is deleted in
                                                // both branches. An empty reply leaves no alarms,
                                                // while a null reply also deletes but inserts
                                                // nothing.
                                                if (list2 != null && list2.size() == 0) {
                                                    for (Alarm alarm : list)
                                                        DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                                                } else {
                                                    for (Alarm alarm : list)
                                                        DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                                                    WatchConfig.DataItem dataItem = DeviceSettingsManager.getInstance().getPasswordConfig();
                                                    // The watch's alarm types are translated only when
                                                    // the password config has a nonempty watTy list;
                                                    // otherwise the raw type is kept.
                                                    boolean hasTypes = dataItem != null && dataItem.getWatTy() != null && dataItem.getWatTy().size() > 0;
                                                    if (list2 != null) {
                                                        for (HTAlarm htAlarm : list2) {
                                                            LogHelper.logDebug("devtrace**", "run: label:" + htAlarm.getLabel() + " --- type:" + htAlarm.getType()
                                                                    + " -- : " + htAlarm.getHour() + " : " + htAlarm.getMinute() + " --- "
                                                                    + htAlarm.isEnabled() + "  ---  " + htAlarm.getRepeat());
                                                            // pad the repeat mask to 7 bits, then mirror all but the first bit
                                                            String binary = Integer.toBinaryString(htAlarm.getRepeat());
                                                            int len = binary.length();
                                                            for (int j = 0; j + len < 7; j++) binary = "0" + binary;
                                                            char[] chars = binary.toCharArray();
                                                            StringBuilder repeat = new StringBuilder();
                                                            for (int j = 0; j < chars.length; j++)
                                                                repeat.append(j == 0 ? chars[j] : chars[chars.length - j]);
                                                            Alarm newAlarm = new Alarm(userId, deviceId, "", 0L, 1,
                                                                    htAlarm.isEnabled(), repeat.toString(), htAlarm.getLabel(), "",
                                                                    System.currentTimeMillis(), System.currentTimeMillis(), 0L, htAlarm.getType());
                                                            // The reminder time is stored in seconds after
                                                            // midnight. Example: 7:30 gives 7*3600 + 30*60 =
                                                            // 27000, which toAlarmConfig turns back into 450
                                                            // minutes.
                                                            newAlarm.setReminderTime(htAlarm.getHour() * 60 * 60L + htAlarm.getMinute() * 60);
                                                            if (hasTypes) newAlarm.setMessageType(mapSupportedType(htAlarm.getType()));
                                                            DataManager.getInstance().saveAlarm(newAlarm);
                                                        }
                                                    }
                                                }
                                            } else if (callback != null) callback.onEvent(0, "");
                                        }
                                    });
                        }
                        if (callback != null) callback.onEvent(1, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onEvent(0, "");
                    }
                }
            }
        }).start();
    }

    /**
     * Returns 0 without a bound device; otherwise the module bit flags from the web info, or 0
     * when none is known.
     */
    public long getModuleFlags() {
        if (!getInstance().hasBoundDevice()) return 0L;
        DeviceWebInfo info = getDeviceWebInfo();
        return info != null ? info.getModule() : 0L;
    }

    /**
     * Falls back to a default user when none is stored, and to today's date when the birthday is
     * missing. Goal defaults are 8000 steps, 250000 kcals and 500000 distance unless an active
     * goal exists. An update time of 0 is replaced by the current time.
     */
    public DeviceInfo2 buildUserProfile() {
        User user = DataManager.getInstance().getCurrentUser();
        if (user == null) user = UserSessionManager.createDefaultUser();
        DeviceInfo2 info = new DeviceInfo2();
        info.setWebId(user.getWebId());
        info.setUserId(user.getUserId());
        Date bday = user.getBirthday();
        if (bday == null) bday = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bday.getTime());
        info.setYear(cal.get(Calendar.YEAR));
        // Calendar months start at 0, so 1 is added; January is sent as 1.
        info.setMonth(cal.get(Calendar.MONTH) + 1);
        info.setDay(cal.get(Calendar.DAY_OF_MONTH));
        info.setWeight(user.getWeight());
        info.setHeight(user.getHeight());
        info.setMetricUnit(user.getMetricUnit());
        int steps = 8000, kcals = 250000, distance = 500000;
        long updateTime = 0;
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal != null) {
            steps = goal.getDayStep();
            kcals = goal.getDayKcals();
            // The goal distance is cast to int, so any fraction is dropped.
            distance = (int) goal.getDayDistance();
            updateTime = goal.getUpdateTime();
        }
        if (updateTime == 0) updateTime = System.currentTimeMillis();
        info.setGoal(new GoalInfo(steps, kcals, distance, updateTime));
        return info;
    }

    /**
     * Sends the unit choices to the server as "1" when the user's flag is 1 and "2" for any other
     * value. It runs only when a web id exists, and both outcomes are ignored. A missing user or a
     * non-numeric web id throws inside the try and is swallowed.
     */
    public final void uploadUnitSettings() {
        try {
            User user = DataManager.getInstance().getCurrentUser();
            String webId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
            if (!FormatUtils.isBlank(webId)) {
                new UserUtils().updateMetricAndTempUnit(
                        user.getMetricUnit() == 1 ? "1" : "2",
                        user.getTempUnit() == 1 ? "1" : "2",
                        Integer.parseInt(webId), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                            @Override
                            public <T> void onFailure(T response) {}

                            @Override
                            public <T> void onSuccess(T response) {}
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Relies on batteryManager being set, which any call made through getInstance ensures.
     */
    public BatteryEntity getBatteryEntity() {
        return batteryManager.getBattery();
    }

    /**
     * Sets the manager's last request time to 0 before asking for battery power, and only while
     * connected.
     */
    public void clearBatteryState() {
        if (isBleConnected() && batteryManager != null) {
            batteryManager.setLastRequestTime(0L);
            batteryManager.syncBatteryPower();
        }
    }

    public void stopBatteryMonitor() {
        if (batteryManager != null) batteryManager.clearCache();
    }

    public void releaseBatteryMonitor() {
        if (batteryManager != null) batteryManager.release();
    }

    /**
     * Loads the watch's settings on a new thread and copies them into the local
     * DeviceSettingEntity. Drink, sedentary and hand-wash configs are converted through a Gson
     * JSON round trip, so only fields with matching names carry over. Function config updates the
     * user's temperature and length units and handedness, and health config updates heart rate.
     * After that, the display config is pushed back and the callback always gets (0, "") whatever
     * the result code was.
     */
    public final void syncDeviceSettings(final DataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().getWatchController().loadSettings(
                        new DataCallback() {
                            @Override
                            public void onResult(int resultCode, Object obj) {
                                HTSettingConfig config = (HTSettingConfig) obj;
                                if (config != null) {
                                    if (config.getHealthConfig() != null) config.getNotDisturbConfig();
                                    DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
                                    if (config.getDrinkConfig() != null) {
                                        String json = new Gson().toJson(config.getDrinkConfig());
                                        settings.setDrinkEntity(new Gson().fromJson(json, DrinkEntity.class));
                                    }
                                    if (config.getSedentaryConfig() != null) {
                                        String json = new Gson().toJson(config.getSedentaryConfig());
                                        settings.setSedentaryEntity(new Gson().fromJson(json, SedentaryEntity.class));
                                    }
                                    config.getNotDisturbConfig();
                                    if (config.getFunctionConfig() != null) {
                                        Log.d("TAG", "run: 12 " + config.getFunctionConfig().isTemperatureUnit());
                                        Log.d("TAG", "run: 13 " + config.getFunctionConfig().isLengthUnit());
                                        User user = DataManager.getInstance().getCurrentUser();
                                        if (user != null) {
                                            // true becomes 1 and false becomes 0 for both units,
                                            // and the user row is saved right away.
                                            user.setTempUnit(config.getFunctionConfig().isTemperatureUnit() ? 1 : 0);
                                            user.setMetricUnit(config.getFunctionConfig().isLengthUnit() ? 1 : 0);
                                            DataManager.getInstance().saveUser(user);
                                        }
                                        // The watch reports right-handedness, so the local
                                        // left-hand flag stores its inverse.
                                        settings.setLeftHand(!config.getFunctionConfig().isRightHand());
                                    }
                                    if (config.getHandWashingConfig() != null) {
                                        String json = new Gson().toJson(config.getHandWashingConfig());
                                        settings.setHandWashEntity(new Gson().fromJson(json, HandWashEntity.class));
                                    }
                                    if (config.getHealthConfig() != null)
                                        settings.setHeartRateOpen(config.getHealthConfig().isEnable());
                                    // The edited entity is stored, saved and announced with a
                                    // Level event before the display config is pushed back.
                                    DeviceSettingsManager.getInstance().setSettingEntity(settings);
                                    DeviceSettingsManager.getInstance().saveSettings();
                                    EventBus.getDefault().post(new Level());
                                } else {
                                    // With no config from the watch, the locally stored heart-rate
                                    // setting is sent to the watch instead.
                                    DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
                                    setHeartRateMonitor(settings.isHeartRateOpen());
                                }
                                refreshDisplayConfig();
                                if (callback != null) callback.onResult(0, "");
                            }
                        });
            }
        }).start();
    }

    /**
     * Creates a manager without loading its battery config when none exists, then resets its retry
     * count.
     */
    public void startBatteryMonitor() {
        if (batteryManager == null) batteryManager = new BatteryManager();
        batteryManager.resetRetryCount();
    }

    /**
     * Returns a new empty BatteryEntity when no manager exists.
     */
    public BatteryEntity getBatteryInfo() {
        BatteryManager manager = batteryManager;
        return manager == null ? new BatteryEntity() : manager.loadBatteryEntity();
    }

    public void sendWatchCommand(final DataCallback callback) {
        AccountManager.getInstance().getWatchController().sendCommand(
                new DataCallback() {
                    @Override
                    public void onResult(int resultCode, Object obj) {
                        if (callback != null) callback.onResult(resultCode, obj);
                    }
                });
    }

    /**
     * Clears the cached skin config and the firmware results first. For a connected SDK-4 watch,
     * it asks the watch to unbind, passing true when the unbind-user feature is absent. It resets
     * local state in the reply and reports TRUE. Otherwise it resets at once and reports FALSE.
     * clearSyncFlags runs immediately, before any watch reply.
     */
    public void unbindDevice(final EventListener callback) {
        PreferenceStore.putString(HitFitApplication.getInstance(), "skin_config", "");
        resetSyncFlags();
        if (isSdk4Device() && isBleConnected()) {
            AccountManager.getInstance().getWatchController().unbindWatch(!isUnbindUserSupported(),
                    new DataCallback() {
                        @Override
                        public void onResult(int resultCode, Object obj) {
                            resetDeviceState();
                            if (callback != null) callback.onEvent(0, Boolean.TRUE);
                        }
                    });
        } else {
            resetDeviceState();
            if (callback != null) callback.onEvent(0, Boolean.FALSE);
        }
        clearSyncFlags();
    }

    /**
     * Only while connected: deletes today's local steps and sleep, tells the watch to clear its
     * data, and unbinds 2 seconds later on the main looper. Any exception stops the sequence
     * silently.
     */
    public void clearDeviceData() {
        try {
            if (isBleConnected()) {
                syncStepsAndSleep();
                AccountManager.getInstance().getWatchController().clearData();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unbindDevice(null);
                    }
                }, 2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the goal direction. An SDK-4 watch with the goal-on-watch feature has its goal read
     * back asynchronously; any other watch receives the local goal. Weather and the full settings
     * are then sent only when a DeviceInfo2 is stored.
     */
    public void syncDeviceSetting() {
        if (isSdk4Device() && FeatureFlags.hasOtherFeature(ModuleOtherType.GOAL_WATCH.value())) {
            Log.d("TAG", "syncDeviceSetting: 2");
            syncGoalFromWatch();
        } else {
            LogHelper.logDebug("TAG", "syncDeviceSetting: 1");
            pushGoal();
        }
        DeviceInfo2 info = buildGoalProfile();
        if (info != null) {
            syncWeather();
            applyDeviceSettings(info);
        }
    }

    /**
     * Like syncDeviceSetting, but always pushes the local goal to the watch.
     */
    public void syncDeviceData() {
        pushGoal();
        DeviceInfo2 info = buildGoalProfile();
        if (info != null) {
            syncWeather();
            applyDeviceSettings(info);
        }
    }

    /**
     * Type 1 alarms replace the watch's list through setAlarms, and any other type goes through
     * updateAlarms. Message types are mapped to watch types only when watTy is configured.
     */
    public void pushAlarms(int type) {
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            List<Alarm> list = DataManager.getInstance().listAlarmsByType(device.getDeviceId(), type);
            List<ReminderConfig> configList = new ArrayList<>();
            WatchConfig.DataItem dataItem = DeviceSettingsManager.getInstance().getPasswordConfig();
            boolean hasTypes = dataItem != null && dataItem.getWatTy() != null && dataItem.getWatTy().size() > 0;
            for (Alarm alarm : list) {
                ReminderConfig config = toAlarmConfig(alarm);
                if (hasTypes) config.setMessageType(mapWatchType(config.getMessageType()));
                configList.add(config);
            }
            if (type == 1)
                AccountManager.getInstance().getWatchController().setAlarms(configList);
            else
                AccountManager.getInstance().getWatchController().updateAlarms(configList);
        }
    }

    /**
     * An SDK-4 watch gets the phone time only when its time display follows the system; other
     * variants always get it. isSdk4Device is also true when no device is bound.
     */
    public final void syncTime() {
        if (isSdk4Device()) {
            if (DeviceSettingsManager.getInstance().getSettingEntity().getTimeDisplayEntity().isFollowSystem())
                AccountManager.getInstance().getWatchController().setTime();
        } else {
            AccountManager.getInstance().getWatchController().setTime();
        }
    }

    /**
     * Copies an alarm into a ReminderConfig. The stored seconds are divided by 60, so 27000 is
     * sent as 450 minutes.
     */
    public final ReminderConfig toAlarmConfig(Alarm alarm) {
        ReminderConfig config = new ReminderConfig();
        config.setRepeat(alarm.getRepeat());
        config.setTime(alarm.getReminderTime() / 60L);
        config.setEnabled(alarm.getStatus());
        config.setMessage(alarm.getMessage());
        config.setMessageType(alarm.getMessageType());
        config.setUpdateTime(alarm.getUpdateTime());
        return config;
    }

    public String getFirmwareVersion() {
        Device device = DataManager.getInstance().getBindDevice();
        return device != null ? device.getFirmwareVersion() : "";
    }

    public String getDeviceName() {
        Device device = DataManager.getInstance().getBindDevice();
        return device != null ? device.getDeviceName() : "";
    }

    /**
     * Returns null without a bound device. Most feature checks in this class treat that null as
     * "do nothing".
     */
    public DeviceWebInfo getDeviceWebInfo() {
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) return BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), device.getDeviceName());
        return null;
    }

    /**
     * Only while connected: asks the battery manager for the current power level.
     */
    public void flushPendingData() {
        if (isBleConnected() && batteryManager != null) batteryManager.syncBatteryPower();
    }

    /**
     * A non-blank test override wins. Otherwise the stored id is lowercased, and a 4-character id
     * that starts with "0" loses that zero. Example: "078C" becomes "78c". Without a device, or
     * with a null id, the result is "".
     */
    public String getProjectId() {
        if (TestConfig.getInstance().isTestSwitchOn()) {
            String projectId = TestConfig.getInstance().getTestBleProjectId();
            if (!FormatUtils.isBlank(projectId)) return projectId;
        }
        String projectId = "";
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null && device.getProjectId() != null) {
            projectId = device.getProjectId().toLowerCase();
            if (projectId.length() == 4 && projectId.startsWith("0")) projectId = projectId.substring(1);
        }
        return projectId;
    }

    /**
     * Both tests read the same alarm type. So when web info exists, exactly one fetch runs: legacy
     * for type 3, the newer fetch otherwise.
     */
    public final void syncAlarms() {
        if (getDeviceWebInfo() != null && DeviceSettingsManager.getInstance().getAlarmType() == 3)
            fetchAlarmsLegacy(null);
        if (getDeviceWebInfo() != null && DeviceSettingsManager.getInstance().getAlarmType() != 3)
            fetchAlarmsFromWatch(null);
    }

    public void syncWatchAlarmSwitch() {
        if (getDeviceWebInfo() != null && DeviceSettingsManager.getInstance().getAlarmType() != 3) {
            DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
            // The watch's alarm switch receives the inverse of the locally stored flag.
            AccountManager.getInstance().getWatchController().setAlarmSwitch(!settings.isSwitchWatchAlarm());
        }
    }

    /**
     * Works like fetchAlarmsFromWatch, but for local type-0 alarms. It checks only connect state 2
     * and mode 4, without the alarm-ready check. The rows it rebuilds use a fixed last argument of
     * 1 and get no message-type mapping. The listener ordering is the same: 1 when the request is
     * issued, and possibly 0 later.
     */
    public void fetchAlarmsLegacy(final EventListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (alarmLock) {
                    try {
                        String deviceId = getInstance().getDeviceAddress();
                        String userId = DataManager.getInstance().getCurrentUserId();
                        final List<Alarm> list = DataManager.getInstance().listAlarmsByType(deviceId, 0);
                        if (AccountManager.getInstance().getWatchController().getConnectState() == 2
                                && AccountManager.getInstance().getMode() == 4) {
                            AccountManager.getInstance().getWatchController().fetchAlarmsLegacy(
                                    new DataCallback() {
                                        @Override
                                        public void onResult(int resultCode, Object obj) {
                                            if (resultCode == 1) {
                                                List<HTAlarm> list2 = (List<HTAlarm>) obj;
                                                if (list2 != null && list2.size() == 0) {
                                                    for (Alarm alarm : list)
                                                        DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                                                } else {
                                                    for (Alarm alarm : list)
                                                        DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                                                    if (list2 != null) {
                                                        for (HTAlarm htAlarm : list2) {
                                                            LogHelper.logDebug("devtrace**", "run: label:" + htAlarm.getLabel()
                                                                    + " --- type: 0 -- : " + htAlarm.getHour() + " : "
                                                                    + htAlarm.getMinute() + " --- " + htAlarm.isEnabled()
                                                                    + "  ---  " + htAlarm.getRepeat());
                                                            // pad the repeat mask to 7 bits, then mirror all but the first bit
                                                            String binary = Integer.toBinaryString(htAlarm.getRepeat());
                                                            int len = binary.length();
                                                            for (int j = 0; j + len < 7; j++) binary = "0" + binary;
                                                            char[] chars = binary.toCharArray();
                                                            StringBuilder repeat = new StringBuilder();
                                                            for (int j = 0; j < chars.length; j++)
                                                                repeat.append(j == 0 ? chars[j] : chars[chars.length - j]);
                                                            Alarm newAlarm = new Alarm(userId, deviceId, "", 0L, 0,
                                                                    htAlarm.isEnabled(), repeat.toString(), htAlarm.getLabel(), "",
                                                                    System.currentTimeMillis(), System.currentTimeMillis(), 0L,
                                                                    1);
                                                            newAlarm.setReminderTime(htAlarm.getHour() * 60 * 60L + htAlarm.getMinute() * 60);
                                                            DataManager.getInstance().saveAlarm(newAlarm);
                                                        }
                                                    }
                                                }
                                            } else if (callback != null) callback.onEvent(0, "");
                                        }
                                    });
                        }
                        if (callback != null) callback.onEvent(1, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onEvent(0, "");
                    }
                }
            }
        }).start();
    }

    /**
     * Stores the text in AccountManager first, then triggers the push using the localized
     * call-push label.
     */
    public void sendPushText(String text) {
        AccountManager.getInstance().setPushText(text);
        AccountManager.getInstance().sendPush(HitFitApplication.getInstance().getString(R.string.deviceFunc_msgPush_call));
    }

    /**
     * Returns 0 when no web info is known. Each call looks the web info up twice.
     */
    public int getDeviceId() {
        return getDeviceWebInfo() == null ? 0 : getDeviceWebInfo().getDevice_id();
    }

    public void setDrinkReminder(DrinkEntity drink) {
        ReminderConfig config = new ReminderConfig();
        config.setInterval(drink.getIntervals());
        config.setStart(drink.getStart());
        config.setEnd(drink.getEnd());
        config.setEnabled(drink.isOpen());
        AccountManager.getInstance().getWatchController().setDrink(config);
    }

    public void setHandWash(HandWashEntity handWash) {
        ReminderConfig config = new ReminderConfig();
        config.setStart(handWash.getStart());
        config.setEnd(handWash.getEnd());
        config.setEnabled(handWash.isOpen());
        config.setInterval(handWash.getIntervals());
        AccountManager.getInstance().getWatchController().setHandWash(config);
    }

    /**
     * A disabled lock with a blank password is sent with "000000". Only passwords exactly 6
     * characters long reach the watch; any other length sends nothing.
     */
    public void setChildLock(ChildLockEntity lock) {
        String pwd;
        if (!lock.isOpen() && FormatUtils.isBlank(lock.getPwd())) {
            pwd = "000000";
        } else {
            pwd = lock.getPwd();
        }
        if (pwd.length() == 6) {
            AccountManager.getInstance().getWatchController().setChildLock(lock.isOpen(), pwd);
        }
    }

    /**
     * Same password rule as setChildLock, with the lock's start and end also sent.
     */
    public void setGameLock(GameLockEntity lock) {
        String pwd;
        if (!lock.isOpen() && FormatUtils.isBlank(lock.getPwd())) {
            pwd = "000000";
        } else {
            pwd = lock.getPwd();
        }
        if (pwd.length() == 6) {
            AccountManager.getInstance().getWatchController().setGameLock(lock.isOpen(), pwd, lock.getStart(), lock.getEnd());
        }
    }

    /**
     * Runs only when the controller supports contacts. With no stored contacts, an empty list is
     * still sent. Any exception, such as a missing contact entity, is printed and ignored.
     */
    public void syncContacts(DeviceSettingEntity settings) {
        try {
            if (AccountManager.getInstance().getWatchController().isContactSupported()) {
                List<ContactEntity.DataItem> list = settings.getContactEntity().getList();
                List<ContactInfo> contacts = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (ContactEntity.DataItem item : list) {
                        ContactInfo contact = new ContactInfo();
                        contact.setNumber(item.getNumber());
                        contact.setName(item.getName());
                        contacts.add(contact);
                    }
                }
                AccountManager.getInstance().getWatchController().setContacts(contacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncIceSettings(DeviceSettingEntity settings) {
        if (settings != null) {
            ICEEntity iceEntity = settings.getIceEntity();
            if (iceEntity == null) {
                // A missing emergency entity is replaced by a default one, so all three slots are
                // still sent.
                iceEntity = new ICEEntity();
            }
            String[] numbers = {iceEntity.getStringA(), iceEntity.getStringB(), iceEntity.getStringC()};
            AccountManager.getInstance().getWatchController().setIceContacts(numbers);
        }
    }

    /**
     * Sent only when a last-period date is set and the period length is nonzero; otherwise the
     * watch keeps its current values.
     */
    public void syncWomenHealth() {
        FemaleCareEntity femaleCareEntity = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
        int menstrualLength = femaleCareEntity.getMenstrualLength();
        int periodLength = femaleCareEntity.getPeriodLength();
        boolean open = femaleCareEntity.isOpen();
        String menstrualLast = femaleCareEntity.getMenstrualLast();
        if (!FormatUtils.isBlank(menstrualLast) && periodLength != 0) {
            FemaleCareEvent event = new FemaleCareEvent();
            event.setMenstrualLength(menstrualLength);
            event.setPeriodLength(periodLength);
            event.setOpen(open);
            event.setMenstrualLast(menstrualLast);
            AccountManager.getInstance().getWatchController().setWomenHealth(event);
            LogHelper.logDebug("devtrace", "setWomenHealth: sync ");
        }
    }

    /**
     * Sends every server config change, as a key and value pair, to the info log.
     */
    public void init() {
        ServerConfigManager.getInstance().setListener(new ConfigListener() {
            @Override
            public void onChange(String s, String s1) {
                LogHelper.logInfo(s, s1);
            }
        });
    }

    public boolean isUiType4() {
        DeviceWebInfo info = getInstance().getDeviceWebInfo();
        return info != null && info.getUiId() == 4;
    }

    public void setLeftHandMode(boolean isLeft) {
        if (!isBleConnected()) return;
        AccountManager.getInstance().getWatchController().setLeftHand(isLeft);
    }

    /**
     * Logs the current AccountManager mode along with the connect attempt.
     */
    public void connectDevice(BluetoothDevice device) {
        AccountManager.getInstance().getWatchController().connect(device);
        LogManager.getInstance().record(LogDataType.CONNECT, "Connect", "startConnect : " + AccountManager.getInstance().getMode());
    }

    /**
     * Skips the attempt while the watch is connected or a firmware or dial update is running. It
     * connects by the bound id in upper case. Exceptions are printed and ignored.
     */
    public void reconnectDevice() {
        try {
            if (getInstance().isBleConnected()) return;
            if (getInstance().isFirmwareUpdating()) return;
            LogHelper.logDebug("app_dfu", "reConnectDevice: ");
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null && device.getDeviceId() != null) {
                LogManager.getInstance().record(LogDataType.CONNECT, "reConnectDevice", "" + device.getDeviceId().toUpperCase());
                AccountManager.getInstance().getWatchController().connectById(device.getDeviceId().toUpperCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached weather list from preferences and copies each WeatherEntity field by field
     * into a WeatherBean. It sends the list, and logs it, only when at least one entry exists.
     */
    public void syncWeather() {
        Log.d("TAG", "syncWeather: ");
        List temp = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), "WEATHER_DATA");
        List<WeatherBean> list = new ArrayList<>();
        if (temp != null) {
            for (Object item : temp) {
                WeatherEntity entity = (WeatherEntity) item;
                WeatherBean bean = new WeatherBean();
                bean.setCity(entity.getCity());
                bean.setCityId(entity.getCityId());
                bean.setDate(entity.getDate());
                bean.setMaxTemp(entity.getMaxTemp());
                bean.setMinTemp(entity.getMinTemp());
                bean.setNowTemp(entity.getNowTemp());
                bean.setPress(entity.getPress());
                bean.setWeatherCode(entity.getWeatherCode());
                bean.setWeek(entity.getWeek());
                list.add(bean);
            }
            try {
                if (list.size() > 0) {
                    LogManager.getInstance().record(LogDataType.WEATHER, "weather", "send " + new Gson().toJson(list));
                    Log.d("weather", "send " + new Gson().toJson(list));
                    AccountManager.getInstance().getWatchController().sendWeather(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getWatchFirmwareVersion() {
        return AccountManager.getInstance().getWatchController().getFirmwareVersion();
    }

    /**
     * Returns null when AccountManager holds no device info, and callers then skip their settings
     * push. Without an active goal it uses 8000, 250 and 500000. Without a birthday, the calendar
     * keeps the current date.
     */
    public final DeviceInfo2 buildGoalProfile() {
        DeviceInfo2 info = AccountManager.getInstance().getDeviceInfo();
        if (info != null) {
            Goal goal = DataManager.getInstance().findActiveGoal();
            if (goal == null) info.setGoal(new GoalInfo(8000, 250, 500000));
            else info.setGoal(new GoalInfo(goal.getDayStep(), goal.getDayKcals(), goal.getDayDistance()));
            User user = DataManager.getInstance().getCurrentUser();
            if (user != null) {
                info.setHeight(user.getHeight());
                info.setWeight(user.getWeight());
                info.setTempUnit(user.getTempUnit());
                info.setMetricUnit(user.getMetricUnit());
                Calendar cal = Calendar.getInstance();
                if (user.getBirthday() != null) cal.setTimeInMillis(user.getBirthday().getTime());
                info.setDay(cal.get(Calendar.DAY_OF_MONTH));
                info.setMonth(cal.get(Calendar.MONTH) + 1);
                info.setYear(cal.get(Calendar.YEAR));
            }
        }
        return info;
    }

    /**
     * Updates only the language index of the stored device info; nothing is done when none is
     * stored.
     */
    public void syncLanguage() {
        DeviceInfo2 info = AccountManager.getInstance().getDeviceInfo();
        if (info != null) {
            info.setLanguage(LanguageUtils.getLanguageIndex());
            AccountManager.getInstance().setDeviceInfo(info);
        }
    }

    /**
     * Unlike syncWatchFaceInfo, this always reads the face list from the watch on a new thread and
     * overwrites the cached list and total.
     */
    public void pushWatchFaces() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WatchFaceInfo info = AccountManager.getInstance().getWatchController().getWatchFaceInfo();
                    if (info != null) {
                        PrefsHelper.putObject(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST, info.getList());
                        PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_TOTAL, info.getTotal());
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSleepMonitor(boolean enable) {
        if (isBleConnected()) AccountManager.getInstance().getWatchController().setSleepMonitor(enable);
    }

    /**
     * Needs a current user, since getUserId is called on the result without a check.
     */
    public String getUserIdString() {
        User user = DataManager.getInstance().getCurrentUser();
        return DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
    }

    public void setNoDisturb(NoDisturbEntity noDisturb) {
        ReminderConfig config = new ReminderConfig();
        config.setStart(noDisturb.getStart());
        config.setEnd(noDisturb.getEnd());
        config.setEnabled(noDisturb.isOpen());
        AccountManager.getInstance().getWatchController().setNoDisturb(config);
    }

    public boolean isUnbindUserSupported() {
        return FeatureFlags.hasOtherFeature(ModuleOtherType.UNBIND_USER.value());
    }

    public void onEmptyHook() {}

    /**
     * Needs a connection. Modes other than 5 need a current user, and send notification switches,
     * heart rate, units, handedness, time format and the gesture window. Mode 2 additionally sends
     * gesture and heart rate together, and mode 3 sends them as two separate flags.
     */
    public void syncDeviceDisplayConfig(DeviceSettingEntity settings) {
        if (!isBleConnected()) return;
        if (AccountManager.getInstance().getMode() == 5) {
            if (DataManager.getInstance().getCurrentUser() == null) return;
            if (settings.getTimeDisplayEntity().isFollowSystem()) {
                DateFormat.is24HourFormat(HitFitApplication.getInstance());
            } else {
                settings.getTimeDisplayEntity().getTimeDisPlay();
            }
        } else {
            User user = DataManager.getInstance().getCurrentUser();
            if (user == null) return;
            boolean is12Hour = settings.getTimeDisplayEntity().isFollowSystem()
                    ? !DateFormat.is24HourFormat(HitFitApplication.getInstance())
                    : settings.getTimeDisplayEntity().getTimeDisPlay() == 0;
            try {
                // The notification switch entity is converted through a Gson JSON round trip, then
                // also stored in AccountManager after the settings call.
                NotificationSwitch notificationSwitch = new Gson().fromJson(
                        new Gson().toJson(settings.getNotificationSwitchEntity()), NotificationSwitch.class);
                AccountManager.getInstance().getWatchController().setWatchSettings(
                        notificationSwitch,
                        settings.isHeartRateOpen(),
                        user.getTempUnit() == 1,
                        user.getMetricUnit() == 1,
                        settings.isLeftHand(),
                        is12Hour ? 0 : 1,
                        false);
                AccountManager.getInstance().setNotificationSwitch(notificationSwitch);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AccountManager.getInstance().getWatchController().setGestureWindow(
                    settings.isGestureControl(),
                    settings.getGestureControlStart(),
                    settings.getGestureControlEnd());
        }
        if (AccountManager.getInstance().getMode() == 2)
            AccountManager.getInstance().getWatchController().setGestureHeartRate(
                    settings.isGestureControl(), settings.isHeartRateOpen());
        if (AccountManager.getInstance().getMode() == 3) {
            AccountManager.getInstance().getWatchController().setHeartRateEnabled(settings.isHeartRateOpen());
            AccountManager.getInstance().getWatchController().setGestureEnabledFlag(settings.isGestureControl());
        }
    }

    public void setSedentaryRemind(SedentaryEntity sed) {
        ReminderConfig config = new ReminderConfig();
        config.setInterval(sed.getInterval());
        config.setStart(sed.getStartTime());
        config.setEnd(sed.getEndTime());
        config.setEnabled(sed.isOpen());
        config.setLunchBreak(sed.isLunchBreak());
        AccountManager.getInstance().getWatchController().setSedentary(config);
    }

    public int getDefaultState() {
        return 0;
    }

    /**
     * supTy and watTy are parallel lists, and a value in supTy at index i maps to watTy at index
     * i. Example: supTy [1,2,5] and watTy [3,4,6] map 5 to 6. Lists of different length, or no
     * match, give 1. The password config must be non-null here.
     */
    public final int mapWatchType(int type) {
        WatchConfig.DataItem dataItem = DeviceSettingsManager.getInstance().getPasswordConfig();
        List<Integer> watTy = dataItem.getWatTy();
        List<Integer> supTy = dataItem.getSupTy();
        if (watTy.size() != supTy.size()) return 1;
        int idx = 0;
        for (Integer supported : supTy) {
            if (type == supported) return watTy.get(idx);
            idx++;
        }
        return 1;
    }

    /**
     * The inverse of mapWatchType over the same lists: with watTy [3,4,6] and supTy [1,2,5], 6
     * maps back to 5, and anything else gives 1.
     */
    public final int mapSupportedType(int type) {
        WatchConfig.DataItem dataItem = DeviceSettingsManager.getInstance().getPasswordConfig();
        List<Integer> watTy = dataItem.getWatTy();
        List<Integer> supTy = dataItem.getSupTy();
        if (watTy.size() != supTy.size()) return 1;
        int idx = 0;
        for (Integer watchType : watTy) {
            if (type == watchType) return supTy.get(idx);
            idx++;
        }
        return 1;
    }

    /**
     * The pref is read by isFirmwareUpdating. The timestamp is set for both true and false, so
     * isSyncRecent blocks syncs for 15 seconds even right after the flag is cleared.
     */
    public void setDialUpdateFlag(boolean update) {
        PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", update);
        dialUpdateTooTime = System.currentTimeMillis();
    }

    /**
     * A manual time setting sends its stored time; otherwise the phone time is sent. The display
     * config is sent afterwards.
     */
    public void syncTimeSetting() {
        DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
        TimeDisplayEntity timeEntity = settings.getTimeDisplayEntity();
        if (timeEntity.isManuallySetting())
            AccountManager.getInstance().getWatchController().setManualTime(timeEntity.getTime());
        else
            AccountManager.getInstance().getWatchController().setTime();
        syncDeviceDisplayConfig(settings);
    }

    public boolean isSyncDone() {
        return AccountManager.getInstance().getWatchController().isSynced();
    }

    /**
     * Posts Progress, pushes the display config with the new units, then uploads the units to the
     * server.
     */
    public void onUnitChanged() {
        LogHelper.logDebug("devtrace", "changeUnit: change ");
        EventBus.getDefault().post(new Progress());
        DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
        getInstance().syncDeviceDisplayConfig(settings);
        uploadUnitSettings();
    }

    /**
     * Stores the time format and the inverse of the left-hand flag in the device info, then sends
     * the reminders, handedness, hand wash (only with its feature flag), locks by display type,
     * sedentary, display config, contacts, female care and emergency numbers. The device info
     * itself is sent to the controller last.
     */
    public void applyDeviceSettings(DeviceInfo2 info) {
        DeviceSettingEntity profile = DeviceSettingsManager.getInstance().getSettingEntity();
        boolean is12Hour = profile.getTimeDisplayEntity().isFollowSystem()
                ? !DateFormat.is24HourFormat(HitFitApplication.getInstance())
                : profile.getTimeDisplayEntity().getTimeDisPlay() == 0;
        info.setTimeFormat(!is12Hour ? 1 : 0);
        // 1 is stored when the user is not left-handed and 0 when they are.
        info.setLeftHand(!profile.isLeftHand() ? 1 : 0);
        AccountManager.getInstance().setDeviceInfo(info);
        setDrinkReminder(profile.getDrinkEntity());
        setLeftHandMode(profile.isLeftHand());
        if (getDeviceWebInfo() != null && FeatureFlags.hasExtraFeature(ModuleWatchType.HAND_WASHING_SETTING.value()))
            setHandWash(profile.getHandWashEntity());
        if (getDeviceWebInfo() != null && DeviceSettingsManager.getInstance().getDisplayType() != 2
                && DeviceSettingsManager.getInstance().getDisplayType() != 0)
            setChildLock(profile.getChildLockEntity());
        if (getDeviceWebInfo() != null && DeviceSettingsManager.getInstance().getDisplayType() != 1
                && DeviceSettingsManager.getInstance().getDisplayType() != 0)
            setGameLock(profile.getGameLockEntity());
        setSedentaryRemind(profile.getSedentaryEntity());
        syncDeviceDisplayConfig(profile);
        syncContacts(profile);
        syncWomenHealth();
        syncIceSettings(profile);
        AccountManager.getInstance().getWatchController().applyDeviceInfo(info);
    }

    /**
     * Needs a current user. It sends units, handedness and time format in one call, with 0 for
     * 12-hour and 1 for 24-hour.
     */
    public final void syncTimeAndUnits() {
        DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
        User user = DataManager.getInstance().getCurrentUser();
        if (user == null) return;
        boolean is12Hour = settings.getTimeDisplayEntity().isFollowSystem()
                ? !DateFormat.is24HourFormat(HitFitApplication.getInstance())
                : settings.getTimeDisplayEntity().getTimeDisPlay() == 0;
        AccountManager.getInstance().getWatchController().setDisplayConfig(
                user.getTempUnit() == 1, user.getMetricUnit() == 1, settings.isLeftHand(), is12Hour ? 0 : 1);
    }

    public void setDialInfoRequested(boolean requested) {
        dialInfoRequested = requested;
    }

    public boolean isBatteryReady() {
        return batteryManager != null && batteryManager.isConfigured();
    }

    /**
     * Returns the bound device's id, or "" when none is bound.
     */
    public String getDeviceAddress() {
        Device device = DataManager.getInstance().getBindDevice();
        return device != null ? device.getDeviceId() : "";
    }

    /**
     * Controller connect state 2 means connected and 1 means connecting; getConnectionState relies
     * on both.
     */
    public boolean isBleConnected() {
        return AccountManager.getInstance().getWatchController().getConnectState() == 2;
    }

    public boolean isConnecting() {
        return AccountManager.getInstance().getWatchController().getConnectState() == 1;
    }

    public boolean isNewDiySupported() {
        return FeatureFlags.hasOtherFeature(ModuleOtherType.NEW_DIY.value());
    }

    /**
     * Does nothing while a dial lookup has already answered, a request is outstanding, or a
     * firmware result is held. Otherwise it asks the connected watch for its dial UI info on a new
     * thread. On success it saves the UI number and serial, joined by "-", and looks up firmware
     * for that version. On failure it sets dialReady again so a later call can retry.
     */
    public void requestDialInfo() {
        if (dialInfoRequested || !dialReady || firmwareUpdateFound || firmwareAvailable) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getInstance().isBleConnected()) {
                        DeviceWebInfo info = getInstance().getDeviceWebInfo();
                        if (info != null) {
                            // dialReady is cleared before the request, so a second call made
                            // before the reply returns early.
                            dialReady = false;
                            fetchDialInfo(new DataCallback() {
                                @Override
                                public void onResult(int resultCode, Object obj) {
                                    Log.d("TAG", "run: requestDialInfo");
                                    if (resultCode == 1) {
                                        HTDialUIInfo uiInfo = (HTDialUIInfo) obj;
                                        String version = DateTimeUtils.padTwoDigitsLong(uiInfo.getUiNum()) + "-" + uiInfo.getUiSerial();
                                        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_UI_VERSION", version);
                                        fetchFirmwareInfo(version, info);
                                    } else {
                                        dialReady = true;
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void fetchDialInfo(DataCallback callback) {
        AccountManager.getInstance().getWatchController().fetchDialInfo(callback);
    }

    /**
     * Any success response marks the dial lookup as done. The watch's firmware string is parsed as
     * an int, so "0102" is compared as "102". A server entry with that firmVer sets
     * firmwareAvailable, and an entry of type 1 also builds firmwareMessage. A SyncEvent is posted
     * for every entry, matched or not, and a parse failure ends the loop silently.
     */
    public final void fetchFirmwareInfo(String version, final DeviceWebInfo info) {
        BaseUrlFetcher fetcher = new BaseUrlFetcher();
        fetcher.fetch(info.getProjectId(), version, LanguageUtils.getLanguageIndex(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                dialInfoRequested = true;
                WatchFirmwareInfo2 firmwareInfo = (WatchFirmwareInfo2) response;
                if (firmwareInfo != null) {
                    try {
                        List<WatchFirmwareMessage2> data = firmwareInfo.getData2();
                        if (data != null && data.size() > 0) {
                            for (WatchFirmwareMessage2 message : data) {
                                String firmVer = message.getFirmVer();
                                String currentVer = getWatchFirmwareVersion();
                                if (firmVer != null && firmVer.equals(String.valueOf(Integer.parseInt(currentVer)))) {
                                    firmwareAvailable = true;
                                    if (message.getType() == 1) {
                                        firmwareMessage = new WatchFirmwareMessage();
                                        firmwareMessage.setUrl(message.getUrl());
                                        firmwareMessage.setMd5(message.getMd5());
                                        firmwareMessage.setMinVer(message.getFirmVer());
                                        firmwareMessage.setFinishType(message.getExecAfterCompletion());
                                        firmwareUpdateFound = true;
                                    }
                                }
                                EventBus.getDefault().post(new SyncEvent());
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public <T> void onFailure(T response) {
                // A failure only logs the response; the flags stay as they were, so dialReady
                // remains false until clearSyncFlags.
                if (response != null) Log.v("DEV_TEST", "bean =" + response.toString());
            }
        });
    }

    public void resetDialUpdateTime() {
        this.dialUpdateTooTime = 0L;
    }

    /**
     * Pushes the stored display config and prints any exception instead of passing it on.
     */
    public void refreshDisplayConfig() {
        try {
            syncDeviceDisplayConfig(DeviceSettingsManager.getInstance().getSettingEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the firmware results and dialInfoRequested, but not dialReady. requestDialInfo can
     * run again only after clearSyncFlags as well.
     */
    public void resetSyncFlags() {
        this.firmwareMessage = null;
        this.firmwareAvailable = false;
        this.firmwareUpdateFound = false;
        this.dialInfoRequested = false;
    }

    public boolean isWatchConnected() {
        return AccountManager.getInstance().isConnected();
    }

    /**
     * Reads the watch's goal on a new thread. When the watch has none, the local goal is pushed
     * instead. Otherwise a default goal is built if none is stored. The watch values are adopted
     * when they are newer, or when the local time lies in the future. Example: local 1000 and
     * watch 2000 means the watch goal is saved and an AudioFeature event is posted.
     */
    public final void syncGoalFromWatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoalInfo goal = AccountManager.getInstance().getWatchController().getWatchGoal();
                Goal local = DataManager.getInstance().findActiveGoal();
                if (goal == null) pushGoal();
                else {
                    LogHelper.logDebug("TAG", "syncDeviceSetting: 1" + goal.getUpdateTime() + " " + goal.getDayStep());
                    if (local == null) local = new Goal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 21 * 60, 9 * 60, 0, 0, 0.0F, 0, 500000, 250000, 8 * 60);
                    if (goal.getUpdateTime() > local.getUpdateTime() || local.getUpdateTime() > System.currentTimeMillis()) {
                        local.setUpdateTime(goal.getUpdateTime());
                        local.setDayDistance(goal.getDayDistance());
                        local.setDayStep(goal.getDayStep());
                        local.setDayKcals(goal.getDayKcals());
                        DataManager.getInstance().saveGoal(local);
                        EventBus.getDefault().post(new AudioFeature());
                    }
                }
            }
        }).start();
    }

    public boolean isDeviceSupported() {
        return AccountManager.getInstance().isReady();
    }

    public boolean hasBoundDevice() {
        return DataManager.getInstance().getBindDevice() != null;
    }

    public void setWatchDataEnabled(boolean enabled) {
        AccountManager.getInstance().setDataEnabled(enabled);
    }

    public void setHeartRateMonitor(boolean enabled) {
        AccountManager.getInstance().getWatchController().setHeartRateMonitor(enabled);
    }

    public void resyncHeartRate() {
        setHeartRateMonitor(DeviceSettingsManager.getInstance().getSettingEntity().isHeartRateOpen());
    }

    public void queryWatchStatus(final DataCallback callback) {
        AccountManager.getInstance().getWatchController().queryStatus(
                new DataCallback() {
                    @Override
                    public void onResult(int resultCode, Object obj) {
                        dispatchResult(callback, resultCode, obj);
                    }
                });
    }

    /**
     * True when AccountManager's mode is 1 or the bound device's web info has SDK id 1. The other
     * isSdk checks follow the same pattern with their own number.
     */
    public boolean isSdk1Device() {
        if (hasBoundDevice()) {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), device.getDeviceName());
                if (AccountManager.getInstance().getMode() == 1 || (info != null && info.getSdkId() == 1)) return true;
            }
        }
        return false;
    }

    public boolean isSdk2Device() {
        if (hasBoundDevice()) {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), device.getDeviceName());
                if (AccountManager.getInstance().getMode() == 2 || (info != null && info.getSdkId() == 2)) return true;
            }
        }
        return false;
    }

    public boolean isSdk3Device() {
        if (hasBoundDevice()) {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), device.getDeviceName());
                if (AccountManager.getInstance().getMode() == 3 || (info != null && info.getSdkId() == 3)) return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other SDK checks, this returns true when no device is bound, so unbound flows
     * take the SDK-4 paths.
     */
    public boolean isSdk4Device() {
        if (hasBoundDevice()) {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), device.getDeviceName());
                if (AccountManager.getInstance().getMode() == 4 || (info != null && info.getSdkId() == 4)) return true;
            }
            return false;
        }
        return true;
    }

    public boolean isSdk5Device() {
        if (hasBoundDevice()) {
            Device device = DataManager.getInstance().getBindDevice();
            if (device != null) {
                DeviceWebInfo info = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), device.getDeviceName());
                if (AccountManager.getInstance().getMode() == 5 || (info != null && info.getSdkId() == 5)) return true;
            }
        }
        return false;
    }

    public boolean isTimeSyncSupported() {
        return false;
    }

    public SyncStore getSyncStore() {
        return stateHolder;
    }

    /**
     * True while either the firmware-update or the dial-update preference flag is set.
     */
    public boolean isFirmwareUpdating() {
        return PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false)
                || PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
    }

    public void setWatchStatus(int status) {
        stateHolder.watchStatusHolder().set(status);
    }

    public void clearSyncFlags() {
        dialInfoRequested = false;
        dialReady = true;
    }

    public WatchFirmwareMessage getFirmwareMessage() {
        return firmwareMessage;
    }

    public boolean isFirmwareAvailable() {
        return firmwareAvailable;
    }

    public boolean isFirmwareUpdateFound() {
        return firmwareUpdateFound;
    }

    public boolean isUpdateRequired() {
        return DeviceSettingsManager.getInstance().isSpecialPassword();
    }

    /**
     * Shows the update-in-progress tip while an update runs, and the connect-watch tip otherwise.
     */
    public void showDfuOrConnectToast(Context context) {
        if (getInstance().isFirmwareUpdating()) {
            DialogManager.getInstance().showTip(context, context.getString(R.string.toast_dfuUpdatingTip));
        } else {
            DialogManager.getInstance().showTip(context, context.getString(R.string.toast_connectWatch));
        }
    }

    /**
     * Also true for a timestamp in the future, because the difference is taken as an absolute
     * value. Once outside the 15-second window, the timestamp is set back to 0, so later calls
     * return false until it is set again.
     */
    public boolean isSyncRecent() {
        if (Math.abs(dialUpdateTooTime - System.currentTimeMillis()) < 15000L) return true;
        dialUpdateTooTime = 0L;
        return false;
    }

    /**
     * Returns true only for state 2, a bound watch that is neither connected nor connecting, and
     * only while no update runs. Calling getConnectionState also updates deviceState.
     */
    public boolean shouldRequestFirmware() {
        LogHelper.logDebug("app1", "run: " + getConnectionState() + " --- " + isFirmwareUpdating());
        return getConnectionState() == 2 && !isFirmwareUpdating();
    }

    /**
     * Setting syncTooTime to 0 makes isSyncInProgress false right away, whatever type is set.
     */
    public void setSyncType(int type) {
        syncType = type;
        syncTooTime = 0L;
    }

    /**
     * Both conditions must hold. Example: a sync started 31 seconds ago counts as finished even
     * while syncType is still 1.
     */
    public boolean isSyncInProgress() {
        return Math.abs(syncTooTime - System.currentTimeMillis()) <= 30000L && syncType != 0;
    }

    public boolean isAlarmSyncReady() {
        return AccountManager.getInstance().getWatchController().isAlarmReady();
    }

    public void refreshDeviceStatus() {
        AccountManager.getInstance().getWatchController().reset();
    }

    public void refreshDeviceInfo() {
        AccountManager.getInstance().getWatchController().refresh();
    }

    public void setDevicePermission() {
        AccountManager.getInstance().getWatchController().requestDevicePermission();
    }

    /**
     * Refuses to start within 15 seconds of a dial update flag change or during a marked sync,
     * then marks the start and works on a new thread. A first full sync of a band device pushes
     * all local data. A later full sync on SDK 4 first loads the watch's settings and pushes the
     * rest in that reply. A quick sync sends only time, units, goal and weather. Other SDK
     * variants push everything after beginSync.
     */
    public void startSync(final boolean full) {
        LogHelper.logDebug("BLEController", "start CMD_SYNC");
        if (isSyncRecent() || isSyncInProgress()) {
            Log.d("TAG CMD_SYNC", "startSyncDevice: isSync");
            return;
        }
        syncTooTime = System.currentTimeMillis();
        syncType = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // requestDialInfo starts its own thread, so the steps below do not wait for the
                // dial lookup.
                requestDialInfo();
                ConnectCheckManager.getInstance().checkOnResume();
                SkinCache.getInstance().reload();
                LogManager.getInstance().record(
                        LogDataType.SYNC_DATA, "startSync", " ****** ");
                syncTime();
                LogHelper.logDebug("BLEController", "devtrace_test CMD_SYNC_START");
                if (isSdk4Device()) {
                    Log.d("TAG", "devtrace_test run: " + HitFitApplication.getInstance().isBandDevice());
                    if (HitFitApplication.getInstance().isBandDevice() && full) {
                        AccountManager.getInstance().getWatchController().beginSync();
                        syncWatchAlarmSwitch();
                        LogHelper.logDebug("devtrace_test", "run: banded  isConnect");
                        syncWatchFaceInfo();
                        syncDeviceData();
                        syncAlarms();
                        resyncHeartRate();
                        // Clearing the band flag sends the next full sync down the load-settings
                        // path.
                        HitFitApplication.getInstance().setBandDevice(false);
                    } else if (full) {
                        syncDeviceSettings(new DataCallback() {
                            @Override
                            public void onResult(int resultCode, Object obj) {
                                syncWatchAlarmSwitch();
                                LogHelper.logDebug("devtrace_test", "run: isConnect");
                                syncWatchFaceInfo();
                                syncAlarms();
                                DeviceInfo2 devInfo = buildGoalProfile();
                                if (devInfo != null) {
                                    syncWeather();
                                    applyDeviceSettingsPartial(devInfo);
                                }
                                if (isSdk4Device() && FeatureFlags.hasOtherFeature(
                                        ModuleOtherType.GOAL_WATCH.value())) syncGoalFromWatch();
                                else pushGoal();
                            }
                        });
                        // beginSync is issued right after the settings load is requested, so the
                        // push steps in the callback may run after the sync has begun.
                        AccountManager.getInstance().getWatchController().beginSync();
                    } else {
                        syncDeviceSettings(new DataCallback() {
                            @Override
                            public void onResult(int resultCode, Object obj) {
                                syncTimeAndUnits();
                                if (isSdk4Device() && FeatureFlags.hasOtherFeature(
                                        ModuleOtherType.GOAL_WATCH.value())) syncGoalFromWatch();
                                syncWeather();
                            }
                        });
                        AccountManager.getInstance().getWatchController().beginSync();
                        LogHelper.logDebug("devtrace_test", "run: refresh");
                    }
                    // Only the SDK-4 paths request the battery level at the end.
                    flushPendingData();
                } else {
                    AccountManager.getInstance().getWatchController().beginSync();
                    syncWatchAlarmSwitch();
                    syncWatchFaceInfo();
                    syncDeviceSetting();
                    syncAlarms();
                }
            }
        }).start();
    }

    /**
     * Same as connectDevice, but through the controller's connectBle method.
     */
    public void connectBleDevice(BluetoothDevice device) {
        AccountManager.getInstance().getWatchController().connectBle(device);
        LogManager.getInstance().record(
                LogDataType.CONNECT, "Connect", "startConnect : " + AccountManager.getInstance().getMode());
    }

    /**
     * Fresh BLE state for a new login: sync guards and flags are cleared and the SDK client is
     * dropped (it is rebuilt on next use). The bound device is kept.
     */
    public void reset() {
        // setSyncType(0) also resets the sync start time, so neither sync guard blocks the next
        // startSync.
        setSyncType(0);
        resetSyncFlags();
        clearSyncFlags();
        resetDialUpdateTime();
        AccountManager.getInstance().reset();
    }

    /** Rebuilds the battery manager, so the battery config of the now bound device is loaded. */
    public void initBatteryManager() {
        batteryManager = new BatteryManager();
        batteryManager.refreshBatteryConfig();
    }

    /** Reconnecting makes sense only with a bound device and while no firmware/dial update runs. */
    public boolean isReconnectEnabled() {
        return hasBoundDevice() && !isFirmwareUpdating();
    }

    public boolean isSupportGameSkin() {
        return FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

    /** Resets the watch (clears its data and settings); the binding stays. Needs a connection. */
    public void onWatchReady() {
        // Does nothing while disconnected.
        if (!isBleConnected()) return;
        AccountManager.getInstance().getWatchController().clearData();
    }

    /** Ends the sync guards, so no sync is considered running. */
    public void stopSync() {
        setSyncType(0);
        resetDialUpdateTime();
        // Writes progress 0 and state 0 into the shared sync state holder.
        updateSyncProgress(0, 0);
    }

    /** Forgets the data of the current user held for the watch: device info, battery, flags. */
    public void clearUserData() {
        // Setting the saved device info to null and clearing the new-bind flag leave
        // AccountManager without the previous user's profile.
        AccountManager.getInstance().saveDeviceInfo(null);
        AccountManager.getInstance().setNewBind(false);
        if (batteryManager != null) batteryManager.clearCache();
        resetSyncFlags();
        clearSyncFlags();
    }

    /** Drops the current link, then connects again to the device bound to the (new) user. */
    public void resetConnection() {
        AccountManager.getInstance().getWatchController().resetState();
        // The reconnect runs 1 second later on the main looper, and reconnectDevice skips it when
        // the link is already up again or an update is running.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectDevice();
            }
        }, 1000L);
    }

    /** Drops what was pending for the previous link: the sync guard and the dial request flags. */
    public void cancelPendingOp() {
        setSyncType(0);
        clearSyncFlags();
    }

    public int getDeviceType() {
        return AccountManager.getInstance().getDeviceType();
    }

    /** Alarm type 3 uses the legacy fetch of type 0 alarms, any other type the newer fetch. */
    public void syncAlarms(int alarmType) {
        // Unlike syncAlarms(), the type comes from the caller. Nothing happens without web info
        // for the bound device.
        if (getDeviceWebInfo() == null) return;
        if (alarmType == 3) fetchAlarmsLegacy(null);
        else fetchAlarmsFromWatch(null);
    }

    /** Sends the phone time (or the manual time) and the display config while connected. */
    public void updateProfileTime() {
        if (!isBleConnected()) return;
        // Needs a connection; the time and the display config are sent only when it is up.
        syncTimeSetting();
    }
}
