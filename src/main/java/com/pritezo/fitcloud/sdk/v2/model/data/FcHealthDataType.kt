package com.pritezo.fitcloud.sdk.v2.model.data

import androidx.annotation.IntDef

/** Health values a real-time measurement can be opened for (bit flags). */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcHealthDataType {
    companion object {
        const val HEART_RATE = 1
        const val BLOOD_OXYGEN = 2
        const val BLOOD_PRESSURE = 4
        const val RESPIRATORY_RATE = 8
        const val TEMPERATURE = 16
        const val PRESSURE = 32
    }
}
