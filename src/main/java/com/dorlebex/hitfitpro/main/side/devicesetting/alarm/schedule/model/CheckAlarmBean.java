package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model;

/**
 * The part of an Alarm that the watch keeps: two alarm lists hold the same schedule when these
 * fields match (ids and bookkeeping times are left out). Field names follow Alarm, from which
 * it is filled by a Gson round trip.
 */
public class CheckAlarmBean {

    public Long reminderTime;
    public int alarmType;
    public boolean status;
    public String repeat;
    public String message;
    public int messageType;
    public int iconType;

    public Long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }
}
