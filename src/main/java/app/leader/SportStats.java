/*
 * Mutable record of one sport's title, step count, start timestamp, average heart rate and whether
 * it came from the phone. The public fields can be read directly or through the getters; the title
 * and start time are read only through their fields.
 */
package app.leader;

/**
 * @ClassName: SportStats
 */
public class SportStats {
    public String title;
    public int steps;
    public long startTime;
    public int avgHeartRate;
    public boolean fromPhone;

    public int getSteps() {
        return steps;
    }
    public int getAvgHeartRate() {
        return avgHeartRate;
    }
    public boolean isFromPhone() {
        return fromPhone;
    }
    public void setFromPhone(boolean fromPhone) {
        this.fromPhone = fromPhone;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setSteps(int steps) {
        this.steps = steps;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }
}
