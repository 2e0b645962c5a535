package app.model;

/** Lowest and highest heart rate measured in one time slot of a night; 0 means no reading. */
public class HeartRateBucket {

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

    public int getMinHeart() {
        return min;
    }

    public int getMaxHeart() {
        return max;
    }
}
