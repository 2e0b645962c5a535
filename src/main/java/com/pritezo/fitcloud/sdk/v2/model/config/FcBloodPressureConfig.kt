/*
 * Reads and builds the three-byte blood pressure reference: an enabled byte, then the upper and
 * lower limits as one byte each. Builder starts disabled at 0/0 or copies a config, and create
 * writes the bytes in that order.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import com.pritezo.fitcloud.sdk.v2.model.PowerLevels

/**
 * Blood pressure reference (upper = systolic, lower = diastolic): `[enabled:1][upper:1][lower:1]` (limits in the config's unit).
 */
class FcBloodPressureConfig(bytes: ByteArray?) : PowerLevels(bytes) {

    /**
     * Any byte other than 1 reads as disabled, including a missing byte, which u8 reports as 0.
     */
    fun isEnabled(): Boolean = u8(0) == 1

    fun getUpperLimit(): Int = u8(1)

    fun getLowerLimit(): Int = u8(2)

    class Builder {
        private var enabled = false
        private var upper = 0
        private var lower = 0

        constructor()

        constructor(config: FcBloodPressureConfig) {
            enabled = config.isEnabled()
            upper = config.getUpperLimit()
            lower = config.getLowerLimit()
        }

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun setUpperLimit(value: Int) = apply { this.upper = value }
        fun setLowerLimit(value: Int) = apply { this.lower = value }

        // The limits are truncated to one byte each, so 0..255 round-trip; 260, for example, reads
        // back as 4.
        fun create(): FcBloodPressureConfig = FcBloodPressureConfig(byteArrayOf((if (enabled) 1 else 0).toByte(), upper.toByte(), lower.toByte()))
    }
}
