package com.pritezo.fitcloud.sdk.v2.ota

/** One result of an OTA run: its type and, while transferring, the progress in percent. */
class FcResultData @JvmOverloads constructor(val ackType: FcACKTypeInfo, var progress: Int = 0) {
    override fun toString(): String = "FcResultData(${ackType.name}, progress=$progress)"
}
