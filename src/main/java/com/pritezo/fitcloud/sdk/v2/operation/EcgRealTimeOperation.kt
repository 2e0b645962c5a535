package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket

/**
 * ECG stream: `(0x05, 0x0B) [1]` starts it, `[0]` stops it on disposal; data packets `(0x05, 0x0C)`
 * hold 16-bit big-endian signed samples.
 */
internal class EcgRealTimeOperation : RealTimeOperation<IntArray>() {

    override fun openPacket(): FcProtocolPacket = FcProtocolPacket(0x05, KEY_ECG, byteArrayOf(1))

    override fun closePacket(): FcProtocolPacket = FcProtocolPacket(0x05, KEY_ECG, byteArrayOf(0))

    override fun dataPacket(): FcProtocolPacket = FcProtocolPacket(0x05, KEY_ECG + 1)

    override fun parse(packet: FcProtocolPacket): IntArray? {
        val data = packet.keyData ?: return null
        val values = IntArray(data.size / 2)
        for (i in values.indices) {
            values[i] = ((data[2 * i].toInt() shl 8) or (data[2 * i + 1].toInt() and 0xFF)).toShort().toInt()
        }
        return values
    }

    companion object {
        const val KEY_ECG = 0x0B
    }
}
