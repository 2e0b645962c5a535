/*
 * Read-side record whose fields are all primitives, so a figure missing from the reply reads as 0
 * rather than null. This differs from UploadDayEntity, whose sleep figures are nullable, and here
 * an absent sleep figure cannot be told apart from zero. The date is a long here but a String in
 * the upload record, so moving a day between the two needs a conversion.
 */
package com.dorlebex.http.utils.user.entity;

import java.io.Serializable;

/**
 * One day of the user's summary as the server stored it from data/day/set; returned in the login
 * reply to restore the local day tables. date is epoch ms, sportTime seconds.
 */
public class DayDataInfo implements Serializable {

    /**
     * Integer division by 86,400,000 gives whole days since the epoch in UTC; for example,
     * 172,800,000 is day 2.
     */
    public long date;
    public int steps;
    /**
     * A float, matching the upload record, with the same limit of about seven significant digits.
     */
    public float calorie;
    public int distance;
    public int sportTime;
    /**
     * startTime, endTime and totalTime are ints, and this class fixes no unit for them.
     */
    public int startTime;
    public int endTime;
    public int totalTime;
    /**
     * There is no REM figure here, although UploadDayEntity carries remSleepTime, so a day
     * uploaded and restored through these two classes loses it.
     */
    public int deepSleepTime;
    public int lightSleepTime;
    public int awakeSleepTime;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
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

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getAwakeSleepTime() {
        return awakeSleepTime;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

}
