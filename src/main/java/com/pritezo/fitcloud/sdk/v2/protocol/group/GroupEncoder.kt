package com.pritezo.fitcloud.sdk.v2.protocol.group

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

/**
 * Sends a list as a group of packets `(0x02, key) [groupId][total][index 1..][item]`, one item per
 * packet; an empty or null list gives the single packet `[groupId][0][0]` that clears the group on
 * the device.
 */
abstract class GroupEncoder<T>(private val items: List<T>?, private val key: Int, private val groupId: Int) {

    protected abstract fun encodeItem(out: ByteArrayOutputStream, item: T)

    fun encode(): List<GroupPacketInfo> {
        val list = items ?: emptyList()
        if (list.isEmpty()) {
            return listOf(GroupPacketInfo(FcProtocolPacket(0x02, key, byteArrayOf(groupId.toByte(), 0, 0)), groupId, 0))
        }
        val total = minOf(list.size, 255)
        return (0 until total).map { i ->
            val out = ByteArrayOutputStream()
            out.write(groupId)
            out.write(total)
            out.write(i + 1)
            encodeItem(out, list[i])
            GroupPacketInfo(FcProtocolPacket(0x02, key, out.toByteArray()), groupId, i + 1)
        }
    }

    companion object {
        /** `[len][UTF-8 text]`, the text cut to [max] bytes without splitting a character. */
        @JvmStatic
        fun writeText(out: ByteArrayOutputStream, text: String?, max: Int = 64) {
            var bytes = (text ?: "").toByteArray(StandardCharsets.UTF_8)
            if (bytes.size > max) {
                var end = max
                while (end > 0 && (bytes[end].toInt() and 0xC0) == 0x80) end--
                bytes = bytes.copyOf(end)
            }
            out.write(bytes.size)
            out.write(bytes, 0, bytes.size)
        }

        @JvmStatic
        fun writeInt(out: ByteArrayOutputStream, value: Long, size: Int) {
            for (i in size - 1 downTo 0) out.write((value shr (8 * i)).toInt() and 0xFF)
        }
    }
}
