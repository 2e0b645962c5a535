package com.pritezo.fitcloud.sdk.v2.model.settings

/** One accelerometer sample streamed by the watch (raw axis values). */
class FcGSensorData(val x: Int, val y: Int, val z: Int) {
    override fun toString(): String = "FcGSensorData($x, $y, $z)"
}
