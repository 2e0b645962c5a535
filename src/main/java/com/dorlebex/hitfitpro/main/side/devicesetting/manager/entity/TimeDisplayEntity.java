/*
 * Keeps how the watch shows time: whether it follows the system, whether the time was set by hand,
 * a 12 or 24 hour choice, and a stored time value. The getter for that value fills it from the
 * current clock when it is 0.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * Time display
 */
public class TimeDisplayEntity implements Serializable {
    public boolean followSystem=true;//default true
    /**
     * Manually set time
     */
    public boolean manuallySetting;

    public int timeDisPlay=1;//Default 12 hours, 1:12 hours, 2:24 hours
    /**
     * Set the value of time
     */
    public long time;

    public TimeDisplayEntity() {
    }

    /**
     * Stamps the current time into the field on the first call while it is 0, so later calls
     * return that same fixed value rather than a moving clock. Calling setTime(0) makes the next
     * call take a fresh stamp.
     */
    public long getTime() {
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    public int getTimeDisPlay() {
        return timeDisPlay;
    }

    public boolean isFollowSystem() {
        return followSystem;
    }

    public boolean isManuallySetting() {
        return manuallySetting;
    }

    public void setFollowSystem(boolean followSystem) {
        this.followSystem = followSystem;
    }

    public void setManuallySetting(boolean manuallySetting) {
        this.manuallySetting = manuallySetting;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Stores any int, not only the 1 and 2 that the field comment names.
     */
    public void setTimeDisPlay(int timeDisPlay) {
        this.timeDisPlay = timeDisPlay;
    }

}
