/*
 * Holds one earned-medal record as a serializable bean: a nullable Long key, the owning user and
 * device, the day, the medal and its level, and two timestamps. Each field has a plain getter and
 * setter with no checks. The full constructor sets every field. The no-arg one leaves achieveId
 * null and medalId, medalLevel and both timestamps at 0, so callers using it must fill the fields
 * through the setters.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * A medal the user earned, at one level, on a given date.
 */
public class Achieve implements Serializable {

    /**
     * A fixed serial version keeps serialized objects readable after recompiling, as long as the
     * fields stay compatible; an incompatible field change needs a new value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that null can mark a record that has no key yet.
     */
    private Long achieveId;
    private String userId;
    private String deviceId;
    /** yyyy-MM-dd */
    private String date;
    private int medalId;
    private int medalLevel;
    private long createTime;
    private long updateTime;

    public Achieve(Long achieveId, String userId, String deviceId, String date, int medalId, int medalLevel, long createTime, long updateTime) {
        this.achieveId = achieveId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.medalId = medalId;
        this.medalLevel = medalLevel;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Achieve() {
    }

    public Long getAchieveId() {
        return achieveId;
    }

    public void setAchieveId(Long achieveId) {
        this.achieveId = achieveId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public int getMedalLevel() {
        return medalLevel;
    }

    public void setMedalLevel(int medalLevel) {
        this.medalLevel = medalLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
