package com.pritezo.fitcloud.sdk.v2.model.settings

import androidx.annotation.IntDef

/** Reason shown instead of weather when none can be had. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcWeatherException {
    companion object {
        const val NONE = 0
        const val NO_NETWORK = 1
        const val NO_LOCATION = 2
        const val NO_DATA = 3
    }
}
