package com.pritezo.fitcloud.sdk.v2.model.settings

/** Weather of one hour; [timestamp] in ms. */
class FcWeatherHour(
    val timestamp: Long,
    val weatherCode: Int,
    val temperature: Int,
    val windForce: Int,
    val ultraviolet: Int,
    val visibilityMeters: Int,
)
