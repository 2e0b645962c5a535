package com.pritezo.fitcloud.sdk.v2.model.message

import androidx.annotation.IntDef

/**
 * Type byte of a notification pushed to the watch (types 1..3 are the telephony ones, see
 * [FcTelephonyType]). App types follow their notification-config flag: type = flag + 3.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcNotificationType {
    companion object {
        const val SMS = 4
        const val QQ = 5
        const val WECHAT = 6
        const val FACEBOOK = 7
        const val TWITTER = 8
        const val LINKEDIN = 9
        const val INSTAGRAM = 10
        const val PINTEREST = 11
        const val WHATSAPP = 12
        const val LINE = 13
        const val FACEBOOK_MESSENGER = 14
        const val KAKAO = 15
        const val SKYPE = 16
        const val EMAIL = 17
        const val TELEGRAM = 18
        const val VIBER = 19
        const val OTHERS = 127
    }
}
