package com.pritezo.fitcloud.sdk.v2.model.data

/** A GPS track synced from the device. */
class FcGpsData(val timestamp: Long, val label: String?, val items: List<FcGpsItem>)
