package app.chart;

/** Lowest and highest stress value in one time slot of the stress chart; 0 means no reading. */
public class StressBucket {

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

    public int getMinValue() {
        return min;
    }

    public int getMaxValue() {
        return max;
    }
}
