/*
 * Holds one synced sport record as plain values, with the per-segment details in items and
 * optional swim and extension data.
 */
package com.pritezo.fitcloud.sdk.v2.model.data

/** A synced sport record with its segments; totals as in [FcSportItem]. */
class FcSportData(
    val timestamp: Long,
    val sportType: Int,
    val type2: Int,
    val calorie: Float,
    val calorieRaw: Int,
    val distance: Float,
    val step: Int,
    val items: List<FcSportItem>,
    val label: String?,
    val extData: IntArray?,
    val swimData: FcSwimData?,
) {
    /**
     * Prints only the size of items and leaves out calorieRaw, extData and swimData.
     */
    override fun toString(): String =
        "FcSportData(time=$timestamp, type=$sportType/$type2, calorie=$calorie, distance=$distance, step=$step, items=${items.size}, label=$label)"
}
