package com.pritezo.fitcloud.sdk.v2.features

/** Motion-sensor games played on the watch with the phone's sensors; enabled by an API key. */
interface FcSensorGameFeature {

    /** True when the phone has the accelerometer the games need. */
    fun isSupported(): Boolean
}
