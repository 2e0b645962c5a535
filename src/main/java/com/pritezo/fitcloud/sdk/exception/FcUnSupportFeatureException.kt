package com.pritezo.fitcloud.sdk.exception

/** The connected device does not declare the feature a call needs. */
class FcUnSupportFeatureException @JvmOverloads constructor(message: String? = "Unsupported feature") :
    FcException(message)
