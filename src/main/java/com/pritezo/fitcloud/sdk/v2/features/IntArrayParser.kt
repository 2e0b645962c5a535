/*
 * Reads a one-byte count followed by that many unsigned bytes into an IntArray. A missing or empty
 * payload, or fewer bytes than the count promises, raises FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function

object IntArrayParser : Function<FcProtocolPacket, IntArray> {

    override fun apply(packet: FcProtocolPacket): IntArray {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        val cnt = keyData[0].toInt() and 0xFF
        if (cnt <= 0) {
            return IntArray(0)
        }
        // For example, count 3 needs 4 bytes; extra trailing bytes are ignored.
        if (keyData.size < cnt + 1) {
            throw FcFormatException(packet)
        }
        val ids = IntArray(cnt)
        var idx = 1
        for (i in 0 until cnt) {
            ids[i] = keyData[idx++].toInt() and 0xFF
        }
        return ids
    }
}
