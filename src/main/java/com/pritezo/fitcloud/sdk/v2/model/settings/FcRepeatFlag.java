/*
 * Weekday repeat bitmask in which Monday through Sunday each own one bit, lowest bit first. The
 * companion reads or changes those bits in an int, either by flag value or by a zero-based day
 * index that maps through a seven-entry table to the matching flag. The annotation marks int
 * parameters that are expected to hold one of these flags.
 */
package com.pritezo.fitcloud.sdk.v2.model.settings;

import app.bluetooth.BitUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.CLASS)
public @interface FcRepeatFlag {
    int MON = 0x01;
    int TUE = 0x02;
    int WED = 0x04;
    int THU = 0x08;
    int FRI = 0x10;
    int SAT = 0x20;
    int SUN = 0x40;

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        public static final int MON = 0x01;
        public static final int TUE = 0x02;
        public static final int WED = 0x04;
        public static final int THU = 0x08;
        public static final int FRI = 0x10;
        public static final int SAT = 0x20;
        public static final int SUN = 0x40;

        public static final Companion INSTANCE = new Companion();

        /**
         * Index 0 is MON and index 6 is SUN; an index outside 0..6 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final int[] AVAILABLE_MASK = new int[]{
                MON, TUE, WED, THU, FRI, SAT, SUN
        };

        public final boolean isRepeatEnabled(int flags, @FcRepeatFlag int flag) {
            // Any shared bit counts as enabled: flags 0x05 (MON and WED) tested with WED gives
            // 0x04, so the result is true.
            return (flags & flag) > 0;
        }

        public final boolean isRepeatEnabledIndex(int flags, int day) {
            return isRepeatEnabled(flags, AVAILABLE_MASK[day]);
        }

        /**
         * Enabling passes the flag as both value and mask to mergeBits; disabling passes zero as
         * the value with the same mask.
         */
        public final int setRepeatEnabled(int flags, @FcRepeatFlag int flag, boolean enabled) {
            if (enabled) {
                return BitUtils.mergeBits(flags, flag, flag);
            } else {
                return BitUtils.mergeBits(flags, 0, flag);
            }
        }

        public final int setRepeatEnabledIndex(int flags, int day, boolean enabled) {
            return setRepeatEnabled(flags, AVAILABLE_MASK[day], enabled);
        }
    }
}
