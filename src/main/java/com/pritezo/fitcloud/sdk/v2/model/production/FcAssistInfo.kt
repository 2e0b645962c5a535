package com.pritezo.fitcloud.sdk.v2.model.production

/** Production assist info: the device's raw sensor values (each 16 bit, in reply order). */
class FcAssistInfo(val values: IntArray) {
    override fun toString(): String = "FcAssistInfo(" + values.joinToString() + ")"
}
