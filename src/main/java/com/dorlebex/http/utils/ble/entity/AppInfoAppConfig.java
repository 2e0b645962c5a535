package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * App-level config of app info; other is a JSON string (e.g. faq).
 */
public class AppInfoAppConfig implements Serializable {

    public String other;

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
