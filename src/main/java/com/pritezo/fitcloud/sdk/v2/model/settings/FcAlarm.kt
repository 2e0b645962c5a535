package com.pritezo.fitcloud.sdk.v2.model.settings

/**
 * One alarm: time of day, the date it was set for (used when it does not repeat), a repeat bit
 * field (bit 0 Monday … bit 6 Sunday, see FcRepeatFlag) and a label.
 */
open class FcAlarm(var id: Int) {
    var label: String? = ""
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    var repeat: Int = 0
    var isEnabled: Boolean = false

    fun setRepeat(repeat: Byte) {
        this.repeat = repeat.toInt() and 0xFF
    }

    override fun toString(): String {
        return "${javaClass.simpleName}(id=$id, $year-$month-$day $hour:$minute, repeat=$repeat, enabled=$isEnabled, label=$label)"
    }
}
