/*
 * Carries one history record as public fields, with getter and setter pairs that read and write
 * those same fields, so a caller may use either route. Nothing here validates a value.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * Body of watchface/addHistory: a face pushed to the watch.
 */
public class AddWatchFaceHistory implements Serializable {

    /**
     * All four ints default to 0 when never set, so a receiver cannot tell an unset id from a real
     * 0.
     */
    public int bluetoothId;
    public int classifyId;
    public int styleId;
    public int id;
    /**
     * Both strings stay null until set.
     */
    public String deviceName;
    public String macAddr;

    public int getBluetoothId() {
        return bluetoothId;
    }

    public void setBluetoothId(int bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }
}
