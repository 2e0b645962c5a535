/*
 * Immutable holder of a pattern value, its int tuple, and two points at the start and end
 * positions on the given row. Equality and hash use only the value, so two patterns found at
 * different places with the same value are equal.
 */
package app.scan.rss;

import app.geometry.Point2F;

public final class RssPattern {

    public final int value;
    public final int[] tuple;
    public final Point2F[] groups;

    public RssPattern(int value, int[] tuple, int start, int end, int rowNumber) {
        super();
        this.value = value;
        // The array is stored as passed, so later changes by the caller show through getTuple.
        this.tuple = tuple;
        this.groups = new Point2F[2];

        // Both points share y = rowNumber; x is start for the first point and end for the second.
        groups[0] = new Point2F(start, (float) rowNumber);
        groups[1] = new Point2F(end, (float) rowNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof  RssPattern == false)
            return false;

        RssPattern that = (RssPattern)o;
        return this.value == that.value;
    }

    public Point2F[] getGroups() {
        return groups;
    }

    public int[] getTuple() {
        return tuple;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }
}
