package com.pritezo.fitcloud.sdk.v2.protocol.group

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts
import com.pritezo.fitcloud.sdk.v2.protocol.ProtocolPackets

/**
 * Contacts for the progress-reporting set: the same packets as [ProtocolPackets.setContacts], each
 * tagged with its group. With [largeList] (devices holding up to 100 contacts) the contacts go in
 * groups of [GROUP_SIZE], otherwise the whole list is one group; every group restarts its packet
 * index at 1 and `[total]` counts the packets of that group.
 */
class ContactsEncoder(private val contacts: List<FcContacts>?, private val largeList: Boolean) {

    fun encode(): List<GroupPacketInfo> {
        val list = contacts ?: emptyList()
        if (list.isEmpty()) {
            return listOf(GroupPacketInfo(FcProtocolPacket(0x02, ProtocolPackets.KEY_SET_CONTACTS, byteArrayOf(0, 0)), 0, 0))
        }
        val groups = if (largeList) list.chunked(GROUP_SIZE) else listOf(list)
        val result = ArrayList<GroupPacketInfo>()
        groups.forEachIndexed { groupId, group ->
            ProtocolPackets.setContacts(group).forEachIndexed { index, packet ->
                result.add(GroupPacketInfo(packet, groupId, index))
            }
        }
        return result
    }

    companion object {
        const val GROUP_SIZE = 10
    }
}
