/*
 * Reads the contacts over the multi-packet reply. Each payload after `[total][index]` goes to
 * ProtocolPackets.decodeContacts together with the contacts list, and result emits a copy of that
 * list.
 */
package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts
import com.pritezo.fitcloud.sdk.v2.protocol.ProtocolPackets

/** Reads the contacts list (layout in [ProtocolPackets]). */
internal class RequestContactsOperation : MultiPacketOperation<List<FcContacts>>() {

    private val contacts = ArrayList<FcContacts>()

    override fun request(): FcProtocolPacket = FcProtocolPacket(0x02, ProtocolPackets.KEY_GET_CONTACTS)

    /**
     * The default isLast applies, so the index counts from 1 here.
     */
    override fun reply(): FcProtocolPacket = FcProtocolPacket(0x02, ProtocolPackets.KEY_GET_CONTACTS + 1)

    override fun onPayload(payload: ByteArray) {
        ProtocolPackets.decodeContacts(payload, contacts)
    }

    override fun result(): List<FcContacts> = ArrayList(contacts)
}
