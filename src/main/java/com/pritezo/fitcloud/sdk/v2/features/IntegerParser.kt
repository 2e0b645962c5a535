/*
 * Returns the second payload byte when the first is non-zero, and 0 otherwise; payloads shorter
 * than two bytes raise FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function

object IntegerParser : Function<FcProtocolPacket, Int> {

    override fun apply(packet: FcProtocolPacket): Int {
        val keyData = packet.keyData
        if (keyData == null || keyData.size < 2) {
            throw FcFormatException(packet)
        }
        // keyData[1] is not masked, so values above 127 come back negative.
        return if (keyData[0].toInt() != 0) keyData[1].toInt() else 0
    }
}
