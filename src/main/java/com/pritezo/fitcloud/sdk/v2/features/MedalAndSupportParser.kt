/*
 * Decodes a support value, a record count and a run of 6-byte medal records. Each record is a type
 * byte, a param byte and a timestamp starting at its third byte.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedal
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedalAndSupport
import com.pritezo.fitcloud.sdk.v2.protocol.timestampAt
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayList
import java.util.GregorianCalendar

object MedalAndSupportParser : Function<FcProtocolPacket, FcMedalAndSupport> {

    override fun apply(packet: FcProtocolPacket): FcMedalAndSupport {
        val bytes = packet.keyData
        if (bytes == null || bytes.size < 2) {
            throw FcFormatException(packet)
        }
        val support = bytes[0].toInt() and 0xFF
        val recordCount = bytes[1].toInt() and 0xFF
        val records = ArrayList<FcMedal>(recordCount)
        val calendar = GregorianCalendar()
        var i = 2
        // Records are taken while a full 6 bytes remain, regardless of recordCount, which only
        // sizes the list; for example, 14 bytes give records at offsets 2 and 8.
        while (i + 6 <= bytes.size) {
            val time = bytes.timestampAt(i + 2, calendar)
            val type = bytes[i].toInt() and 0xFF
            val param = bytes[i + 1].toInt() and 0xFF
            records.add(FcMedal(type, param, time))
            i += 6
        }
        return FcMedalAndSupport(support, records)
    }
}
