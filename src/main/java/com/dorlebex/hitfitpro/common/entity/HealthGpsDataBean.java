/*
 * Holds one minute of watch GPS data as a plain serializable bean. It keeps the owner and device
 * ids and gives the minute's timing three ways: a date string, an epoch-millis time, and split
 * year, month, day, hour and min ints. It also holds several int header values and the point list
 * as one String. Each getter and setter stores or returns its value with no checks or conversion,
 * so keeping the three time forms consistent is up to the caller. Nothing here parses
 * mGnssMinDataList; it stays an opaque string.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * One minute of GPS points from the watch; the points are kept as JSON in mGnssMinDataList.
 */
public class HealthGpsDataBean implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long so a record without an id can hold null; the no-argument constructor leaves it
     * null while every int field starts at 0.
     */
    private Long id;
    private String userId;
    private String deviceId;
    /** yyyy-MM-dd */
    private String date;
    /** epoch millis of the minute */
    private long time;
    private int index;
    private int cmd;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int ctrl;
    private int freq;
    private int num;
    private String mGnssMinDataList;

    /**
     * Sets all sixteen fields in declaration order; most neighbouring parameters are ints, so two
     * swapped arguments compile without any error.
     */
    public HealthGpsDataBean(Long id, String userId, String deviceId, String date, long time, int index, int cmd, int year, int month, int day, int hour, int min, int ctrl, int freq, int num, String mGnssMinDataList) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.time = time;
        this.index = index;
        this.cmd = cmd;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.ctrl = ctrl;
        this.freq = freq;
        this.num = num;
        this.mGnssMinDataList = mGnssMinDataList;
    }

    public HealthGpsDataBean() {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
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

    public int getCtrl() {
        return ctrl;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Under JavaBeans naming the property derived from getMGnssMinDataList is MGnssMinDataList,
     * with a capital M, not mGnssMinDataList, which matters to any tool that maps bean properties
     * by name.
     */
    public String getMGnssMinDataList() {
        return mGnssMinDataList;
    }

    public void setMGnssMinDataList(String mGnssMinDataList) {
        this.mGnssMinDataList = mGnssMinDataList;
    }
}
