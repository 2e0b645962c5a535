/*
 * Reads and builds the ten-byte women's health config. The getters read fixed offsets. The builder
 * copies a read config field by field, and create writes a fresh array at the same offsets. The
 * remind time is encoded with encodeTime, and the latest date is stored as year minus 2000, a
 * one-based month and the day.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import com.pritezo.fitcloud.sdk.v2.model.PowerLevels
import java.util.Calendar

/**
 * Women's health: `[mode:1][remindTime:2][remindAdvance:1][duration:1][cycle:1][latest y-2000,m,d:3][endDay:1]`.
 * mode 0 off, 1 menstruation, 2 pregnancy preparation, 3 pregnancy; remind time in minute of day
 * (coded by [PowerLevels.encodeTime]); latest = first day of the latest menstruation.
 */
class FcWomenHealthConfig(bytes: ByteArray?) : PowerLevels(bytes) {

    fun getMode(): Int = u8(0)

    fun getRemindTime(): Int = time(1)

    fun getMenstruationRemindAdvance(): Int = u8(3)

    fun getMenstruationDuration(): Int = u8(4)

    fun getMenstruationCycle(): Int = u8(5)

    /**
     * Returns null when there is no data or when fewer than 9 bytes are present, so offsets 6 to 8
     * exist. clear drops the current time, which leaves midnight of that date. The stored month is
     * one-based and Calendar months are zero-based, so the bytes 24, 3, 15 give 15 March 2024.
     */
    fun getMenstruationLatest(): Calendar? {
        val b = data ?: return null
        if (b.size < 9) return null
        return Calendar.getInstance().apply {
            clear()
            set(2000 + u8(6), u8(7) - 1, u8(8))
        }
    }

    fun getMenstruationEndDay(): Int = u8(9)

    class Builder {
        private var mode = 0
        private var remindTime = 0
        private var remindAdvance = 0
        private var duration = 0
        private var cycle = 0
        private var latest: Calendar? = null
        private var endDay = 0

        constructor()

        constructor(config: FcWomenHealthConfig) {
            mode = config.getMode()
            remindTime = config.getRemindTime()
            remindAdvance = config.getMenstruationRemindAdvance()
            duration = config.getMenstruationDuration()
            cycle = config.getMenstruationCycle()
            // A null date from a short config stays null here, and create then leaves offsets 6 to
            // 8 at zero.
            latest = config.getMenstruationLatest()
            endDay = config.getMenstruationEndDay()
        }

        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setRemindTime(minuteOfDay: Int) = apply { this.remindTime = minuteOfDay }
        fun setMenstruationRemindAdvance(days: Int) = apply { this.remindAdvance = days }
        fun setMenstruationDuration(days: Int) = apply { this.duration = days }
        fun setMenstruationCycle(days: Int) = apply { this.cycle = days }
        fun setMenstruationLatest(calendar: Calendar?) = apply { this.latest = calendar }
        fun setMenstruationEndDay(day: Int) = apply { this.endDay = day }

        fun create(): FcWomenHealthConfig {
            // Always ten bytes, so offset 9 (end day) fits.
            val out = ByteArray(10)
            out[0] = mode.toByte()
            PowerLevels.put16(out, 1, PowerLevels.encodeTime(remindTime))
            out[3] = remindAdvance.toByte()
            out[4] = duration.toByte()
            out[5] = cycle.toByte()
            // With no date set, the three date bytes stay 0. For example, 15 March 2024 is written
            // as 24, 3, 15.
            latest?.let {
                out[6] = (it.get(Calendar.YEAR) - 2000).toByte()
                out[7] = (it.get(Calendar.MONTH) + 1).toByte()
                out[8] = it.get(Calendar.DAY_OF_MONTH).toByte()
            }
            out[9] = endDay.toByte()
            return FcWomenHealthConfig(out)
        }
    }
}
