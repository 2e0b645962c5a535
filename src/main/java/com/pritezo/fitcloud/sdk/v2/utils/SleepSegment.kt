/*
 * Collects time-ordered sleep items into one segment, clipping overlaps, filling short gaps with
 * awake items, merging neighbours of the same status and keeping deep and light totals. addItem
 * returns true when a gap reaches maxGap or an item crosses cutoffTime, which tells the caller to
 * close this segment and start another with that item. addSegment later joins whole segments.
 */
package com.pritezo.fitcloud.sdk.v2.utils

import com.pritezo.fitcloud.sdk.v2.model.data.FcSleepItem

/**
 * The sleep calculation result is actually split into segments.
 *
 * In a segment, there may be awake states (holes)
 *
 * @param maxGap the maximum interval time of sleep segments
 * */
class SleepSegment(private val maxGap: Int,
                   private val cutoffTime: Long?) {

    /**
     * 深睡时间,单位ms
     * */
    private var deepMillis: Long = 0

    /**
     * 浅睡时间,单位ms
     * */
    private var lightMillis: Long = 0

    private val sleepItems: ArrayList<FcSleepItem> = arrayListOf()

    val items: List<FcSleepItem>
        get() = sleepItems

    /**
     * first() and last() throw on an empty segment, but addItem always stores the first item, so a
     * segment built through it is never empty.
     */
    val startTime: Long
        get() = items.first().startTime

    val endTime: Long
        get() = items.last().endTime

    val deepSeconds: Int
        get() = (deepMillis / 1000).toInt()

    val lightSeconds: Int
        get() = (lightMillis / 1000).toInt()

    // status 1: deep, status 2: light
    private fun accumulateDuration(status: Int, startTime: Long, endTime: Long) {
        when (status) {
            1 -> deepMillis += endTime - startTime
            2 -> lightMillis += endTime - startTime
        }
    }

    /**
     * 向后插入
     *
     * @return true 表示该分段已结束，条目未加入
     * */
    internal fun addItem(status: Int, startTime: Long, endTime: Long): Boolean {
        if (items.isEmpty()) {
            appendItem(status, startTime, endTime)
            return false
        } else {
            val lastEntTimeTmp: Long
            // Example: if the last item ends at 1000, an item 800-1200 is clipped to 1000-1200
            // with no gap, while an item 1500-2000 leaves a 500 ms gap.
            if (startTime < items.last().endTime) { // 在比较最后一个
                lastEntTimeTmp = items.last().endTime  //排除掉小于后面的开始时间的开始时间
            } else {
                lastEntTimeTmp = startTime
            }
            if (endTime <= lastEntTimeTmp) { //排除掉数据中结束时间小于开始时间的情况
                // Items wholly covered by earlier ones are dropped, and the segment stays open.
                return false
            }
            val gap = lastEntTimeTmp - items.last().endTime

            if (gap != 0L) {
                //断点超过最大分段间隔时间
                if (gap >= maxGap) {
                    return true
                }
                //跨过规定时间cutoffTime，睡眠断点分段
                if (cutoffTime != null) {
                    // The cutoff split applies only after a gap, and only when this segment began
                    // before the cutoff.
                    if (this.startTime < cutoffTime && startTime >= cutoffTime) {
                        return true
                    }
                }
                // 用清醒填充间隔
                appendItem(3, items.last().endTime, lastEntTimeTmp)
            }

            appendItem(status, lastEntTimeTmp, endTime)
        }
        return false
    }

    /**
     * 合并后一段睡眠，中间的间隔以清醒填充
     * */
    internal fun addSegment(segment: SleepSegment) {
        val lStatus = 3
        // Status 3 is awake, which accumulateDuration ignores, so the filled gap adds no deep or
        // light time.
        appendItem(lStatus, items.last().endTime, segment.startTime)

        sleepItems.addAll(segment.items)
        deepMillis += segment.deepMillis
        lightMillis += segment.lightMillis
    }

    fun appendItem(status: Int, startTime: Long, endTime: Long) {
        val lastItem = items.lastOrNull()
        // merge together with the last item of the same status
        if (lastItem != null && lastItem.status == status) {
            // Extending the last item keeps a run of one status as a single item, but the new span
            // is still added to the totals below.
            lastItem.endTime = endTime
        } else {
            sleepItems += FcSleepItem(status, startTime, endTime)
        }
        accumulateDuration(status, startTime, endTime)
    }
}
