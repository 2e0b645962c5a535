/*
 * Holds a firmware offer's minimum version, url, md5 and finish type as public fields with getters
 * and setters.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * The firmware update the app offers for the bound watch.
 */
public class WatchFirmwareMessage implements Serializable {

    /**
     * A String, so compareTo orders versions lexically: "1.10" sorts before "1.9".
     */
    public String minVer;
    public String url;
    public String md5;
    public int finishType;

    public String getMinVer() {
        return minVer;
    }

    public void setMinVer(String minVer) {
        this.minVer = minVer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getFinishType() {
        return finishType;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }
}
