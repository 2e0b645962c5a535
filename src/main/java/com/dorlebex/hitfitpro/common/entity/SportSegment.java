/*
 * Serializable bean for one sample within a workout. sportId ties it to its parent record and
 * deltaTimestamp places it in time. The delta fields carry the sample's step, calorie, distance
 * and pace values, alongside heart rate and a latitude, longitude and altitude position. The short
 * constructor sets everything except sportSegId and the two timestamps, which stay null and 0.
 * Getters and setters pass values through unchanged.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * One sample of a sport record; deltaTimestamp is local epoch seconds.
 */
public class SportSegment implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sportSegId;
    /** id of the ht_sport row */
    private long sportId;
    /**
     * Holds a point in time in local epoch seconds, not an offset. Subtracting the parent record's
     * startTime, which is in the same unit, gives seconds into the workout: 1030 - 1000 = 30.
     */
    private long deltaTimestamp;
    private int deltaStep;
    private float deltaCalorie;
    private float deltaDistance;
    private float deltaPace;
    private int heartRate;
    /**
     * A float near 116 has a spacing of 2^-17, about 0.0000076 degrees, so a coordinate stored
     * here keeps better than one-metre precision but loses further decimal digits.
     */
    private float latitude;
    private float longitude;
    private float altitude;
    private long createTime;
    private long updateTime;

    /**
     * Sets every field in declaration order. deltaCalorie, deltaDistance and deltaPace, and after
     * heartRate latitude, longitude and altitude, are runs of floats, so a swap within either run
     * compiles silently.
     */
    public SportSegment(Long sportSegId, long sportId, long deltaTimestamp, int deltaStep, float deltaCalorie, float deltaDistance, float deltaPace, int heartRate, float latitude, float longitude, float altitude, long createTime, long updateTime) {
        this.sportSegId = sportSegId;
        this.sportId = sportId;
        this.deltaTimestamp = deltaTimestamp;
        this.deltaStep = deltaStep;
        this.deltaCalorie = deltaCalorie;
        this.deltaDistance = deltaDistance;
        this.deltaPace = deltaPace;
        this.heartRate = heartRate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public SportSegment() {
    }

    public SportSegment(long sportId, long deltaTimestamp, int deltaStep, float deltaCalorie, float deltaDistance, float deltaPace, int heartRate, float latitude, float longitude, float altitude) {
        this.sportId = sportId;
        this.deltaTimestamp = deltaTimestamp;
        this.deltaStep = deltaStep;
        this.deltaCalorie = deltaCalorie;
        this.deltaDistance = deltaDistance;
        this.deltaPace = deltaPace;
        this.heartRate = heartRate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public Long getSportSegId() {
        return sportSegId;
    }

    public void setSportSegId(Long sportSegId) {
        this.sportSegId = sportSegId;
    }

    public long getSportId() {
        return sportId;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public long getDeltaTimestamp() {
        return deltaTimestamp;
    }

    public void setDeltaTimestamp(long deltaTimestamp) {
        this.deltaTimestamp = deltaTimestamp;
    }

    public int getDeltaStep() {
        return deltaStep;
    }

    public void setDeltaStep(int deltaStep) {
        this.deltaStep = deltaStep;
    }

    public float getDeltaCalorie() {
        return deltaCalorie;
    }

    public void setDeltaCalorie(float deltaCalorie) {
        this.deltaCalorie = deltaCalorie;
    }

    public float getDeltaDistance() {
        return deltaDistance;
    }

    public void setDeltaDistance(float deltaDistance) {
        this.deltaDistance = deltaDistance;
    }

    public float getDeltaPace() {
        return deltaPace;
    }

    public void setDeltaPace(float deltaPace) {
        this.deltaPace = deltaPace;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
