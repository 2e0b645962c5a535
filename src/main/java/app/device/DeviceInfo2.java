package app.device;

import java.io.Serializable;
import java.util.Calendar;

import app.model.GoalInfo;

/**
 * The bound watch and the profile of the user wearing it, as the app hands them to the watch:
 * ids and name of the watch, the user's birth date, sex, height and weight, display settings
 * (units, time format, wrist, language), the daily goal and the region.
 */
public class DeviceInfo2 implements Serializable {

    public String userId;
    public String webId;
    public String deviceId;
    public String deviceName;
    public int deviceType;
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    /** 1 = male. */
    public int sex;
    public float height;
    public float weight;
    public int metricUnit;
    public int tempUnit;
    public int timeFormat;
    public int leftHand;
    public int language;
    public int region;
    public GoalInfo goal;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Same as {@link #setUserId}. */
    public void setUserIdString(String userId) {
        this.userId = userId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    /** The watch's Bluetooth address. */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Same as {@link #setDeviceId}. */
    public void setMac(String mac) {
        this.deviceId = mac;
    }

    /** Same as {@link #setDeviceId}. */
    public void setMacAddress(String mac) {
        this.deviceId = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** Same as {@link #setDeviceName}. */
    public void setName(String name) {
        this.deviceName = name;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int year) {
        this.birthYear = year;
    }

    public void setBirthMonth(int month) {
        this.birthMonth = month;
    }

    public void setBirthDay(int day) {
        this.birthDay = day;
    }

    /** Same as {@link #setBirthYear}. */
    public void setYear(int year) {
        this.birthYear = year;
    }

    /** Same as {@link #setBirthMonth} (1-12). */
    public void setMonth(int month) {
        this.birthMonth = month;
    }

    /** Same as {@link #setBirthDay}. */
    public void setDay(int day) {
        this.birthDay = day;
    }

    /** Age in whole years today; 0 without a birth year. */
    public int getAge() {
        if (birthYear == 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthYear;
        int month = now.get(Calendar.MONTH) + 1;
        if (birthMonth != 0 && (month < birthMonth || (month == birthMonth && now.get(Calendar.DATE) < birthDay))) {
            age--;
        }
        return Math.max(age, 0);
    }

    public int getSex() {
        return sex;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setMetricUnit(int metricUnit) {
        this.metricUnit = metricUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    /** 1 = 24-hour clock. */
    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setLeftHand(int leftHand) {
        this.leftHand = leftHand;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getRegion() {
        return region;
    }

    public void setGoal(GoalInfo goal) {
        this.goal = goal;
    }
}
