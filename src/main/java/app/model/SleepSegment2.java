package app.model;

import java.io.Serializable;

/**
 * One stretch of a night's sleep for the charts: start and end in minutes (as the watch's sleep
 * segments give them) and the sleep state (0 awake or no data, then the watch's light, deep and
 * other states).
 */
public class SleepSegment2 implements Serializable {

    public int startTime;
    public int endTime;
    public int sleepStatus;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /** Same as {@link #getStartTime()}: the start minute. */
    public int getStartMinute() {
        return startTime;
    }

    /** Same as {@link #getEndTime()}: the end minute. */
    public int getEndMinute() {
        return endTime;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    /** Same as {@link #getSleepStatus()}. */
    public int getType() {
        return sleepStatus;
    }
}
