/*
 * Maps an LCD shape to dial push info by combining it with the packet and device info captured at
 * construction, so each instance is bound to one packet.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialPushInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcLcdShape
import com.pritezo.fitcloud.sdk.v2.protocol.getDialPushInfo
import io.reactivex.rxjava3.functions.Function

class DialPushInfoMapper(private val packet: FcProtocolPacket, private val deviceInfo: FcDeviceInfo) : Function<FcLcdShape, FcDialPushInfo> {

    override fun apply(lcdShape: FcLcdShape): FcDialPushInfo {
        // Only the shape of the FcLcdShape is passed on; its display format is not used here.
        return packet.getDialPushInfo(lcdShape.shape, deviceInfo)
    }
}
