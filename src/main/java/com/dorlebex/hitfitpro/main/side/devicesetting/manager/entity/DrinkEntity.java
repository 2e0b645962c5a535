package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * Drink water reminders
 */
public class DrinkEntity implements Serializable {
    /**
     * Water drinking reminder switch
     */
    public boolean open;
    public int type;//value: Watch drinking reminder switch
    /**
     * Start time, minutes, default 480 (8:00 am)
     */
    public int start = 480;
    /**
     * End time, minutes, default value 1320 (10:00pm)
     */
    public int end = 1320;
    /**
     * Reminder interval, minutes, default value 30 (30 minutes)
     */
    public int Intervals = 30;

    public DrinkEntity() {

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

    /**
     * The value is stored as given. Nothing here keeps the interval positive, or keeps start
     * before end.
     */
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
