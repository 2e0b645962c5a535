/*
 * Builds and sends the app-to-watch message packets and exposes the connector's incoming message
 * stream. On/off commands go through send as a single data byte under command 0x02. Notifications
 * are built by createMessagePacket under command 0x04, key 0x01. Music state and info packets are
 * built by hand, each starting with a big-endian 8-byte flag. Every send goes through
 * sendNoResponse, so no reply is awaited, and text fields are UTF-8 cut by cut so a multi-byte
 * character is never split.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.model.message.FcMessageInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.nio.charset.StandardCharsets

/**
 * The message feature: app → watch messages (find device, notifications, camera and music
 * control), all sent without reply; device → app messages come from the connector's stream.
 *
 * Notification packet `(0x04, 0x01)`: `[type][titleLen][title ≤ 32 B][contentLen:2][content ≤ 256 B]`
 * (UTF-8); compat devices get one text `title:content` in the title field only.
 */
class PacketFactory internal constructor(
    private val connector: FcConnectorImpl,
    private val configFeature: FcConfigFeature,
) : FcMessageFeature {

    override fun observerMessage(): Observable<FcMessageInfo> = connector.observeMessage()

    override fun findDevice(): Completable = send(KEY_FIND_DEVICE, 1)

    override fun stopFindDevice(): Completable = send(KEY_FIND_DEVICE, 0)

    override fun replayFindPhone(): Completable = send(KEY_FIND_PHONE, 1)

    override fun stopFindPhone(): Completable = send(KEY_FIND_PHONE, 0)

    override fun sendNotification(type: Int, title: String?, body: String?): Completable {
        return Completable.defer {
            // This is read inside defer, so the feature bit comes from the device info that is
            // current at subscription time. Bit 267 being set selects the single-field compat
            // layout.
            val compat = configFeature.deviceInfo.isSupportFeature(267)
            sendNoResponse(connector, createMessagePacket(type, title, body, compat))
        }
    }

    override fun replayHangUpSms(hangUp: Boolean): Completable = send(KEY_HANG_UP_SMS, if (hangUp) 1 else 0)

    override fun setCameraStatus(enter: Boolean): Completable = send(KEY_CAMERA, if (enter) 1 else 0)

    /** `[state][flag:8][volume 0..100]`. */
    override fun setMusicState(state: Int, flag: Long, sound: Float): Completable {
        // Example: state 1, flag 0x0102030405060708 and sound 0.37 give [01][01 02 03 04 05 06 07
        // 08][25], since 0.37 × 100 = 37 = 0x25. A sound of 1.5 clamps to 100, and negative values
        // clamp to 0.
        val data = ByteArray(10)
        data[0] = state.toByte()
        // The bytes are big-endian: i = 0 shifts by 56, so the most significant byte is written
        // first.
        for (i in 0 until 8) data[1 + i] = (flag shr (56 - 8 * i)).toByte()
        data[9] = (sound * 100).toInt().coerceIn(0, 100).toByte()
        return sendNoResponse(connector, FcProtocolPacket(0x02, KEY_MUSIC_STATE, data))
    }

    /** `[flag:8][singerLen][singer][nameLen][name]`, each text ≤ 64 B. */
    override fun setMusicInfo(singer: String, name: String, flag: Long): Completable {
        val s = cut(singer, 64)
        val n = cut(name, 64)
        // Example: singer "AB" and name "C" give 8 + 1 + 2 + 1 + 1 = 13 bytes, with the singer
        // length at 8, its bytes at 9..10, the name length at 11 and the name at 12.
        val data = ByteArray(8 + 1 + s.size + 1 + n.size)
        for (i in 0 until 8) data[i] = (flag shr (56 - 8 * i)).toByte()
        data[8] = s.size.toByte()
        System.arraycopy(s, 0, data, 9, s.size)
        data[9 + s.size] = n.size.toByte()
        System.arraycopy(n, 0, data, 10 + s.size, n.size)
        return sendNoResponse(connector, FcProtocolPacket(0x02, KEY_MUSIC_INFO, data))
    }

    /**
     * The on/off commands above pass 0 or 1 here as the only data byte.
     */
    private fun send(key: Int, value: Int): Completable =
        sendNoResponse(connector, FcProtocolPacket(0x02, key, byteArrayOf(value.toByte())))

    companion object {
        const val CMD_MESSAGE = 0x04
        const val KEY_NOTIFICATION = 0x01
        const val KEY_FIND_DEVICE = 0x0B
        const val KEY_FIND_PHONE = 0x0C
        const val KEY_HANG_UP_SMS = 0x0D
        const val KEY_CAMERA = 0x0E
        const val KEY_MUSIC_STATE = 0x10
        const val KEY_MUSIC_INFO = 0x11
        const val TITLE_MAX = 32
        const val CONTENT_MAX = 256

        private fun cut(text: String?, max: Int): ByteArray {
            val bytes = (text ?: "").toByteArray(StandardCharsets.UTF_8)
            // Text that fits is returned whole; null counts as empty text and gives zero bytes.
            if (bytes.size <= max) return bytes
            // Never cut inside a UTF-8 sequence.
            var end = max
            // bytes[end] exists because size > max. Stepping back over 10xxxxxx continuation bytes
            // stops on the lead byte of the cut character, and copyOf(end) then drops that byte.
            // Example: "abé" is 61 62 C3 A9; with max 3, bytes[3] = A9 is a continuation byte, so
            // end becomes 2 and the result is "ab".
            while (end > 0 && (bytes[end].toInt() and 0xC0) == 0x80) end--
            return bytes.copyOf(end)
        }

        @JvmStatic
        fun createMessagePacket(type: Int, title: String?, content: String?, compatMode: Boolean): FcProtocolPacket {
            val t: ByteArray
            val c: ByteArray
            // Compat devices get one joined text in the title field and empty content, so the
            // content length is written as 00 00.
            if (compatMode) {
                // Example: title "Ann" and content "Hi" give "Ann:Hi". A missing title sends the
                // content alone, and a missing content sends the title alone.
                val text = when {
                    title.isNullOrEmpty() -> content ?: ""
                    content.isNullOrEmpty() -> title
                    else -> "$title:$content"
                }
                t = cut(text, CONTENT_MAX)
                c = ByteArray(0)
            } else {
                t = cut(title, TITLE_MAX)
                c = cut(content, CONTENT_MAX)
            }
            // Non-compat example: title "Mom" (3 B) and content "Call me" (7 B) give 1 + 1 + 3 + 2
            // + 7 = 14 bytes: [type][03][Mom][00 07][Call me].
            val data = ByteArray(1 + 1 + t.size + 2 + c.size)
            data[0] = type.toByte()
            data[1] = t.size.toByte()
            System.arraycopy(t, 0, data, 2, t.size)
            // The content length takes two big-endian bytes because content can reach 256 bytes.
            data[2 + t.size] = (c.size shr 8).toByte()
            data[3 + t.size] = c.size.toByte()
            System.arraycopy(c, 0, data, 4 + t.size, c.size)
            return FcProtocolPacket(CMD_MESSAGE, KEY_NOTIFICATION, data)
        }
    }
}
