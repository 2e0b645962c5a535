package com.dorlebex.hitfitpro.ble.entity;

/**
 * How the battery level of one device model is shown, stored per "deviceId_projectId": type 1 as
 * reported, 2 rounded up to the next ten, 3 rounded down to a ten; time is when it was saved.
 */
public class BatteryConfigBean {

    private int type;
    private long time;

    public BatteryConfigBean() {
    }

    public BatteryConfigBean(int type, long time) {
        this.type = type;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
