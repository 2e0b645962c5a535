/*
 * Wraps one int, set at construction, in a public field.
 */
package app.sync2;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
