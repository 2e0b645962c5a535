/*
 * Sends a list of packets in order through the protocol queue without waiting for any reply, then
 * completes the emitter.
 */
package com.pritezo.fitcloud.sdk.internal.adapter

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore

import io.reactivex.rxjava3.core.ObservableEmitter

internal class FcGroupNoResponseOperation(val packets: List<FcProtocolPacket>) :
    FcProtocolOperation<Unit>() {

    override fun protectedRun(
        emitter: ObservableEmitter<Unit>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue,
    ) {
        try {
            for (packet in packets) {
                fcProtocolQueue.sendProtocolPacket(packet, releaseSemaphore)
            }
            // The semaphore is released on both paths so it is never left held, and tryOnError
            // does not pass the error to the RxJava global handler if the downstream is already
            // disposed.
            releaseSemaphore.release()
            emitter.onComplete()
        } catch (e: Exception) {
            releaseSemaphore.release()
            emitter.tryOnError(e)
        }
    }
}
