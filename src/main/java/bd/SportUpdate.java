package bd;

/**
 * Running totals of a GPS workout, posted once a second. The calorie and time values are set as
 * "calorie" and "sportTime" and read as "calories" and "time".
 */
public class SportUpdate {

    public float pace;
    public float calorie;
    public float distance;
    public int steps;
    public int sportTime;

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public float getCalories() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }
}
