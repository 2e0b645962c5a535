/*
 * Adapts a protocol packet to its schedule list for RxJava pipelines, leaving all decoding to the
 * packet's schedules extension property.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule
import com.pritezo.fitcloud.sdk.v2.protocol.schedules
import io.reactivex.rxjava3.functions.Function

object ScheduleListParser : Function<FcProtocolPacket, List<FcSchedule>> {

    override fun apply(packet: FcProtocolPacket): List<FcSchedule> {
        return packet.schedules
    }
}
