/*
 * Mutable record whose fields are all public and mirrored by plain getters and setters, so callers
 * can fill it either way. Nothing here validates, converts or derives a value. The activity and
 * heart-rate figures are primitives that default to zero. The sleep figures are boxed Integers
 * that stay null until set.
 */
package com.dorlebex.http.utils.daily.entity;

import java.io.Serializable;

/**
 * One day summary for data/day/set: steps, distance, calories, sport time (seconds), heart-rate stats and, when there was sleep, the sleep figures (left out of the JSON otherwise).
 */
public class UploadDayEntity implements Serializable {

    /**
     * The four ids are ints that default to 0, so an id never set looks the same as an id of zero
     * once serialized.
     */
    public int id;
    public int userId;
    public int projectId;
    public int deviceId;
    /**
     * Kept as free-form text; no date format is enforced here, so the caller decides its layout.
     */
    public String date;
    public int steps;
    public int distance;
    /**
     * The only fractional figure. A float holds about seven significant digits, so very large
     * totals lose precision in their last digits.
     */
    public float calorie;
    public int sportTime;
    /**
     * The four heart-rate figures default to 0, so a day without heart-rate readings still carries
     * zeros rather than an absent value.
     */
    public int avgHeartrate;
    public int maxHeartrate;
    public int minHeartrate;
    public int midHeartrate;
    /**
     * From here on every field is a boxed Integer, so null can mean "not set". The getters return
     * that null as is, so unboxing one into an int throws NullPointerException on a day with no
     * sleep.
     */
    public Integer totalTime;
    public Integer startTime;
    public Integer endTime;
    public Integer deepSleepTime;
    public Integer lightSleepTime;
    public Integer remSleepTime;
    public Integer awakeSleepTime;
    /**
     * Both status fields are stored and returned unchanged with no check on their values, and they
     * are null until set.
     */
    public Integer bedtimeStatus;
    public Integer wakeUpStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getAvgHeartrate() {
        return avgHeartrate;
    }

    public void setAvgHeartrate(int avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public int getMaxHeartrate() {
        return maxHeartrate;
    }

    public void setMaxHeartrate(int maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public int getMinHeartrate() {
        return minHeartrate;
    }

    public void setMinHeartrate(int minHeartrate) {
        this.minHeartrate = minHeartrate;
    }

    public int getMidHeartrate() {
        return midHeartrate;
    }

    public void setMidHeartrate(int midHeartrate) {
        this.midHeartrate = midHeartrate;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(Integer deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public Integer getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(Integer lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public Integer getRemSleepTime() {
        return remSleepTime;
    }

    public void setRemSleepTime(Integer remSleepTime) {
        this.remSleepTime = remSleepTime;
    }

    public Integer getAwakeSleepTime() {
        return awakeSleepTime;
    }

    public void setAwakeSleepTime(Integer awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

    public Integer getBedtimeStatus() {
        return bedtimeStatus;
    }

    public void setBedtimeStatus(Integer bedtimeStatus) {
        this.bedtimeStatus = bedtimeStatus;
    }

    public Integer getWakeUpStatus() {
        return wakeUpStatus;
    }

    public void setWakeUpStatus(Integer wakeUpStatus) {
        this.wakeUpStatus = wakeUpStatus;
    }
}
