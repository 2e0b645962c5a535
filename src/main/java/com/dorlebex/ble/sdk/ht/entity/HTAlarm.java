/*
 * Plain holder for one alarm or schedule entry; nothing is checked, so hour, minute and repeat
 * take any int and label may stay null.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** An alarm or schedule in the HT vocabulary; repeat is the weekday bit field. */
public class HTAlarm {
    /**
     * Separates alarm from schedule; the numbering is set by whoever fills it.
     */
    private int type;
    private boolean enabled;
    private int hour;
    private int minute;
    /**
     * The weekday bits stay packed in one int, so callers set and test them themselves; for
     * example, repeat | (1 << n) sets bit n.
     */
    private int repeat;
    private String label;

    public HTAlarm() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "HTAlarm{type=" + type + ", enabled=" + enabled + ", hour=" + hour + ", minute=" + minute + ", repeat=" + repeat + ", label=" + label + "}";
    }
}
