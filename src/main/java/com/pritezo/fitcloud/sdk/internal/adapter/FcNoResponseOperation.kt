/*
 * Describes an operation that sends one packet and expects no reply, shown by getReceive returning
 * null, with a caller-chosen priority that defaults to NORMAL.
 */
package com.pritezo.fitcloud.sdk.internal.adapter

import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket

internal class FcNoResponseOperation(
    private val sendPacket: FcProtocolPacket,
    private val priority: FcPriority = FcPriority.NORMAL,
) : FcAbsResponseOperation<Unit>() {

    override fun getReceive(): FcProtocolPacket? {
        return null
    }

    override fun getSend(): FcProtocolPacket {
        return sendPacket
    }

    override fun definedPriority(): FcPriority {
        return priority
    }
}
