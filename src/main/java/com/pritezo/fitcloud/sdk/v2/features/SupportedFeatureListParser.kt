/*
 * Lists the feature bytes reported in the payload. It then appends fixed extra values when the
 * device info given at construction reports feature 295 or 513.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import io.reactivex.rxjava3.functions.Function

class SupportedFeatureListParser(private val deviceInfo: FcDeviceInfo) : Function<FcProtocolPacket, List<Int>> {

    override fun apply(packet: FcProtocolPacket): List<Int> {
        val keyData = packet.keyData
        if (keyData == null || keyData.isEmpty()) {
            throw FcFormatException(packet)
        }
        val result = mutableListOf<Int>()
        //Entries start at byte 1
        if (keyData.size > 2) {
            for (i in 1 until keyData.size) {
                result.add(keyData[i].toInt() and 0xFF)
            }
        }
        if (deviceInfo.isSupportFeature(295)) {
            result.add(128)
        }
        if (deviceInfo.isSupportFeature(513)) {
            result.add(144)
            result.add(145)
        }
        return result
    }
}
