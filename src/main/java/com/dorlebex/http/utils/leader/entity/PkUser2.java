/*
 * Same five fields as PkUser, but not the same type, so one cannot be cast to the other. When
 * stored in a map keyed by userId, each value repeats its own key in userId.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

/**
 * A PK participant as stored in the pkData map of a PK (userId to player).
 */
public class PkUser2 implements Serializable {

    public String userId;
    public String name;
    public String headUrl;
    /**
     * Float precision applies: 16,777,217 stored here reads back as 16,777,216.
     */
    public float data;
    /**
     * A long that defaults to 0 when absent.
     */
    public long startTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
