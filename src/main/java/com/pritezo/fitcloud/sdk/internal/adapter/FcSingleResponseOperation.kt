/*
 * Describes a request operation that pairs one packet to send with a packet describing the
 * expected reply, giving an FcProtocolPacket result; priority defaults to NORMAL.
 */
package com.pritezo.fitcloud.sdk.internal.adapter

import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket

internal class FcSingleResponseOperation(
    private val sendPacket: FcProtocolPacket,
    private val receivePacket: FcProtocolPacket,
    private val priority: FcPriority = FcPriority.NORMAL
) : FcAbsResponseOperation<FcProtocolPacket>() {

    override fun getReceive(): FcProtocolPacket {
        return receivePacket
    }

    override fun getSend(): FcProtocolPacket {
        return sendPacket
    }

    override fun definedPriority(): FcPriority {
        return priority
    }
}
