package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * A BLE name prefix of a supported watch and its SDK id.
 */
public class BleEntity implements Serializable {

    public String name;
    public int sdkId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }
}
