package com.pritezo.fitcloud.sdk.v2.model.special

/** Daily exercise goal: steps, distance (m), calories (kcal), set at [timestamp] (ms), exercise time (min). */
class FcExerciseGoal(
    val step: Int,
    val distance: Int,
    val calorie: Int,
    val timestamp: Long,
    val duration: Int,
) {
    override fun toString(): String = "FcExerciseGoal(step=$step, distance=$distance, calorie=$calorie, timestamp=$timestamp, duration=$duration)"
}
