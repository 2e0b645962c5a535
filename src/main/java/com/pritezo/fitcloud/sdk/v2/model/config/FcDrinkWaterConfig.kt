/*
 * Reads and builds the seven-byte reminder period: an enabled byte, start and end times coded as
 * hour << 8 | minute, and a big-endian interval in minutes. The getters read the bytes on each
 * access and return 0 when data is missing or too short.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import com.pritezo.fitcloud.sdk.v2.model.PowerLevels

/**
 * Period config: `[enabled:1][start:2][end:2][interval:2]`; times coded by
 * [PowerLevels.encodeTime], read back as minute of day, interval in minutes.
 */
class FcDrinkWaterConfig(bytes: ByteArray?) : PowerLevels(bytes) {

    val isEnabled: Boolean get() = u8(0) == 1

    val start: Int get() = time(1)

    val end: Int get() = time(3)

    /**
     * Example: bytes 00 5A give an interval of 90. Fewer than seven bytes give 0.
     */
    val interval: Int get() = u16(5)

    /**
     * The class is open and its fields protected so subclasses can build on the same values.
     */
    open class Builder {
        protected var enabled = false
        protected var start = 0
        protected var end = 0
        protected var interval = 0

        constructor()

        constructor(config: FcDrinkWaterConfig) {
            enabled = config.isEnabled
            start = config.start
            end = config.end
            interval = config.interval

        }

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun setStart(start: Int) = apply { this.start = start }

        fun setEnd(end: Int) = apply { this.end = end }

        fun setInterval(interval: Int) = apply { this.interval = interval }

        fun create(): FcDrinkWaterConfig {
            val out = ByteArray(LENGTH)
            out[0] = (if (enabled) 1 else 0).toByte()
            // Example: start 480 (08:00) writes 08 00 and end 1290 (21:30) writes 15 1E. The
            // interval is written as given, so only 0..65535 round-trip.
            PowerLevels.put16(out, 1, PowerLevels.encodeTime(start))
            PowerLevels.put16(out, 3, PowerLevels.encodeTime(end))
            PowerLevels.put16(out, 5, interval)

            return FcDrinkWaterConfig(out)
        }
    }

    companion object {
        const val LENGTH = 7
    }
}
