/*
 * Carries one alarm or reminder as a serializable bean with no logic: every field has a plain
 * getter and setter, and no value is checked or normalised. Of the two filling constructors, the
 * long one sets every field. The shorter one skips alarmId and iconType, which then stay null and
 * 0. The class never reads repeat, messageType or alarmType itself, so the encodings in the class
 * comment hold only as far as the code that builds and reads these objects keeps them.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 闹钟 / 日程 / 习惯提醒. alarmType 0 is a watch alarm, 1 a schedule or habit entry; messageType picks
 * the preset label (1 = the custom text in message). repeat holds seven '0'/'1' flags, "0000000" = once.
 */
public class Alarm implements Serializable {

    /**
     * A fixed serial version keeps serialized alarms readable after recompiles while the fields
     * stay compatible; bump it on an incompatible change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null until the alarm has a key; the shorter constructor never sets it.
     */
    private Long alarmId;
    private String userId;
    private String deviceId;
    private String date;
    /** seconds after local midnight */
    private Long reminderTime;
    private int alarmType;
    /** enabled */
    private boolean status;
    /**
     * Expected to be seven characters, each '0' or '1'; nothing here checks the length or the
     * characters, so a malformed string is stored as given.
     */
    private String repeat;
    private String message;
    private String remark;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;
    private int messageType;
    /**
     * Only the full constructor and setIconType set it; an alarm built any other way reads 0.
     */
    private int iconType;

    public Alarm(Long alarmId, String userId, String deviceId, String date, Long reminderTime, int alarmType, boolean status, String repeat, String message, String remark, long createTime, long updateTime, long uploadTime, int messageType, int iconType) {
        this.alarmId = alarmId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.reminderTime = reminderTime;
        this.alarmType = alarmType;
        this.status = status;
        this.repeat = repeat;
        this.message = message;
        this.remark = remark;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.messageType = messageType;
        this.iconType = iconType;
    }

    public Alarm() {
    }

    /**
     * Builds an alarm that is not yet stored: alarmId stays null and iconType 0, so call
     * setIconType afterwards when the icon matters.
     */
    public Alarm(String userId, String deviceId, String date, Long reminderTime, int alarmType, boolean status, String repeat, String message, String remark, long createTime, long updateTime, long uploadTime, int messageType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.reminderTime = reminderTime;
        this.alarmType = alarmType;
        this.status = status;
        this.repeat = repeat;
        this.message = message;
        this.remark = remark;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.messageType = messageType;
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getReminderTime() {
        return reminderTime;
    }

    /**
     * Expects seconds from local midnight, so 07:30 is 7*3600 + 30*60 = 27000; the value is boxed
     * and may be null, which the getter returns as is.
     */
    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }
}
