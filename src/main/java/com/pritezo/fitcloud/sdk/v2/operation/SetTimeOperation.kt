package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.adapter.FcAbsResponseOperation
import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import java.util.Calendar

/**
 * Sets the device clock to the phone's current time, `(0x02, 0x01)`, no reply. The time is taken
 * when the packet is built, so waiting in the queue does not make it stale.
 */
internal class SetTimeOperation : FcAbsResponseOperation<Unit>() {

    override fun definedPriority(): FcPriority = FcPriority.HIGH

    override fun getSend(): FcProtocolPacket {
        val c = Calendar.getInstance()
        return FcProtocolPacket(
            AuthPackets.CMD_SETTINGS, AuthPackets.KEY_SET_TIME,
            AuthPackets.buildSetTimePacket(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)
            )
        )
    }

    override fun getReceive(): FcProtocolPacket? = null
}
