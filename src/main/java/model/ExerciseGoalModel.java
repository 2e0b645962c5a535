/*
 * Holds the goal as four private fields with plain accessors. The no-argument constructor leaves
 * every value at zero, and toString lists all four values.
 */
package model;

/** The daily exercise goal as the app shows it: steps, calories (kcal), distance (m), set at time (ms). */
public class ExerciseGoalModel {
    private int step;
    private int calorie;
    private int distance;
    /**
     * Kept as a long because millisecond counts such as epoch times exceed the int range.
     */
    private long time;

    public ExerciseGoalModel() {
    }

    /**
     * Stores the values as given, without any range or sign check.
     */
    public ExerciseGoalModel(int step, int calorie, int distance, long time) {
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ExerciseGoalModel{step=" + step + ", calorie=" + calorie + ", distance=" + distance + ", time=" + time + "}";
    }
}
