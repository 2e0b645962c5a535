package com.pritezo.fitcloud.sdk.v2.model.navi

/** Turn shown on the watch; [value] is the byte the watch knows it by. */
enum class FcNaviDirection(val value: Byte) {
    STRAIGHT(0x00),
    TURN_LEFT(0x01),
    TURN_RIGHT(0x02),
    SLIGHT_LEFT(0x03),
    SLIGHT_RIGHT(0x04),
    SHARP_LEFT(0x05),
    SHARP_RIGHT(0x06),
    U_TURN(0x07),
    ARRIVE(0x08),
}
