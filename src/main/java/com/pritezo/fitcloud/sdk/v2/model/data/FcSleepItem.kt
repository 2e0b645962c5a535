package com.pritezo.fitcloud.sdk.v2.model.data

/** One sleep segment: status (1 deep, 2 light, 3 awake), start and end time (ms). */
class FcSleepItem(val status: Int, val startTime: Long, var endTime: Long) : com.pritezo.fitcloud.sdk.v2.utils.ICalculateSleepItem {
    override val calculateStatus: Int get() = status
    override val calculateStartTime: Long get() = startTime
    override val calculateEndTime: Long get() = endTime

    override fun toString(): String = "FcSleepItem(status=$status, $startTime..$endTime)"
}
