package chartdata;

/** Lowest and highest body temperature (°C) in one time slot of the chart; 0 means no reading. */
public class TempRecord {

    public float min;
    public float max;

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMinValue() {
        return min;
    }

    public float getMaxValue() {
        return max;
    }

    public float getMinTemp() {
        return min;
    }

    public float getMaxTemp() {
        return max;
    }
}
