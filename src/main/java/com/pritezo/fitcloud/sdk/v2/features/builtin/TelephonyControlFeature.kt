/*
 * Wires the generic telephony control to the connector, supplying a factory that builds a
 * CallStateListener, so call-state monitoring follows the notification-config gate. It also marks
 * that control as a Feature so it can be handled like the other built-in features.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin

import android.app.Application
import android.content.Context
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.v2.FcConnector
import com.pritezo.fitcloud.sdk.v2.features.Feature
import com.pritezo.fitcloud.sdk.v2.utils.notification.AbsTelephonyControl
import com.pritezo.fitcloud.sdk.v2.utils.notification.PhoneStateListenerFactory

internal class TelephonyControlFeature(application: Application, connector: FcConnectorImpl) :
    AbsTelephonyControl<CallStateListener>(application, connector, object : PhoneStateListenerFactory<CallStateListener> {
        /**
         * Called by the base control whenever it needs a listener; each call returns a new
         * instance.
         */
        override fun createInstance(context: Context, connector: FcConnector): CallStateListener {
            return CallStateListener(context, connector)
        }
    }), Feature
