/*
 * A monitoring config with the PeriodConfig layout; its Builder passes the constructor so the
 * generic builder creates this type.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

/** A [PeriodConfig]: enabled, start, end and interval. */
class FcHealthMonitorConfig(bytes: ByteArray?) : PeriodConfig(bytes) {

    open class Builder : PeriodConfig.Builder<FcHealthMonitorConfig> {
        constructor() : super(::FcHealthMonitorConfig)

        /**
         * Starts from the values of an existing config.
         */
        constructor(config: FcHealthMonitorConfig) : super(::FcHealthMonitorConfig, config)
    }

    companion object {
        /**
         * The length is that of PeriodConfig, whose layout this type shares.
         */
        const val LENGTH = PeriodConfig.LENGTH
    }
}
