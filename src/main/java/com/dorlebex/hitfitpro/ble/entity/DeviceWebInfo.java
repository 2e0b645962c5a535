/*
 * Serializable value object describing a device: its Bluetooth id, module values, app, SDK,
 * screen, UI, project and chip ids, and watch model. It has no logic beyond getters and setters,
 * apart from lazy creation of the screen info. Fields left unset keep their defaults: Id and
 * Bluetooth "0", App_id "1", Model an empty string, and numeric fields 0. The one exception is
 * ScreenInfo, which is null until getInfo or setInfo runs.
 */
package com.dorlebex.hitfitpro.ble.entity;

import com.dorlebex.http.utils.ble.entity.ScreenInfo;

import java.io.Serializable;

public class DeviceWebInfo implements Serializable {

    private String Id = "0";//表格id

    private ScreenInfo info;

    private String Bluetooth = "0";//蓝牙ID

    private long Module = 0;//模块功能ID

    private String App_id = "1";//app id

    private int Device_id = 0;

    private int SdkId = 0;//sdk id

    private int ScreenId;//屏幕id

    private String Model = "";//手表名称

    private int uiId = 0;

    private int projectId = 0;

    private int chipId = 0;

    private long appModule = 0;

    private long otherModule = 0;

    /**
     * Creates and keeps an empty ScreenInfo on first call, so this never returns null; even after
     * setInfo(null), the next call builds a fresh one.
     */
    public ScreenInfo getInfo() {
        if (info == null){
            info = new ScreenInfo();
        }

        return info;
    }

    public long getAppModule() {
        return appModule;
    }

    public String getApp_id() {
        return App_id;
    }

    public String getBluetooth() {
        return Bluetooth;
    }

    public int getChipId() {
        return chipId;
    }

    public int getDevice_id() {
        return Device_id;
    }

    public String getId() {
        return Id;
    }

    public String getModel() {
        return Model;
    }

    public long getModule() {
        return Module;
    }

    public long getOtherModule() {
        return otherModule;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getScreenId() {
        return ScreenId;
    }

    public int getSdkId() {
        return SdkId;
    }

    public int getUiId() {
        return uiId;
    }

    public void setAppModule(long appModule) {
        this.appModule = appModule;
    }

    public void setApp_id(String app_id) {
        App_id = app_id;
    }

    public void setBluetooth(String bluetooth) {
        Bluetooth = bluetooth;
    }

    public void setChipId(int chipId) {
        this.chipId = chipId;
    }

    public void setDevice_id(int device_id) {
        Device_id = device_id;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setInfo(ScreenInfo info) {
        this.info = info;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setModule(long module) {
        Module = module;
    }

    public void setOtherModule(long otherModule) {
        this.otherModule = otherModule;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setScreenId(int screenId) {
        ScreenId = screenId;
    }

    public void setSdkId(int sdkId) {
        SdkId = sdkId;
    }

    public void setUiId(int uiId) {
        this.uiId = uiId;
    }

    /**
     * Lists only the table, Bluetooth, module, app, device, SDK and screen ids; Model, the UI,
     * project and chip ids, the app and other module values and the screen info are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "DeviceWebInfo{" +
                "Id='" + Id + '\'' +
                ", Bluetooth='" + Bluetooth + '\'' +
                ", Module=" + Module +
                ", App_id='" + App_id + '\'' +
                ", Device_id=" + Device_id +
                ", SdkId=" + SdkId +
                ", ScreenId=" + ScreenId +
                '}';
    }
}
