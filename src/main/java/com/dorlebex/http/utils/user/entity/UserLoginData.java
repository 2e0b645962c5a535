/*
 * Mutable record with public fields plus accessors and no conversion logic. Several figures stay
 * in text form, so callers parse them before using them. The nested dayDataList lets one reply
 * carry both the profile and the stored day history.
 */
package com.dorlebex.http.utils.user.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A user (or family member) as the server returns it. id is the server user id ("webId");
 * password is the md5 the app sent; gender is "1" male / "2" female; height and weight are
 * strings; birth is epoch ms; progress 8 means onboarding is done; verify 0 means the email is
 * not verified.
 */
public class UserLoginData implements Serializable {

    /**
     * Defaults to 0 when absent.
     */
    public int id;
    public String account;
    /**
     * Stored exactly as received; the class does no hashing, so whatever is set is what is read
     * back.
     */
    public String password;
    public String gender;
    /**
     * Height and weight are strings and must be parsed before any arithmetic. An empty or
     * non-numeric value makes Integer.parseInt or Float.parseFloat throw NumberFormatException.
     */
    public String height;
    public String weight;
    public long birth;
    /**
     * metric and tempUnit are int flags whose values this class does not check; both default to 0.
     */
    public int metric;
    public int tempUnit;
    public String headUrl;
    public String lastName;
    /**
     * Free text kept as received; null when the reply has none.
     */
    public String relation;
    public int progress;
    public int verify;
    /**
     * Null when the reply carries no list. The getter returns the list itself, so changes through
     * it change this object.
     */
    public List<DayDataInfo> dayDataList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public int getMetric() {
        return metric;
    }

    public void setMetric(int metric) {
        this.metric = metric;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public List<DayDataInfo> getDayDataList() {
        return dayDataList;
    }

    public void setDayDataList(List<DayDataInfo> dayDataList) {
        this.dayDataList = dayDataList;
    }

}
