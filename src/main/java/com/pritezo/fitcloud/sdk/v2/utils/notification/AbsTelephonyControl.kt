/*
 * Manages the registration of one call-state listener with the TelephonyManager. The constructor
 * tries to register at once, and checkInitialize may be called again later; it does nothing while
 * a listener is stored. release unregisters the listener and clears the field, so a later
 * checkInitialize registers a fresh one. Both methods are synchronized on the instance.
 */
package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.pritezo.fitcloud.sdk.v2.FcConnector
import logging.Logger

/**
 * Registers a call-state listener built by [factory] once READ_PHONE_STATE is granted;
 * [checkInitialize] retries after the app obtained the permission, [release] unregisters.
 */
@Suppress("DEPRECATION")
abstract class AbsTelephonyControl<T : AbsPhoneStateListener>(
    context: Context,
    private val connector: FcConnector,
    private val factory: PhoneStateListenerFactory<T>,
) {
    private val context: Context = context.applicationContext ?: context
    private var listener: T? = null

    init {
        checkInitialize()
    }

    @Synchronized
    fun checkInitialize() {
        if (listener != null) return
        // Without the permission nothing is registered, and calling again after the grant retries.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Logger.tag(TAG).info("no READ_PHONE_STATE permission")
            return
        }
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return
        val created = factory.createInstance(context, connector)
        try {
            manager.listen(created, PhoneStateListener.LISTEN_CALL_STATE)
            // The listener is stored only after listen succeeded, so a SecurityException leaves
            // the control unregistered and open to a retry.
            listener = created
        } catch (e: SecurityException) {
            Logger.tag(TAG).warn(e, "listen call state")
        }
    }

    @Synchronized
    open fun release() {
        val current = listener ?: return
        listener = null
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.listen(current, PhoneStateListener.LISTEN_NONE)
    }

    companion object {
        private const val TAG = "Fc#Telephony"
    }
}
