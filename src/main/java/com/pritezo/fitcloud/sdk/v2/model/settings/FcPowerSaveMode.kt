package com.pritezo.fitcloud.sdk.v2.model.settings

/** Power saving: enabled, and the automatic off/on times (minute of day). */
class FcPowerSaveMode(val isEnabled: Boolean, val autoOff: Int, val autoOn: Int) {
    /** Start and end of the automatic period (same as [autoOff] and [autoOn]). */
    val start: Int get() = autoOff
    val end: Int get() = autoOn
}
