package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import com.pritezo.fitcloud.sdk.v2.FcSDK
import com.pritezo.fitcloud.sdk.v2.model.message.FcNotificationType
import logging.Logger

/**
 * Forwards received SMS to the watch as [FcNotificationType.SMS] notifications while
 * [isSmsEnabled]. The parts of one message are joined; the sender is the title.
 */
abstract class AbsSmsBroadcastReceiver : BroadcastReceiver() {

    abstract fun getFcSDK(context: Context): FcSDK

    abstract fun isSmsEnabled(context: Context): Boolean

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null || intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        if (!isSmsEnabled(context)) return
        val messages = try {
            Telephony.Sms.Intents.getMessagesFromIntent(intent)
        } catch (e: Exception) {
            Logger.tag(TAG).warn(e, "parse sms")
            null
        }
        if (messages.isNullOrEmpty()) return
        // Messages of several senders can arrive in one broadcast: group the parts by sender.
        val bodies = LinkedHashMap<String, StringBuilder>()
        for (message in messages) {
            message ?: continue
            val sender = message.displayOriginatingAddress ?: message.originatingAddress ?: ""
            bodies.getOrPut(sender) { StringBuilder() }.append(message.displayMessageBody ?: message.messageBody ?: "")
        }
        val connector = getFcSDK(context).connector
        for ((sender, body) in bodies) {
            if (body.isEmpty()) continue
            connector.messageFeature()
                .sendNotification(FcNotificationType.SMS, sender, body.toString())
                .subscribe({}, { Logger.tag(TAG).warn(it, "send sms notification") })
        }
    }

    companion object {
        const val TAG = "Fc#SMS"
    }
}
