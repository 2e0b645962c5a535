package com.pritezo.fitcloud.sdk.v2.utils

import java.util.Calendar
import logging.Logger

object SleepCalculateHelper {

    const val TAG = "Calculate"

    /**
     * Step 1
     *
     * The calculated sleep segments are generated according to the original data strategy,
     * and the calculated sleep items are filled in.
     * */
    internal fun buildSegments(items: List<ICalculateSleepItem>, strategy: SleepSummaryStrategy): List<SleepSegment> {
        val segments = mutableListOf<SleepSegment>()
        var segment: SleepSegment? = null
        for (item in items) {
            // awake items are skipped
            if (item.calculateStatus == 3) {
                continue
            }
            Logger.tag(TAG).log(item.toString())
            // True means the segment closed and the item was not taken. The next block must then
            // seed a new segment with that same item, or it would be lost.
            if (segment?.addItem(item.calculateStatus, item.calculateStartTime, item.calculateEndTime) == true) {
                segments.add(segment)
                segment = null
            }
            if (segment == null) {
                segment = SleepSegment(strategy.minDuration, strategy.cutoffTime)
                segment.addItem(item.calculateStatus, item.calculateStartTime, item.calculateEndTime)
            }
        }
        // The last open segment never gets a closing signal from addItem, so it is added here.
        if (segment != null) {
            segments += segment
        }
        return segments
    }

    /**
     * Step 2
     *
     * After trimming, the final qualified sleep segments and dozes after cleanup are generated
     *
     * @param isSorted whether the items are already sorted by start time
     * */
    @JvmStatic
    fun calculate(timestamp: Long, items: List<ICalculateSleepItem>, isSorted: Boolean, useMorningCutoff: Boolean): SleepSummary {
        // Empty input, or input of only awake items, yields a summary with both lists null.
        if (items.isEmpty()) {
            return SleepSummary(null, null)
        }
        val sortedItems = if (isSorted) {
            items
        } else {
            // SleepSegment.addItem assumes items arrive in ascending start order, so unsorted
            // input must be sorted first.
            items.sortedWith(Comparator { o1, o2 -> (o1.calculateStartTime - o2.calculateStartTime).toInt() })
        }
        val strategy = if (useMorningCutoff) {
            MorningCutoffSummaryStrategy(timestamp)
        } else {
            UnboundedSummaryStrategy(timestamp)
        }
        val segments = buildSegments(sortedItems, strategy)
        if (segments.isEmpty()) {
            return SleepSummary(null, null)
        }
        // segments is non-empty here, which summarize relies on when it calls first().
        return strategy.summarize(segments)
    }

    /**
     * Calculate sleep duration
     *
     * @param items must be sorted
     * @return time[IntArray] in seconds
     * index 0 : deep sleep (status 1)
     * index 1 : light sleep (status 2)
     * index 2 : awake time between sleep items
     * */
    @JvmStatic
    fun calculateDuration(items: List<ICalculateSleepItem>): IntArray {
        var time0: Long = 0
        var time1: Long = 0
        var awakeTime: Long = 0
        var curAwake: Long = 0
        var updated = false
        for (item in items) {
            val status = item.calculateStatus
            if (status == 3 && !updated) {
                continue
            }
            val itemSleepTime: Long = item.calculateEndTime - item.calculateStartTime
            if (itemSleepTime > 0) {
                if (status == 3) {
                    curAwake += itemSleepTime
                } else {
                    awakeTime += curAwake
                    if (status == 1) {
                        time0 += itemSleepTime
                    } else if (status == 2) {
                        time1 += itemSleepTime
                    }
                    updated = true
                    curAwake = 0
                }
            }
            updated = true
        }
        return intArrayOf((time0 / 1000).toInt(), (time1 / 1000).toInt(), (awakeTime / 1000).toInt())
    }

    /**
     * Sleep calculation strategy, divided into sleep segments and naps
     * */
    internal abstract class SleepSummaryStrategy(timestamp: Long) {

        /**
         * The morning cutoff time, which is used to divide sleep and naps
         *
         * no limit : null
         * */
        abstract val cutoffTime: Long?

        /**
         * Maximum gap between items within one sleep segment
         * */
        abstract val minDuration: Int

        /**
         * Sleep segment summary algorithm
         * */
        abstract fun summarize(segments: List<SleepSegment>): SleepSummary
    }

    /**
     * 无需区分睡眠和小睡：分段的最大间隔时间不限，无截止时间
     * */
    private class UnboundedSummaryStrategy(timestamp: Long) : SleepSummaryStrategy(timestamp) {

        /**
         * Used as the maximum gap. At Int.MAX_VALUE ms, about 24.8 days, segments never split on a
         * gap.
         */
        override val minDuration: Int = Int.MAX_VALUE

        override val cutoffTime: Long? = null

        override fun summarize(segments: List<SleepSegment>): SleepSummary {
            // 最小时长配置过大，无小睡
            return SleepSummary(segments, null)
        }
    }

    /**
     * 以当日 9:00 为截止时间：分段的最大间隔时间为 30mins
     * 截止时间之前开始的分段合并为睡眠，之后开始的分段时长在 20mins 到 3hours 之间的为小睡
     * */
    private class MorningCutoffSummaryStrategy(timestamp: Long) : SleepSummaryStrategy(timestamp) {

        override val minDuration: Int = 30 * 60 * 1000

        override val cutoffTime: Long

        init {
            // Uses the default time zone, and the cutoff falls on the calendar day of timestamp. A
            // timestamp at 23:00 yields 09:00 earlier that same day.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            calendar.set(Calendar.HOUR_OF_DAY, 9)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            cutoffTime = calendar.timeInMillis
        }

        override fun summarize(segments: List<SleepSegment>): SleepSummary {
            // Segments are in time order, so those starting before the cutoff form a prefix. If
            // the first starts after the cutoff, there is no main sleep at all.
            val allDeep = segments.first().startTime < cutoffTime
            val deepAwakeListDeep = if (allDeep) segments.first() else null

            val awakeToSleepListAwake = mutableListOf<SleepSegment>()
            for (segment in segments) {
                if (segment.startTime < cutoffTime) {
                    if (deepAwakeListDeep != null) {
                        if (deepAwakeListDeep != segment) {  //Determine whether it is already in output
                            // Mutates the first segment. Every later pre-cutoff segment is folded
                            // into it, with awake filling the gaps.
                            deepAwakeListDeep.addSegment(segment)
                        }
                    }
                } else {
                    // 睡着时长在 20 分钟到 3 小时之间
                    val segmentSleepDuration = segment.endTime - segment.startTime
                    // The lower bound is exclusive and the upper bound inclusive: exactly 20 min
                    // is not a nap, exactly 3 h is. The span includes any awake holes.
                    if (segmentSleepDuration > 20 * 60 * 1000 && segmentSleepDuration <= 3 * 60 * 60 * 1000) {
                        awakeToSleepListAwake.add(segment)
                    }
                }
            }

            val deepAwakeListReturn = if (deepAwakeListDeep == null) null else listOf(deepAwakeListDeep)
            val awakeToSleepListReturn = if (awakeToSleepListAwake.isNotEmpty()) awakeToSleepListAwake else null
            return SleepSummary(deepAwakeListReturn, awakeToSleepListReturn)
        }
    }

}
