/*
 * Holds one day's step, calorie, distance and active-time totals for a user and device as a
 * serializable bean. The day appears twice, as the date string and as separate year, month and day
 * numbers, and nothing here keeps the two in step. Code that creates or edits a row therefore has
 * to set both. The short constructor builds a row before it is stored or uploaded, leaving id
 * null, uploadId 0 and all three timestamps 0. The full constructor is for rows read back with
 * every field known.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 每日步数汇总: the day's totals of one user; totalActiveTime is minutes.
 */
public class DailySteps implements Serializable {

    /**
     * A fixed serial version keeps serialized rows readable after recompiles while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that a row built by the short constructor can carry null until it gets a key.
     */
    private Long id;
    private String userId;
    private String deviceId;
    /** yyyy-MM-dd */
    private String date;
    private int year;
    /**
     * Stored as given with no range check; whether it counts from 0 or 1 is up to the caller, and
     * it should agree with the month in date.
     */
    private int month;
    private int day;
    private int totalSteps;
    /**
     * A float while steps and distance are ints, so calorie totals keep fractions.
     */
    private float totalCalorie;
    private int totalDistance;
    private int totalActiveTime;
    /** 0 until uploaded */
    private int uploadId;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;

    public DailySteps(Long id, String userId, String deviceId, String date, int year, int month, int day, int totalSteps, float totalCalorie, int totalDistance, int totalActiveTime, int uploadId, long createTime, long updateTime, long uploadTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
        this.uploadId = uploadId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public DailySteps() {
    }

    public DailySteps(String userId, String deviceId, String date, int year, int month, int day, int totalSteps, float totalCalorie, int totalDistance, int totalActiveTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public float getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(float totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalActiveTime() {
        return totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public int getUploadId() {
        return uploadId;
    }

    /**
     * Accepts any int with no check; setting 0 puts the row back in the not-uploaded state the
     * field comment describes.
     */
    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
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
