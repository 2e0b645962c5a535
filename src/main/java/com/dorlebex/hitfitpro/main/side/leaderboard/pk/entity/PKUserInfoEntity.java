/*
 * Holds one PK session's start time, a red and a blue value, and a list of SportLabels, with plain
 * getters and setters. It is Serializable, so it can be put into a Bundle or Intent.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity;

import java.io.Serializable;
import java.util.List;

import app.leader.SportLabels;

public class PKUserInfoEntity implements Serializable {

    /**
     * Java serialization of this object fails unless the list and every element in it are
     * serializable too.
     */
    public List<SportLabels> list;
    public long startTime;
    public int redValue;
    public int blueValue;

    public int getBlueValue() {
        return blueValue;
    }

    public List<SportLabels> getList() {
        return list;
    }

    public int getRedValue() {
        return redValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setBlueValue(int blueValue) {
        this.blueValue = blueValue;
    }

    public void setList(List<SportLabels> list) {
        this.list = list;
    }

    public void setRedValue(int redValue) {
        this.redValue = redValue;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
