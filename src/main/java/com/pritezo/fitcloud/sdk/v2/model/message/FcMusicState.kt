/*
 * Defines three player states as Int constants under an open, source-only IntDef.
 */
package com.pritezo.fitcloud.sdk.v2.model.message

import androidx.annotation.IntDef

/** Player state shown on the watch. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcMusicState {
    companion object {
        const val STOPPED = 0
        const val PLAYING = 1
        const val PAUSED = 2
    }
}
