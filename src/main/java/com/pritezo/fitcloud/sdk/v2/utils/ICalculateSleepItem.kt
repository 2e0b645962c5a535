package com.pritezo.fitcloud.sdk.v2.utils

/**
 * A sleep record as the sleep calculation sees it: status (1 deep, 2 light, 3 awake) and its
 * start and end time in ms.
 */
interface ICalculateSleepItem {
    val calculateStatus: Int
    val calculateStartTime: Long
    val calculateEndTime: Long
}
