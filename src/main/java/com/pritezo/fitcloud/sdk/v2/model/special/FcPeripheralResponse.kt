package com.pritezo.fitcloud.sdk.v2.model.special

/** Answer to a [FcPeripheralRequest]: the peripheral and the response code sent to the watch. */
class FcPeripheralResponse(val peripheral: FcPeripheral, val responseType: Int)
