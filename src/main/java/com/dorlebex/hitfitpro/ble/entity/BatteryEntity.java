/*
 * Holds one battery reading and when it was last synced; power stays at -1 until a reading is
 * stored, and lastSync defaults to 0 when the no-argument constructor is used.
 */
package com.dorlebex.hitfitpro.ble.entity;

import java.io.Serializable;

public class BatteryEntity implements Serializable {

    //-1 -> 还没有获取过电量
    public int power = -1;

    public long lastSync;

    public BatteryEntity() {

    }

    public BatteryEntity(int power, long lastSync) {
        this.power = power;
        this.lastSync = lastSync;
    }

    public long getLastSync() {
        return lastSync;
    }

    public int getPower() {
        return power;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
