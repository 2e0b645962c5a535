/*
 * Holds one habit alarm as a serializable record: every field is public and also has a plain
 * getter and setter pair, so callers may use either. Nothing is validated or derived here. Numbers
 * start at 0, message at null, enable at false, and repeat at a string of seven zeros.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance travel whole, for example as an Intent extra; any
 * field added later must itself be serializable or writing the object fails.
 */
public class HabitAlarmEntity implements Serializable {
    /**
     * 闹铃任务类型
     */
    public int type;

    public long id;
    public int state;
    /**
     * Starts as seven '0' characters, but setRepeat stores whatever it is given, including null or
     * a string of another length, so readers cannot rely on the length.
     */
    public String repeat = "0000000";
    public long createTime;
    public long updateTime;
    /**
     * startTime and endTime are bare ints with no check here that end follows start, and they are
     * kept unchanged whatever allDay holds.
     */
    public int startTime;
    public int allDay; //1 全天24小时
    public int endTime;
    public int achievted;//日达成
    public int achievtedRepeat; //连续达成次数
    public int maxAchieveted; //最大连续达成
    public int lastMonth;
    public int lastDay;
    public String message;
    /**
     * The alarm is off until enable is set; isEnable uses the boolean getter form rather than
     * getEnable.
     */
    public boolean enable;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setAchievted(int achievted) {
        this.achievted = achievted;
    }

    public int getAchievted() {
        return achievted;
    }

    public void setAchievtedRepeat(int achievtedRepeat) {
        this.achievtedRepeat = achievtedRepeat;
    }

    public int getAchievtedRepeat() {
        return achievtedRepeat;
    }

    public void setMaxAchieveted(int maxAchieveted) {
        this.maxAchieveted = maxAchieveted;
    }

    public int getMaxAchieveted() {
        return maxAchieveted;
    }

    public void setLastMonth(int lastMonth) {
        this.lastMonth = lastMonth;
    }

    public int getLastMonth() {
        return lastMonth;
    }

    public void setLastDay(int lastDay) {
        this.lastDay = lastDay;
    }

    public int getLastDay() {
        return lastDay;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
