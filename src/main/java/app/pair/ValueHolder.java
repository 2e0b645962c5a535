/*
 * Holds an int value and a text label; each one-argument constructor sets one field and leaves the
 * other at 0 or null.
 */
package app.pair;

/**
 * @ClassName: ValueHolder
 */
public class ValueHolder {
    public int value;
    public String label;

    public ValueHolder() {
    }

    public ValueHolder(int value) {
        this.value = value;
    }

    public ValueHolder(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

}
