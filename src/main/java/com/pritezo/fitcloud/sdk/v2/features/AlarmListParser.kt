/*
 * Adapts a protocol packet to its alarm list for RxJava pipelines, leaving all decoding to the
 * packet's alarms extension property.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm
import com.pritezo.fitcloud.sdk.v2.protocol.alarms
import io.reactivex.rxjava3.functions.Function

object AlarmListParser : Function<FcProtocolPacket, List<FcAlarm>> {

    override fun apply(packet: FcProtocolPacket): List<FcAlarm> {
        return packet.alarms
    }
}
