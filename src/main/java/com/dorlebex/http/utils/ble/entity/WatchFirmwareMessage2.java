/*
 * Holds one firmware entry's version, type, url, md5, execAfterCompletion and detail text as
 * public fields with getters and setters. Nothing here checks any of them.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * A firmware of common/firmware2: version, type 1 = update, absolute url, md5 of the raw file.
 */
public class WatchFirmwareMessage2 implements Serializable {

    /**
     * A String, so compareTo orders versions lexically: "1.10" sorts before "1.9".
     */
    public String firmVer;
    public int type;
    public String url;
    public String md5;
    /**
     * An int rather than a boolean, so values other than 0 and 1 are not ruled out; unset reads as
     * 0.
     */
    public int execAfterCompletion;
    public String detail;

    public String getFirmVer() {
        return firmVer;
    }

    public void setFirmVer(String firmVer) {
        this.firmVer = firmVer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getExecAfterCompletion() {
        return execAfterCompletion;
    }

    public void setExecAfterCompletion(int execAfterCompletion) {
        this.execAfterCompletion = execAfterCompletion;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
