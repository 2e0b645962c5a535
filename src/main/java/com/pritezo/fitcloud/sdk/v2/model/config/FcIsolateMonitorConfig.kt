package com.pritezo.fitcloud.sdk.v2.model.config

import com.pritezo.fitcloud.sdk.v2.model.PowerLevels

/**
 * Monitor config of one measurement type (sub-TLV of config -51): `[enabled:1][interval:2]`,
 * interval in minutes.
 */
class FcIsolateMonitorConfig(bytes: ByteArray?) : PowerLevels(bytes) {

    /** Measurement types; [value] is the local cache key of each. */
    enum class Type(val value: Byte) {
        HEART_RATE(-111),
        BLOOD_OXYGEN(-112),
        BLOOD_PRESSURE(-113),
        TEMPERATURE(-114),
        PRESSURE(-115),
    }

    fun isEnabled(): Boolean = u8(0) == 1

    fun getInterval(): Int = u16(1)

    class Builder {
        private var enabled = false
        private var interval = 0

        constructor()

        constructor(config: FcIsolateMonitorConfig) {
            enabled = config.isEnabled()
            interval = config.getInterval()
        }

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun setInterval(interval: Int) = apply { this.interval = interval }

        fun create(): FcIsolateMonitorConfig =
            FcIsolateMonitorConfig(byteArrayOf((if (enabled) 1 else 0).toByte(), (interval shr 8).toByte(), interval.toByte()))
    }
}
