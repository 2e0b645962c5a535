package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import com.pritezo.fitcloud.sdk.v2.model.data.FcHealthDataResult
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets

/**
 * Real-time health measurement of [type] (bit field of the values to measure) for at most
 * [timeoutSecond] s: `(0x05, 0x0D) [type][timeout]`, stopped with `[0][0]` on disposal. Result
 * packets `(0x05, 0x0E)` use the latest-health-data layout of [AuthPackets.decodeHealthData].
 */
internal class OpenHealthRealTimeOperation(
    private val type: Int,
    private val timeoutSecond: Int,
    private val deviceInfo: FcDeviceInfo,
) : RealTimeOperation<FcHealthDataResult>() {

    override fun openPacket(): FcProtocolPacket =
        FcProtocolPacket(0x05, KEY_HEALTH_REAL_TIME, byteArrayOf(type.toByte(), timeoutSecond.toByte()))

    override fun closePacket(): FcProtocolPacket =
        FcProtocolPacket(0x05, KEY_HEALTH_REAL_TIME, byteArrayOf(0, 0))

    override fun dataPacket(): FcProtocolPacket = FcProtocolPacket(0x05, KEY_HEALTH_REAL_TIME + 1)

    override fun parse(packet: FcProtocolPacket): FcHealthDataResult = AuthPackets.decodeHealthData(packet, deviceInfo)

    companion object {
        const val KEY_HEALTH_REAL_TIME = 0x0D
    }
}
