/*
 * Orders packets by ascending header priority, so lower values sort first.
 */
package app.ble.msg;

import java.util.Comparator;

import model.BlePacket;

public final class MsgPriorityComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        return ((BlePacket)o).header.priority - ((BlePacket)o2).header.priority;
    }
}
