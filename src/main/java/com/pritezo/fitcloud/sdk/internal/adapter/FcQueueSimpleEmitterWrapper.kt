/*
 * Passes each inner item unchanged to the outer emitter, leaving subscription, completion, errors
 * and semaphore release to the base wrapper.
 */
package com.pritezo.fitcloud.sdk.internal.adapter

import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore

import io.reactivex.rxjava3.core.ObservableEmitter

internal class FcQueueSimpleEmitterWrapper<T : Any>(
    emitter: ObservableEmitter<T>,
    semaphore: FcReleaseSemaphore
) :
    FcQueueBaseEmitterWrapper<T, T>(emitter, semaphore) {

    override fun onNext(t: T) {
        emitter.onNext(t)
    }
}
