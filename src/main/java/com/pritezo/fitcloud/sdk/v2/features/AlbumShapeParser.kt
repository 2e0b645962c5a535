/*
 * Decodes a 16-byte payload into three album shapes that share one format byte. Each shape takes a
 * little-endian width and height from bytes 1-12 and a step from bytes 13-15. A missing or shorter
 * payload raises FcFormatException.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlbumShape
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import io.reactivex.rxjava3.functions.Function

object AlbumShapeParser : Function<FcProtocolPacket, FcAlbumShape> {

    override fun apply(packet: FcProtocolPacket): FcAlbumShape {
        val keyData = packet.keyData
        // Bytes 0 through 15 are all read below, so 16 is the minimum length.
        if (keyData == null || keyData.size < 16) {
            throw FcFormatException(packet)
        }
        val format = keyData[0].toInt() and 0xFF
        val le = true

        // Shape 1 has its width at bytes 1-2 and its height at bytes 3-4; for example, bytes 0x40
        // 0x01 read as 320.
        val width1 = ByteUtils2.readUnsignedIntN(keyData, 1, 2, le)
        val height1 = ByteUtils2.readUnsignedIntN(keyData, 3, 2, le)
        val step1 = keyData[13].toInt() and 0xFF
        // FcShape takes height before width, the reverse of the order they are read in.
        val shape1 = FcShape(format, height1, width1, step1)

        val width2 = ByteUtils2.readUnsignedIntN(keyData, 5, 2, le)
        val height2 = ByteUtils2.readUnsignedIntN(keyData, 7, 2, le)
        val step2 = keyData[14].toInt() and 0xFF
        val shape2 = FcShape(format, height2, width2, step2)

        val width3 = ByteUtils2.readUnsignedIntN(keyData, 9, 2, le)
        val height3 = ByteUtils2.readUnsignedIntN(keyData, 11, 2, le)
        val step3 = keyData[15].toInt() and 0xFF
        val shape3 = FcShape(format, height3, width3, step3)

        return FcAlbumShape(shape1, shape2, shape3)
    }
}
