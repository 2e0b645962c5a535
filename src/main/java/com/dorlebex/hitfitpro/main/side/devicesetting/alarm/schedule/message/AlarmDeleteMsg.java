package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message;

/**
 * EventBus message naming the alarm that the list screens drop from their lists.
 */
public class AlarmDeleteMsg {

    public Long alarmId;

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }
}
