package com.pritezo.fitcloud.sdk.v2.model.message

import androidx.annotation.IntDef

/** Telephony notification types: an incoming call, a call taken, a call ended. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(INCOMING_CALL_VALUE, OFF_HOOK_VALUE, HANG_UP_VALUE)
annotation class FcTelephonyType {
    companion object {
        const val INCOMING_CALL = INCOMING_CALL_VALUE
        const val OFF_HOOK = OFF_HOOK_VALUE
        const val HANG_UP = HANG_UP_VALUE
    }
}

internal const val INCOMING_CALL_VALUE = 1
internal const val OFF_HOOK_VALUE = 2
internal const val HANG_UP_VALUE = 3
