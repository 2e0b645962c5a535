package com.pritezo.fitcloud.sdk.v2.ota

import com.pritezo.fitcloud.sdk.exception.FcException

/** The device answered an OTA step with a failing ack. */
class FcOtaAckException(val ackType: FcACKTypeInfo) : FcException("OTA ack:${ackType.name}(${ackType.value})")
