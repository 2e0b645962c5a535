/*
 * A config read and built entirely by FlagConfig; this type binds its constructor into
 * FlagConfig.Builder so create returns an FcFunctionConfig.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import androidx.annotation.IntDef

/** A [FlagConfig]. */
class FcFunctionConfig(bytes: ByteArray?) : FlagConfig(bytes) {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(open = true)
    annotation class Flag

    class Builder : FlagConfig.Builder<FcFunctionConfig> {
        /**
         * The default argument gives a builder that starts from null bytes.
         */
        @JvmOverloads
        constructor(data: ByteArray? = null) : super(::FcFunctionConfig, data)

        /**
         * Copies the bytes of an existing config, or an empty array when it has none.
         */
        constructor(config: FcFunctionConfig) : super(::FcFunctionConfig, config.__getBytes())
    }
}
