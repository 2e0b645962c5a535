/*
 * Holds one reminder's settings as a mutable value: its kind, enabled flag, name, note,
 * do-not-disturb range, and a TIMES or PERIOD schedule mode with times, start, end, interval and
 * repeat values. Equality and hashing cover every field, including the kind, and clone yields an
 * editable copy whose times list is not shared with the original.
 */
package com.pritezo.fitcloud.sdk.model

import app.timerange.TimeRangeConfig

/**
 * type is the only constructor argument and cannot be reassigned; every other field starts at a
 * default and is set afterwards.
 */
class FcRemind(val type: Type) : Cloneable {

    /**
     * @see Field
     */
    var isEnabled: Boolean = false
    var name = ""
    var note = ""
    var dnd = TimeRangeConfig(false, 0, 0)

    var mode = Mode.PERIOD
    var times: ArrayList<Int> = arrayListOf()
    var start = 0
    var end = 0
    var interval = 60
    var repeat: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FcRemind

        return type == other.type
                && name == other.name
                && note == other.note
                && isEnabled == other.isEnabled
                && dnd == other.dnd
                && mode == other.mode
                && times == other.times
                && start == other.start
                && end == other.end
                && interval == other.interval
                && repeat == other.repeat
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + isEnabled.hashCode()
        result = 31 * result + dnd.hashCode()
        result = 31 * result + mode.hashCode()
        result = 31 * result + times.hashCode()
        result = 31 * result + start
        result = 31 * result + end
        result = 31 * result + interval
        result = 31 * result + repeat
        return result
    }

    public override fun clone(): FcRemind {
        val r = super.clone() as FcRemind
        // super.clone copies field references only, so times gets a new ArrayList and dnd is
        // replaced by the result of dnd.copy(); without the new list, adding a time on the clone
        // would also change the original.
        r.times = ArrayList(times)
        r.dnd = dnd.copy()
        return r
    }

    sealed class Type {
        object TakeMedicine : Type()
        object DrinkWater : Type()
        object Sedentary : Type()
        /**
         * Custom compares by id, so two separate Custom(3) instances are equal and both hash to 3,
         * while the three objects are singletons compared by identity.
         */
        class Custom(val id: Int) : Type() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Custom

                return id == other.id
            }

            override fun hashCode(): Int {
                return id
            }
        }
    }


    /**
     * BINARY retention keeps this annotation in compiled classes but hides it from runtime
     * reflection.
     */
    @Retention(AnnotationRetention.BINARY)
    annotation class Field {
        companion object {
            const val REPEAT = 0

            const val PERIOD = 0x01
            const val PERIOD_INTERVAL = 0x02
            const val NOTE = 0x03
            const val TIMES = 0x04
            const val DND = 0x05
            const val DND_PERIOD = 0x06
            const val NAME = 0x07
        }
    }

    enum class Mode {
        TIMES, PERIOD
    }

}
