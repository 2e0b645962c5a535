/*
 * Four constructors build the message from whatever evidence the caller has. Only the packet
 * constructor keeps that packet; the other three set it to null.
 */
package com.pritezo.fitcloud.sdk.exception

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket

/** A reply whose payload does not have the layout its parser expects. */
class FcFormatException : FcException {
    /**
     * Nullable, because three of the four constructors have no packet to keep.
     */
    val packet: FcProtocolPacket?

    constructor(packet: FcProtocolPacket?) : super("Format error:$packet") {
        this.packet = packet
    }

    constructor(cause: Throwable?) : super("Format error", cause) {
        this.packet = null
    }

    constructor(message: String?) : super(message) {
        this.packet = null
    }

    /**
     * Each byte becomes two upper-case hex digits with no separator; for example, {0x0A, 0xFF}
     * gives "Format error:0AFF". A null array gives "Format error:null".
     */
    constructor(data: ByteArray?) : super("Format error:" + (data?.joinToString("") { String.format("%02X", it) } ?: "null")) {
        this.packet = null
    }
}
