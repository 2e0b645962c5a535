package com.dorlebex.hitfitpro.bloodpressure.entity;

import com.dorlebex.hitfitpro.common.entity.Blood;

import java.io.Serializable;
import java.util.List;

/**
 * One day of manual blood pressure measurements: the day label and its readings.
 */
public class MeasureBPEntity implements Serializable {

    public String date;
    public List<Blood> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Blood> getList() {
        return list;
    }

    public void setList(List<Blood> list) {
        this.list = list;
    }
}
