/*
 * Lists app numbers as Int constants under an open, source-only IntDef, so other values still
 * compile.
 */
package com.pritezo.fitcloud.sdk.v2.model.message

import androidx.annotation.IntDef

/** Apps the watch knows by number (same numbering as their notification flags). */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcAppType {
    /**
     * Numbers run 0 to 16 with no gaps. For each app from SMS on, the matching FcNotificationType
     * constant is this number plus 3, e.g. WECHAT 3 and 6.
     */
    companion object {
        const val PHONE = 0
        const val SMS = 1
        const val QQ = 2
        const val WECHAT = 3
        const val FACEBOOK = 4
        const val TWITTER = 5
        const val LINKEDIN = 6
        const val INSTAGRAM = 7
        const val PINTEREST = 8
        const val WHATSAPP = 9
        const val LINE = 10
        const val FACEBOOK_MESSENGER = 11
        const val KAKAO = 12
        const val SKYPE = 13
        const val EMAIL = 14
        const val TELEGRAM = 15
        const val VIBER = 16
    }
}
