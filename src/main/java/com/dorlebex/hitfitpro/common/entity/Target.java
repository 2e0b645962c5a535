/*
 * Serializable mutable holder for a user's goal amounts for sleep, steps, distance and calories,
 * plus an upload flag, a creation timestamp and a date string. One constructor takes everything
 * except the id, leaving it null; the other also sets the id. Calorie is stored as a primitive
 * float but returned as a boxed Float, and setter overloads accept either form.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 目标
 */

public class Target implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it stops previously serialized Target
     * objects from deserializing.
     */
    public static final long serialVersionUID = 42L;

    private Long    id;
    /**
     * 睡眠目标
     */
    private int     sleep;
    /**
     * 步数目标
     */
    private int     steps;
    /**
     * 里程目标
     */
    private int     distance;
    /**
     * 卡路里
     */
    private float   calorie;
    private String  userId;
    /**
     * 创建时间戳
     */
    private long    createTime;
    /**
     * 已上传到服务器
     */
    private boolean isupload;
    private String  date;

    /**
     * The Float calorie is unboxed into the float field, so passing null throws
     * NullPointerException; id is not among the arguments and stays null.
     */
    public Target(int sleep, int steps, int distance, Float calorie, String userId, long createTime, boolean isupload, String date) {
        this.sleep = sleep;
        this.steps = steps;
        this.distance = distance;
        this.calorie = calorie;
        this.userId = userId;
        this.createTime = createTime;
        this.isupload = isupload;
        this.date = date;
    }

    /**
     * Unboxes into the primitive field, so a null argument throws NullPointerException instead of
     * clearing the value.
     */
    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }
    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    /**
     * Leaves id, userId and date null, the numbers at 0 and isupload false.
     */
    public Target() {
    }

    public Target(Long id, int sleep, int steps, int distance, float calorie, String userId, long createTime, boolean isupload, String date) {
        this.id = id;
        this.sleep = sleep;
        this.steps = steps;
        this.distance = distance;
        this.calorie = calorie;
        this.userId = userId;
        this.createTime = createTime;
        this.isupload = isupload;
        this.date = date;
    }

    /**
     * Boxes the primitive field on each call, so the result is never null; an unset calorie comes
     * back as 0.0.
     */
    public Float getCalorie() {
        return calorie;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public int getDistance() {
        return distance;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the same field as isIsupload().
     */
    public boolean getIsupload() {
        return isupload;
    }

    public int getSleep() {
        return sleep;
    }

    public int getSteps() {
        return steps;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isIsupload() {
        return isupload;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsupload(boolean isupload) {
        this.isupload = isupload;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
