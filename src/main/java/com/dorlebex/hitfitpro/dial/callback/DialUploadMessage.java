package com.dorlebex.hitfitpro.dial.callback;

/**
 * EventBus message about a watch-face upload; msgType 1 means the face was installed on the
 * watch.
 */
public class DialUploadMessage {

    public int msgType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
