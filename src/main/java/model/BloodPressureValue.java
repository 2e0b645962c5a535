package model;

/** Lowest and highest reading of one blood-pressure value (systolic or diastolic) in a time slot; 0 means no reading. */
public class BloodPressureValue {

    public int min;
    public int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
