/*
 * Decodes a packet's key data into an IntArray of two-byte unsigned values. It is exposed as an
 * RxJava mapping function through a single, lazily created instance. Missing data, or data shorter
 * than its stated count needs, raises FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function
import app.bluetooth.ByteUtils2

internal class KeyDataShortArrayParser private constructor() : Function<FcProtocolPacket, IntArray> {

    companion object {
        val instance: KeyDataShortArrayParser by lazy {
            KeyDataShortArrayParser()
        }
    }

    @Throws(FcFormatException::class)
    override fun apply(packet: FcProtocolPacket): IntArray {
        return parseShortArray(packet)
    }

    /**
     * The first two bytes hold the item count, followed by two bytes per item.
     */
    @Throws(FcFormatException::class)
    private fun parseShortArray(packet: FcProtocolPacket): IntArray {
        val keyData = packet.keyData
        if (keyData == null || keyData.size < 2) throw FcFormatException(packet)
        // The count is read as an unsigned two-byte value, so it ranges from 0 to 65535.
        val size: Int = ByteUtils2.readUnsignedIntN(keyData, 0, 2, true)
        val shortArray = IntArray(size)
        // A zero count returns an empty array without any further length check.
        if (size > 0) {
            // Item i starts at offset 2*(1+i), so a count of 3 puts the items at offsets 2, 4 and
            // 6 and needs at least 8 bytes.
            if (keyData.size < 2 * size + 2) throw FcFormatException(packet)
            repeat(size) {
                shortArray[it] = ByteUtils2.readUnsignedIntN(keyData, 2 * (1 + it), 2, true)
            }
        }
        return shortArray
    }
}
