/*
 * Plain holder for an int start, an int end and a long time, whose setters store values as given
 * without checks.
 */
package scanner.model;

public class PeriodRecord {
    public int start;
    public int end;
    public long time;

    public int getEnd() {
        return end;
    }

    public long getTime() {
        return time;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
