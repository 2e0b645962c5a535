/*
 * Reads and builds a seven-byte period config; all layout and encoding come from PeriodConfig and
 * its generic builder.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

/** A [PeriodConfig]: enabled, start, end and interval. */
class FcProtectionReminderConfig(bytes: ByteArray?) : PeriodConfig(bytes) {

    open class Builder : PeriodConfig.Builder<FcProtectionReminderConfig> {
        constructor() : super(::FcProtectionReminderConfig)

        constructor(config: FcProtectionReminderConfig) : super(::FcProtectionReminderConfig, config)
    }

    companion object {
        /**
         * Same seven bytes that PeriodConfig.Builder.create writes.
         */
        const val LENGTH = PeriodConfig.LENGTH
    }
}
