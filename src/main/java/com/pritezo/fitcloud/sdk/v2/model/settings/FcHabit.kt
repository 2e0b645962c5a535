package com.pritezo.fitcloud.sdk.v2.model.settings

import java.util.Calendar
import java.util.Date

/** A habit reminder: name, time of day (minute of day), duration in minutes and repeat bit field. */
class FcHabit(var id: Int) {
    var name: String? = ""
    var time: Int = 0
    var duration: Int = 0
    var repeat: Int = 0
    var isEnabled: Boolean = true
    var type: Int = 0
    var associatedFunction: Int = 0
    var remindDuration: Int = 0
    var remindAdvance: Int = 0
    var state: Int = 0
    var reachGoalDays: Int = 0
    var maxReachGoalDays: Int = 0
    var taskDays: Int = 0
    var latestAchieveGoalDay: Int = 0
    var latestAchieveGoalMonth: Int = 0
    var achieveGoalRepeat: Int = 0

    /** When the habit starts; setting it also sets [time] to its minute of day. Null when read from the watch. */
    var startTime: Date? = null
        set(value) {
            field = value
            if (value != null) {
                val calendar = Calendar.getInstance()
                calendar.time = value
                time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            }
        }

    override fun toString(): String = "FcHabit(id=$id, name=$name, time=$time, duration=$duration, repeat=$repeat)"
}
