package com.pritezo.fitcloud.sdk.exception

/** The device is busy (e.g. while an OTA runs) and takes no request. */
class FcDeviceBusyException(val reason: Int) : FcException("Device busy:$reason") {
    companion object {
        const val REASON_OTA = 1
    }
}
