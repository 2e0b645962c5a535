package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message;

/**
 * EventBus message with the repeat days picked for an alarm: seven '0'/'1' characters, one per day
 * ("0000000" means no repeat).
 */
public class AlarmRepeatMsg {

    public String alarmRepeat;

    public String getAlarmRepeat() {
        return alarmRepeat;
    }

    public void setAlarmRepeat(String alarmRepeat) {
        this.alarmRepeat = alarmRepeat;
    }
}
