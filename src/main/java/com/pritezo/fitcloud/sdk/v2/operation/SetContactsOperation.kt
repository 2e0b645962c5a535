package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import com.pritezo.fitcloud.sdk.v2.model.settings.FcIndexProgress
import com.pritezo.fitcloud.sdk.v2.protocol.group.GroupPacketInfo
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Sends the contacts packets in order and reports after each one: index of the packet, packet
 * count, and the share sent so far (0..100). The first failure ends the operation.
 */
internal class SetContactsOperation(private val commands: List<GroupPacketInfo>) : FcProtocolOperation<FcIndexProgress>() {

    override fun protectedRun(
        emitter: ObservableEmitter<FcIndexProgress>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue,
    ) {
        try {
            val total = commands.size
            commands.forEachIndexed { i, info ->
                if (emitter.isDisposed) return@forEachIndexed
                fcProtocolQueue.sendProtocolPacket(info.packet, releaseSemaphore)
                emitter.onNext(FcIndexProgress(i, total, (i + 1) * 100 / total))
            }
            releaseSemaphore.release()
            emitter.onComplete()
        } catch (e: Exception) {
            releaseSemaphore.release()
            emitter.tryOnError(e)
        }
    }
}
