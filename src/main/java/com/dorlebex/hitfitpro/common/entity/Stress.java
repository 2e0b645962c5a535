/*
 * Serializable mutable holder for one stress reading tied to a user and a device, with no logic
 * beyond storing and returning its eleven fields. Objects are built either all at once by the full
 * constructor or empty and then filled through setters. Nothing checks values, so any combination,
 * including null strings and null ids, is accepted. The dynamic flag can be read under two getter
 * names and written under two setter names, and all four touch the same field.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 压力值
 */

public class Stress implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized Stress
     * objects fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 1L;
    /**
     * Boxed, so it can be null, which is what the no-argument constructor leaves it as until
     * setStressId is called.
     */
    private Long stressId;

    private String userId;

    private String deviceId;
    /**
     * true 为动态值
     */
    private boolean isDynamic;
    private String date;
    /**
     * 某天某小时某分某秒转化为秒
     */
    private int secondsOfTime;
    /**
     * 压力值
     */
    private int stress;
    /**
     * 本日所有压力值详情
     */
    private String stressArray;
    /**
     * 创建时间戳
     */
    private long createTime;
    /**
     * 上次更新时间戳
     */
    private long updateTime;
    /**
     * 上传时间戳
     */
    private long uploadTime;

    /**
     * Copies every argument into its field as given, with no validation or defaulting.
     */
    public Stress(Long stressId, String userId, String deviceId, boolean isDynamic, String date, int secondsOfTime, int stress, String stressArray, long createTime, long updateTime, long uploadTime) {
        this.stressId = stressId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.stress = stress;
        this.stressArray = stressArray;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    /**
     * Leaves every reference null, every number 0 and the flag false; callers fill them through
     * the setters.
     */
    public Stress() {
    }

    /**
     * Static accessor for the constant above, so it returns 1 whatever instance it is called
     * through.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the same field as isDynamic().
     */
    public boolean getIsDynamic() {
        return isDynamic;
    }

    public int getSecondsOfTime() {
        return secondsOfTime;
    }

    public int getStress() {
        return stress;
    }

    public String getStressArray() {
        return stressArray;
    }

    public Long getStressId() {
        return stressId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Writes the same field as setIsDynamic, so the last call of either one wins.
     */
    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    public void setIsDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    public void setSecondsOfTime(int secondsOfTime) {
        this.secondsOfTime = secondsOfTime;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public void setStressArray(String stressArray) {
        this.stressArray = stressArray;
    }

    public void setStressId(Long stressId) {
        this.stressId = stressId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
