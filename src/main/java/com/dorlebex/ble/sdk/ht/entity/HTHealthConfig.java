/*
 * Plain holder for the health monitoring window; HTSettingConfig reuses this shape for the
 * do-not-disturb period, so a change here reaches both.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Health monitoring: on/off, start/end (minute of day), interval in minutes. */
public class HTHealthConfig {
    private boolean enable;
    /**
     * start and end are minutes since midnight: for example, 7:00 is 420 and 23:00 is 1380.
     */
    private int start;
    private int end;
    /**
     * Minutes between measurements; for example, 30 gives two per hour.
     */
    private int interval;

    public HTHealthConfig() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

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

    @Override
    public String toString() {
        return "HTHealthConfig{enable=" + enable + ", start=" + start + ", end=" + end + ", interval=" + interval + "}";
    }
}
