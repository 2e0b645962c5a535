/*
 * Serializable bean for one heart-rate reading of a user on a device. The moment is held twice, as
 * a date-time string and as secondsOfTime; heartRate holds a single value, and heartRateArray is a
 * string this class never parses. Three long timestamps track creation, last update and upload.
 * The full constructor sets every field; the shorter one leaves heartRateId null and all three
 * timestamps at 0 for the caller to fill in.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 心率. date is "yyyy-MM-dd HH:mm:ss"; secondsOfTime is the same moment as seconds of the day.
 */
public class HeartRate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null before an id is assigned; the shorter constructor leaves it that
     * way.
     */
    private Long heartRateId;
    private String userId;
    private String deviceId;
    /** true for a manual measurement */
    private boolean isDynamic;
    private String date;
    /**
     * For 08:30:15 the value is 8*3600 + 30*60 + 15 = 30615. Nothing here keeps it in step with
     * date, so the two must be updated together.
     */
    private int secondsOfTime;
    private int heartRate;
    private String heartRateArray;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;

    public HeartRate(Long heartRateId, String userId, String deviceId, boolean isDynamic, String date, int secondsOfTime, int heartRate, String heartRateArray, long createTime, long updateTime, long uploadTime) {
        this.heartRateId = heartRateId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.heartRate = heartRate;
        this.heartRateArray = heartRateArray;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public HeartRate() {
    }

    public HeartRate(String userId, String deviceId, boolean isDynamic, String date, int secondsOfTime, int heartRate, String heartRateArray) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.heartRate = heartRate;
        this.heartRateArray = heartRateArray;
    }

    public Long getHeartRateId() {
        return heartRateId;
    }

    public void setHeartRateId(Long heartRateId) {
        this.heartRateId = heartRateId;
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

    /**
     * Named getIsDynamic rather than isDynamic, so under JavaBeans rules the boolean property
     * found by introspection is called isDynamic.
     */
    public boolean getIsDynamic() {
        return isDynamic;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSecondsOfTime() {
        return secondsOfTime;
    }

    public void setSecondsOfTime(int secondsOfTime) {
        this.secondsOfTime = secondsOfTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getHeartRateArray() {
        return heartRateArray;
    }

    public void setHeartRateArray(String heartRateArray) {
        this.heartRateArray = heartRateArray;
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
