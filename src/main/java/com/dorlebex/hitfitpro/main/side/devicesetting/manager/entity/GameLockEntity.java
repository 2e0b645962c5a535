/*
 * Holds the game lock settings as plain Serializable fields with getters and setters: a password
 * string, an on/off switch, an int type, and start and end bounds. The bounds default to 480 and
 * 1080, which the inline notes derive as 8*60 and 18*60.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

public class GameLockEntity implements Serializable {

    public String pwd="";
    public boolean open = false;
    public int type;
    public int start=480;  //8*60
    public int end=1080; //18*60

    public int getEnd() {
        return end;
    }

    public String getPwd() {
        return pwd;
    }

    public int getStart() {
        return start;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return open;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }
}
