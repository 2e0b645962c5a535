/*
 * Turns the first payload byte into a flag that is true only when the byte is zero; a missing or
 * empty payload raises FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function

object KeyFlagParser : Function<FcProtocolPacket, Boolean> {

    override fun apply(packet: FcProtocolPacket): Boolean {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        return keyData[0] == 0.toByte()
    }
}
