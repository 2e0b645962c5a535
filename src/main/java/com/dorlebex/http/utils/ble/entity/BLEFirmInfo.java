/*
 * Plain Serializable holder of one firmware record, with int, String and long fields read and
 * written through matching accessors; only getFver does more than access a field.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class BLEFirmInfo implements Serializable {
    public int bid;
    public String fver;
    public String ct;
    public String ct2;
    public long fs;
    public long fs2;
    public long fs3;
    public String n;

    /**
     * Replaces a null fver with an empty string and stores it, so after this call the field stays
     * non-null until setFver is passed null again.
     */
    public String getFver() {
        if(fver == null) {
            fver = "";
        }
        return fver;
    }

    public int getBid() {
        return bid;
    }

    public String getCt() {
        return ct;
    }

    public String getCt2() {
        return ct2;
    }

    public long getFs() {
        return fs;
    }

    public long getFs2() {
        return fs2;
    }

    public long getFs3() {
        return fs3;
    }

    public String getN() {
        return n;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setCt2(String ct2) {
        this.ct2 = ct2;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public void setFs2(long fs2) {
        this.fs2 = fs2;
    }

    public void setFs3(long fs3) {
        this.fs3 = fs3;
    }

    public void setFver(String fver) {
        this.fver = fver;
    }

    public void setN(String n) {
        this.n = n;
    }
}
