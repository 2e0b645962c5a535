package com.pritezo.fitcloud.sdk.internal.adapter

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableTransformer
import java.util.concurrent.TimeUnit

/**
 * Sends [getSend]; when [getReceive] is not null, waits for the first packet with the same
 * (cmdId, keyId) and emits it, passed through [getReceiveCompose] when one is set.
 * Without a reply packet the operation completes once the packet is sent.
 */
internal abstract class FcAbsResponseOperation<T : Any> : FcProtocolOperation<T>() {

    abstract fun getSend(): FcProtocolPacket

    abstract fun getReceive(): FcProtocolPacket?

    open fun getReceiveCompose(): ObservableTransformer<FcProtocolPacket, T>? = null

    open fun setReceiveCompose(compose: ObservableTransformer<FcProtocolPacket, T>?) {
    }

    open fun getTimeoutMillis(): Long = RESPONSE_TIMEOUT_MS

    @Suppress("UNCHECKED_CAST")
    override fun protectedRun(
        emitter: ObservableEmitter<T>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue,
    ) {
        val receive = getReceive()
        if (receive == null) {
            try {
                fcProtocolQueue.sendProtocolPacket(getSend(), releaseSemaphore)
                releaseSemaphore.release()
                (emitter as ObservableEmitter<Any>).onNext(Unit)
                emitter.onComplete()
            } catch (e: Exception) {
                releaseSemaphore.release()
                emitter.tryOnError(e)
            }
            return
        }
        val compose = getReceiveCompose()
        val replies = fcProtocolQueue.receiveProtocolPacket()
            .filter { it.match(receive) }
            .take(1)
            .timeout(getTimeoutMillis(), TimeUnit.MILLISECONDS)
        val results = if (compose != null) replies.compose(compose) else replies.map { it as T }
        // Listen before sending, so a fast reply is not missed.
        val wrapper = FcQueueSimpleEmitterWrapper(emitter as ObservableEmitter<Any>, releaseSemaphore)
        (results as io.reactivex.rxjava3.core.Observable<Any>).subscribe(wrapper)
        try {
            fcProtocolQueue.sendProtocolPacket(getSend(), releaseSemaphore)
        } catch (e: Exception) {
            wrapper.onError(e)
        }
    }

    companion object {
        const val RESPONSE_TIMEOUT_MS = 5000L
    }
}
