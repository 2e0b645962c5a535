/*
 * Keeps the watch's language in step with the phone's locale. The language type is worked out
 * lazily from the application's configuration and cached along with the locale it came from. Each
 * time the connector reports CONNECTED, the cached type is pushed to the device through the
 * settings feature. Once that cache exists, a configuration change to a locale with a different
 * type pushes the new type straight away. Pushes are skipped while FcSDK.UPGRADE_PRODUCTION_TEST
 * is set, and release() unregisters the callback and stops watching the connector.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Build
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.v2.FcSDK
import com.pritezo.fitcloud.sdk.v2.features.FcSettingsFeature
import com.pritezo.fitcloud.sdk.v2.features.Feature
import com.pritezo.fitcloud.sdk.v2.utils.LanguageUtil
import com.pritezo.wearkit.base.connector.ConnectorState
import java.util.Locale

/**
 *
 * Auto sync device language with phone language
 */
internal class LanguageSyncFeature(
    private val application: Application,
    connector: FcConnectorImpl,
    private val settingsFeature: FcSettingsFeature,
) : Feature {

    /**
     * The locale the cached type was derived from, which lets repeated configuration callbacks
     * with the same locale be ignored cheaply.
     */
    private var locale: Locale? = null
    /**
     * Null until getLanguageType first runs. It is declared before connectorSubscription, so if
     * the state stream emitted during construction, the value cached there would not be reset by a
     * later initializer.
     */
    private var languageType: Byte? = null

    private val componentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConf: Configuration) {
            // Changes are ignored until a first language type exists, so the callback only reacts
            // relative to a baseline.
            if (languageType == null) {
                return
            }
            val newLocal = resolveLocale(newConf)
            if (newLocal != locale) {
                locale = newLocal

                val newType = LanguageUtil.getLanguageType(newLocal)
                // A new locale can map to the same type, for example two regional variants of one
                // language; in that case nothing is sent.
                if (languageType == null || newType != languageType) {
                    languageType = newType
                    if (!FcSDK.UPGRADE_PRODUCTION_TEST) {
                        // Failures are swallowed so a rejected or disconnected write never
                        // surfaces as an unhandled Rx error.
                        settingsFeature.setLanguage(newType).onErrorComplete().subscribe()
                    }
                }
            }
        }

        override fun onLowMemory() {
        }
    }

    /**
     * Pushes the language again on every reconnect, because the device may have lost or changed it
     * while it was disconnected.
     */
    private val connectorSubscription = connector.observerConnectorState().subscribe {
        if (it == ConnectorState.CONNECTED && !FcSDK.UPGRADE_PRODUCTION_TEST) {
            settingsFeature.setLanguage(getLanguageType())
                .onErrorComplete()
                .subscribe()
        }
    }

    init {
        application.registerComponentCallbacks(componentCallbacks)
    }

    /**
     * Resolves from the application resources only on the first call; later calls return the
     * cache, which only the configuration callback updates.
     */
    fun getLanguageType(): Byte {
        var type = languageType
        if (type == null) {
            val newLocal = resolveLocale(application)
            locale = newLocal
            type = LanguageUtil.getLanguageType(newLocal)
            languageType = type
        }
        return type
    }

    /**
     * Only the first entry of the locale list is used on API 24 and later, matching the single
     * locale available on older versions.
     */
    private fun resolveLocale(application: Application): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            application.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            application.resources.configuration.locale
        }
    }

    private fun resolveLocale(config: Configuration): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales[0]
        } else {
            @Suppress("DEPRECATION")
            config.locale
        }
    }

    /**
     * Unregistering matters because the Application outlives this feature and would otherwise keep
     * calling into it.
     */
    override fun release() {
        application.unregisterComponentCallbacks(componentCallbacks)
        connectorSubscription.dispose()
    }
}
