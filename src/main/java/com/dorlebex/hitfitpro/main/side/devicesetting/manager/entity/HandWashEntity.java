/*
 * Serializable hand-wash reminder settings kept as plain mutable fields; the reminder starts
 * switched off, with an 8:00 to 17:00 window and a 60-minute interval.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * Hand-wash reminder: start and end are minutes after midnight, intervals is in minutes.
 */
public class HandWashEntity implements Serializable {

    public boolean open;
    /**
     * 480 and 1020 minutes after midnight are 8:00 and 17:00, a 540-minute window.
     */
    public int start = 480;
    public int end = 1020;
    public int intervals = 60;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }
}
