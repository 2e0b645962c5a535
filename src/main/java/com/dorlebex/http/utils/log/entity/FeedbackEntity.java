/*
 * Holds the data for one user feedback submission, and UploadLogUtil.submitFeedback sends it. An
 * instance is filled either by the twelve-argument constructor or by the empty constructor
 * followed by setters. Getters read the values back. The class is Serializable, so it can also be
 * passed between Android components.
 */
package com.dorlebex.http.utils.log.entity;

import java.io.Serializable;

/**
 * 用户填写反馈信息提交以及所需要的数据
 */
public class FeedbackEntity implements Serializable {
    /**
     * The fields are public, so code can read or change them directly without going through the
     * getters and setters.
     */
    public int appId;
    public String bluetooth;
    public String contact;
    public String country;
    public String description;
    public int projectId;
    public String firmVer;
    public String log;
    public String name;
    public String pic;
    public String uiVer;
    public String userId;

    /**
     * Only appId and projectId are ints and the other ten arguments are Strings. Swapping two
     * String arguments, for example contact and country, still compiles and silently stores values
     * in the wrong fields.
     */
    public FeedbackEntity(int appId, String bluetooth, String contact, String country, String description, int projectId, String firmVer, String log, String name, String pic, String uiVer, String userId) {
        this.appId = appId;
        this.bluetooth = bluetooth;
        this.contact = contact;
        this.country = country;
        this.description = description;
        this.projectId = projectId;
        this.firmVer = firmVer;
        this.log = log;
        this.name = name;
        this.pic = pic;
        this.uiVer = uiVer;
        this.userId = userId;
    }

    /**
     * Leaves every String field null and both ints at 0 until the setters are called.
     */
    public FeedbackEntity(){}

    public int getAppId() {
        return appId;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getContact() {
        return contact;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getFirmVer() {
        return firmVer;
    }

    public String getLog() {
        return log;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getUiVer() {
        return uiVer;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirmVer(String firmVer) {
        this.firmVer = firmVer;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setUiVer(String uiVer) {
        this.uiVer = uiVer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
