/*
 * Collects raw sleep records over the multi-packet reply. Each payload is cut into 5-byte records,
 * each record becomes an FcSleepRawItem via AuthPackets.parseTime and is appended, and result
 * emits a copy at the end.
 */
package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.production.FcSleepRawItem
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import java.util.GregorianCalendar

/**
 * Raw sleep records for production checks: `(0x02, 0x7B)`, replies `(0x02, 0x7C)`
 * `[total][index]` then 5-byte records `[time:4 packed][value]`.
 */
internal class SleepRawOperation : MultiPacketOperation<List<FcSleepRawItem>>() {

    private val items = ArrayList<FcSleepRawItem>()
    /**
     * One calendar instance is passed to every parseTime call of this operation.
     */
    private val calendar = GregorianCalendar()

    override fun request(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_SLEEP_RAW)

    override fun reply(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_SLEEP_RAW + 1)

    override fun onPayload(payload: ByteArray) {
        var i = 0
        // A trailing partial record is ignored: a 12-byte payload gives two records and drops 2
        // bytes.
        while (i + 5 <= payload.size) {
            items.add(FcSleepRawItem(AuthPackets.parseTime(payload, i, calendar), payload[i + 4].toInt() and 0xFF))
            i += 5
        }
    }

    override fun result(): List<FcSleepRawItem> = ArrayList(items)

    companion object {
        const val KEY_SLEEP_RAW = 0x7B
    }
}
