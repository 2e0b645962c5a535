package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model;

/**
 * One weekday row of the repeat picker: its name and whether it is selected.
 */
public class ScheduleData {

    public ScheduleData(String weekName, boolean flag) {
        this.weekName = weekName;
        this.flag = flag;
    }

    public String weekName;
    public boolean flag;

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
