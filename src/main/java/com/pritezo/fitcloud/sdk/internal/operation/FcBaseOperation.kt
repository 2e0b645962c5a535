package com.pritezo.fitcloud.sdk.internal.operation

import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Base of every operation: [run] wraps [protectedRun] in an Observable; the operation must
 * release the semaphore once the link is free for the next operation.
 */
@Suppress("UPPER_BOUND_VIOLATED")
abstract class FcBaseOperation<T> : FcOperation<T> {

    @Suppress("UNCHECKED_CAST", "UPPER_BOUND_VIOLATED")
    override fun run(semaphore: FcReleaseSemaphore): Observable<T> {
        return Observable.create<Any> { emitter ->
            try {
                protectedRun(emitter as ObservableEmitter<T>, semaphore)
            } catch (e: Throwable) {
                semaphore.release()
                emitter.tryOnError(e)
            }
        } as Observable<T>
    }

    abstract fun protectedRun(emitter: ObservableEmitter<T>, releaseSemaphore: FcReleaseSemaphore)

    override fun definedPriority(): FcPriority = FcPriority.NORMAL

    override fun compareTo(other: FcOperation<*>): Int {
        return other.definedPriority().priority.compareTo(definedPriority().priority)
    }
}
