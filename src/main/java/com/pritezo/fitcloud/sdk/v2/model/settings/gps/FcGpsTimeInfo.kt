package com.pritezo.fitcloud.sdk.v2.model.settings.gps

/** When the device last got GPS EPO data (its own time) and when the app last updated it (ms). */
class FcGpsTimeInfo @JvmOverloads constructor(val lastEpoTime: Long = 0, val lastUpdateTime: Long = 0)
