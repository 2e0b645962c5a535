/*
 * Keeps one shared, lazily loaded set of permission flags, stored as a Gson JSON string in
 * preferences under "AUTHORIZATION_SETTING_DATA". getSettings reads and parses that string once
 * and caches the object in settings. It falls back to a fresh AuthorizationSettings when nothing
 * usable is stored. updateSetting changes one flag on the cached object and writes the whole
 * object back, while saveSettings writes a caller's object without touching the cache.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

public class AuthorizationSettingStore {
    /**
     * Cache filled by getSettings; null means the stored JSON has not been read yet by this store.
     */
    public AuthorizationSettings settings = null;

    public static AuthorizationSettingStore instance;

    /**
     * Creates the store on the first call and returns that same object on every later call.
     */
    public static AuthorizationSettingStore getInstance() {
        if (instance == null) {
            instance = new AuthorizationSettingStore();

        }
        return instance;
    }

    public AuthorizationSettings getSettings() {
        if (settings == null) {
            String jsonData = PrefsHelper.getString2(HitFitApplication.getInstance(), "AUTHORIZATION_SETTING_DATA", "");
            if (!FormatUtils.isBlank(jsonData)) {
                try {
                    // A parse error is swallowed and leaves settings null, so the default object
                    // below is used instead of the stored data.
                    settings = new Gson().fromJson(jsonData, AuthorizationSettings.class);
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when the stored string is blank or could not be parsed; the default object is
        // cached but not written to preferences until an update or save.
        if (settings == null) {
            settings = new AuthorizationSettings();
        }
        return settings;
    }

    /**
     * Index 1 sets location, 2 background running, 3 notification bar and 4 nearby devices; any
     * other index changes no flag, but the current object is still written back.
     */
    public void updateSetting(int index, boolean allowed) {
        AuthorizationSettings settings = getSettings();
        switch (index) {
            case 1:
                settings.setLocationAllowed(allowed);
                break;
            case 2:
                settings.setBackgroundAllowed(allowed);
                break;
            case 3:
                settings.setNoticeBarAllowed(allowed);
                break;
            case 4:
                settings.setNearDeviceAllowed(allowed);
                break;
        }
        // Serializes the whole cached object, so all seven flags are rewritten, not only the one
        // just changed.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "AUTHORIZATION_SETTING_DATA", new Gson().toJson(settings));
    }

    public void saveSettings(AuthorizationSettings settings) {
        // The settings field is not replaced here, so a later getSettings call in the same process
        // still returns the previously cached object rather than this one.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "AUTHORIZATION_SETTING_DATA", new Gson().toJson(settings));
    }

    /**
     * Gson maps these public fields to JSON keys by name; a freshly constructed object has every
     * flag false except nearDeviceAllowed, which starts true.
     */
    public class AuthorizationSettings {
        //定位权限
        public boolean locationAllowed = false;
        //后台运行
        public boolean backgroundAllowed = false;
        //通知栏
        public boolean noticeBarAllowed = false;
        //附近权限
        public boolean nearDeviceAllowed = true;
        //消息权限
        public boolean authAllowed = false;
        //忽略电池优化
        public boolean ignoreBatteryAllowed = false;
        //自启动
        public boolean autoStartAllowed = false;

        public boolean getLocationAllowed() {
            return locationAllowed;
        }

        public boolean getNearDeviceAllowed() {
            return nearDeviceAllowed;
        }

        public boolean getAuthAllowed() {
            return authAllowed;
        }

        public boolean getIgnoreBatteryAllowed() {
            return ignoreBatteryAllowed;
        }

        public boolean getAutoStartAllowed() {
            return autoStartAllowed;
        }

        public boolean getBackgroundAllowed() {
            return backgroundAllowed;
        }

        public boolean getNoticeBarAllowed() {
            return noticeBarAllowed;
        }

        public void setLocationAllowed(boolean locationAllowed) {
            this.locationAllowed = locationAllowed;
        }

        public void setNearDeviceAllowed(boolean nearDeviceAllowed) {
            this.nearDeviceAllowed = nearDeviceAllowed;
        }

        public void setAuthAllowed(boolean authAllowed) {
            this.authAllowed = authAllowed;
        }

        public void setIgnoreBatteryAllowed(boolean ignoreBatteryAllowed) {
            this.ignoreBatteryAllowed = ignoreBatteryAllowed;
        }

        public void setAutoStartAllowed(boolean autoStartAllowed) {
            this.autoStartAllowed = autoStartAllowed;
        }

        public void setBackgroundAllowed(boolean backgroundAllowed) {
            this.backgroundAllowed = backgroundAllowed;
        }

        public void setNoticeBarAllowed(boolean noticeBarAllowed) {
            this.noticeBarAllowed = noticeBarAllowed;
        }
    }
}
