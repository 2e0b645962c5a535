/*
 * Builds a table from package name to a PackageConfig that pairs a notification-config flag with a
 * notification type, selected by the bits of getAppSupportFlags. getNotificationType is answered
 * from this table. onCreate must fill the table and set appSupportAll before notifications arrive.
 * Each lookup also reads the connector's current notification config, so a package gets a type
 * only when its support bit and its flag are both enabled.
 */
package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.content.Context
import android.service.notification.StatusBarNotification
import com.pritezo.fitcloud.sdk.v2.model.message.FcNotificationType
import logging.Logger
import bits.hasBits
import kotlin.system.measureTimeMillis

/**
 * Maps the packages enabled by [getAppSupportFlags] to notification types.
 * Packages without a mapping are only handled when the highest flag bit is set.
 */
abstract class AbsNotificationListenerService2 : AbsNotificationListenerService() {

    /**
     * Read twice in onCreate: its lower bits select packages in initPackageConfigs, and its sign
     * bit (Int.MIN_VALUE) sets appSupportAll.
     */
    abstract fun getAppSupportFlags(): Int

    /**
     * Every package in this set receives the same email config when bit 16384 is set. Returning
     * null or an empty set maps none.
     */
    open fun getAppSupportEmails(): Set<String>? {
        return setOf(
            PACKAGE_EMAIL_1,
            PACKAGE_EMAIL_2,
            PACKAGE_EMAIL_3,
            PACKAGE_EMAIL_4,
            PACKAGE_EMAIL_5,
            PACKAGE_EMAIL_6,
            PACKAGE_EMAIL_7,
            PACKAGE_EMAIL_8,
            PACKAGE_EMAIL_9,
            PACKAGE_EMAIL_10,
            PACKAGE_EMAIL_11,
            PACKAGE_EMAIL_12,
            PACKAGE_EMAIL_13,
            PACKAGE_EMAIL_14,
            PACKAGE_EMAIL_15,
            PACKAGE_EMAIL_16,
            PACKAGE_EMAIL_17,
            PACKAGE_EMAIL_18,
            PACKAGE_EMAIL_19,
        )
    }

    /**
     * Null by default, so bit 131072 maps no package unless a subclass returns a set.
     */
    open fun getAppSupportCalendars(): Set<String>? {
        return null
    }

    /**
     * flag is the index passed to isFlagEnabled, and type is what getNotificationType returns for
     * the package.
     */
    data class PackageConfig(val flag: Int, @FcNotificationType val type: Int)

    private var appSupportAll = false

    /**
     * Filled only in onCreate and read in getNotificationType. A later put for the same package
     * replaces an earlier one, so an email or calendar entry naming an already mapped package
     * takes the later config.
     */
    private val packageConfigs = HashMap<String, PackageConfig>()

    private fun initPackageConfigs() {
        with(packageConfigs) {
            val flags = getAppSupportFlags()
            // Each PackageConfig.flag is the position of the tested bit. For example, 16384 = 1
            // shl 14 gives flag 14, and 8388608 = 1 shl 23 gives flag 23.
            if (flags.hasBits(4)) {
                put(PACKAGE_QQ, PackageConfig(2, 5))
            }
            if (flags.hasBits(8)) {
                put(PACKAGE_WECHAT, PackageConfig(3, 6))
            }
            if (flags.hasBits(16)) {
                put(PACKAGE_FACEBOOK, PackageConfig(4, 7))
            }
            if (flags.hasBits(32)) {
                put(PACKAGE_TWITTER, PackageConfig(5, 8))
            }
            if (flags.hasBits(64)) {
                put(PACKAGE_LINKEDIN, PackageConfig(6, 9))
            }
            if (flags.hasBits(128)) {
                put(PACKAGE_INSTAGRAM, PackageConfig(7, 10))
            }
            if (flags.hasBits(256)) {
                put(PACKAGE_PINTEREST, PackageConfig(8, 11))
            }
            if (flags.hasBits(512)) {
                put(PACKAGE_WHATS_APP, PackageConfig(9, 12))
            }
            if (flags.hasBits(1024)) {
                put(PACKAGE_LINE, PackageConfig(10, 13))
            }
            if (flags.hasBits(2048)) {
                put(PACKAGE_FACEBOOK_MESSENGER, PackageConfig(11, 14))
            }
            if (flags.hasBits(4096)) {
                put(PACKAGE_KAKAO, PackageConfig(12, 15))
            }
            if (flags.hasBits(8192)) {
                // One config object serves both PACKAGE_SKYPE names, as with the email and
                // calendar sets.
                val config = PackageConfig(13, 16)
                put(PACKAGE_SKYPE, config)
                put(PACKAGE_SKYPE_EXTRA, config)
            }
            if (flags.hasBits(16384)) {
                val config = PackageConfig(14, 17)
                getAppSupportEmails()?.forEach {
                    put(it, config)
                }
            }
            if (flags.hasBits(32768)) {
                put(PACKAGE_TELEGRAM, PackageConfig(15, 18))
            }
            if (flags.hasBits(65536)) {
                put(PACKAGE_VIBER, PackageConfig(16, 19))
            }
            if (flags.hasBits(131072)) {
                val config = PackageConfig(17, 20)
                getAppSupportCalendars()?.forEach {
                    put(it, config)
                }
            }
            if (flags.hasBits(262144)) {
                put(PACKAGE_SNAPCHAT, PackageConfig(18, 21))
            }
            if (flags.hasBits(524288)) {
                put(PACKAGE_HIKE, PackageConfig(19, 33))
            }
            if (flags.hasBits(1048576)) {
                put(PACKAGE_YOUTUBE, PackageConfig(20, 34))
            }
            if (flags.hasBits(4194304)) {
                put(PACKAGE_ZOOM, PackageConfig(22, 36))
            }
            if (flags.hasBits(8388608)) {
                put(PACKAGE_TIKTOK, PackageConfig(23, 37))
            }
        }
    }

    override fun getNotificationType(context: Context, sbn: StatusBarNotification): Int? {
        // Example: PACKAGE_TELEGRAM with bit 32768 set maps to flag 15. If the notification config
        // enables flag 15, the result is 18; otherwise it is null.
        val config = packageConfigs[sbn.packageName]
        if (config == null && !appSupportAll) {
            Logger.tag(TAG).debug("App un support")
            return null
        }
        // Read on every call, so flag changes apply to the next notification without recreating
        // the service.
        val notificationConfig = getFcSDK(this).connector.configFeature().getNotificationConfig()

        if (config != null) {
            //Flag of this app type is disabled
            if (!notificationConfig.isFlagEnabled(config.flag)) {
                Logger.tag(TAG).debug("flag ${config.flag} disabled")
                return null
            }
        } else {
            //Flag of other apps is disabled
            if (!notificationConfig.isFlagEnabled(31)) {
                Logger.tag(TAG).debug("flag 31 disabled")
                return null
            }
        }
        // Unmapped packages that reach this line, such as PACKAGE_WHATS_APP_EXTRA, or
        // PACKAGE_SNAPCHAT without bit 262144, get type 255.
        return config?.type ?: 255
    }

    override fun onCreate() {
        super.onCreate()
        val ms = measureTimeMillis {
            initPackageConfigs()
        }
        Logger.tag(TAG).debug("onCreate %d", ms)
        // Set after super.onCreate and the table build. Until this line runs, getNotificationType
        // treats unmapped packages as unsupported.
        appSupportAll = getAppSupportFlags().hasBits(Int.MIN_VALUE)
    }
}
