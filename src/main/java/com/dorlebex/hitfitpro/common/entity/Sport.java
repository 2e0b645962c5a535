/*
 * Serializable bean for one workout summary of a user. It holds type, name and description, and
 * totals for steps, calories, distance and altitude. It also keeps average pace, average and
 * maximum heart rate, and the duration in seconds. Start and end times, the day as a yyyy-MM-dd
 * string and as year, month and day ints, and create, update and upload timestamps complete it.
 * The full constructor sets all twenty-four fields; the short one leaves id, watchId, sportName
 * and sportDes null and the timestamps at 0.
 */
package com.dorlebex.hitfitpro.common.entity;

import java.io.Serializable;

/**
 * 运动记录. Start and end are local epoch seconds; sportTime is seconds.
 */
public class Sport implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, null until an id is assigned; the short constructor leaves it that way.
     */
    private Long id;
    private String userId;
    /** "PHONE" for a record made on the phone */
    private String deviceId;
    /**
     * Not a parameter of the short constructor, so it stays null unless setWatchId is called.
     */
    private String watchId;
    private int sportType;
    private String sportName;
    private String sportDes;
    private int totalSteps;
    /**
     * Float totals keep fractions that the int totalSteps and totalAltitude cannot; values are
     * stored as given with no rounding.
     */
    private float totalCalorie;
    private float totalDistance;
    private int totalAltitude;
    private float avgPace;
    private int avgHeartRate;
    private int maxHeartRate;
    /**
     * With startTime 1000 and endTime 4600 the record spans 4600 - 1000 = 3600 seconds. sportTime
     * is set separately and is not computed from them, so the two may differ.
     */
    private int sportTime;
    private long startTime;
    private long endTime;
    /**
     * These ints repeat date as numbers; no setter updates both forms, so they must be changed
     * together.
     */
    private int year;
    private int month;
    private int day;
    /** yyyy-MM-dd */
    private String date;
    /** 创建时间戳 */
    private long createTime;
    /** 上次更新时间戳 */
    private long updateTime;
    /** 上传时间戳 */
    private long uploadTime;

    /**
     * Sets all fields in declaration order. The floats totalCalorie and totalDistance sit next to
     * each other and next to ints, so a swapped argument can compile silently.
     */
    public Sport(Long id, String userId, String deviceId, String watchId, int sportType, String sportName, String sportDes, int totalSteps, float totalCalorie, float totalDistance, int totalAltitude, float avgPace, int avgHeartRate, int maxHeartRate, int sportTime, long startTime, long endTime, int year, int month, int day, String date, long createTime, long updateTime, long uploadTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.watchId = watchId;
        this.sportType = sportType;
        this.sportName = sportName;
        this.sportDes = sportDes;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalAltitude = totalAltitude;
        this.avgPace = avgPace;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.sportTime = sportTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public Sport() {
    }

    /**
     * Argument order differs from field order: userId and deviceId come first and sportType comes
     * last, while in the fields and the full constructor it follows watchId. sportName, sportDes
     * and watchId are not parameters.
     */
    public Sport(String userId, String deviceId, int totalSteps, float totalCalorie, float totalDistance, int totalAltitude, float avgPace, int avgHeartRate, int maxHeartRate, int sportTime, long startTime, long endTime, int year, int month, int day, String date, int sportType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalAltitude = totalAltitude;
        this.avgPace = avgPace;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.sportTime = sportTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.sportType = sportType;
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

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportDes() {
        return sportDes;
    }

    public void setSportDes(String sportDes) {
        this.sportDes = sportDes;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public float getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(float totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalAltitude() {
        return totalAltitude;
    }

    public void setTotalAltitude(int totalAltitude) {
        this.totalAltitude = totalAltitude;
    }

    public float getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    /**
     * Set only by the full constructor or this setter; the short constructor leaves it at 0.
     */
    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
