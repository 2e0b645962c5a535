package com.pritezo.fitcloud.sdk.v2.protocol

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts
import java.io.ByteArrayOutputStream

/**
 * Contacts list packets. A contact is `[nameLen][name ≤ 32 B][numberLen][number ≤ 20 B]` (UTF-8).
 * The list is sent as `(0x02, 0x24) [total][index 1..][contacts…]`, each packet holding as many
 * whole contacts as fit in [MAX_PAYLOAD] bytes; an empty list is `[0][0]` and clears the watch's
 * list. Read back with `(0x02, 0x25)`, replies `(0x02, 0x26)` in the same layout.
 */
object ProtocolPackets {

    const val KEY_SET_CONTACTS = 0x24
    const val KEY_GET_CONTACTS = 0x25
    const val MAX_PAYLOAD = 180

    @JvmStatic
    fun encodeContact(contact: FcContacts): ByteArray {
        val name = contact.name.toByteArray(Charsets.UTF_8)
        val nameLen = minOf(name.size, 32)
        val number = contact.number.toByteArray(Charsets.UTF_8)
        val numberLen = minOf(number.size, 20)
        val out = ByteArrayOutputStream()
        out.write(nameLen)
        out.write(name, 0, nameLen)
        out.write(numberLen)
        out.write(number, 0, numberLen)
        return out.toByteArray()
    }

    /** Payloads (without the `[total][index]` header) holding whole contacts, each ≤ [max] bytes. */
    @JvmStatic
    fun chunkContacts(contacts: List<FcContacts>?, max: Int = MAX_PAYLOAD): List<ByteArray> {
        val chunks = ArrayList<ByteArray>()
        var current = ByteArrayOutputStream()
        for (contact in contacts ?: emptyList()) {
            val item = encodeContact(contact)
            if (current.size() > 0 && current.size() + item.size > max) {
                chunks.add(current.toByteArray())
                current = ByteArrayOutputStream()
            }
            current.write(item, 0, item.size)
        }
        if (current.size() > 0) chunks.add(current.toByteArray())
        return chunks
    }

    @JvmStatic
    fun setContacts(contacts: List<FcContacts>?): List<FcProtocolPacket> {
        val chunks = chunkContacts(contacts)
        if (chunks.isEmpty()) return listOf(FcProtocolPacket(0x02, KEY_SET_CONTACTS, byteArrayOf(0, 0)))
        return chunks.mapIndexed { i, chunk ->
            val data = ByteArray(2 + chunk.size)
            data[0] = chunks.size.toByte()
            data[1] = (i + 1).toByte()
            System.arraycopy(chunk, 0, data, 2, chunk.size)
            FcProtocolPacket(0x02, KEY_SET_CONTACTS, data)
        }
    }

    /** Contacts packed by [encodeContact], back to back. */
    @JvmStatic
    fun decodeContacts(data: ByteArray, into: MutableList<FcContacts>) {
        var i = 0
        while (i < data.size) {
            val nameLen = data[i++].toInt() and 0xFF
            if (i + nameLen >= data.size) break
            val name = String(data, i, nameLen, Charsets.UTF_8)
            i += nameLen
            val numberLen = data[i++].toInt() and 0xFF
            if (i + numberLen > data.size) break
            val number = String(data, i, numberLen, Charsets.UTF_8)
            i += numberLen
            into.add(FcContacts(name, number))
        }
    }
}
