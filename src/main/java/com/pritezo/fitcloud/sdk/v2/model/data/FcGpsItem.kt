package com.pritezo.fitcloud.sdk.v2.model.data

/** One GPS point: time (ms), latitude/longitude in degrees, speed, status, whether GPS was on. */
class FcGpsItem(
    val timestamp: Long,
    val latitude: Float,
    val longitude: Float,
    val speed: Int,
    val status: Int,
    val isGpsEnabled: Boolean,
)
