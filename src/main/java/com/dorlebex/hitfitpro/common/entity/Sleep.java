/*
 * Serializable bean for one night's sleep summary of a user on a device. Start, end, the total and
 * the deep, light and awake durations are int minutes. The day is stored twice, as the yyyy-MM-dd
 * string and as year, month and day ints, and bedtimeState and wakeUpState are extra int codes.
 * The full constructor sets all eighteen fields; the shorter one sets only the measurements and
 * the day, leaving sleepId null and both states and the three timestamps at 0. Getters and setters
 * do no checking.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 睡眠. Times are minutes: start and end of the night's sleep and the time spent in each stage.
 */
public class Sleep implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so a new summary can hold null; the shorter constructor leaves it unset.
     */
    private Long sleepId;
    private String userId;
    private String deviceId;
    private int startTime;
    private int endTime;
    private int totalTime;
    /**
     * Given deepSleepTime 120, lightSleepTime 300 and awakeSleepTime 30, the stages add up to 450
     * minutes, or 7.5 hours. totalTime is stored separately and is never computed from them here,
     * so the two can disagree.
     */
    private int deepSleepTime;
    private int lightSleepTime;
    private int awakeSleepTime;
    /** yyyy-MM-dd */
    private String date;
    /**
     * These ints repeat the date string as numbers; no setter updates both forms, so whoever
     * changes one must change the other.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Plain int codes with no named constants here; the no-argument and shorter constructors leave
     * both at 0.
     */
    private int bedtimeState;
    private int wakeUpState;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;

    /**
     * Sets every field in declaration order, including sleepId, both state codes and the three
     * timestamps.
     */
    public Sleep(Long sleepId, String userId, String deviceId, int startTime, int endTime, int totalTime, int deepSleepTime, int lightSleepTime, int awakeSleepTime, String date, int year, int month, int day, int bedtimeState, int wakeUpState, long createTime, long updateTime, long uploadTime) {
        this.sleepId = sleepId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.awakeSleepTime = awakeSleepTime;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.bedtimeState = bedtimeState;
        this.wakeUpState = wakeUpState;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Sleep() {
    }

    /**
     * Takes the six int time values as a run, from startTime to awakeSleepTime, so a swapped pair
     * compiles silently. The fields it does not list keep their defaults.
     */
    public Sleep(String userId, String deviceId, int startTime, int endTime, int totalTime, int deepSleepTime, int lightSleepTime, int awakeSleepTime, String date, int year, int month, int day) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.awakeSleepTime = awakeSleepTime;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Long getSleepId() {
        return sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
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

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getAwakeSleepTime() {
        return awakeSleepTime;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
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

    public int getBedtimeState() {
        return bedtimeState;
    }

    public void setBedtimeState(int bedtimeState) {
        this.bedtimeState = bedtimeState;
    }

    public int getWakeUpState() {
        return wakeUpState;
    }

    public void setWakeUpState(int wakeUpState) {
        this.wakeUpState = wakeUpState;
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
