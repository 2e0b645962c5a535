package com.pritezo.fitcloud.sdk.v2.model.settings

/** A habit reminder: name, time of day (minute of day), duration in minutes and repeat bit field. */
class FcHabit(var id: Int) {
    var name: String? = ""
    var time: Int = 0
    var duration: Int = 0
    var repeat: Int = 0
    var isEnabled: Boolean = true

    override fun toString(): String = "FcHabit(id=$id, name=$name, time=$time, duration=$duration, repeat=$repeat)"
}
