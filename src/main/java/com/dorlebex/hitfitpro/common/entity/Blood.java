/*
 * Stores one blood pressure, blood oxygen or temperature reading as a serializable bean, with the
 * reading kept as a comma-separated string whose shape depends on type. Besides the full and empty
 * constructors, two convenience constructors build an unsaved reading. One takes the date string
 * directly, and the other derives it from createTime and hands off to the first. Both leave
 * bloodId null and isDynamic false, so a manual reading needs setIsDynamic(true) afterwards.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 血压 / 血氧 / 体温. type 1 is blood pressure with value "dbp,sbp", type 2 blood oxygen with value
 * "spo2", type 3 temperature with value "body,surface".
 */
public class Blood implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long bloodId;
    private String userId;
    private String deviceId;
    /** true for a manual measurement */
    private boolean isDynamic;
    private int type;
    /**
     * Parsing is left to callers, and the order follows the class comment; for example, type 1
     * with "80,120" means dbp 80 and sbp 120.
     */
    private String value;
    /** yyyy-MM-dd */
    private String date;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;

    public Blood(Long bloodId, String userId, String deviceId, boolean isDynamic, int type, String value, String date, long createTime, long updateTime, long uploadTime) {
        this.bloodId = bloodId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.type = type;
        this.value = value;
        this.date = date;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Blood() {
    }

    /**
     * The date is the local day of createTime.
     */
    public Blood(String userId, String deviceId, int type, String value, long createTime, long updateTime, long uploadTime) {
        // Treats createTime as epoch milliseconds and formats it in the JVM's default time zone,
        // so the day depends on that zone: a createTime just after a UTC midnight gives the
        // previous day in a zone behind UTC. Locale.US keeps the digits ASCII whatever the device
        // locale. A new formatter is made on each call.
        this(userId, deviceId, type, value, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date(createTime)), createTime, updateTime, uploadTime);
    }

    /**
     * Takes the date as given without comparing it to createTime, so the two can disagree if the
     * caller passes mismatched values.
     */
    public Blood(String userId, String deviceId, int type, String value, String date, long createTime, long updateTime, long uploadTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.date = date;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Long getBloodId() {
        return bloodId;
    }

    public void setBloodId(Long bloodId) {
        this.bloodId = bloodId;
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

    public boolean getIsDynamic() {
        return isDynamic;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
