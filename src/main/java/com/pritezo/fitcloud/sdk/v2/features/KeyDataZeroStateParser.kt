/*
 * Maps a packet to true only when its first key-data byte is zero. It is used as an RxJava
 * function through a shared lazy instance, and a missing or empty payload raises
 * FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function

internal class KeyDataZeroStateParser private constructor() : Function<FcProtocolPacket, Boolean> {

    companion object {
        val instance: KeyDataZeroStateParser by lazy {
            KeyDataZeroStateParser()
        }
    }

    @Throws(FcFormatException::class)
    override fun apply(packet: FcProtocolPacket): Boolean {
        return parseZeroState(packet)
    }

    @Throws(FcFormatException::class)
    private fun parseZeroState(packet: FcProtocolPacket): Boolean {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) throw FcFormatException(packet)
        // Only the first byte matters, so [0, 7] gives true and [1] gives false.
        return keyData[0].toInt() == 0
    }
}
