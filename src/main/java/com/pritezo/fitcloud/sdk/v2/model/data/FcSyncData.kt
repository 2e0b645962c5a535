package com.pritezo.fitcloud.sdk.v2.model.data

import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo

/** Raw result of syncing one data type: the reply payloads in order, with the device info they were read under. */
class FcSyncData(val type: Int, val data: List<ByteArray?>, val deviceInfo: FcDeviceInfo) {
    override fun toString(): String = "FcSyncData(type=$type, packets=${data.size})"
}
