/*
 * Base for seven-byte period configs: the getters read enabled, start, end and interval at fixed
 * offsets. The generic builder writes the same layout and passes the array to the subclass
 * constructor given as make.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import com.pritezo.fitcloud.sdk.v2.model.PowerLevels

/**
 * Period config: `[enabled:1][start:2][end:2][interval:2]`; times coded by
 * [PowerLevels.encodeTime], read back as minute of day, interval in minutes.
 */
abstract class PeriodConfig(bytes: ByteArray?) : PowerLevels(bytes) {

    fun isEnabled(): Boolean = u8(0) == 1

    fun getStart(): Int = time(1)

    fun getEnd(): Int = time(3)

    fun getInterval(): Int = u16(5)

    abstract class Builder<T : PeriodConfig>(private val make: (ByteArray) -> T) {
        protected var enabled = false
        protected var start = 0
        protected var end = 0
        protected var interval = 0

        // Copies a read config, so start and end arrive here as minutes of day and create encodes
        // them again.
        constructor(make: (ByteArray) -> T, config: PeriodConfig) : this(make) {
            enabled = config.isEnabled()
            start = config.getStart()
            end = config.getEnd()
            interval = config.getInterval()
        }

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun setStart(start: Int) = apply { this.start = start }

        fun setEnd(end: Int) = apply { this.end = end }

        fun setInterval(interval: Int) = apply { this.interval = interval }

        fun create(): T {
            // Uses PeriodConfig's LENGTH of 7; the subclasses' LENGTH constants point to it.
            val out = ByteArray(LENGTH)
            out[0] = (if (enabled) 1 else 0).toByte()
            PowerLevels.put16(out, 1, PowerLevels.encodeTime(start))
            PowerLevels.put16(out, 3, PowerLevels.encodeTime(end))
            PowerLevels.put16(out, 5, interval)
            // make is a subclass constructor reference such as ::FcTurnWristLightingConfig, so
            // create returns the concrete type.
            return make(out)
        }
    }

    companion object {
        const val LENGTH = 7
    }
}
