/*
 * Plain serializable bean for one minute of a day's watch health readings, keyed by user, device
 * and a yyyy-MM-dd date, with seq and minOfDay placing it within that day. The readings (steps,
 * calorie, distance, average bpm, sbp, dbp, spo2, the two temperatures and the sport and state
 * codes) are ints, so any reading not set reads as 0 after the no-argument constructor. Getters
 * and setters pass values through unchanged. Nothing here derives minOfDay from hour and min or
 * checks that they agree.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * One minute record of the watch's health data for a day.
 */
public class HealthMinDataBean implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String userId;
    private String deviceId;
    /** yyyy-MM-dd */
    private String date;
    private int seq;
    /**
     * Boxed Integer, unlike the other counters, so it can be null. A caller that unboxes
     * getMinOfDay() into an int gets a NullPointerException in that case.
     */
    private Integer minOfDay;
    private int hour;
    private int min;
    private int second;
    private int step;
    private int calorie;
    private int distance;
    private int avg_bpm;
    private int sbp;
    private int dbp;
    private int spo2;
    /** 0.01 °C */
    private int temperBody;
    /** 0.01 °C */
    private int temperDef;
    private int sport_type;
    private int state_type;

    /**
     * Sets all twenty fields in declaration order; most parameters form a run of ints, so sbp
     * before dbp and temperBody before temperDef must be kept by position, because a swap compiles
     * silently.
     */
    public HealthMinDataBean(Long id, String userId, String deviceId, String date, int seq, Integer minOfDay, int hour, int min, int second, int step, int calorie, int distance, int avg_bpm, int sbp, int dbp, int spo2, int temperBody, int temperDef, int sport_type, int state_type) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.seq = seq;
        this.minOfDay = minOfDay;
        this.hour = hour;
        this.min = min;
        this.second = second;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.avg_bpm = avg_bpm;
        this.sbp = sbp;
        this.dbp = dbp;
        this.spo2 = spo2;
        this.temperBody = temperBody;
        this.temperDef = temperDef;
        this.sport_type = sport_type;
        this.state_type = state_type;
    }

    public HealthMinDataBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public Integer getMinOfDay() {
        return minOfDay;
    }

    public void setMinOfDay(Integer minOfDay) {
        this.minOfDay = minOfDay;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Underscore names such as avg_bpm, sport_type and state_type carry into the accessors
     * getAvg_bpm and setSport_type, so the bean property names keep the underscore.
     */
    public int getAvg_bpm() {
        return avg_bpm;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    /**
     * Returns the raw stored int. With the 0.01 °C unit, a value of 3650 means 36.50 °C, so divide
     * by 100 for display.
     */
    public int getTemperBody() {
        return temperBody;
    }

    public void setTemperBody(int temperBody) {
        this.temperBody = temperBody;
    }

    public int getTemperDef() {
        return temperDef;
    }

    public void setTemperDef(int temperDef) {
        this.temperDef = temperDef;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getState_type() {
        return state_type;
    }

    public void setState_type(int state_type) {
        this.state_type = state_type;
    }
}
