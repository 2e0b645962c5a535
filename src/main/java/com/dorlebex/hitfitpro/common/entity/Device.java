/*
 * Keeps one watch's binding to a user as a serializable bean: its identity, name, type, firmware
 * and hardware versions, bind flag, project id, a settings string and three timestamps. All state
 * is plain fields with getters and setters; nothing is checked, parsed or derived. The constructor
 * without dId builds a device that has no key yet, so dId stays null. The full constructor is for
 * devices with every field known, and the empty one leaves every field at its default.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * A watch as bound to one user; deviceId is its MAC address.
 */
public class Device implements Serializable {

    /**
     * A fixed serial version keeps serialized devices readable after recompiles while the fields
     * stay compatible; change it on an incompatible field change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can stay null until the device is stored; its accessors are getDId and setDId.
     */
    private Long dId;
    /**
     * Stored as given with no format check, so two spellings of one address, such as upper and
     * lower case, count as different values.
     */
    private String deviceId;
    private String userId;
    private String deviceName;
    private String deviceType;
    private String firmwareVersion;
    /**
     * A primitive boolean, so a device made with the empty constructor reads as not bound until it
     * is set.
     */
    private boolean bindStatus;
    private String projectId;
    /**
     * Kept as raw text that this class never parses, so a malformed value only surfaces in the
     * code that reads it.
     */
    private String settingJson;
    private String hardwareVersion;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;

    public Device(Long dId, String deviceId, String userId, String deviceName, String deviceType, String firmwareVersion, boolean bindStatus, String projectId, String settingJson, String hardwareVersion, long createTime, long updateTime, long uploadTime) {
        this.dId = dId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.firmwareVersion = firmwareVersion;
        this.bindStatus = bindStatus;
        this.projectId = projectId;
        this.settingJson = settingJson;
        this.hardwareVersion = hardwareVersion;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Device() {
    }

    public Device(String deviceId, String userId, String deviceName, String deviceType, String firmwareVersion, boolean bindStatus, String projectId, String settingJson, String hardwareVersion, long createTime, long updateTime, long uploadTime) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.firmwareVersion = firmwareVersion;
        this.bindStatus = bindStatus;
        this.projectId = projectId;
        this.settingJson = settingJson;
        this.hardwareVersion = hardwareVersion;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Long getDId() {
        return dId;
    }

    public void setDId(Long dId) {
        this.dId = dId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public boolean getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSettingJson() {
        return settingJson;
    }

    public void setSettingJson(String settingJson) {
        this.settingJson = settingJson;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
