package com.pritezo.fitcloud.sdk.exception

/** Base of the SDK's own errors. */
open class FcException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
