/*
 * Turns a packet's key data into a list of unsigned byte values. It is used as an RxJava mapping
 * function through one shared, lazily created instance. Missing, empty or too-short data raises
 * FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function

internal class KeyDataByteListParser private constructor() : Function<FcProtocolPacket, List<Int>> {

    companion object {
        val instance: KeyDataByteListParser by lazy {
            KeyDataByteListParser()
        }
    }

    @Throws(FcFormatException::class)
    override fun apply(packet: FcProtocolPacket): List<Int> {
        return parseByteList(packet)
    }

    /**
     * The first byte holds the item count, followed by one unsigned byte per item.
     */
    @Throws(FcFormatException::class)
    private fun parseByteList(packet: FcProtocolPacket): List<Int> {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) throw FcFormatException(packet)
        // The count is masked to 0–255 so that a byte such as 0xC8 gives 200 rather than -56; the
        // items are masked the same way.
        val size = keyData[0].toInt() and 0xFF
        // One count byte plus one byte per item are needed, and any trailing bytes are ignored;
        // for example, [3, 10, 255, 5] gives [10, 255, 5], while [3, 10] throws.
        if (size + 1 > keyData.size) throw FcFormatException(packet)
        return ArrayList<Int>(size).apply {
            repeat(size) {
                add(keyData[1 + it].toInt() and 0XFF)
            }
        }
    }
}
