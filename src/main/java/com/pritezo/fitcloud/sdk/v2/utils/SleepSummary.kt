package com.pritezo.fitcloud.sdk.v2.utils

/**
 * Result of [SleepCalculateHelper.calculate].
 *
 * @param sleepSegments the main sleep (null if none)
 * @param napSegments the naps (null if none)
 */
class SleepSummary(val sleepSegments: List<SleepSegment>?, val napSegments: List<SleepSegment>?) {
    override fun toString(): String = "SleepSummary(sleep=$sleepSegments, naps=$napSegments)"
}
