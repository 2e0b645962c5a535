package app.model;

import java.util.List;

/**
 * One night of the sleep week chart: the day, when sleep started and ended (minutes of the day),
 * its stage segments, and the bedtime activity and wake-up mood the user logged (0 = none).
 */
public class DaySleepRecord {

    public String date;
    public int startTime;
    public int endTime;
    public List<SleepSegment2> segmentList;
    public int bedtimeState;
    public int wakeUpState;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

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

    public List<SleepSegment2> getSegments() {
        return segmentList;
    }

    public void setSegmentList(List<SleepSegment2> segmentList) {
        this.segmentList = segmentList;
    }

    public int getBedState() {
        return bedtimeState;
    }

    public void setBedtimeState(int bedtimeState) {
        this.bedtimeState = bedtimeState;
    }

    public int getWakeState() {
        return wakeUpState;
    }

    public void setWakeUpState(int wakeUpState) {
        this.wakeUpState = wakeUpState;
    }
}
