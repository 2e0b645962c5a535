package com.pritezo.fitcloud.sdk.v2.model.special

/** Daily exercise goal: steps, distance (m), calories (kcal), exercise time (min), set at [timestamp] (ms). */
class FcExerciseGoal(
    val step: Int,
    val distance: Int,
    val calorie: Int,
    val duration: Int,
    val timestamp: Long,
) {
    override fun toString(): String = "FcExerciseGoal(step=$step, distance=$distance, calorie=$calorie, duration=$duration, timestamp=$timestamp)"
}
