package com.pritezo.fitcloud.sdk.v2.model.data

/** One segment of a sport record: calories in kcal and raw cal, distance in km, steps, segment flags. */
class FcSportItem(
    val type: Int,
    val calorie: Float,
    val calorieRaw: Int,
    val distance: Float,
    val step: Int,
    val flags: Int,
) {
    override fun toString(): String = "FcSportItem(type=$type, calorie=$calorie, distance=$distance, step=$step, flags=$flags)"
}
