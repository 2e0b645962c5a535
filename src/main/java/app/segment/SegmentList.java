/*
 * Holds a copied list of SegmentPair items with a count and a sorted flag, and defines equality
 * and hashing on the items and the flag.
 */
package app.segment;

import java.util.ArrayList;
import java.util.List;

public final class SegmentList {
    public final int count;
    public final List<SegmentPair> items;
    public final boolean sorted;

    public SegmentList(List<SegmentPair> list, int count, boolean sorted) {
        // Copies the caller's list so later changes to it don't show here; the copy itself is
        // still reachable and mutable through getItems.
        items = new ArrayList<>(list);
        this.count = count;
        this.sorted = sorted;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SegmentList)) {
            return false;
        }

        var other = (SegmentList) o;
        // count takes no part in equals or hashCode, so lists that differ only in count compare
        // equal.
        return this.items.equals(other.getItems()) && this.sorted == other.sorted;
    }

    public List<SegmentPair> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public boolean equalsItems(List<SegmentPair> list) {
        return this.items.equals(list);
    }

    @Override
    public int hashCode() {
        return this.items.hashCode() ^ ((Boolean) this.sorted).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.items + " }";
    }
}
