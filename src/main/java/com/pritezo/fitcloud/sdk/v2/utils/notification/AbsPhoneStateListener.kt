/*
 * Turns call-state changes into watch telephony notifications. Every change is stored in lastState
 * before the enabled check, so the previous state stays known even while forwarding is off. Only
 * three events are sent: ringing, ringing followed by off hook (the call is answered), and a
 * return to idle.
 */
package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.pritezo.fitcloud.sdk.v2.FcConnector
import com.pritezo.fitcloud.sdk.v2.model.message.FcTelephonyType
import logging.Logger

/**
 * Forwards the phone's call state to the watch while [isTelephonyEnabled]: ringing → incoming
 * call notification with the number, off hook → call taken, idle after a call → call ended.
 */
@Suppress("DEPRECATION")
abstract class AbsPhoneStateListener(
    protected val context: Context,
    protected val connector: FcConnector,
) : PhoneStateListener() {

    private var lastState = TelephonyManager.CALL_STATE_IDLE

    abstract fun isTelephonyEnabled(context: Context): Boolean

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        val previous = lastState
        lastState = state
        if (!isTelephonyEnabled(context)) return
        val type = when (state) {
            TelephonyManager.CALL_STATE_RINGING -> FcTelephonyType.INCOMING_CALL
            // Off hook without ringing first, such as an outgoing call, sends nothing.
            TelephonyManager.CALL_STATE_OFFHOOK -> if (previous == TelephonyManager.CALL_STATE_RINGING) FcTelephonyType.OFF_HOOK else return
            // Idle after ringing or off hook reports a hang-up; idle after idle is ignored.
            TelephonyManager.CALL_STATE_IDLE -> if (previous != TelephonyManager.CALL_STATE_IDLE) FcTelephonyType.HANG_UP else return
            else -> return
        }
        // A null number is sent as an empty string, and send failures are only logged.
        connector.messageFeature().sendNotification(type, phoneNumber ?: "", null)
            .subscribe({}, { Logger.tag(TAG).warn(it, "send call state %d", type) })
    }

    companion object {
        private const val TAG = "Fc#PhoneState"
    }
}
