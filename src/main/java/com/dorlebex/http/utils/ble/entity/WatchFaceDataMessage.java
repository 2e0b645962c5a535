/*
 * Wraps one WatchFaceAllMessage in data, which stays null until set; getter and setter only.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * Cached store list (preference DIAL_SHOP_LIST4).
 */
public class WatchFaceDataMessage implements Serializable {

    public WatchFaceAllMessage data;

    public WatchFaceAllMessage getData() {
        return data;
    }

    public void setData(WatchFaceAllMessage data) {
        this.data = data;
    }
}
