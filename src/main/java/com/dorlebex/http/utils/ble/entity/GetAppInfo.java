/*
 * Wraps one AppInfo in data, which is null until set; getter and setter only.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * Cached app info.
 */
public class GetAppInfo implements Serializable {

    public AppInfo data;

    public AppInfo getData() {
        return data;
    }

    public void setData(AppInfo data) {
        this.data = data;
    }
}
