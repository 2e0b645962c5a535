/*
 * One leaderboard row: identity fields, the ranked value and a like count, all public with
 * accessors. value is a float, so non-integer measures fit; likes is a whole-number count.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

/**
 * One leaderboard entry.
 */
public class RankItemEntity implements Serializable {

    /**
     * An int here but a String in PkUser and PkUser2, so joining rows across them needs a
     * conversion.
     */
    public int userId;
    public String account;
    public String lastName;
    public String headUrl;
    /**
     * A plain String, not an enum, so any text in the reply is kept as is.
     */
    public String gender;
    /**
     * Defaults to 0 when absent, the same as a real ranked value of zero.
     */
    public float value;
    public int likes;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
