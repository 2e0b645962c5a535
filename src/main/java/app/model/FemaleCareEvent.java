package app.model;

/**
 * The user's women's health settings as an event (EventBus and the watch controller): reminders
 * on/off, first day of the latest period ("yyyy-MM-dd"), cycle length and period length in days.
 * The watch adapter reads the same values as cycle, duration and latest date.
 */
public class FemaleCareEvent {
    private boolean open;
    private String menstrualLast;
    private int menstrualLength;
    private int periodLength;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getMenstrualLast() {
        return menstrualLast;
    }

    public void setMenstrualLast(String menstrualLast) {
        this.menstrualLast = menstrualLast;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    /** Same as {@link #isOpen()}. */
    public boolean isEnabled() {
        return open;
    }

    /** Cycle length in days (same as {@link #getMenstrualLength()}). */
    public int getCycle() {
        return menstrualLength;
    }

    /** Period length in days (same as {@link #getPeriodLength()}). */
    public int getDuration() {
        return periodLength;
    }

    /** First day of the latest period (same as {@link #getMenstrualLast()}). */
    public String getLatestDate() {
        return menstrualLast;
    }

    @Override
    public String toString() {
        return "FemaleCareEvent{open=" + open + ", menstrualLast=" + menstrualLast + ", menstrualLength=" + menstrualLength
                + ", periodLength=" + periodLength + "}";
    }
}
