/*
 * Plain data holder whose public fields also have matching getters and setters, so both ways read
 * and write the same state. The full constructor sets every field except id, which stays null
 * until setId assigns it.
 */
package app.config;

/**
 * Settings of one watch for one user, stored as JSON (a DeviceSettingEntity) in the device config
 * table; deviceName and projectName tell which watch model the record was made for.
 */
public class DeviceSettingRecord {

    /**
     * Boxed Long, so it can be null; neither constructor sets it.
     */
    public Long id;
    public String deviceId;
    public String userId;
    public String deviceName;
    public String projectName;
    public String version;
    /**
     * Holds the raw JSON text; nothing here parses or checks it.
     */
    public String settingJson;
    /**
     * The three timestamps are longs that the no-argument constructor leaves at 0.
     */
    public long createTime;
    public long updateTime;
    public long uploadTime;

    public DeviceSettingRecord() {
    }

    /**
     * version and settingJson are both Strings, and the three times are all longs, so passing them
     * in the wrong order still compiles. Keep the order: create, update, upload.
     */
    public DeviceSettingRecord(String deviceId, String userId, String deviceName, String projectName,
                               String version, String settingJson, long createTime, long updateTime,
                               long uploadTime) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.deviceName = deviceName;
        this.projectName = projectName;
        this.version = version;
        this.settingJson = settingJson;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSettingJson() {
        return settingJson;
    }

    public void setSettingJson(String settingJson) {
        this.settingJson = settingJson;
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
