/*
 * Stores a user's daily targets (steps, active time, stand count, weight, weekly sport sessions,
 * distance, calories and sleep) as a serializable bean with no logic of its own. Distance and
 * calories are scaled integers, which hold fractions of a kilometre or kilocalorie without floats.
 * The sleep window is two minute-of-day values plus a separate daySleep length that nothing here
 * derives from them. The short constructor builds an unsaved goal, leaving goalId null and all
 * three timestamps 0.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 每日目标. dayKcals is kcal ×1000, dayDistance is km ×100000; sleep times are minutes.
 */
public class Goal implements Serializable {

    /**
     * A fixed serial version keeps serialized goals readable after recompiles while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long goalId;
    private String userId;
    private String deviceId;
    private int goalType;
    private int dayStep;
    /** bedtime, minutes after midnight */
    private int sleepStart;
    /** wake time, minutes after midnight */
    private int sleepEnd;
    private int dayActiveTime;
    private int dayStand;
    private float weight;
    private int weekSportTimes;
    /**
     * At ×100000, 5 km is stored as 500000 and 0.25 km as 25000; an int tops out at 2147483647,
     * about 21474 km.
     */
    private int dayDistance;
    /**
     * At ×1000, 300 kcal is 300000 and 12.5 kcal is 12500; divide by 1000f rather than 1000 to
     * keep the fraction.
     */
    private int dayKcals;
    /** minutes */
    private int daySleep;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;

    public Goal(Long goalId, String userId, String deviceId, int goalType, int dayStep, int sleepStart, int sleepEnd, int dayActiveTime, int dayStand, float weight, int weekSportTimes, int dayDistance, int dayKcals, int daySleep, long createTime, long updateTime, long uploadTime) {
        this.goalId = goalId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.goalType = goalType;
        this.dayStep = dayStep;
        this.sleepStart = sleepStart;
        this.sleepEnd = sleepEnd;
        this.dayActiveTime = dayActiveTime;
        this.dayStand = dayStand;
        this.weight = weight;
        this.weekSportTimes = weekSportTimes;
        this.dayDistance = dayDistance;
        this.dayKcals = dayKcals;
        this.daySleep = daySleep;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Goal() {
    }

    /**
     * sleepStart and sleepEnd are minutes after midnight, and a window that crosses midnight has
     * sleepEnd below sleepStart. For example, 23:00 to 07:00 is 1380 and 420, lasting 420 + 1440 -
     * 1380 = 480 minutes, which daySleep must then hold because nothing computes it.
     */
    public Goal(String userId, String deviceId, int goalType, int dayStep, int sleepStart, int sleepEnd, int dayActiveTime, int dayStand, float weight, int weekSportTimes, int dayDistance, int dayKcals, int daySleep) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.goalType = goalType;
        this.dayStep = dayStep;
        this.sleepStart = sleepStart;
        this.sleepEnd = sleepEnd;
        this.dayActiveTime = dayActiveTime;
        this.dayStand = dayStand;
        this.weight = weight;
        this.weekSportTimes = weekSportTimes;
        this.dayDistance = dayDistance;
        this.dayKcals = dayKcals;
        this.daySleep = daySleep;
    }

    public Long getGoalId() {
        return goalId;
    }

    public void setGoalId(Long goalId) {
        this.goalId = goalId;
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

    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getDayStep() {
        return dayStep;
    }

    public void setDayStep(int dayStep) {
        this.dayStep = dayStep;
    }

    public int getSleepStart() {
        return sleepStart;
    }

    /**
     * No range check; values outside 0 to 1439 are stored as given.
     */
    public void setSleepStart(int sleepStart) {
        this.sleepStart = sleepStart;
    }

    public int getSleepEnd() {
        return sleepEnd;
    }

    public void setSleepEnd(int sleepEnd) {
        this.sleepEnd = sleepEnd;
    }

    public int getDayActiveTime() {
        return dayActiveTime;
    }

    public void setDayActiveTime(int dayActiveTime) {
        this.dayActiveTime = dayActiveTime;
    }

    public int getDayStand() {
        return dayStand;
    }

    public void setDayStand(int dayStand) {
        this.dayStand = dayStand;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeekSportTimes() {
        return weekSportTimes;
    }

    public void setWeekSportTimes(int weekSportTimes) {
        this.weekSportTimes = weekSportTimes;
    }

    public int getDayDistance() {
        return dayDistance;
    }

    /**
     * Expects the scaled value, not kilometres; passing 5 for 5 km stores 0.00005 km.
     */
    public void setDayDistance(int dayDistance) {
        this.dayDistance = dayDistance;
    }

    public int getDayKcals() {
        return dayKcals;
    }

    public void setDayKcals(int dayKcals) {
        this.dayKcals = dayKcals;
    }

    public int getDaySleep() {
        return daySleep;
    }

    public void setDaySleep(int daySleep) {
        this.daySleep = daySleep;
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
