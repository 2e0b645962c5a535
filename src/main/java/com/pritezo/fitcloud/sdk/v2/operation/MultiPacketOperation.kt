package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcQueueBaseEmitterWrapper
import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.exceptions.Exceptions
import java.util.concurrent.TimeUnit

/**
 * Sends [request] and gathers a reply that may span several packets with the (cmdId, keyId) of
 * [reply]. Every reply packet starts `[total][index]` (index counts from 1); the payload after
 * those two bytes is handed to [onPayload]. The operation ends with [result] once the packet with
 * index == total arrived; total 0 means "nothing" and ends at once. The timeout restarts after
 * every packet.
 */
internal abstract class MultiPacketOperation<T : Any>(
    private val priority: FcPriority = FcPriority.NORMAL,
) : FcProtocolOperation<T>() {

    abstract fun request(): FcProtocolPacket

    abstract fun reply(): FcProtocolPacket

    /** Called with the bytes after the `[total][index]` header of each reply packet. */
    abstract fun onPayload(payload: ByteArray)

    abstract fun result(): T

    open fun timeoutSeconds(): Long = 15

    /** True for the packet that closes the reply; by default index runs 1..total. */
    open fun isLast(total: Int, index: Int): Boolean = index >= total

    override fun definedPriority(): FcPriority = priority

    override fun protectedRun(
        emitter: ObservableEmitter<T>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue,
    ) {
        val reply = reply()
        val wrapper = Collector(emitter, releaseSemaphore)
        fcProtocolQueue.receiveProtocolPacket()
            .filter { it.match(reply) }
            .timeout(timeoutSeconds(), TimeUnit.SECONDS)
            .subscribe(wrapper)
        try {
            fcProtocolQueue.sendProtocolPacket(request(), releaseSemaphore)
        } catch (e: Exception) {
            wrapper.onError(e)
        }
    }

    private inner class Collector(
        emitter: ObservableEmitter<T>,
        releaseSemaphore: FcReleaseSemaphore,
    ) : FcQueueBaseEmitterWrapper<FcProtocolPacket, T>(emitter, releaseSemaphore) {

        override fun onNext(packet: FcProtocolPacket) {
            try {
                val data = packet.keyData
                if (data == null || data.isEmpty()) throw FcFormatException(packet)
                val total = data[0].toInt() and 0xFF
                if (total == 0) {
                    emitter.onNext(result())
                    onComplete()
                    return
                }
                if (data.size < 2) throw FcFormatException(packet)
                val index = data[1].toInt() and 0xFF
                onPayload(data.copyOfRange(2, data.size))
                if (isLast(total, index)) {
                    emitter.onNext(result())
                    onComplete()
                }
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                onError(e)
            }
        }
    }
}
