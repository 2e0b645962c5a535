/*
 * Extends the per-app switches with a master closeAll flag and a mail flag; NotificationReceiver
 * checks closeAll before any per-app switch, so while it is true nothing is forwarded.
 */
package com.dorlebex.ble.entity.cmd;

import com.dorlebex.ble.sdk.ht.entity.HTNotificationConfig;

/** Per-app notification push switches, and a master switch that turns all off. */
public class NotificationSwitch extends HTNotificationConfig {
    private boolean closeAll;
    /**
     * Email packages are matched through the inherited gmail and outlook switches, not through
     * this one.
     */
    private boolean mail;

    public NotificationSwitch() {
    }

    public boolean isCloseAll() {
        return closeAll;
    }

    public void setCloseAll(boolean closeAll) {
        this.closeAll = closeAll;
    }

    public boolean isMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    @Override
    public String toString() {
        return "NotificationSwitch{closeAll=" + closeAll + ", " + switchesString() + ", mail=" + mail + "}";
    }
}
