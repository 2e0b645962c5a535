/*
 * Serializable mutable profile record holding identity and contact strings, a birthday, gender and
 * metric flags, height and weight, third-party and member fields, unit codes and create, update
 * and upload timestamps. It has no logic beyond field access and a toString that prints only some
 * fields. The two filling constructors differ in coverage: the shorter one leaves localIconUrl and
 * the member, relation, account, unit, webId, progress and server fields at their defaults.
 * Nothing validates input, and related fields are set independently of each other.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {
    /**
     * Private constant fixing the serialization stream version; changing it stops earlier
     * serialized User objects from deserializing.
     */
    private static final long serialVersionUID = 536871008L;
    private  String userId;
    private  String firstName;
    private  String lastName;
    private  String iconUrl;
    private  String localIconUrl;
    private  String email;
    private  String phone    ;
    /**
     * java.util.Date is mutable and is stored and returned as the same object, so a caller who
     * later changes the Date it passed in or got back also changes this user's birthday.
     */
    private  Date   birthday;
    /**
     * Both getGender() and isGender() read this field, and setGender is its only writer.
     */
    private  boolean   gender;
    private  boolean   metric;
    private  int    exerciseType;
    private  float  height;
    private  float  weight;
    private  int    max_heart;
    private  int    thirdPartyType;
    private  int    thirdAccount;
    private  long   createTime;
    private  long   updateTime;
    private  long   uploadTime;
    private String       memberId;
    private String       relation;
    private String       account;
    private int          tempUnit;
    /**
     * Set independently of the metric flag above; no code here keeps the two in step.
     */
    private int          metricUnit;
    private String       webId;
    private int          progress;
    private String       server;

    /**
     * Fills eighteen fields; localIconUrl, memberId, relation, account, webId and server stay
     * null, and tempUnit, metricUnit and progress stay 0.
     */
    public User(String userId, String firstName, String lastName, String iconUrl, String email, String phone, Date birthday, boolean gender, boolean metric, int exerciseType, float height, float weight, int max_heart, int thirdPartyType, int thirdAccount, long createTime, long updateTime, long uploadTime) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.iconUrl = iconUrl;
        this.email = email;
        this.phone = phone;
        this.birthday = birthday;
        this.gender = gender;
        this.metric = metric;
        this.exerciseType = exerciseType;
        this.height = height;
        this.weight = weight;
        this.max_heart = max_heart;
        this.thirdPartyType = thirdPartyType;
        this.thirdAccount = thirdAccount;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    /**
     * Fills all twenty-seven fields in declaration order, with localIconUrl between iconUrl and
     * email; many neighbouring parameters share a type, so swapping two Strings or two ints still
     * compiles and silently stores values in the wrong fields.
     */
    public User(String userId, String firstName, String lastName, String iconUrl, String localIconUrl, String email, String phone, Date birthday, boolean gender, boolean metric, int exerciseType, float height, float weight, int max_heart, int thirdPartyType, int thirdAccount, long createTime, long updateTime, long uploadTime, String memberId, String relation, String account, int tempUnit, int metricUnit, String webId, int progress, String server) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.iconUrl = iconUrl;
        this.localIconUrl = localIconUrl;
        this.email = email;
        this.phone = phone;
        this.birthday = birthday;
        this.gender = gender;
        this.metric = metric;
        this.exerciseType = exerciseType;
        this.height = height;
        this.weight = weight;
        this.max_heart = max_heart;
        this.thirdPartyType = thirdPartyType;
        this.thirdAccount = thirdAccount;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.memberId = memberId;
        this.relation = relation;
        this.account = account;
        this.tempUnit = tempUnit;
        this.metricUnit = metricUnit;
        this.webId = webId;
        this.progress = progress;
        this.server = server;
    }

    /**
     * Leaves every reference null, every number 0 and both flags false.
     */
    public User() {
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getBirthday() {
        return birthday;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Returns the same field as isGender().
     */
    public boolean getGender() {
        return gender;
    }

    public float getHeight() {
        return height;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocalIconUrl() {
        return localIconUrl;
    }

    public int getMax_heart() {
        return max_heart;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * Returns the same field as isMetric().
     */
    public boolean getMetric() {
        return metric;
    }

    public int getMetricUnit() {
        return metricUnit;
    }

    public String getPhone() {
        return phone;
    }

    public int getProgress() {
        return progress;
    }

    public String getRelation() {
        return relation;
    }

    public String getServer() {
        return server;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public int getThirdAccount() {
        return thirdAccount;
    }

    public int getThirdPartyType() {
        return thirdPartyType;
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

    public String getWebId() {
        return webId;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isGender() {
        return gender;
    }

    public boolean isMetric() {
        return metric;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocalIconUrl(String localIconUrl) {
        this.localIconUrl = localIconUrl;
    }

    public void setMax_heart(int max_heart) {
        this.max_heart = max_heart;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public void setMetricUnit(int metricUnit) {
        this.metricUnit = metricUnit;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setThirdAccount(int thirdAccount) {
        this.thirdAccount = thirdAccount;
    }

    public void setThirdPartyType(int thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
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

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Prints only userId, the two names, email, birthday, gender, metric, exerciseType, height and
     * weight, so phone, icon paths, account, member, unit, server and timestamp fields never
     * appear in this text; for new User() it gives User{userId='null', firstName='null',
     * lastName='null', email='null', birthday=null, gender=false, metric=false, exerciseType=0,
     * height=0.0, weight=0.0}.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", birthday=" + birthday +
                ", gender=" + gender +
                ", metric=" + metric +
                ", exerciseType=" + exerciseType +
                ", height=" + height +
                ", weight=" + weight +
                '}';
    }
}
