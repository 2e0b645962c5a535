/*
 * Holds the data for one medal: its kind, display text, timestamp, count, level and whether it has
 * been earned, all exposed as public fields and matching getters and setters. It implements
 * Serializable, so an instance can be passed whole, for example as an Intent extra.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity;

import java.io.Serializable;

public class MedalEntity implements Serializable {
    /**
     * Starts at -1, as does number, so a caller can tell a value that was never set from a real
     * one.
     */
    public int type=-1;
    public String medalContent;//勋章内容显示
    public long time;
    public int number=-1;
    public int level=0;//勋章的级别
    public boolean has;

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMedalContent() {
        return medalContent;
    }

    public void setMedalContent(String medalContent) {
        this.medalContent = medalContent;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
