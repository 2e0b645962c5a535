/*
 * Holds the inactivity reminder settings as plain Serializable fields with matching getters and
 * setters and no validation.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * Inactivity reminder
 */
public class SedentaryEntity implements Serializable {
    /**
     * Sedentary reminder switch
     */
    public boolean open;
    /**
     * Has no initializer, so it starts at 0; open and lunchBreak likewise start false.
     */
    public int type;
    /**
     * Start Time
     */
    public int StartTime = 480;
    /**
     * End Time
     */
    public int EndTime = 1320;
    /**
     * Reminder interval, minutes
     */
    public int interval = 30;
    /**
     * whether lunch Break
     */
    public boolean lunchBreak;

    /**
     * Keeps the field defaults of StartTime 480, EndTime 1320 and interval 30, the same values
     * DrinkEntity uses. That span of 840 holds 28 steps of 30.
     */
    public SedentaryEntity() {

    }

    public int getEndTime() {
        return EndTime;
    }

    public int getInterval() {
        return interval;
    }

    public int getStartTime() {
        return StartTime;
    }

    public int getType() {
        return type;
    }

    public boolean isLunchBreak() {
        return lunchBreak;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Accepts any int; nothing keeps EndTime above StartTime.
     */
    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLunchBreak(boolean lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
