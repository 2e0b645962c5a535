/*
 * Uploads a GgUserData as a chunked body and waits for one result reply. protectedRun subscribes
 * for the reply before sending anything, so an early answer is not missed. It then sends each
 * packet from packets() in order, and packets() splits the output of encode(). A send failure goes
 * to the same wrapper, which ends the operation with that error.
 */
package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcQueueBaseEmitterWrapper
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/**
 * Sends a [GgUserData] and emits the device's result byte (unsigned).
 *
 * Body: `[nameLen][name][descLen:2 BE][desc][tagCount]` then per tag `[urlLen][url][titleLen][title]`
 * (UTF-8, each text cut to what its length field holds). The body is split into chunks of at most
 * [CHUNK] bytes, each sent as `(0x08, 0x03) [total][index 1..][chunk]`; the device answers the last
 * one with `(0x08, 0x04) [result]`.
 */
internal class SetGgUserDataOperation(private val data: GgUserData) : FcProtocolOperation<Int>() {

    override fun protectedRun(
        emitter: ObservableEmitter<Int>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue,
    ) {
        val wrapper = object : FcQueueBaseEmitterWrapper<FcProtocolPacket, Int>(emitter, releaseSemaphore) {
            override fun onNext(t: FcProtocolPacket) {
                val keyData = t.keyData
                // An empty reply carries no result byte, so it ends the operation as
                // FcFormatException.
                if (keyData == null || keyData.isEmpty()) {
                    onError(FcFormatException(t))
                } else {
                    emitter.onNext(keyData[0].toInt() and 0xFF)
                    onComplete()
                }
            }
        }
        // take(1) keeps only the first matching reply. The 10 s timeout counts from subscription,
        // so the whole upload must finish within it.
        fcProtocolQueue.receiveProtocolPacket()
            .filter { it.match(CMD_GG, KEY_GG_DATA + 1) }
            .take(1)
            .timeout(10, TimeUnit.SECONDS)
            .subscribe(wrapper)
        try {
            for (packet in packets()) {
                fcProtocolQueue.sendProtocolPacket(packet, releaseSemaphore)
            }
        } catch (e: Exception) {
            wrapper.onError(e)
        }
    }

    private fun packets(): List<FcProtocolPacket> {
        val body = encode()
        // Ceiling division with at least one chunk. An empty body still goes out as one packet
        // `[1][1]`, and a 400-byte body gives total 3 with chunks of 180, 180 and 40 bytes.
        val total = maxOf(1, (body.size + CHUNK - 1) / CHUNK)
        return (0 until total).map { i ->
            val from = i * CHUNK
            val to = minOf(body.size, from + CHUNK)
            val chunk = ByteArray(2 + (to - from))
            chunk[0] = total.toByte()
            chunk[1] = (i + 1).toByte()
            System.arraycopy(body, from, chunk, 2, to - from)
            FcProtocolPacket(CMD_GG, KEY_GG_DATA, chunk)
        }
    }

    private fun encode(): ByteArray {
        val out = ByteArrayOutputStream()
        writeText(out, data.name, 1)
        writeText(out, data.description, 2)
        // The tag count is one byte, so at most 255 tags are written and the rest are dropped.
        val tags = data.tags.take(255)
        out.write(tags.size)
        for (tag in tags) {
            writeText(out, tag.url, 1)
            writeText(out, tag.title, 1)
        }
        return out.toByteArray()
    }

    private fun writeText(out: ByteArrayOutputStream, text: String?, lenBytes: Int) {
        // Null text is written as length 0 with no bytes.
        val bytes = (text ?: "").toByteArray(Charsets.UTF_8)
        // Text longer than its field allows is cut by byte count. A 300-byte UTF-8 name writes
        // length 255 and its first 255 bytes.
        val len = minOf(bytes.size, if (lenBytes == 1) 0xFF else 0xFFFF)
        // Two-byte lengths go high byte first. write(int) keeps only the low 8 bits, so the next
        // line writes the low byte.
        if (lenBytes == 2) out.write(len shr 8)
        out.write(len)
        out.write(bytes, 0, len)
    }

    companion object {
        const val CMD_GG = 0x08
        const val KEY_GG_DATA = 0x03
        const val CHUNK = 180
    }
}
