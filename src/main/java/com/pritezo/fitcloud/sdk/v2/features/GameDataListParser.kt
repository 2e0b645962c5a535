/*
 * Decodes a payload of back-to-back 12-byte game records into a list, with no count byte and no
 * filtering; a missing payload gives an empty list instead of an error.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.data.FcGameData
import com.pritezo.fitcloud.sdk.v2.protocol.getGameData
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayList
import java.util.GregorianCalendar

object GameDataListParser : Function<FcProtocolPacket, List<FcGameData>> {

    override fun apply(packet: FcProtocolPacket): List<FcGameData> {
        var bytes = packet.keyData
        if (bytes == null) bytes = byteArrayOf()
        val data: MutableList<FcGameData> = ArrayList(3)
        val calendar = GregorianCalendar()
        //Byte 0-11 重复 N 次
        var i = 0
        // Records start at offset 0, and leftover bytes fewer than 12 are ignored.
        while (i + 12 <= bytes.size) {
            data.add(bytes.getGameData(i, calendar))
            i += 12
        }
        return data
    }
}
