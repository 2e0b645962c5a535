/*
 * Gives turn-wrist lighting the shared PeriodConfig layout; its Builder passes this class's
 * constructor to the shared builder, so built configs have this type.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

/** A [PeriodConfig]: enabled, start, end and interval. */
class FcTurnWristLightingConfig(bytes: ByteArray?) : PeriodConfig(bytes) {

    open class Builder : PeriodConfig.Builder<FcTurnWristLightingConfig> {
        constructor() : super(::FcTurnWristLightingConfig)

        constructor(config: FcTurnWristLightingConfig) : super(::FcTurnWristLightingConfig, config)
    }

    companion object {
        /**
         * Same byte length as PeriodConfig.
         */
        const val LENGTH = PeriodConfig.LENGTH
    }
}
