package com.pritezo.fitcloud.sdk.v2.model.settings

/** A schedule entry: an alarm with a type (0 and 1 carry a label). */
class FcSchedule(id: Int) : FcAlarm(id) {
    var type: Int = 0
}
