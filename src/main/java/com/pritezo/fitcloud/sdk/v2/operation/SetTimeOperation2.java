/*
 * Builds a set-time packet for the device from a date and time fixed at construction. The time is
 * moved forward by the whole seconds that pass before the packet is requested, so a send that
 * waited in a queue still carries the time as it is then. The operation runs at high priority and
 * defines no receive packet.
 */
package com.pritezo.fitcloud.sdk.v2.operation;

import com.pritezo.fitcloud.sdk.internal.adapter.FcAbsResponseOperation;
import com.pritezo.fitcloud.sdk.internal.operation.FcPriority;
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket;
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.Unit;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetTimeOperation2 extends FcAbsResponseOperation<Unit> {

    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;
    public final int second;

    public SetTimeOperation2(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Recorded when the object is created; getSend measures the delay from this moment.
     */
    public final long startTime = System.currentTimeMillis();

    @NotNull
    @Override
    public FcPriority definedPriority() {
        return FcPriority.Companion.getHIGH();
    }

    @NotNull
    @Override
    public FcProtocolPacket getSend() {
        byte[] timeData;
        // Integer division drops partial seconds: a delay of 999 ms gives 0 and sends the fields
        // unchanged, while 2500 ms gives 2.
        int offset = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (offset > 0) {
            // The fields are set one by one on a calendar for the current moment in the default
            // time zone, and the month value goes into Calendar.MONTH as given.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            Logger.INSTANCE.tag("SetTime").info("src:%s", dateFormat.format(calendar.getTime()));
            // Calendar is lenient by default, so an overflowing second carries upward: second 58
            // plus an offset of 5 gives 63, which reads back as second 3 of the next minute.
            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + offset);
            Logger.INSTANCE.tag("SetTime").info("dst:%s", dateFormat.format(calendar.getTime()));
            // The fields are read back from the calendar, so any carry into minute, hour, day,
            // month or year is included in the packet.
            timeData = AuthPackets.buildSetTimePacket(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND)
            );
        } else {
            timeData = AuthPackets.buildSetTimePacket(year, month, day, hour, minute, second);
        }
        return new FcProtocolPacket((byte) 2, (byte) 1, timeData);
    }

    @Nullable
    @Override
    public FcProtocolPacket getReceive() {
        return null;
    }

    /**
     * Instance field initialisers run before the constructor body, so this formatter exists before
     * getSend can be called.
     */
    @NotNull
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
