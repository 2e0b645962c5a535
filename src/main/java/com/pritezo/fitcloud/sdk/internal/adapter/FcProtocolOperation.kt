/*
 * Base for operations that need the protocol queue. The two-argument run inherited from the base
 * operation is sealed to throw, so subclasses must implement the three-argument overload, which
 * also receives the queue used to send packets.
 */
package com.pritezo.fitcloud.sdk.internal.adapter

import com.pritezo.fitcloud.sdk.internal.operation.FcBaseOperation
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore

import io.reactivex.rxjava3.core.ObservableEmitter

internal abstract class FcProtocolOperation<T : Any> : FcBaseOperation<T>() {

    final override fun protectedRun(
        emitter: ObservableEmitter<T>,
        releaseSemaphore: FcReleaseSemaphore
    ) {
        throw UnsupportedOperationException()
    }

    abstract fun protectedRun(
        emitter: ObservableEmitter<T>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue
    )
}
