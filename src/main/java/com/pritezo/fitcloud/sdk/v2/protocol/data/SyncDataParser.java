/*
 * Decodes synced history records into sport and GPS records. Both parsers treat the list of byte
 * chunks as one continuous stream, so chunk boundaries do not matter. Bytes are copied into a
 * buffer until it holds the count the current state needs; that state (CODE_0 to CODE_5) then
 * reads the bytes and sets the size wanted by the next state. A record starts with an 8-byte group
 * header and may carry a length-prefixed timestamp entry and, for sport data, a length-prefixed
 * extension block. After these come header.count fixed-size items.
 */
package com.pritezo.fitcloud.sdk.v2.protocol.data;

import com.pritezo.fitcloud.sdk.v2.model.data.FcGpsData;
import com.pritezo.fitcloud.sdk.v2.model.data.FcGpsItem;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportData;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportItem;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSwimData;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSyncData;
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets;

import logging.Logger;

import app.bluetooth.ByteUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 解析V2版本的历史数据
 */
public class SyncDataParser {

    /**
     * Parser states: 0 reads the group header, 1 and 2 read the length byte and body of the
     * timestamp entry, 3 and 4 read the length byte and body of the extension block, and 5 reads
     * items.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;


    /**
     * Start time of a record, plus a two-byte label taken from the record's own bytes.
     */
    public static class TimestampedEntry {

        public static long getTimestamp(TimestampedEntry entry) {
            return entry.timestamp;
        }

        /**
         * Both the array and the reported length must hold at least 6 bytes, otherwise null is
         * returned. The timestamp is parsed from offset 0, and bytes 4 and 5 become a hex label.
         */
        public static TimestampedEntry fromBytes(byte[] data, int len) {
            if (data.length < 6 || len < 6) {
                return null;
            }
            long timestamp = AuthPackets.parseTimestamp(data, 0, new GregorianCalendar());
            String label = ByteUtils2.bytesToHexCompact(new byte[]{data[4], data[5]});
            return new TimestampedEntry(timestamp, label);
        }

        public final long timestamp;
        public final String label;

        public TimestampedEntry(long timestamp, String label) {
            this.timestamp = timestamp;
            this.label = label;
        }

        @Override
        public String toString() {
            // A new formatter is made on each call; the text is 14 digits of local date and time
            // followed by the label.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            return dateFormat.format(new Date(timestamp)) + label;
        }
    }

    /**
     * Reads nine bytes starting at offset: one unsigned byte, then four 2-byte unsigned values at
     * offset+1, +3, +5 and +7. Returns null when length is zero or negative, or when offset+length
     * runs past the array.
     */
    public static FcSwimData parseSwimData(byte[] data, int offset, int length) {
        if (length <= 0) {
            return null;
        }
        if (length + offset > data.length) {
            return null;
        }
        return new FcSwimData(data[offset] & 0xff,
                ByteUtils2.readUnsignedIntN(data, offset + 1, 2, true),
                ByteUtils2.readUnsignedIntN(data, offset + 3, 2, true),
                ByteUtils2.readUnsignedIntN(data, offset + 5, 2, true),
                ByteUtils2.readUnsignedIntN(data, offset + 7, 2, true));
    }


    /**
     * 解析运动历史数据
     */
    public static List<FcSportData> parseSportData(FcSyncData fileData) {
        // Returns null when no chunks were synced, but returns an empty list when the chunks held
        // no complete record.
        List<byte[]> dataList = fileData.getData();
        if (dataList.size() == 0) {
            return null;
        }
        // Device features choose the layout. With flags, each item gains a thirteenth byte;
        // cross-day adds the timestamp entry; version 2 adds the extension block; ext data is
        // passed to the header's item length calculation.
        boolean supportFlags = fileData.getDeviceInfo().isSupportFeature(9);
        boolean supportCrossDay = fileData.getDeviceInfo().isSupportFeature(24);
        boolean supportVersion2 = fileData.getDeviceInfo().isSupportFeature(530);
        boolean supportExtData = fileData.getDeviceInfo().isSupportFeature(546);

        List<FcSportData> sportDataList = new ArrayList<>(5);

        int itemSize = supportFlags ? 13 : 12;

        // Stream state that survives across chunks: the write position, the number of bytes wanted
        // and the current state, plus running totals for the record being built.
        int index = 0;
        byte[] buf = new byte[64];
        List<FcSportItem> items = new ArrayList<>();
        int length = 8;
        int i = 0;
        int steps = 0;
        int calories = 0;
        int distance = 0;
        int type = 0;
        int type2 = 0;
        TimestampedEntry entry = null;
        int[] extData = null;
        ContactAdapter.GroupHeader header = null;

        for (byte[] data : dataList) {
            // Null or empty chunks are skipped without resetting the stream state.
            if (data == null || data.length == 0) {
                continue;
            }
            for (byte b : data) {
                // Grows the buffer before it overflows, to at least the wanted length, so a field
                // longer than 64 bytes still fits.
                if (index >= buf.length) {
                    buf = Arrays.copyOf(buf, Math.max(length, buf.length * 2));
                }
                buf[index++] = b;
                // Each field is written from index 0, so every state reads its bytes from the
                // start of buf.
                if (index == length) {
                    index = 0;
                    if (i == CODE_0) {//解析组
                        header = ContactAdapter.parseHeader(buf, fileData.getType(), null);
                        // An empty group leaves the state at CODE_0 with length 8, so the next 8
                        // bytes are read as a new header; continue only ends this step.
                        if (header.count == 0) {//空
                            Logger.tag("Fc#SyncDataParser").warn("Data invalid(empty):type=%d", fileData.getType());
                            continue;
                        }
                        // Example: with cross-day support but no version 2, the path is the header
                        // (8 bytes), the entry length (1 byte, say 6), the entry (6 bytes), then
                        // count items.
                        if (supportCrossDay) {
                            i = CODE_1;
                            length = 1;
                        } else if (supportVersion2) {
                            i = CODE_3;
                            length = 1;
                        } else {
                            i = CODE_5;
                            length = header.dataLength(itemSize, supportExtData);
                        }
                    } else if (i == CODE_1) {//解析时间戳
                        length = buf[0] & 0xFF;
                        i = CODE_2;
                    } else if (i == CODE_2) {
                        // A too-short entry gives null, and the record then takes its time from
                        // header.time.
                        entry = TimestampedEntry.fromBytes(buf, length);
                        if (supportVersion2) {
                            i = CODE_3;
                            length = 1;
                        } else {
                            i = CODE_5;
                            length = header.dataLength(itemSize, supportExtData);
                        }
                    } else if (i == CODE_3) {//解析扩展组
                        length = buf[0] & 0xFF;
                        i = CODE_4;
                    } else if (i == CODE_4) {//解析扩展组
                        // Each extension byte is stored as an unsigned value from 0 to 255.
                        extData = new int[length];
                        for (int j = 0; j < length; j++) {
                            extData[j] = buf[j] & 0xff;
                        }
                        length = header.dataLength(itemSize, supportExtData);
                        i = CODE_5;
                    } else {//解析单运动项数据
                        // The first item with a nonzero type sets the record's type. Items of any
                        // other type are still counted below, but are not summed or kept.
                        int type1 = ByteUtils2.readUnsignedIntN(buf, 0, 2, true);

                        if (type == 0) {
                            type = type1;
                        }

                        if (type == type1) {
                            // type2 ends up holding the value from the last item that matched the
                            // type.
                            type2 = ByteUtils2.readUnsignedIntN(buf, 2, 2, true);
                            int step = ByteUtils2.readUnsignedIntN(buf, 4, 2, true);
                            int calorie = ByteUtils2.readUnsignedIntN(buf, 6, 2, true);
                            int distance2 = ByteUtils2.readUnsignedIntN(buf, 8, 2, true);
                            steps += step;
                            calories += calorie;
                            distance += distance2;

                            int v8 = 0;
                            // The flags byte exists only in 13-byte items.
                            if (supportFlags) {
                                v8 = buf[12] & 0xFF;
                            }

                            // Calories and distance are passed both raw and divided by 1000; for
                            // example, 2500 becomes 2.5.
                            FcSportItem sportItem = new FcSportItem(
                                    type2,
                                    calorie / 1000f, calorie,
                                    distance2 / 1000f, step,
                                    v8);

                            Logger.log(sportItem.toString());
                            items.add(sportItem);
                        }

                        // The counter lives on the header object, so each parsed header tracks
                        // exactly one record.
                        header.parsedCount++;
                        //当前条目解析完成
                        if (header.parsedCount == header.count) {
                            // A record is dropped when none of its items had a nonzero type.
                            if (type != 0) {
                                long recordTime;
                                String entryLabel;
                                if (entry == null) {
                                    recordTime = header.time;
                                    entryLabel = null;
                                } else {
                                    recordTime = entry.timestamp;
                                    entryLabel = entry.toString();
                                }
                                FcSwimData swimData = null;
                                // Only types 469 and 473 get swim data. It is read from the last
                                // item's buffer, just after its itemSize fixed bytes, with the
                                // header's extension length.
                                if (supportExtData && (type == 469 || type == 473)) {
                                    swimData = parseSwimData(buf, itemSize, (int) header.extLength);
                                }
                                FcSportData sportData = new FcSportData(
                                        recordTime,
                                        type,
                                        type2,
                                        calories / 1000f, calories,
                                        distance / 1000f, steps,
                                        items,
                                        entryLabel,
                                        extData,
                                        swimData
                                );
                                Logger.log(sportData.toString());
                                sportDataList.add(sportData);
                            }
                            // Resets the totals and goes back to reading an 8-byte header. items
                            // gets a fresh list because the finished one now belongs to the
                            // emitted record.
                            type = 0;
                            distance = 0;
                            calories = 0;
                            steps = 0;
                            type2 = 0;
                            items = new ArrayList<>();
                            length = 8;
                            i = CODE_0;
                            entry = null;
                        }
                    }
                }
            }
        }
        return sportDataList;
    }

    /**
     * Uses the same stream parser with a fixed path: header, entry length, entry, then 14-byte
     * points. Returns null when no chunks were synced.
     */
    public static List<FcGpsData> parseGpsData(FcSyncData fileData) {
        List<byte[]> byteArrays = fileData.getData();
        if (byteArrays.size() <= 0) {
            return null;
        }
        List<FcGpsData> gpsDataList = new ArrayList<>(5);
        int size = 64;
        byte[] buf = new byte[size];
        List<FcGpsItem> items = new ArrayList<>();
        int index = 0;
        int length = 8;
        int i = 0;
        TimestampedEntry entry = null;
        ContactAdapter.GroupHeader header = null;
        for (byte[] snapshot : byteArrays) {
            if (snapshot == null || snapshot.length == 0) {
                continue;
            }
            for (byte b : snapshot) {
                if (index >= buf.length) {
                    buf = Arrays.copyOf(buf, Math.max(length, buf.length * 2));
                }
                buf[index++] = b;
                if (index == length) {
                    index = 0;
                    if (i == CODE_0) {//解析组
                        header = ContactAdapter.parseHeader(buf, fileData.getType(), null);
                        // An empty group keeps the state at CODE_0, so the next 8 bytes are read
                        // as another header.
                        if (header.count == 0) {
                            Logger.tag("Fc#SyncDataParser").warn("Data invalid(empty):type=%d", fileData.getType());
                            continue;
                        }
                        i = CODE_1;
                        length = 1;
                    } else if (i == CODE_1) {//解析时间戳
                        length = buf[0] & 0xFF;
                        i = CODE_2;
                    } else if (i == CODE_2) {
                        entry = TimestampedEntry.fromBytes(buf, length);
                        i = CODE_5;
                        // Each point is 14 bytes: a 2-byte time, 4-byte latitude, 4-byte
                        // longitude, 2-byte speed, a status byte and an enabled byte.
                        length = 14;
                    } else {//解析GPS数据
                        int timestamp = ByteUtils2.readUnsignedIntN(buf, 0, 2, true);
                        int lat = ByteUtils2.readUnsignedIntN(buf, 2, 4, true);
                        int lon = ByteUtils2.readUnsignedIntN(buf, 6, 4, true);
                        int speed = ByteUtils2.readUnsignedIntN(buf, 10, 2, true);
                        int status = buf[12] & 0xFF;
                        boolean gpsEnabled = (buf[13] & 0xFF) > 0;

                        // Points with zero latitude or longitude are skipped. Coordinates are
                        // divided by 100000, so a raw 3123456 becomes 31.23456.
                        if (lat != 0 && lon != 0) {
                            items.add(new FcGpsItem(timestamp, lat / 100000f, lon / 100000f, speed, status, gpsEnabled));
                        }

                        header.parsedCount++;
                        if (header.parsedCount == header.count) {//当前条目解析完成
                            // A GPS record is kept only if its timestamp entry was readable, and
                            // it is added even when every point was skipped.
                            if (entry != null) {
                                gpsDataList.add(new FcGpsData(entry.timestamp, entry.toString(), items));
                            }

                            // Fresh state for the next header; the finished list now belongs to
                            // the emitted record.
                            items = new ArrayList<>();
                            length = 8;
                            i = CODE_0;
                            entry = null;
                        }
                    }
                }
            }
        }

        return gpsDataList;
    }
}
