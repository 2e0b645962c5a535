/*
 * Decodes a 7-byte screen description into a display format and a shape. A shape byte of 0 gives a
 * rectangle, and any other value gives a circle.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcLcdShape
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import io.reactivex.rxjava3.functions.Function

object LcdShapeParser : Function<FcProtocolPacket, FcLcdShape> {

    override fun apply(packet: FcProtocolPacket): FcLcdShape {
        val keyData = packet.keyData
        if (keyData == null || keyData.size < 7) {
            throw FcFormatException(packet)
        }
        val displayFormat = keyData[0].toInt() and 0xFF
        val shape = keyData[1].toInt() and 0xFF
        // Size and width are little-endian 16-bit values at bytes 2-3 and 4-5.
        val size = ByteUtils2.readUnsignedIntN(keyData, 2, 2, true)
        val width = ByteUtils2.readUnsignedIntN(keyData, 4, 2, true)
        val level = keyData[6].toInt() and 0xFF
        // A circle uses only size, so width and level are read but dropped in that case.
        return FcLcdShape(displayFormat,
            if (shape == 0)
                FcShape.createRectangle(size, width, level)
            else
                FcShape.createCircle(size)
        )
    }
}
