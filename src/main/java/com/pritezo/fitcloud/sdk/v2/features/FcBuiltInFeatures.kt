package com.pritezo.fitcloud.sdk.v2.features

import androidx.annotation.IntDef

/**
 * Optional features the SDK runs by itself once connected: which configs to keep in the local
 * cache ([cacheFlags], bits per config key), setting time and language automatically, media/music
 * and telephony control, the GPS hot start provider, the sensor game key and the AliAgent tunnel.
 */
class FcBuiltInFeatures {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(flag = true, open = true)
    annotation class CacheFlag

    @CacheFlag
    var cacheFlags: Int = 0
    var autoSetTime: Boolean = true
    var autoSetLanguage: Boolean = false
    var mediaControl: Boolean = false
    var musicControl: Boolean = false
    var telephonyControl: Boolean = false
    var gpsHotStartProvider: FcGpsHotStartProvider? = null
    var sensorGameApiKey: String? = null
    var aliAgent: Boolean = false

    companion object {
        const val CACHE_NONE = 0
        const val CACHE_ALL = 0x7FFF
    }
}
