/*
 * Holds the application-level record that GetAppWebInfo.getData2 parses with Gson: minimum and
 * latest version strings per platform, BleEntity and WatchConfig lists, an app config, a side bar,
 * a map of DeviceInfo entries keyed by string, and privacy text with a time value. Gson matches
 * JSON keys to field names, so a renamed field stays at its default (null or 0) and no error is
 * raised. The paired getters and setters only read and assign the public fields with no copy or
 * check, so a caller holding a returned list or map shares it with this object.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppInfo implements Serializable {
    public int id;
    public String n;
    public String minVerAndroid;
    public String minVerIos;
    public String latestVerAndroid;
    public String latestVerIos;
    /**
     * Stays null when the JSON has no such key; none of these getters substitutes an empty list.
     */
    public List<BleEntity> bles;
    public List<WatchConfig> config;
    public AppInfoAppConfig appCfg;
    public SideBarBean sideBar;
    public Map<String, DeviceInfo> devices;
    public String privacy;//隐私协议
    public long privacyTime;

    public AppInfoAppConfig getAppCfg() {
        return appCfg;
    }

    public List<BleEntity> getBles() {
        return bles;
    }

    public List<WatchConfig> getConfig() {
        return config;
    }

    public Map<String, DeviceInfo> getDevices() {
        return devices;
    }

    public int getId() {
        return id;
    }

    public String getLatestVerAndroid() {
        return latestVerAndroid;
    }

    public String getLatestVerIos() {
        return latestVerIos;
    }

    public String getMinVerAndroid() {
        return minVerAndroid;
    }

    public String getMinVerIos() {
        return minVerIos;
    }

    public String getN() {
        return n;
    }

    public String getPrivacy() {
        return privacy;
    }

    public long getPrivacyTime() {
        return privacyTime;
    }

    public SideBarBean getSideBar() {
        return sideBar;
    }

    public void setAppCfg(AppInfoAppConfig appCfg) {
        this.appCfg = appCfg;
    }

    public void setBles(List<BleEntity> bles) {
        this.bles = bles;
    }

    public void setConfig(List<WatchConfig> config) {
        this.config = config;
    }

    public void setDevices(Map<String, DeviceInfo> devices) {
        this.devices = devices;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatestVerAndroid(String latestVerAndroid) {
        this.latestVerAndroid = latestVerAndroid;
    }

    public void setLatestVerIos(String latestVerIos) {
        this.latestVerIos = latestVerIos;
    }

    public void setMinVerAndroid(String minVerAndroid) {
        this.minVerAndroid = minVerAndroid;
    }

    public void setMinVerIos(String minVerIos) {
        this.minVerIos = minVerIos;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setPrivacyTime(long privacyTime) {
        this.privacyTime = privacyTime;
    }

    public void setSideBar(SideBarBean sideBar) {
        this.sideBar = sideBar;
    }
}
