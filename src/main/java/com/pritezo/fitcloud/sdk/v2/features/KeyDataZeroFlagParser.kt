/*
 * Reports whether the first key-data byte of a packet is zero. It serves as an RxJava mapping
 * function through one lazily created instance, and throws FcFormatException when there is no key
 * data.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Function

internal class KeyDataZeroFlagParser private constructor() : Function<FcProtocolPacket, Boolean> {

    companion object {
        val instance: KeyDataZeroFlagParser by lazy {
            KeyDataZeroFlagParser()
        }
    }

    @Throws(FcFormatException::class)
    override fun apply(packet: FcProtocolPacket): Boolean {
        return parseZeroFlag(packet)
    }

    @Throws(FcFormatException::class)
    private fun parseZeroFlag(packet: FcProtocolPacket): Boolean {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) throw FcFormatException(packet)
        // Any nonzero first byte, 0xFF included, gives false, and bytes after the first are never
        // read.
        return keyData[0].toInt() == 0
    }
}
