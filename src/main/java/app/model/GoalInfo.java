package app.model;

/**
 * The daily goal as the watch layer carries it: steps, kilocalories, distance and the time it was
 * last changed (milliseconds). Without an update time it is 0.
 */
public class GoalInfo {

    private int dayStep;
    private int dayKcals;
    private int dayDistance;
    private long updateTime;

    public GoalInfo(int dayStep, int dayKcals, int dayDistance) {
        this(dayStep, dayKcals, dayDistance, 0L);
    }

    public GoalInfo(int dayStep, int dayKcals, int dayDistance, long updateTime) {
        this.dayStep = dayStep;
        this.dayKcals = dayKcals;
        this.dayDistance = dayDistance;
        this.updateTime = updateTime;
    }

    public int getDayStep() {
        return dayStep;
    }

    public int getDayKcals() {
        return dayKcals;
    }

    public int getDayDistance() {
        return dayDistance;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
