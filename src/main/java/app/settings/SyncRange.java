package app.settings;

/**
 * A range of data indexes requested from the watch for one date: [start, end).
 */
public class SyncRange {

    private final String date;
    private final int start;
    private final int end;

    public SyncRange(String date, int start, int end) {
        this.date = date;
        this.start = start;
        this.end = end;
    }

    /** The date, yyyy-MM-dd. */
    public String getDate() {
        return date;
    }

    public int getStart() {
        return start;
    }

    /** One past the last index. */
    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "SyncRange{" + date + " [" + start + ", " + end + ")}";
    }
}
