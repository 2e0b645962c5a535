/*
 * Builds an FcUiInfo from a packet's key data, which holds two or three unsigned two-byte fields.
 * It is used as an RxJava mapping function through one lazily created instance. A payload of fewer
 * than four bytes raises FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcUiInfo
import io.reactivex.rxjava3.functions.Function
import app.bluetooth.ByteUtils2

internal class UiInfoParser private constructor() : Function<FcProtocolPacket, FcUiInfo> {

    companion object {
        val instance: UiInfoParser by lazy {
            UiInfoParser()
        }
    }

    @Throws(FcFormatException::class)
    override fun apply(packet: FcProtocolPacket): FcUiInfo {
        return parseUiInfo(packet)
    }

    @Throws(FcFormatException::class)
    private fun parseUiInfo(packet: FcProtocolPacket): FcUiInfo {
        val keyData = packet.keyData
        // Four bytes are the minimum for the two required fields at offsets 0 and 2.
        if (keyData == null || keyData.size < 4) throw FcFormatException(packet)
        val mainDeviceIndex = ByteUtils2.readUnsignedIntN(keyData, 0, 2, true)
        val byteOffset = ByteUtils2.readUnsignedIntN(keyData, 2, 2, true)
        // The third value is only present in longer packets
        val quickViewBitMap =
            if (keyData.size >= 6) {
                ByteUtils2.readUnsignedIntN(keyData, 4, 2, true)
            } else {
                // A payload of 4 or 5 bytes yields 0 here. With 6 or more bytes, the value is read
                // from offsets 4–5, and anything past byte 6 is ignored.
                0
            }
        return FcUiInfo(
            mainDeviceIndex,
            byteOffset,
            quickViewBitMap
        )
    }

}
