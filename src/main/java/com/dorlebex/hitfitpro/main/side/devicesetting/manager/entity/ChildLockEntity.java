package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

/**
 * Child lock of the watch. Times are minutes after midnight (8:00 to 18:00 by default); pwd starts
 * as an empty string rather than null.
 */
public class ChildLockEntity implements Serializable {

    public String pwd = "";
    public boolean open = false;
    public int start = 480;
    public int end = 1080;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
