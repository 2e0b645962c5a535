package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcGSensorData

/**
 * G-sensor values: `(0x02, 0xB0) [1]` starts, `[0]` stops on disposal; each data packet
 * `(0x02, 0xB1)` holds x, y, z as 16-bit big-endian signed values.
 */
internal class GSensorOperation : RealTimeOperation<FcGSensorData>() {

    override fun openPacket(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_G_SENSOR, byteArrayOf(1))

    override fun closePacket(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_G_SENSOR, byteArrayOf(0))

    override fun dataPacket(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_G_SENSOR + 1)

    override fun parse(packet: FcProtocolPacket): FcGSensorData? {
        val data = packet.keyData
        if (data == null || data.size < 6) return null
        return FcGSensorData(s16(data, 0), s16(data, 2), s16(data, 4))
    }

    private fun s16(data: ByteArray, i: Int): Int = ((data[i].toInt() shl 8) or (data[i + 1].toInt() and 0xFF)).toShort().toInt()

    companion object {
        const val KEY_G_SENSOR = 0xB0
    }
}
