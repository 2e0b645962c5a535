/*
 * Same shape as the drink reminder but for hand washing; fields start as false or 0, and nothing
 * checks their ranges.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Hand washing reminder: on/off, start/end (minute of day), interval in minutes. */
public class HTHandWashingConfig {
    private boolean open;
    /**
     * start and end are both minutes since midnight: for example, 9:00 is 540 and 18:00 is 1080.
     */
    private int start;
    private int end;
    /**
     * Minutes between reminders; for example, 120 gives one reminder every two hours.
     */
    private int intervals;

    public HTHandWashingConfig() {
    }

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

    @Override
    public String toString() {
        return "HTHandWashingConfig{open=" + open + ", start=" + start + ", end=" + end + ", intervals=" + intervals + "}";
    }
}
