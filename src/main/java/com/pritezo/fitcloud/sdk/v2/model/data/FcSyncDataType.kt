package com.pritezo.fitcloud.sdk.v2.model.data

import androidx.annotation.IntDef

/** Data types a sync asks the device for (the sync item ids). */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcSyncDataType {
    companion object {
        const val STEP = 1
        const val SLEEP = 2
        const val HEART_RATE = 3
        const val BLOOD_OXYGEN = 4
        const val BLOOD_PRESSURE = 5
        const val SPORT = 6
        const val GPS = 7
        const val TEMPERATURE = 8
        const val PRESSURE = 9
        const val ECG = 10
        const val TOTAL_DATA = 255
        const val GAME = 254
    }
}
