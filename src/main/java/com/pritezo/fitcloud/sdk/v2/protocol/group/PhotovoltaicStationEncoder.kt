/*
 * Encodes photovoltaic stations as group 4 under key 0xBC, one station per packet, using the base
 * encoder's big-endian writeInt and length-prefixed writeText.
 */
package com.pritezo.fitcloud.sdk.v2.protocol.group

import com.pritezo.fitcloud.sdk.v2.model.special.FcPhotovoltaicStation
import java.io.ByteArrayOutputStream

/** Item: `[id:2][name][power:4][daily:4][total:4][state]`. */
class PhotovoltaicStationEncoder(stations: List<FcPhotovoltaicStation>?) :
    GroupEncoder<FcPhotovoltaicStation>(stations, 0xBC, 4) {

    override fun encodeItem(out: ByteArrayOutputStream, item: FcPhotovoltaicStation) {
        writeInt(out, item.id.toLong(), 2)
        // The name goes out as a length byte and at most 64 UTF-8 bytes.
        writeText(out, item.name)
        writeInt(out, item.power.toLong(), 4)
        writeInt(out, item.dailyEnergy.toLong(), 4)
        writeInt(out, item.totalEnergy.toLong(), 4)
        out.write(item.state)
    }
}
