/*
 * A config whose reading and building come from FlagConfig; this type only supplies its own
 * constructor to the generic builder.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import androidx.annotation.IntDef

/** A [FlagConfig]. */
class FcExtensionConfig(bytes: ByteArray?) : FlagConfig(bytes) {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(open = true)
    annotation class Flag

    class Builder : FlagConfig.Builder<FcExtensionConfig> {
        /**
         * With no argument, the builder starts from null bytes; otherwise it starts from the given
         * bytes.
         */
        @JvmOverloads
        constructor(data: ByteArray? = null) : super(::FcExtensionConfig, data)

        /**
         * Starts from the stored bytes of the given config, which are an empty array when it has
         * none.
         */
        constructor(config: FcExtensionConfig) : super(::FcExtensionConfig, config.__getBytes())
    }
}
