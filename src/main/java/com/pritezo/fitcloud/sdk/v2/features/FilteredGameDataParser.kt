/*
 * Decodes 12-byte game records that follow a one-byte count, keeping only records whose type
 * equals the gameType given at construction.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.data.FcGameData
import com.pritezo.fitcloud.sdk.v2.protocol.getGameData
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayList
import java.util.GregorianCalendar

class FilteredGameDataParser(val gameType: Int) : Function<FcProtocolPacket, List<FcGameData>> {

    override fun apply(packet: FcProtocolPacket): List<FcGameData> {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        val cnt = keyData[0].toInt() and 0xFF
        // A zero count returns an empty list, even if record bytes follow.
        if (cnt <= 0) {
            return listOf()
        }
        val data: MutableList<FcGameData> = ArrayList(cnt)
        val calendar = GregorianCalendar()
        var i = 1
        // The loop is bounded by payload length, not by cnt, and a trailing record shorter than 12
        // bytes is skipped; for example, a 30-byte payload yields records at offsets 1 and 13.
        while (i + 12 <= keyData.size) {
            val elem = keyData.getGameData(i, calendar)
            if (elem.type == gameType) {
                data.add(elem)
            }
            i += 12
        }
        return data
    }
}
