package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message;

/**
 * The label picked on a label screen: messageType is the label text, messageInt its type number.
 */
public class AlarmLableMsg {

    public String messageType;
    public int messageInt;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getMessageInt() {
        return messageInt;
    }

    public void setMessageInt(int messageInt) {
        this.messageInt = messageInt;
    }
}
