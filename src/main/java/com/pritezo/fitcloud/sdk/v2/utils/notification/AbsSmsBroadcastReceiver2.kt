/*
 * Lets the inherited receiver handle SMS only when flag 1 of the connected SDK's notification
 * config is enabled.
 */
package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.content.Context

abstract class AbsSmsBroadcastReceiver2 : AbsSmsBroadcastReceiver() {

    override fun isSmsEnabled(context: Context): Boolean {
        return getFcSDK(context).connector.configFeature().notificationConfig.isFlagEnabled(1)
    }
}
