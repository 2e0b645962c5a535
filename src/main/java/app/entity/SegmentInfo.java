/*
 * Holds a labelled range from start to end with an enabled flag; all fields are public, and
 * enabled is the only one with a setter.
 */
package app.entity;

/**
 * 分段属性信息类
 */
public class SegmentInfo {

    public int start;

    public int end;

    public String label;

    public boolean enabled;

    public SegmentInfo() {
    }

    public SegmentInfo(int start, int end, String label, boolean enabled) {
        this.start = start;
        this.end = end;
        this.label = label;
        this.enabled = enabled;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
