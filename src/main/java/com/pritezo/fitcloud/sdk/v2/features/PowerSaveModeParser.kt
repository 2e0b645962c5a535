/*
 * Decodes an enable flag from the first byte. When at least five bytes are present, it also
 * decodes two power levels for automatic off and on; shorter payloads leave both levels at 0.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.PowerLevels
import com.pritezo.fitcloud.sdk.v2.model.settings.FcPowerSaveMode
import io.reactivex.rxjava3.functions.Function

object PowerSaveModeParser : Function<FcProtocolPacket, FcPowerSaveMode> {

    override fun apply(packet: FcProtocolPacket): FcPowerSaveMode {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        // Any non-zero byte counts as enabled.
        val enable = (keyData[0].toInt() and 0xFF) > 0

        //自动省电模式
        var autoOff = 0
        var autoOn = 0
        if (keyData.size >= 5) {
            //high 16 bits
            val data1 = ((keyData[1].toInt() and 0xFF) shl 8) or (keyData[2].toInt() and 0xFF)
            autoOff = PowerLevels.levelOf(data1)
            //low 16 bits
            val data2 = ((keyData[3].toInt() and 0xFF) shl 8) or (keyData[4].toInt() and 0xFF)
            autoOn = PowerLevels.levelOf(data2)
        }
        return FcPowerSaveMode(enable, autoOff, autoOn)
    }
}
