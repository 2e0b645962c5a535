package com.pritezo.fitcloud.sdk.v2.model.settings

/**
 * Battery state as the device reports it: charging flag, percentage (0..100) and level
 * (the device's coarse power level).
 */
class FcBatteryStatus(
    val isCharging: Boolean,
    val percentage: Int,
    val level: Int,
) {
    constructor(charging: Boolean, percentage: Byte, level: Byte) :
        this(charging, percentage.toInt() and 0xFF, level.toInt() and 0xFF)

    override fun toString(): String = "FcBatteryStatus(charging=$isCharging, percentage=$percentage, level=$level)"
}
