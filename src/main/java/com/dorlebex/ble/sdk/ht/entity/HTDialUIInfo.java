/*
 * Plain holder for the watch's dial UI details, set field by field after the no-arg constructor;
 * uiSerial stays null until it is set.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Dial UI info of the watch: UI number, UI serial, index of the current dial. */
public class HTDialUIInfo {
    private int uiNum;
    private String uiSerial;
    /**
     * Points at the dial currently shown; whether counting starts at 0 or 1 is set by the code
     * that fills it.
     */
    private int styleIndex;

    public HTDialUIInfo() {
    }

    public int getUiNum() {
        return uiNum;
    }

    public void setUiNum(int uiNum) {
        this.uiNum = uiNum;
    }

    public String getUiSerial() {
        return uiSerial;
    }

    public void setUiSerial(String uiSerial) {
        this.uiSerial = uiSerial;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    @Override
    public String toString() {
        return "HTDialUIInfo{uiNum=" + uiNum + ", uiSerial=" + uiSerial + ", styleIndex=" + styleIndex + "}";
    }
}
