package com.pritezo.fitcloud.sdk.v2.model.data

import androidx.annotation.IntDef

/** How the watch times a real-time sport session started from the app. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcSportRealTimeType {
    companion object {
        const val COUNT_UP = 0
        const val COUNT_DOWN = 1
    }
}
