/*
 * Wraps a notification flag bit field through FlagConfig; the builder starts from raw bytes, from
 * an existing config, or from four zero bytes when given none.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import androidx.annotation.IntDef

/** A [FlagConfig]. */
class FcNotificationConfig(bytes: ByteArray?) : FlagConfig(bytes) {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(open = true)
    annotation class Flag

    class Builder : FlagConfig.Builder<FcNotificationConfig> {
        @JvmOverloads
        constructor(data: ByteArray? = null) : super(::FcNotificationConfig, data)

        /**
         * The builder copies these bytes, so setting flags leaves the source config unchanged.
         */
        constructor(config: FcNotificationConfig) : super(::FcNotificationConfig, config.__getBytes())
    }
}
