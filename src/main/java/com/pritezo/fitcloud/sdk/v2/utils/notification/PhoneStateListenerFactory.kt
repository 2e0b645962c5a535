package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.content.Context
import com.pritezo.fitcloud.sdk.v2.FcConnector

/** Builds the call-state listener a telephony control registers. */
interface PhoneStateListenerFactory<T : AbsPhoneStateListener> {
    fun createInstance(context: Context, connector: FcConnector): T
}
