/*
 * Holds one game result from the watch (type, level, score and duration) as a serializable bean
 * keyed by a nullable Long. Only two constructors exist: the empty one leaves every field at its
 * default, and the full one also needs the id and uploadId.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * A game played on the watch.
 */
public class GameScore implements Serializable {

    /**
     * A fixed serial version keeps serialized results readable after recompiles while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null for a result that has not been stored.
     */
    private Long id;
    private String userId;
    private String deviceId;
    /**
     * Stored as given; no format is set or checked here.
     */
    private String date;
    private int type;
    private int level;
    private int score;
    private int duration;
    /** when the game was played */
    private long createTime;
    private long updateTime;
    /** 0 until uploaded */
    private int uploadId;

    /**
     * When recording a new game, pass null for id and 0 for uploadId, which matches the
     * not-uploaded state in the field comment.
     */
    public GameScore(Long id, String userId, String deviceId, String date, int type, int level, int score, int duration, long createTime, long updateTime, int uploadId) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.type = type;
        this.level = level;
        this.score = score;
        this.duration = duration;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadId = uploadId;
    }

    public GameScore() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }
}
