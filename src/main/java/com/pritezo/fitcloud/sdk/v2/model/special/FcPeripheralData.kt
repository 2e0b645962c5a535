package com.pritezo.fitcloud.sdk.v2.model.special

/** A reading of a peripheral forwarded to the watch: `[peripheral type][value:2 BE][time s:4 BE]`. */
class FcPeripheralData(val peripheral: FcPeripheral, val value: Int, val timestamp: Long) {
    fun toBytes(): ByteArray {
        val seconds = timestamp / 1000
        return byteArrayOf(
            peripheral.type,
            (value shr 8).toByte(), value.toByte(),
            (seconds shr 24).toByte(), (seconds shr 16).toByte(), (seconds shr 8).toByte(), seconds.toByte(),
        )
    }
}
