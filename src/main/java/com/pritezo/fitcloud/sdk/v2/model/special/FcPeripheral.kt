package com.pritezo.fitcloud.sdk.v2.model.special

/** Peripherals the watch can talk to through the phone; [type] is the byte that selects it. */
enum class FcPeripheral(val type: Byte) {
    BLOOD_GLUCOSE_METER(0x01),
}
