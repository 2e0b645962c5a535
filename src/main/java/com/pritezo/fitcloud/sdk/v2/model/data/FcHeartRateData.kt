package com.pritezo.fitcloud.sdk.v2.model.data

/** One heart rate value pushed by the device at [timestamp] (ms). */
class FcHeartRateData(val timestamp: Long, val value: Int)
