/*
 * Decodes a count-prefixed list of 3-byte sport space entries. Each entry is a little-endian type
 * plus an auto_upload flag, and each gets an index byte counted up from 0xD0.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.sport.FcSportSpace
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayList

object SportSpaceListParser : Function<FcProtocolPacket, List<FcSportSpace>> {

    override fun apply(packet: FcProtocolPacket): List<FcSportSpace> {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        var idx = 0
        val cnt = keyData[idx++].toInt() and 0xFF
        val list = ArrayList<FcSportSpace>(cnt)
        if (cnt > 0) {
            // For example, cnt 2 needs 7 bytes; a zero count skips this block and returns an empty
            // list.
            if (keyData.size < cnt * 3 + 1) {
                throw FcFormatException(packet)
            }
            var index = 0
            for (i in 0 until cnt) {
                val type = ByteUtils2.readUnsignedIntN(keyData, idx, 2, true)
                // keyData is signed, so a byte of 0x80 or above reads as negative and counts as
                // false.
                val auto_upload = (keyData[idx + 2] > 0)
                val space = FcSportSpace(type, auto_upload, (0xD0 + index).toByte())
                // Only auto-upload entries advance index, so flags true, false, true give 0xD0,
                // 0xD1, 0xD1.
                if (auto_upload) {
                    index++
                }
                list.add(space)
                idx += 3
            }
        }
        return list
    }
}
