/*
 * Holds one device model as plain public fields with matching accessors, and derives or checks
 * nothing. Scalars are ints or longs that default to 0. Nested objects and lists stay null until
 * set. Getters return the stored references, so changing a returned list changes this object.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A device model of app info: ids, screen, feature bitmasks (fs, fs2, fs3), per-firmware overrides, side menu and config.
 */
public class DeviceInfo implements Serializable {

    public int id;
    public int sdkId;
    public int scnId;
    public int uiId;
    public ScreenInfo scn;
    /**
     * Each of fs, fs2 and fs3 is a 64-bit long, so one field holds at most 64 flags. Bit n, for n
     * from 0 to 63, is tested as ((fs >> n) & 1L) != 0. Build masks with 1L << n, since 1 << n is
     * an int shift that wraps at 32.
     */
    public long fs;
    public long fs2;
    public long fs3;
    public List<BLEFirmInfo> pjAddl;
    public SideBarBean sideBar;
    public List<WatchConfig> config;
    /**
     * Entries are boxed Integers, so a JSON null can land in the list, and unboxing it would
     * throw.
     */
    public List<Integer> skinList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public int getScnId() {
        return scnId;
    }

    public void setScnId(int scnId) {
        this.scnId = scnId;
    }

    public int getUiId() {
        return uiId;
    }

    public void setUiId(int uiId) {
        this.uiId = uiId;
    }

    public ScreenInfo getScn() {
        return scn;
    }

    public void setScn(ScreenInfo scn) {
        this.scn = scn;
    }

    public long getFs() {
        return fs;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public long getFs2() {
        return fs2;
    }

    public void setFs2(long fs2) {
        this.fs2 = fs2;
    }

    public long getFs3() {
        return fs3;
    }

    public void setFs3(long fs3) {
        this.fs3 = fs3;
    }

    public List<BLEFirmInfo> getPjAddl() {
        return pjAddl;
    }

    public void setPjAddl(List<BLEFirmInfo> pjAddl) {
        this.pjAddl = pjAddl;
    }

    public SideBarBean getSideBar() {
        return sideBar;
    }

    public void setSideBar(SideBarBean sideBar) {
        this.sideBar = sideBar;
    }

    public List<WatchConfig> getConfig() {
        return config;
    }

    public void setConfig(List<WatchConfig> config) {
        this.config = config;
    }

    public List<Integer> getSkinList() {
        return skinList;
    }

    public void setSkinList(List<Integer> skinList) {
        this.skinList = skinList;
    }
}
