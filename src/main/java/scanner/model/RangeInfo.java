/*
 * Holds an int min and max; it has no setters, so values are set by direct field access.
 */
package scanner.model;

public class RangeInfo {
    public int min, max;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
