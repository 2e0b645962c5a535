/*
 * Decodes a count-prefixed list of 5-byte game space entries. Each entry holds an id, a 3-byte
 * little-endian size and a gpsInfo byte, and entry i gets the index byte 192 + i.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.game.FcGameSpace
import io.reactivex.rxjava3.functions.Function

object GameSpaceListParser : Function<FcProtocolPacket, List<FcGameSpace>> {

    override fun apply(packet: FcProtocolPacket): List<FcGameSpace> {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        val cnt = keyData[0].toInt() and 0xFF
        if (cnt <= 0) {
            return listOf()
        }
        // The full length is checked up front so the loop can index freely; for example, cnt 2
        // needs 11 bytes.
        if (keyData.size < cnt * 5 + 1) {
            throw FcFormatException(packet)
        }
        val indexStart = 192
        val result = ArrayList<FcGameSpace>(cnt)
        var idx = 1
        for (i in 0 until cnt) {
            //N（1 字节）+ Byte 0-4 重复 N 次
            val id = keyData[idx].toInt() and 0xFF
            val sizeInfo = ByteUtils2.readUnsignedIntN(keyData, idx + 1, 3, true)
            // The raw byte is scaled by 32, so 3 becomes 96.
            val gpsInfo = (keyData[idx + 4].toInt() and 0xFF) * 32
            // toByte wraps, so 192 + i is stored as a negative Byte.
            val space = FcGameSpace(id, sizeInfo, (indexStart + i).toByte(), gpsInfo)
            result.add(space)
            idx += 5
        }
        return result
    }
}
