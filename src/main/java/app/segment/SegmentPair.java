/*
 * Value object pairing a start and end IntPair with an RssPattern bounds and a closed flag. Any of
 * the three references may be null, and closed takes no part in equality or hashing.
 */
package app.segment;

import app.scan.rss.IntPair;
import app.scan.rss.RssPattern;

public final class SegmentPair {
    public final RssPattern bounds;
    public final boolean closed;
    public final IntPair end;
    public final IntPair start;

    public SegmentPair(IntPair start, IntPair end, RssPattern bounds, boolean closed) {
        this.start = start;
        this.end = end;
        this.bounds = bounds;
        this.closed = closed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SegmentPair)) {
            return false;
        }

        var other = (SegmentPair) o;
        // Compares field by field with null-safe checks, so two pairs with equal start, end and
        // bounds are equal even when closed differs; hashCode combines the same three fields,
        // keeping the two consistent.
        return equalsNullSafe(this.start, other.start) && equalsNullSafe(this.end, other.end) && equalsNullSafe(this.bounds, other.bounds);
    }

    @Override
    public String toString() {
        // Prints bounds by its getValue number rather than by its own toString.
        var boundsStr = this.bounds == null ? "null" : Integer.valueOf(this.bounds.getValue());
        return "[ " + this.start + " , " + this.end + " : " + boundsStr + " ]";
    }

    public static boolean equalsNullSafe(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Gives 0 for null so a missing field still adds nothing to the XOR in hashCode.
     */
    public static int hashOrZero(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    public RssPattern getBounds() {
        return bounds;
    }

    public IntPair getStart() {
        return start;
    }

    public IntPair getEnd() {
        return end;
    }

    /**
     * True when no end was given for this pair.
     */
    public boolean hasNoEnd() {
        return end == null;
    }

    @Override
    public int hashCode() {
        return hashOrZero(start) ^ hashOrZero(end) ^ hashOrZero(bounds);
    }
}
