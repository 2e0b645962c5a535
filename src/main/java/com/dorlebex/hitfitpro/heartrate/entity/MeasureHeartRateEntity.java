package com.dorlebex.hitfitpro.heartrate.entity;

import com.dorlebex.hitfitpro.common.entity.HeartRate;

import java.io.Serializable;
import java.util.List;

/**
 * One day of manual heart rate measurements: the day label and its readings.
 */
public class MeasureHeartRateEntity implements Serializable {

    public String date;
    public List<HeartRate> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<HeartRate> getList() {
        return list;
    }

    public void setList(List<HeartRate> list) {
        this.list = list;
    }
}
