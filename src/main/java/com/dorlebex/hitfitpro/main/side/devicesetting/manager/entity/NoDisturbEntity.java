package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * not disturb
 */
public class NoDisturbEntity implements Serializable {
    /**
     * The default window, 0 to 1439 minutes, spans the whole day from 0:00 to 23:59. The switch
     * itself starts off.
     */
    public boolean open;
    public int type;//value: Watch not disturb switch on and off
    /**
     * Start time, minutes, default 0 (0:00 am)
     */
    public int start = 0;
    /**
     * End time, minutes, default value 1439 (23:59)
     */
    public int end = 23*60+59;
    /**
     * Reminder interval, minutes, default value 30 (30 minutes)
     */
    public int Intervals = 30;

    public NoDisturbEntity() {

    }

    public int getEnd() {
        return end;
    }

    public int getIntervals() {
        return Intervals;
    }

    public int getStart() {
        return start;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return open;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setIntervals(int intervals) {
        Intervals = intervals;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }
}
