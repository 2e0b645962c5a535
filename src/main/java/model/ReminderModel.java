/*
 * Holds one reminder as private fields with plain getters and setters. No method checks the fields
 * or links them to each other, so which fields matter depends on the kind of reminder. Any field
 * left unset stays 0, false or null.
 */
package model;

/**
 * A reminder in the watch adapter's terms: alarm/schedule fields (minute of day, repeat as a
 * 7-character day mask, label, type, date in milliseconds) and timed-reminder fields (start, end,
 * interval, do-not-disturb/lunch break).
 */
public class ReminderModel {

    /**
     * start and end bound a timed reminder and interval spaces its repeats. Their units are not
     * fixed by this class.
     */
    private int start;
    private int end;
    private int interval;
    /**
     * enabled switches the whole reminder, while dndEnabled only marks the do-not-disturb or
     * lunch-break window.
     */
    private boolean enabled;
    private boolean dndEnabled;
    /**
     * Stored as a long although a day has only 1440 minutes. The setter accepts any value.
     */
    private long minuteOfDay;
    private String repeat;
    private String label;
    private int type;
    private long date;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDndEnabled() {
        return dndEnabled;
    }

    public void setDndEnabled(boolean dndEnabled) {
        this.dndEnabled = dndEnabled;
    }

    public long getMinuteOfDay() {
        return minuteOfDay;
    }

    public void setMinuteOfDay(long minuteOfDay) {
        this.minuteOfDay = minuteOfDay;
    }

    public String getRepeat() {
        return repeat;
    }

    /**
     * Neither the length of 7 nor a null value is checked here, so callers reading the mask must
     * handle both.
     */
    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    /**
     * Milliseconds, hence a long.
     */
    public void setDate(long date) {
        this.date = date;
    }
}
