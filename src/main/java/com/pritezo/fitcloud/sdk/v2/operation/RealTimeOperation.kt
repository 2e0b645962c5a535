package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.exceptions.Exceptions

/**
 * A measurement stream: sends [openPacket], frees the link for other operations, then maps every
 * incoming packet with the (cmdId, keyId) of [dataPacket] through [parse] (null results are
 * skipped). Disposing the stream sends [closePacket] when there is one. The stream ends only by
 * disposal, by a link error or when [isEnd] says so.
 */
internal abstract class RealTimeOperation<T : Any> : FcProtocolOperation<T>() {

    abstract fun openPacket(): FcProtocolPacket

    open fun closePacket(): FcProtocolPacket? = null

    abstract fun dataPacket(): FcProtocolPacket

    abstract fun parse(packet: FcProtocolPacket): T?

    open fun isEnd(packet: FcProtocolPacket): Boolean = false

    override fun protectedRun(
        emitter: ObservableEmitter<T>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue,
    ) {
        val data = dataPacket()
        val disposable: Disposable = fcProtocolQueue.receiveProtocolPacket()
            .filter { it.match(data) }
            .subscribe({ packet ->
                try {
                    val value = parse(packet)
                    if (value != null) emitter.onNext(value)
                    if (isEnd(packet)) emitter.onComplete()
                } catch (e: Exception) {
                    Exceptions.throwIfFatal(e)
                    emitter.tryOnError(e)
                }
            }, { emitter.tryOnError(it) })
        emitter.setCancellable {
            disposable.dispose()
            releaseSemaphore.release()
            val close = closePacket()
            if (close != null) {
                try {
                    fcProtocolQueue.sendProtocolPacket(close, FcReleaseSemaphore())
                } catch (_: Exception) {
                    // The link is gone; nothing left to stop on the device.
                }
            }
        }
        try {
            fcProtocolQueue.sendProtocolPacket(openPacket(), releaseSemaphore)
            releaseSemaphore.release()
        } catch (e: Exception) {
            releaseSemaphore.release()
            emitter.tryOnError(e)
        }
    }
}
