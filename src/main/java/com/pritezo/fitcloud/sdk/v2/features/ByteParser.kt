/*
 * Returns the first payload byte as a signed Byte; a missing or empty payload raises
 * FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function

object ByteParser : Function<FcProtocolPacket, Byte> {

    override fun apply(packet: FcProtocolPacket): Byte {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        // The byte is not masked, so 0xFF comes back as -1.
        return keyData[0]
    }
}
