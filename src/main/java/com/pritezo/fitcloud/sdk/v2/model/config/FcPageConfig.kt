/*
 * Wraps a page flag bit field through FlagConfig; the builder starts from raw bytes, from a
 * config, or from four zero bytes.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import androidx.annotation.IntDef

/** A [FlagConfig]. */
class FcPageConfig(bytes: ByteArray?) : FlagConfig(bytes) {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(open = true)
    annotation class Flag

    class Builder : FlagConfig.Builder<FcPageConfig> {
        @JvmOverloads
        constructor(data: ByteArray? = null) : super(::FcPageConfig, data)

        /**
         * The builder works on a copy, so the source config is not edited.
         */
        constructor(config: FcPageConfig) : super(::FcPageConfig, config.__getBytes())
    }
}
