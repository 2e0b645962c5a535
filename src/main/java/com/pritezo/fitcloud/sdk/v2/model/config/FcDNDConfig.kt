/*
 * Reads and builds the five-byte do-not-disturb config: a flag byte, then start and end times
 * coded as hour << 8 | minute and read back as minute of day. The all-day and period flags are
 * independent bits, and isEnabled is true when either one is set.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import com.pritezo.fitcloud.sdk.v2.model.PowerLevels

/**
 * Do-not-disturb: `[flags:1][start:2][end:2]`, flags bit0 all day, bit1 the period start..end.
 */
class FcDNDConfig(bytes: ByteArray?) : PowerLevels(bytes) {

    fun isEnableAllDay(): Boolean = u8(0) and 0x01 != 0

    fun isEnabledPeriodTime(): Boolean = u8(0) and 0x02 != 0

    fun isEnabled(): Boolean = isEnableAllDay() || isEnabledPeriodTime()

    /**
     * Example: bytes 16 1E read as 22 × 60 + 30 = 1350. Fewer than three bytes give 0.
     */
    fun getStart(): Int = time(1)

    fun getEnd(): Int = time(3)

    class Builder {
        private var allDay = false
        private var period = false
        private var start = 0
        private var end = 0

        constructor()

        constructor(config: FcDNDConfig) {
            allDay = config.isEnableAllDay()
            period = config.isEnabledPeriodTime()
            start = config.getStart()
            end = config.getEnd()
        }

        fun setEnableAllDay(enabled: Boolean) = apply { allDay = enabled }

        fun setEnabledPeriodTime(enabled: Boolean) = apply { period = enabled }

        fun setStart(start: Int) = apply { this.start = start }

        fun setEnd(end: Int) = apply { this.end = end }

        fun create(): FcDNDConfig {
            val out = ByteArray(5)
            // Both bits may be set together; for example, allDay plus period gives 0x03.
            out[0] = ((if (allDay) 0x01 else 0) or (if (period) 0x02 else 0)).toByte()
            // encodeTime wraps minutes into 0..1439, so -30 is stored as 23:30 (17 1E) and 1440 as
            // 00:00.
            PowerLevels.put16(out, 1, PowerLevels.encodeTime(start))
            PowerLevels.put16(out, 3, PowerLevels.encodeTime(end))
            return FcDNDConfig(out)
        }
    }
}
