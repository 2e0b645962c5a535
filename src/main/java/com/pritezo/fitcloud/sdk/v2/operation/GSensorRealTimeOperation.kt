package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket

/**
 * Raw G-sensor stream for production tests: `(0x02, 0x7D) [1]` starts it, `[0]` stops it on
 * disposal; each data packet `(0x02, 0x7E)` is passed on as it is.
 */
internal class GSensorRealTimeOperation : RealTimeOperation<ByteArray>() {

    override fun openPacket(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_G_SENSOR_RAW, byteArrayOf(1))

    override fun closePacket(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_G_SENSOR_RAW, byteArrayOf(0))

    override fun dataPacket(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_G_SENSOR_RAW + 1)

    override fun parse(packet: FcProtocolPacket): ByteArray? = packet.keyData

    companion object {
        const val KEY_G_SENSOR_RAW = 0x7D
    }
}
