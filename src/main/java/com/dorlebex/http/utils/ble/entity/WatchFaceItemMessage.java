package com.dorlebex.http.utils.ble.entity;

/**
 * One watch face in a store list (a style brief): prices, sale window, tag and unlock type (keysType 1 = unlocked with PK keys). pic is relative to the list baseUrl.
 */
public class WatchFaceItemMessage extends WatchFaceBrief {

    public int classifyId;

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }
}
