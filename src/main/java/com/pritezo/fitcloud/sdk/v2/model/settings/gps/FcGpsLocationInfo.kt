package com.pritezo.fitcloud.sdk.v2.model.settings.gps

/** The phone's last location, sent to the watch for a faster GPS fix. */
class FcGpsLocationInfo(val lng: Double, val lat: Double)
