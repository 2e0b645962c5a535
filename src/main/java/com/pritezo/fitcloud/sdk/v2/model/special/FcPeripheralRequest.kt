package com.pritezo.fitcloud.sdk.v2.model.special

/** The watch asks for something from a peripheral; [request] is the peripheral's request code. */
class FcPeripheralRequest(val peripheral: FcPeripheral, val request: Int) {
    override fun toString(): String = "FcPeripheralRequest($peripheral, $request)"
}
