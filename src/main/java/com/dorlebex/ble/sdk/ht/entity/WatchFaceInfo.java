package com.dorlebex.ble.sdk.ht.entity;

import java.util.ArrayList;

/** Dial slots the app can push to: their bin flags and how many there are. */
public class WatchFaceInfo {
    private int total;
    private ArrayList list;

    public WatchFaceInfo() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList getList() {
        return list;
    }

    public void setList(ArrayList list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "WatchFaceInfo{total=" + total + ", list=" + list + "}";
    }
}
