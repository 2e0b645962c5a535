package com.pritezo.fitcloud.sdk.v2.model.settings

import androidx.annotation.IntDef

/** Which QR code slot of the watch a content goes to. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(open = true)
annotation class FcQrCodeType {
    companion object {
        const val COLLECTION_WECHAT = 0
        const val COLLECTION_ALIPAY = 1
        const val BUSINESS_CARD = 2
        const val OTHERS = 3
    }
}
