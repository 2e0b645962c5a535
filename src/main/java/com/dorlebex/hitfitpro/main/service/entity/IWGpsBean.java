package com.dorlebex.hitfitpro.main.service.entity;

import java.util.List;

/**
 * A GPS block synced from the watch (JSON of command 4119): its index in the GPS date table, the
 * command and control bytes, the local start time (month 1-12), the sample frequency, the number
 * of points and the points themselves.
 */
public class IWGpsBean {

    private int index;
    private int cmd;
    private int ctrl;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int freq;
    private int num;
    private List<GpsItemBean> mGnssMinDataList;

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

    public int getCtrl() {
        return ctrl;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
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

    public List<GpsItemBean> getmGnssMinDataList() {
        return mGnssMinDataList;
    }

    public void setmGnssMinDataList(List<GpsItemBean> mGnssMinDataList) {
        this.mGnssMinDataList = mGnssMinDataList;
    }
}
