package model;

/**
 * One row of the workout list, built from a stored Sport. Several values are set under the
 * Sport's field names and read under the list's: sportName/name, sportTime/duration,
 * avgHeartRate/heartRate, calorie/calories; a workout not recorded on the phone came from the
 * watch.
 */
public class SportListItem {

    public Long id;
    public int sportType;
    public String sportName;
    public long startTime;
    public int sportTime;
    public float distance;
    public float calorie;
    public int steps;
    public int avgHeartRate;
    public boolean fromPhone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public boolean isFromWatch() {
        return !fromPhone;
    }

    public void setFromPhone(boolean fromPhone) {
        this.fromPhone = fromPhone;
    }
}
