/*
 * A reminder config whose layout and builder come from PeriodConfig; this type only binds its
 * constructor into the generic builder.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

/** A [PeriodConfig]: enabled, start, end and interval. */
class FcHandWashingReminderConfig(bytes: ByteArray?) : PeriodConfig(bytes) {

    open class Builder : PeriodConfig.Builder<FcHandWashingReminderConfig> {
        constructor() : super(::FcHandWashingReminderConfig)

        /**
         * Starts from the values of an existing config.
         */
        constructor(config: FcHandWashingReminderConfig) : super(::FcHandWashingReminderConfig, config)
    }

    companion object {
        /**
         * The length is that of PeriodConfig, whose layout this type shares.
         */
        const val LENGTH = PeriodConfig.LENGTH
    }
}
