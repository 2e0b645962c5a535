package com.pritezo.fitcloud.sdk.v2.protocol.data;

import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.bluetooth.ByteUtils2;

/**
 * Reads the 8-byte group header that starts every group of synced history records
 * (see {@link SyncDataParser}).
 * <p>
 * Layout: bytes 0-3 the packed group time, bytes 4-5 the record count, bytes 6-7 the length of
 * the extension block that follows each record's fixed bytes (only present when the device
 * supports extension data).
 */
public final class ContactAdapter {

    private ContactAdapter() {
    }

    public static final class GroupHeader {
        /** Sync data type the group belongs to. */
        public final int type;
        /** Group time (ms). */
        public final long time;
        /** Number of records in the group. */
        public final int count;
        /** Extension bytes after each record's fixed part. */
        public final long extLength;
        /** Records read so far; the parser counts it up to {@link #count}. */
        public int parsedCount;

        public GroupHeader(int type, long time, int count, long extLength) {
            this.type = type;
            this.time = time;
            this.count = count;
            this.extLength = extLength;
        }

        /**
         * Length of one record: the fixed part, plus the extension block when supported.
         */
        public int dataLength(int itemSize, boolean supportExtData) {
            return supportExtData ? itemSize + (int) extLength : itemSize;
        }

        @Override
        public String toString() {
            return "GroupHeader(type=" + type + ", time=" + time + ", count=" + count + ", extLength=" + extLength + ")";
        }
    }

    /**
     * @param buf at least 8 bytes, the header at offset 0
     * @param calendar used to unpack the time; null uses a new default calendar
     */
    public static GroupHeader parseHeader(byte[] buf, int type, Calendar calendar) {
        long time = AuthPackets.parseTimestamp(buf, 0, calendar != null ? calendar : new GregorianCalendar());
        int count = ByteUtils2.readUnsignedIntN(buf, 4, 2, true);
        int extLength = ByteUtils2.readUnsignedIntN(buf, 6, 2, true);
        return new GroupHeader(type, time, count, extLength);
    }
}
