package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * Female care settings: menstruation length (1-15 days) and cycle length (periodLength, 20-50
 * days), 0 while unset; the first day of the last period as "yyyy-MM-dd"; the reminder switch.
 */
public class FemaleCareEntity implements Serializable {

    public boolean open;
    public int menstrualLength;
    public int periodLength;
    public String menstrualLast = "";

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public String getMenstrualLast() {
        return menstrualLast;
    }

    public void setMenstrualLast(String menstrualLast) {
        this.menstrualLast = menstrualLast;
    }
}
