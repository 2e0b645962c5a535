/*
 * Records one stretch of steps, calories, distance and active minutes within a day, linked to its
 * parent day row through dailyId, as a serializable bean. The short constructor takes its
 * arguments in a different order from the fields, counts first and times after. Callers must match
 * that order, because the compiler cannot catch swapped int arguments.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * One stretch of a day's steps; start and end are minutes of the day.
 */
public class DailyStepsSegment implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /** id of the ht_daily row */
    private long dailyId;
    /**
     * Minutes of the day, so 08:00 is 480, and a stretch from 08:00 to 08:30 has endTime 510.
     */
    private int startTime;
    /**
     * Nothing checks that it is at or after startTime.
     */
    private int endTime;
    private int stepsCount;
    private float calorieCount;
    private int distanceCount;
    /** minutes */
    private int activeTime;
    private long createTime;
    private long updateTime;

    public DailyStepsSegment(Long id, long dailyId, int startTime, int endTime, int stepsCount, float calorieCount, int distanceCount, int activeTime, long createTime, long updateTime) {
        this.id = id;
        this.dailyId = dailyId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.stepsCount = stepsCount;
        this.calorieCount = calorieCount;
        this.distanceCount = distanceCount;
        this.activeTime = activeTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public DailyStepsSegment() {
    }

    /**
     * The order is dailyId, steps, calories, distance, start, end, active; for example, (7, 120,
     * 5.5f, 90, 480, 510, 12) sets startTime 480 and endTime 510. id stays null and both
     * timestamps stay 0.
     */
    public DailyStepsSegment(long dailyId, int stepsCount, float calorieCount, int distanceCount, int startTime, int endTime, int activeTime) {
        this.dailyId = dailyId;
        this.stepsCount = stepsCount;
        this.calorieCount = calorieCount;
        this.distanceCount = distanceCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.activeTime = activeTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDailyId() {
        return dailyId;
    }

    public void setDailyId(long dailyId) {
        this.dailyId = dailyId;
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

    public int getStepsCount() {
        return stepsCount;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public float getCalorieCount() {
        return calorieCount;
    }

    public void setCalorieCount(float calorieCount) {
        this.calorieCount = calorieCount;
    }

    public int getDistanceCount() {
        return distanceCount;
    }

    public void setDistanceCount(int distanceCount) {
        this.distanceCount = distanceCount;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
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
}
