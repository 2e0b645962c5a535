/*
 * Serializable bean that identifies one RR-interval record by uid, device, yyyy-MM-dd date,
 * sequence number and timestamp. Its fields hold only these keys, and each getter and setter
 * passes its value through unchanged.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * One RR-interval record of the watch.
 */
public class HealthRriDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Named uid here, while the neighbouring health beans use userId, so code that maps between
     * them must match this field by meaning and not by name.
     */
    private String uid;
    private String deviceId;
    /** yyyy-MM-dd */
    private String date;
    private int seq;
    private long timeStamp;

    /**
     * Sets all six fields in declaration order; id may be passed as null for a record that has no
     * id yet.
     */
    public HealthRriDataBean(Long id, String uid, String deviceId, String date, int seq, long timeStamp) {
        this.id = id;
        this.uid = uid;
        this.deviceId = deviceId;
        this.date = date;
        this.seq = seq;
        this.timeStamp = timeStamp;
    }

    public HealthRriDataBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
