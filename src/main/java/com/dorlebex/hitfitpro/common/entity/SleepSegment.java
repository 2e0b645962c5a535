/*
 * Serializable bean for one stage of a night's sleep. It holds a start and end in minutes, an int
 * sleepStatus code for the stage, and sleepId linking it to its parent summary, plus create and
 * update timestamps. Values pass through the getters and setters unchanged.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * One stage of a night's sleep; start and end are minutes.
 */
public class SleepSegment implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sleepSegId;
    /** id of the ht_sleep row */
    private Long sleepId;
    /**
     * A stage from minute 60 to minute 150 lasts 150 - 60 = 90 minutes. No duration field is
     * stored, so it has to be derived this way.
     */
    private int startTime;
    private int endTime;
    private int sleepStatus;
    private long createTime;
    private long updateTime;

    public SleepSegment(Long sleepSegId, Long sleepId, int startTime, int endTime, int sleepStatus, long createTime, long updateTime) {
        this.sleepSegId = sleepSegId;
        this.sleepId = sleepId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepStatus = sleepStatus;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public SleepSegment() {
    }

    public Long getSleepSegId() {
        return sleepSegId;
    }

    public void setSleepSegId(Long sleepSegId) {
        this.sleepSegId = sleepSegId;
    }

    public Long getSleepId() {
        return sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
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

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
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
