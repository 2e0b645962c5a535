/*
 * Phone-state listener whose telephony handling is switched on or off by the connector's
 * notification config.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin

import android.content.Context
import com.pritezo.fitcloud.sdk.v2.FcConnector
import com.pritezo.fitcloud.sdk.v2.utils.notification.AbsPhoneStateListener

internal class CallStateListener(context: Context, connector: FcConnector) : AbsPhoneStateListener(context, connector) {

    override fun isTelephonyEnabled(context: Context): Boolean {
        // Checked against the current config on each call, so enabling or disabling flag 0 takes
        // effect without building a new listener.
        return connector.configFeature().notificationConfig.isFlagEnabled(0)
    }
}
