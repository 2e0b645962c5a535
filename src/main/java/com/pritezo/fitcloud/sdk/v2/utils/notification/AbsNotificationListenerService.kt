/*
 * Takes each posted notification, asks the subclass for a notification type, extracts text per
 * source package, and forwards that text through the FcSDK connector's message feature.
 * onNotificationPosted runs these steps in order: type lookup, the optional subclass parser, a
 * package switch over StatusBarNotificationUtil helpers, a per-package duplicate filter, and then
 * the send. lastTexts and gmailNotificationIds hold state across callbacks; onNotificationRemoved
 * and onTrimMemory prune them. The listener lifecycle callbacks pass this service, or null, to the
 * connector's musicControlNotificationListenerService.
 */
package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.app.Notification
import android.content.ComponentCallbacks2
import android.content.Context
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.SparseBooleanArray
import com.pritezo.fitcloud.sdk.v2.FcSDK
import com.pritezo.fitcloud.sdk.v2.model.message.FcNotificationType
import logging.Logger
import kotlin.math.abs

abstract class AbsNotificationListenerService : NotificationListenerService() {

    /**
     * Returned by parser. When consumed is true, content is used as it is, even if null, and the
     * package switch is skipped.
     */
    data class ParserResult(val consumed: Boolean, val content: String?)

    /**
     * Holds the last candidate text of a package together with the notification's postTime in
     * milliseconds, for the 500 ms duplicate check.
     */
    data class CacheText(val text: String, val timStamp: Long)

    /**
     * Keyed by package name, so the same text from two different packages is never treated as a
     * duplicate.
     */
    private val lastTexts = HashMap<String, CacheText>()

    //Cache gmail notification id
    private val gmailNotificationIds = SparseBooleanArray(5)

    /**
     * Called from every lifecycle callback and from each notification that reaches the send step.
     */
    abstract fun getFcSDK(context: Context): FcSDK

    /**
     * Returning null drops the notification before any parsing. A non-null value is passed
     * unchanged as the type to sendNotification.
     */
    @FcNotificationType
    abstract fun getNotificationType(context: Context, sbn: StatusBarNotification): Int?

    override fun onCreate() {
        super.onCreate()
        // onCreate passes null here. onListenerConnected passes this service once the system binds
        // the listener.
        getFcSDK(this).connector.musicControlNotificationListenerService(null)
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Logger.tag(TAG).debug("onListenerConnected")
        getFcSDK(this).connector.musicControlNotificationListenerService(this)
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        Logger.tag(TAG).debug("onListenerDisconnected")
        getFcSDK(this).connector.musicControlNotificationListenerService(null)
        // After clearing the connector's reference, asks NotificationListenerServiceUtil to rebind
        // this concrete subclass (javaClass), so the listener can connect again.
        NotificationListenerServiceUtil.requestRebind(this, javaClass)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn ?: return
        val notification = sbn.notification ?: return
        val packageName = sbn.packageName ?: return
        if (packageName.isEmpty()) {
            return
        }
        Logger.tag(TAG).debug("mmm onNotificationPosted:%s", packageName)

        val type = getNotificationType(this, sbn)
        if (type == null) return

        // The subclass result wins only when consumed is true. A null result, or consumed false,
        // falls through to the package switch.
        val parserResult = parser(sbn)
        val content = if (parserResult != null && parserResult.consumed) {
            parserResult.content
        } else {
            when (packageName) {
                PACKAGE_WHATS_APP, PACKAGE_WHATS_APP_EXTRA -> {
                    StatusBarNotificationUtil.parserWhatsApp(notification)
                }
                PACKAGE_VIBER -> {
                    val isMessageCategory = Notification.CATEGORY_MESSAGE == notification.category
                    if (sbn.isOngoing && !isMessageCategory) {
                        //Skip ongoing notifications that are not messages
                        null
                    } else {
                        StatusBarNotificationUtil.parserNotification(notification, 0, intArrayOf(11), false, null)
                    }
                }
                PACKAGE_TELEGRAM -> {
                    StatusBarNotificationUtil.parserNotification(notification, 2, intArrayOf(11), false, ": ")
                }
                PACKAGE_LINE -> {
                    StatusBarNotificationUtil.parserNotification(notification, 0, intArrayOf(11, 0), false, null)
                }
                PACKAGE_FACEBOOK_MESSENGER, PACKAGE_TWITTER, PACKAGE_EMAIL_2 -> {
                    StatusBarNotificationUtil.parserNotification(notification, 8, intArrayOf(0), false, null)
                }
                PACKAGE_INSTAGRAM -> {
                    StatusBarNotificationUtil.parserNotification(notification, 2, intArrayOf(11), false, ": ")
                }
                PACKAGE_QQ, PACKAGE_EMAIL_6, PACKAGE_SMS -> {
                    StatusBarNotificationUtil.parserQQWeChat(notification)
                }
                PACKAGE_WECHAT -> {
                    StatusBarNotificationUtil.parserWeChat(notification)
                }
                PACKAGE_SKYPE, PACKAGE_SKYPE_EXTRA -> {
                    StatusBarNotificationUtil.parserNotification(notification, 0, intArrayOf(20, 11), true, ": ")
                }
                PACKAGE_EMAIL_3, PACKAGE_EMAIL_4 -> {
                    StatusBarNotificationUtil.parserNotification(notification, 8, intArrayOf(22), false, null)
                }
                PACKAGE_EMAIL_19, PACKAGE_EMAIL_1 -> {
                    // SparseBooleanArray.get returns false for an absent id, so the first post of
                    // an id is parsed. Once that post yields non-empty text, later posts with the
                    // same id give null and are dropped until onNotificationRemoved or
                    // onTrimMemory clears the id.
                    if (gmailNotificationIds.get(sbn.id)) {
                        null
                    } else {
                        StatusBarNotificationUtil.parserGmail(notification).also {
                            if (!it.isNullOrEmpty()) {
                                gmailNotificationIds.put(sbn.id, true)
                            }
                        }
                    }
                }
                else -> {
                    // Any package without a branch here, such as PACKAGE_FACEBOOK or
                    // PACKAGE_KAKAO, uses the default parse as long as getNotificationType gave it
                    // a type.
                    parseDefault(notification)
                }
            }
        }
        Logger.tag(TAG).debug("content:%s", content)

        // Null or empty text returns here without touching lastTexts, so it neither sends nor
        // moves the duplicate window.
        if (content.isNullOrEmpty()) {
            return
        }
        val newCache = CacheText(content, sbn.postTime)
        val oldCache = lastTexts[packageName]
        // The cache is replaced before the check, so each repeat moves the window. Example: the
        // same text at postTime 1000, 1400 and 1800 is sent only at 1000, because each later post
        // is 400 ms after the previous one.
        lastTexts[packageName] = newCache

        //Avoid sending the same message within a short time
        if (oldCache != null && oldCache.text == newCache.text) {
            // abs makes the order irrelevant, so a repost carrying an older postTime within 500 ms
            // is also dropped. A different text is sent at any gap.
            if (abs(oldCache.timStamp - newCache.timStamp) < 500) {
                return
            }
        }

        // onErrorComplete turns a send error into completion, so failures end silently. The
        // returned subscription is not kept, so the send cannot be cancelled from here.
        getFcSDK(this).connector
            .messageFeature()
            .sendNotification(type, null, content)
            .onErrorComplete().subscribe()
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        sbn ?: return
        val packageName = sbn.packageName ?: return
        if (packageName.isEmpty()) {
            return
        }
        Logger.tag(TAG).debug("onNotificationRemoved:%s", packageName)
        // Releases ids tracked by the email branch, so a new post that reuses this id is parsed
        // again.
        if (packageName == PACKAGE_EMAIL_1 || packageName == PACKAGE_EMAIL_19) {
            gmailNotificationIds.delete(sbn.id)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.tag(TAG).debug("onTrimMemory:%d", level)
        // TRIM_MEMORY_COMPLETE is the highest trim level, so lower levels keep both caches. After
        // clearing, a repeated text is sent regardless of timing, and tracked ids are parsed
        // again.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            lastTexts.clear()
            gmailNotificationIds.clear()
        }
    }

    /**
     * Parse notification data.
     * Subclass can override it for custom parse
     */
    open fun parser(sbn: StatusBarNotification): ParserResult? {
        // Null means every package goes through the built-in switch.
        return null
    }

    private fun parseDefault(notification: Notification): String? {
        return StatusBarNotificationUtil.parserNotification(notification, 0, intArrayOf(0, 10), false, null)
    }

    companion object {
        /**
         * Also used for logging by AbsNotificationListenerService2.
         */
        const val TAG = "Fc#NLS"

        /**
         * Matched against sbn.packageName in onNotificationPosted and onNotificationRemoved, and
         * mapped to flags in AbsNotificationListenerService2.
         */
        const val PACKAGE_SMS = "com.android.mms"
        const val PACKAGE_TELEGRAM = "org.telegram.messenger"
        const val PACKAGE_WHATS_APP = "com.whatsapp"
        const val PACKAGE_WHATS_APP_EXTRA = "com.whatsapp.w4b"
        const val PACKAGE_QQ = "com.tencent.mobileqq"
        const val PACKAGE_WECHAT = "com.tencent.mm"
        const val PACKAGE_FACEBOOK = "com.facebook.katana"
        const val PACKAGE_TWITTER = "com.twitter.android"
        const val PACKAGE_LINKEDIN = "com.linkedin.android"
        const val PACKAGE_INSTAGRAM = "com.instagram.android"
        const val PACKAGE_PINTEREST = "com.pinterest"
        const val PACKAGE_FACEBOOK_MESSENGER = "com.facebook.orca"
        const val PACKAGE_KAKAO = "com.kakao.talk"
        const val PACKAGE_SNAPCHAT = "com.snapchat.android"
        const val PACKAGE_LINE = "jp.naver.line.android"
        const val PACKAGE_SKYPE = "com.skype.raider"
        const val PACKAGE_SKYPE_EXTRA = "com.skype.rover"
        const val PACKAGE_VIBER = "com.viber.voip"
        const val PACKAGE_HIKE = "com.bsb.hike"
        const val PACKAGE_YOUTUBE = "com.google.android.youtube"
        const val PACKAGE_ZOOM = "us.zoom.videomeetings"
        const val PACKAGE_TIKTOK = "com.ss.android.ugc.trill"

        //Email
        /**
         * Google
         */
        const val PACKAGE_EMAIL_1 = "com.google.android.gm"
        /**
         * Shares the email branch and id tracking with PACKAGE_EMAIL_1.
         */
        const val PACKAGE_EMAIL_19 = "com.google.android.gm.lite"

        /**
         * QQ
         */
        const val PACKAGE_EMAIL_2 = "com.tencent.androidqqmail"

        /**
         * NetEase
         */
        const val PACKAGE_EMAIL_3 = "com.netease.mail"

        const val PACKAGE_EMAIL_4 = "com.netease.mobimail"
        const val PACKAGE_EMAIL_5 = "com.yahoo.mobile.client.android.mail"
        const val PACKAGE_EMAIL_6 = "com.microsoft.office.outlook"
        const val PACKAGE_EMAIL_7 = "com.my.mail"
        const val PACKAGE_EMAIL_8 = "com.mailbox.email"
        const val PACKAGE_EMAIL_9 = "com.appple.app.email"
        const val PACKAGE_EMAIL_10 = "com.tohsoft.mail.email.emailclient"
        const val PACKAGE_EMAIL_11 = "ru.mail.mailapp"

        /**
         * BlueMail
         */
        const val PACKAGE_EMAIL_12 = "me.bluemail.mail"

        const val PACKAGE_EMAIL_13 = "net.daum.android.solmail"

        /**
         * ProtonMail
         */
        const val PACKAGE_EMAIL_14 = "ch.protonmail.android"
        const val PACKAGE_EMAIL_15 = "park.outlook.sign.in.clint"
        const val PACKAGE_EMAIL_16 = "park.yahoo.sign.in.app"
        const val PACKAGE_EMAIL_17 = "com.google.android.apps.inbox"

        /**
         * Android stock email client
         */
        const val PACKAGE_EMAIL_18 = "com.android.email"
    }
}
