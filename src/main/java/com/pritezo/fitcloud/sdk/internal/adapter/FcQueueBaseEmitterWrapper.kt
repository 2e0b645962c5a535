/*
 * Bridges an inner observer to an outer emitter while a release semaphore is held. It registers
 * itself as the emitter's cancellable at construction. On completion, error or downstream cancel
 * it disposes the inner subscription and releases the semaphore, and subclasses supply onNext to
 * turn inner items into outer ones.
 */
package com.pritezo.fitcloud.sdk.internal.adapter

import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Cancellable

internal abstract class FcQueueBaseEmitterWrapper<T : Any, U : Any>(
    val emitter: ObservableEmitter<U>,
    val semaphore: FcReleaseSemaphore
) : Observer<T>,
    Cancellable {

    private var disposable: Disposable? = null

    init {
        emitter.setCancellable(this)
    }

    override fun cancel() {
        disposable?.dispose()
        semaphore.release()
    }

    override fun onComplete() {
        disposable?.dispose()
        semaphore.release()
        emitter.onComplete()
    }

    override fun onError(e: Throwable) {
        disposable?.dispose()
        semaphore.release()
        emitter.tryOnError(e)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }
}
