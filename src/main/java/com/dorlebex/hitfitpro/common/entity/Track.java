/*
 * Serializable mutable holder linking one record to a sport row through sportId, carrying a type
 * code, a path string, a JSON string and three timestamps. It does no parsing or validation: the
 * path and JSON are kept as plain strings exactly as given. Instances come from the full
 * constructor or from the no-argument one followed by setters.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 运动数据
 */

public class Track implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it stops previously serialized Track
     * objects from deserializing.
     */
    public static final    long serialVersionUID = 536871008L;
    /**
     * 主键id
     */
    private Long trackId;
    /**
     * sport 表id
     */
    private Long sportId;

    /**
     * 默认为 0
     */
    private int  type;

    /**
     * 路径
     */
    private String path;
    /**
     * json 数据
     */
    private String json;
    /**
     * 创建时间戳
     */
    private long   createTime;
    /**
     * 上次更新时间戳
     */
    private long   updateTime;
    /**
     * 上传时间戳
     */
    private long   uploadTime;

    /**
     * Copies each argument as given; nothing checks that sportId refers to an existing row or that
     * type lies in any range.
     */
    public Track(Long trackId, Long sportId, int type, String path, String json, long createTime, long updateTime, long uploadTime) {
        this.trackId = trackId;
        this.sportId = sportId;
        this.type = type;
        this.path = path;
        this.json = json;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    /**
     * Assigning 0 matches Java's default for an int field, so this only makes the documented
     * default explicit; ids, path and json stay null and the timestamps 0.
     */
    public Track() {
        type = 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getJson() {
        return json;
    }

    public String getPath() {
        return path;
    }

    public Long getSportId() {
        return sportId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSportId(Long sportId) {
        this.sportId = sportId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
