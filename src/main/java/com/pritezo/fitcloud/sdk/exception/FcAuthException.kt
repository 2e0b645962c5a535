package com.pritezo.fitcloud.sdk.exception

/** Auth refused by the device; [reason] is the result byte of the auth reply (or -1). */
class FcAuthException(val reason: Int) : FcException("Auth failed:$reason") {
    constructor(reason: Byte) : this(reason.toInt())
}
