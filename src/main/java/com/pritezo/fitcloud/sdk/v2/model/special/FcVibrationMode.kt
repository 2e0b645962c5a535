/*
 * Int constants for a motor pattern; lint checks them only in source, and the open IntDef also
 * accepts unlisted values.
 */
package com.pritezo.fitcloud.sdk.v2.model.special

import androidx.annotation.IntDef

/** Vibration pattern of the watch motor. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcVibrationMode {
    companion object {
        const val SHORT = 0
        const val LONG = 1
        const val CONTINUOUS = 2
    }
}
