/*
 * Keeps one in-memory DeviceSettingEntity for the bound device and persists it as JSON through
 * DataManager. loadSettings chooses where the entity comes from: a stored device config record,
 * JSON held on the Device itself, or a WatchConfig list from BleAppInfoManager, which is fed to
 * applyWatchConfigs by createDefaultSettings and createSettingsFromDevice. saveSettings serializes
 * whatever getSettingEntity returns, which loads lazily, and refreshSettings reloads only when
 * refreshDevice reports that the bound device changed. State shared across calls lives in the
 * singleton's settingEntity, currentDevice and lastSettingJson fields. The query methods scan
 * watch config lists for fixed type and id pairs and read values from the matching entry.
 */
package app.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.ModuleType;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DrinkEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.GameLockEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.HandWashEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ICEEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NoDisturbEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NotificationSwitchEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.SedentaryEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.TimeDisplayEntity;
import com.dorlebex.http.utils.ble.entity.AppInfo;
import com.dorlebex.http.utils.ble.entity.DeviceInfo;
import com.dorlebex.http.utils.ble.entity.GetAppInfo;
import com.dorlebex.http.utils.ble.entity.SideBarBean;
import com.dorlebex.http.utils.ble.entity.WatchConfig;

import app.ble.BleController;
import app.config.SkinConfigStore;
import app.data.DataManager;
import app.config.DeviceSettingRecord;
import app.device.battery.BleAppInfoManager;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singleton holder for the bound device's settings; all state sits in public fields, so any
 * caller can read or replace it between calls.
 */
public class DeviceSettingsManager {

    /**
     * Created lazily by getInstance on first use; being public, it can also be assigned from
     * outside.
     */
    public static DeviceSettingsManager instance;
    /**
     * The settings shared by every method here; null until loadSettings, a create method or
     * setSettingEntity fills it, and getSettingEntity triggers loading on first access.
     */
    public DeviceSettingEntity settingEntity;
    /**
     * The bound device seen at the last refreshDevice call, kept only so the next call can tell
     * whether the binding changed.
     */
    public Device currentDevice;
    /**
     * JSON written by the last successful saveSettings call, used to skip writes when nothing
     * changed; starting at "" means the first save always writes.
     */
    public String lastSettingJson = "";

    public static DeviceSettingsManager getInstance() {
        if (instance == null) {
            instance = new DeviceSettingsManager();
        }
        return instance;
    }

    /**
     * Returns true only when a bound device exists, a previous one was recorded, and both deviceId
     * and userId match; currentDevice is updated to the latest device on every path. Example:
     * first call with currentDevice null stores the device and returns false.
     */
    public boolean refreshDevice() {
        Device device = DataManager.getInstance().getBindDevice();
        // A missing device on either side counts as a change, so the caller reloads.
        if (device == null || currentDevice == null) {
            currentDevice = device;
            return false;
        }

        if (device.getDeviceId().equals(currentDevice.getDeviceId())
                && device.getUserId().equals(currentDevice.getUserId())) {
            currentDevice = device;
            return true;
        }

        currentDevice = device;
        return false;
    }

    /**
     * Walks getWatchConfigs and returns the config of the first entry with type 2 and id 6 whose
     * config is non-null; entries with a null config are skipped, and null is returned when
     * nothing qualifies.
     */
    public WatchConfig.DataItem getPasswordConfig() {
        BleAppInfoManager bleAppInfoManager = BleAppInfoManager.getInstance();
        List<WatchConfig> list = bleAppInfoManager.getWatchConfigs();
        if (list != null && list.size() > 0) {
            for (WatchConfig w : list) {
                if (w.getType() == 2 && w.getId() == 6) {
                    if (w.getConfig() != null) {
                        return w.getConfig();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same type 2 / id 6 lookup as getPasswordConfig and maps the pass value to a flag: 1
     * for any value other than null or "0", else 0. With no matching entry the result is also 0.
     */
    public int getPasswordState() {
        BleAppInfoManager bleAppInfoManager = BleAppInfoManager.getInstance();
        List<WatchConfig> list = bleAppInfoManager.getWatchConfigs();
        if (list != null && list.size() > 0) {
            for (WatchConfig w : list) {
                if (w.getType() == 2 && w.getId() == 6) {
                    if (w.getConfig() != null) {
                        // Null and the string "0" are treated alike, so {pass:"1234"} yields 1
                        // while {pass:"0"} yields 0.
                        if (w.getConfig().getPass() == null || w.getConfig().getPass().equals("0")) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the type of the first type 2 / id 6 entry with a config; 1 is the fallback when the
     * list is empty or has no such entry.
     */
    public int getPasswordType() {
        BleAppInfoManager bleAppInfoManager = BleAppInfoManager.getInstance();
        List<WatchConfig> list = bleAppInfoManager.getWatchConfigs();
        if (list != null && list.size() > 0) {
            for (WatchConfig w : list) {
                if (w.getType() == 2 && w.getId() == 6) {
                    if (w.getConfig() != null) {
                        return w.getConfig().getType();
                    }
                }
            }
        }
        return 1;
    }

    /** The alarm protocol follows the bound watch's SDK mode; mode 3 watches keep the legacy alarm list. */
    public int getAlarmType() {
        return account.AccountManager.getInstance().getMode();
    }

    /**
     * Lazy accessor: the first call runs loadSettings, later calls return the cached entity until
     * something replaces or reloads it.
     */
    public DeviceSettingEntity getSettingEntity() {
        if (settingEntity == null) {
            loadSettings();
        }
        return settingEntity;
    }

    /**
     * Unlike the lookups above, this reads from getWatchConfigList and matches type 1 with id 4,
     * returning that entry's config type or 0 when absent.
     */
    public int getDisplayType() {
        BleAppInfoManager bleAppInfoManager = BleAppInfoManager.getInstance();
        List<WatchConfig> list = bleAppInfoManager.getWatchConfigList();
        if (list != null && list.size() > 0) {
            for (WatchConfig w : list) {
                if (w.getType() == 1 && w.getId() == 4) {
                    if (w.getConfig() != null) {
                        return w.getConfig().getType();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Looks up the device entry keyed by BleController's project id in the app info's devices
     * collection and returns its id, or 0 when no entry exists; any failure while fetching or
     * walking the app info propagates to the caller.
     */
    public int getCurrentDeviceId(Context context) throws Exception {
        BleAppInfoManager bleAppInfoManager = BleAppInfoManager.getInstance();
        GetAppInfo bean = bleAppInfoManager.getAppInfo(context);
        int deviceId = 0;
        DeviceInfo deviceInfo = bean.getData().getDevices().get(BleController.getInstance().getProjectId());
        if (deviceInfo != null) {
            deviceId = deviceInfo.getId();
        }
        return deviceId;

    }

    /**
     * Same project-id lookup as getCurrentDeviceId, but null app info or a null devices collection
     * yields null instead of reaching the lookup.
     */
    public SideBarBean getSideBar(Context context) throws Exception {
        BleAppInfoManager bleAppInfoManager = BleAppInfoManager.getInstance();
        GetAppInfo bean = bleAppInfoManager.getAppInfo(context);
        if (bean != null && bean.getData().getDevices() != null) {
            DeviceInfo deviceInfo = bean.getData().getDevices().get(BleController.getInstance().getProjectId());
            if (deviceInfo != null) {
                return deviceInfo.getSideBar();
            }
        }
        return null;

    }

    /**
     * True only when the first type 2 / id 6 entry with a config has type 4; any other type
     * returns false immediately without looking at later entries.
     */
    public boolean isSpecialPassword() {
        BleAppInfoManager bleAppInfoManager = BleAppInfoManager.getInstance();
        List<WatchConfig> list = bleAppInfoManager.getWatchConfigs();
        if (list != null && list.size() > 0) {
            for (WatchConfig w : list) {
                if (w.getType() == 2 && w.getId() == 6) {
                    if (w.getConfig() != null) {
                        if (w.getConfig().getType() == 4) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the settings source in priority order: a stored config record for the bound device,
     * then JSON carried on the Device, then values built from watch configs; with no bound device
     * the entity comes from createDefaultSettings.
     */
    public final void loadSettings() {
        Device bindDevice = DataManager.getInstance().getBindDevice();
        if (bindDevice != null) {
            DeviceSettingRecord deviceRecord = DataManager.getInstance().findDeviceConfig(bindDevice.getDeviceId());
            // A stored record wins; malformed JSON in it falls back to defaults built from watch
            // configs rather than leaving the entity null.
            if (deviceRecord != null) {
                //  从数据库中加载
                Log.d("TAG", "init: ** ----- " + new Gson().toJson(deviceRecord));
                try {
                    settingEntity = new Gson().fromJson(deviceRecord.getSettingJson(), DeviceSettingEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    settingEntity = createDefaultSettings();
                }

                // The version flag is a single preference key, not stored per device, so the
                // short-key conversion below runs at most once per install.
                int version = PrefsHelper.getInt2(HitFitApplication.getInstance(), "DEVICE_SETTING_VERSION", 0);
                // One-time conversion of entries stored with short keys ("a", "b", ...)
                if (version < 1) {
                    try {
                        // The flag is bumped before converting, so a failure partway through is
                        // not retried on the next load.
                        PrefsHelper.putInt2(HitFitApplication.getInstance(), "DEVICE_SETTING_VERSION", version + 1);
                        JSONObject newJson = new JSONObject(deviceRecord.getSettingJson());
                        // The raw JSON is read again with org.json because the short keys "a", "b"
                        // do not map onto the Gson field names.
                        if (newJson.has("contactEntity")) {
                            JSONObject contactEntity = newJson.getJSONObject("contactEntity");
                            try {
                                if (contactEntity.has("a")) {
                                    JSONArray contacts = contactEntity.getJSONArray("a");

                                    // Contacts are copied only when the Gson-parsed list is null
                                    // or empty, so an already filled list is never overwritten.
                                    // Example: contacts [{"a":"Mom","b":"555"}] becomes one
                                    // DataItem with name "Mom" and number "555".
                                    List<ContactEntity.DataItem> list = settingEntity.getContactEntity().getList();
                                    if (list == null || list.size() == 0) {
                                        List<ContactEntity.DataItem> contactsList = new ArrayList<>();
                                        for (int i = 0; i < contacts.length(); i++) {
                                            JSONObject dataItem = contacts.getJSONObject(i);
                                            ContactEntity.DataItem wd = new ContactEntity.DataItem();
                                            wd.setName(dataItem.getString("a"));
                                            wd.setNumber(dataItem.getString("b"));
                                            contactsList.add(wd);
                                        }
                                        settingEntity.getContactEntity().setList(contactsList);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        // Each block has its own try so a bad or missing field in one section does
                        // not stop the others from converting.
                        try {
                            // The ICE entry is built only when Gson produced none; an object
                            // without key "a" still yields an empty ICEEntity.
                            if (newJson.has("iceEntity") && settingEntity.getIceEntity() == null) {
                                JSONObject contactEntity = newJson.getJSONObject("iceEntity");
                                ICEEntity iceEntity = new ICEEntity();
                                if (contactEntity.has("a")) {
                                    String a = contactEntity.getString("a");
                                    String b = contactEntity.getString("b");
                                    String c = contactEntity.getString("c");
                                    iceEntity.setStringA(a);
                                    iceEntity.setStringB(b);
                                    iceEntity.setStringC(c);
                                }
                                settingEntity.setIceEntity(iceEntity);
                            }
                        } catch (Exception e) {

                        }
                        try {
                            // Unlike the ICE block, this always replaces the time display entity
                            // whenever the key is present, mapping "a" to followSystem, "b" to
                            // manuallySetting, "c" to time and "d" to timeDisPlay.
                            if (newJson.has("timeDisplayEntity")) {
                                JSONObject contactEntity = newJson.getJSONObject("timeDisplayEntity");
                                TimeDisplayEntity iceEntity = new TimeDisplayEntity();
                                if (contactEntity.has("a")) {
                                    boolean a = contactEntity.getBoolean("a");
                                    boolean b = contactEntity.getBoolean("b");
                                    int c = contactEntity.getInt("c");
                                    int d = contactEntity.getInt("d");
                                    iceEntity.setFollowSystem(a);
                                    iceEntity.setManuallySetting(b);
                                    iceEntity.setTime(c);
                                    iceEntity.setTimeDisPlay(d);
                                }
                                settingEntity.setTimeDisplayEntity(iceEntity);
                            }
                        } catch (Exception e) {

                        }
                        // Persists the converted entity; saveSettings writes only when the JSON
                        // differs from lastSettingJson.
                        saveSettings();
                    } catch (Exception e) {

                    }
                }
            } else {
                // Without a stored record, JSON on the Device is tried first and watch-config
                // values are the fallback for blank or malformed JSON.
                if (!FormatUtils.isBlank(bindDevice.getSettingJson())) {
                    try {
                        settingEntity = new Gson().fromJson(bindDevice.getSettingJson(), DeviceSettingEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        settingEntity = createSettingsFromDevice(bindDevice);
                    }
                } else {
                    // The save that follows stores the result as a new record, so later loads take
                    // the stored-record branch.
                    settingEntity = createSettingsFromDevice(bindDevice);
                }

                // 迁移旧数据
                saveSettings();
            }
        } else {
            // No bound device: defaults are built but nothing is saved, since saveSettings writes
            // only for a bound device.
            settingEntity = createDefaultSettings();
        }
    }

    /**
     * Replaces settingEntity with a new empty entity and fills it from the app info's config list;
     * when app info, its data or the list is missing, the bare entity is returned as is.
     */
    public final DeviceSettingEntity createDefaultSettings() {
        settingEntity = new DeviceSettingEntity();
        // A new BleAppInfoManager is created here, while the query methods above use the shared
        // instance.
        BleAppInfoManager bleAppInfoManager = new BleAppInfoManager();
        GetAppInfo getAppInfo = bleAppInfoManager.getAppInfo(HitFitApplication.getInstance());

        if (getAppInfo != null) {
            AppInfo appData = getAppInfo.getData();
            if (appData != null) {
                List<WatchConfig> config = appData.getConfig();
                if (config != null) {
                    applyWatchConfigs(config);
                }
            }
        }
        return settingEntity;
    }

    /**
     * Builds a fresh entity from the best available WatchConfig list and returns the same object
     * it stored in settingEntity.
     */
    public final DeviceSettingEntity createSettingsFromDevice(Device device) {

        settingEntity = new DeviceSettingEntity();

        List<WatchConfig> watchConfigs = new ArrayList<>();
        BleAppInfoManager bleAppInfoManager = new BleAppInfoManager();
        GetAppInfo getAppInfo = bleAppInfoManager.getAppInfo(HitFitApplication.getInstance());
        // With app info present, the shared manager's watch config list is preferred and the app
        // info's own config is used only when that list is null or empty.
        if (getAppInfo != null) {
            AppInfo appData = getAppInfo.getData();
            if (appData != null) {
                List<WatchConfig> list = BleAppInfoManager.getInstance().getWatchConfigList();
                if (list != null && list.size() > 0) {
                    watchConfigs.addAll(list);
                } else {
                    if (appData.getConfig() != null) {
                        watchConfigs.addAll(appData.getConfig());
                    }
                }
            }
        } else {
            // Without app info, the config list comes from SkinConfigStore's theme config instead.
            watchConfigs = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance()).getConfig();
        }

        if (watchConfigs != null) {
            applyWatchConfigs(watchConfigs);
        }
        return settingEntity;
    }

    /**
     * Writes the current entity as JSON into the bound device's config record, creating a record
     * when none exists; nothing is written without a bound device.
     */
    public void saveSettings() {
        Device bindDevice = DataManager.getInstance().getBindDevice();
        // getSettingEntity may run loadSettings here, which can call saveSettings again;
        // loadSettings assigns settingEntity before saving, so that inner call finds it set and
        // does not load again.
        String settingJson = new Gson().toJson(getSettingEntity());
        if (bindDevice != null) {
            DeviceSettingRecord record = DataManager.getInstance().findDeviceConfig(bindDevice.getDeviceId());
            if (record == null) {
                // A new record carries the device id, user id, the JSON and the current time, with
                // the remaining fields empty or zero.
                record = new DeviceSettingRecord(bindDevice.getDeviceId(), bindDevice.getUserId(), "", "", "", settingJson, System.currentTimeMillis(), 0L, 0L);
            } else {
                record.setSettingJson(settingJson);
            }
            // Skips the database write when the JSON equals the last one written; repeated saves
            // of unchanged settings therefore cost only serialization.
            if (!lastSettingJson.equals(settingJson)) {
                DataManager.getInstance().saveDeviceConfig(record);
                lastSettingJson = settingJson;
            }
        }
    }

    /**
     * Maps each WatchConfig with a config onto fields of settingEntity: type 1 entries go through
     * ModuleType, all other types through ComponentDataType. Matching modules get newly built
     * sub-entities that replace any existing ones.
     */
    public final void applyWatchConfigs(List<WatchConfig> watchConfigs) {
        for (WatchConfig w : watchConfigs) {
            // Entries without a config carry no values and are skipped.
            if (w.getConfig() == null) {
                continue;
            }
            ModuleType moduleType = ModuleType.valueOf(w.getId());
            if (w.getType() == 1) {
                try {
                    // Blank start, end or interval strings become 0; a non-numeric string throws
                    // and the catch below skips just this entry. Example: start "480", end "1320",
                    // interval "60" with a drink module gives a DrinkEntity with start 480, end
                    // 1320, intervals 60.
                    int s = !FormatUtils.isBlank(w.getConfig().getStart()) ? Integer.parseInt(w.getConfig().getStart()) : 0;
                    int e = !FormatUtils.isBlank(w.getConfig().getEnd()) ? Integer.parseInt(w.getConfig().getEnd()) : 0;
                    int interval = !FormatUtils.isBlank(w.getConfig().getInterval()) ? Integer.parseInt(w.getConfig().getInterval()) : 0;
                    int mode = w.getConfig().getMode();
                    boolean open = w.getConfig().isOpen();
                    switch (moduleType) {
                        case DRINK_WATER_REMINDER:
                            DrinkEntity drinkEntity = new DrinkEntity();
                            drinkEntity.setIntervals(interval);
                            drinkEntity.setOpen(open);
                            drinkEntity.setStart(s);
                            drinkEntity.setEnd(e);
                            drinkEntity.setType(mode);
                            settingEntity.setDrinkEntity(drinkEntity);
                            break;
                        case HAND_WASHING_SETTING:
                            HandWashEntity handWashEntity = new HandWashEntity();
                            handWashEntity.setEnd(e);
                            handWashEntity.setStart(s);
                            handWashEntity.setOpen(open);
                            handWashEntity.setIntervals(interval);
                            settingEntity.setHandWashEntity(handWashEntity);
                            break;
                        case DO_NOT_DISTURB:
                            NoDisturbEntity disturbEntity = new NoDisturbEntity();
                            disturbEntity.setEnd(e);
                            disturbEntity.setOpen(open);
                            disturbEntity.setStart(s);
                            disturbEntity.setIntervals(interval);
                            disturbEntity.setType(mode);
                            settingEntity.setDisturbEntity(disturbEntity);
                            break;
                        // The notification setting is stored inverted: open true sets closeAll
                        // false.
                        case APP_ALERT:
                            NotificationSwitchEntity notificationSwitchEntity = new NotificationSwitchEntity();
                            notificationSwitchEntity.setCloseAll(!open);
                            settingEntity.setNotificationSwitchEntity(notificationSwitchEntity);
                            break;
                        case SEDENTARY_REMINDER:
                            SedentaryEntity sedentaryEntity = new SedentaryEntity();
                            sedentaryEntity.setOpen(open);
                            sedentaryEntity.setEndTime(e);
                            sedentaryEntity.setStartTime(s);
                            sedentaryEntity.setType(mode);
                            sedentaryEntity.setInterval(interval);
                            sedentaryEntity.setLunchBreak(false);
                            settingEntity.setSedentaryEntity(sedentaryEntity);

                            break;
                        case SCREEN_LOCK:
                            GameLockEntity gameLockEntity = new GameLockEntity();
                            gameLockEntity.setType(mode);
                            settingEntity.setGameLockEntity(gameLockEntity);
                            break;
                        case HEART_RATE_DETECTION:
                            settingEntity.setHeartRateOpen(open);
                            break;
                        case LIFT_WRIST_OT_VIEW_INFO:
                            settingEntity.setLeftHand(open);
                            break;
                        case BAND_LOCATION:
                            settingEntity.setGestureControl(open);
                            settingEntity.setGestureControlMode(mode);
                            break;
                    }
                } catch (Exception e) {
                    // A failure affects only the current entry; the loop carries on with the rest.
                    e.printStackTrace();
                }
            } else {
                // Errors in non-module entries are swallowed silently, again per entry.
                try {
                    // Only ALARM is acted on, and only when the config has a non-null status; the
                    // alarm switch then takes the open value.
                    ComponentDataType componentDataType = ComponentDataType.valueOf(w.getId());
                    if (w.getConfig() != null) {
                        int s = !FormatUtils.isBlank(w.getConfig().getStart()) ? Integer.parseInt(w.getConfig().getStart()) : 0;
                        int e = !FormatUtils.isBlank(w.getConfig().getEnd()) ? Integer.parseInt(w.getConfig().getEnd()) : 0;
                        int interval = !FormatUtils.isBlank(w.getConfig().getInterval()) ? Integer.parseInt(w.getConfig().getInterval()) : 0;
                        boolean open = w.getConfig().isOpen();
                        switch (componentDataType) {
                            case ALARM:
                                if (w.getConfig().getStatus() != null) {
                                    settingEntity.setSwitchWatchAlarm(open);
                                }
                                break;
                            default:

                                break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Updates just the mode of existing drink, do-not-disturb, sedentary and lock sub-entities
     * from the shared watch config list, keeping their other values; it runs only when app info
     * and its data are present, and any failure outside the per-entry try is swallowed.
     */
    public void syncModuleSettings() {
        try {
            BleAppInfoManager bleAppInfoManager = new BleAppInfoManager();
            GetAppInfo getAppInfo = bleAppInfoManager.getAppInfo(HitFitApplication.getInstance());
            if (getAppInfo != null && getAppInfo.getData() != null) {
                List<WatchConfig> list = BleAppInfoManager.getInstance().getWatchConfigList();
                if (list != null) {
                    for (WatchConfig w : list) {
                        if (w.getConfig() == null) {
                            continue;
                        }
                        // ModuleType is looked up for every entry with a config, but only type 1
                        // entries are changed below.
                        ModuleType moduleType = ModuleType.valueOf(w.getId());

                        if (w.getType() == 1) {
                            try {
                                // The entity comes from the accessor, so a first call loads
                                // settings; the sub-entities are then modified in place and set
                                // back on settingEntity.
                                DeviceSettingEntity deviceSettingEntity = getInstance().getSettingEntity();
                                int mode = w.getConfig().getMode();
                                switch (moduleType) {
                                    case DRINK_WATER_REMINDER:
                                        DrinkEntity drinkEntity = deviceSettingEntity.getDrinkEntity();
                                        drinkEntity.setType(mode);
                                        // If the sub-entity is null, setType throws and the catch
                                        // skips this entry.
                                        settingEntity.setDrinkEntity(drinkEntity);
                                        break;
                                    case DO_NOT_DISTURB:
                                        NoDisturbEntity disturbEntity = deviceSettingEntity.getDisturbEntity();
                                        disturbEntity.setType(mode);
                                        settingEntity.setDisturbEntity(disturbEntity);
                                        break;
                                    case SEDENTARY_REMINDER:
                                        SedentaryEntity sedentaryEntity = deviceSettingEntity.getSedentaryEntity();
                                        sedentaryEntity.setType(mode);
                                        settingEntity.setSedentaryEntity(sedentaryEntity);
                                        break;
                                    case SCREEN_LOCK:
                                        GameLockEntity gameLockEntity = deviceSettingEntity.getGameLockEntity();
                                        gameLockEntity.setType(mode);
                                        settingEntity.setGameLockEntity(gameLockEntity);

                                        break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Saving runs for every entry with a config, type 1 or not; the
                        // lastSettingJson check keeps unchanged repeats from reaching the
                        // database.
                        saveSettings();
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reloads from storage only when refreshDevice reports a different or missing device; for the
     * same device and user the cached entity is kept.
     */
    public void refreshSettings() {
        if (!refreshDevice()) {
            loadSettings();
        }
    }

    /**
     * Replaces the cached entity without saving; call saveSettings afterwards to persist it.
     */
    public void setSettingEntity(DeviceSettingEntity settingEntity) {
        this.settingEntity = settingEntity;
    }

}
