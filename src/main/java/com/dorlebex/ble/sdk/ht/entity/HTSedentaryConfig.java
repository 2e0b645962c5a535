/*
 * Plain holder for the sedentary reminder; all fields are false or 0 until set, and none is
 * checked.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Sedentary reminder: on/off, lunch break pause, start/end (minute of day), interval in minutes. */
public class HTSedentaryConfig {
    private boolean open;
    /**
     * Kept apart from open, so the reminder can be on with or without the lunch pause.
     */
    private boolean lunchBreak;
    /**
     * startTime and endTime are minutes since midnight: for example, 9:00 is 540 and 17:30 is
     * 1050.
     */
    private int startTime;
    private int endTime;
    /**
     * Minutes between reminders; for example, 60 gives one reminder per hour.
     */
    private int interval;

    public HTSedentaryConfig() {
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isLunchBreak() {
        return lunchBreak;
    }

    public void setLunchBreak(boolean lunchBreak) {
        this.lunchBreak = lunchBreak;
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

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "HTSedentaryConfig{open=" + open + ", lunchBreak=" + lunchBreak + ", startTime=" + startTime + ", endTime=" + endTime + ", interval=" + interval + "}";
    }
}
