package com.pritezo.fitcloud.sdk.internal.semaphore

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-shot semaphore an operation holds while it runs: the operation queue waits in
 * [awaitRelease] until the operation calls [release] (more calls are harmless).
 */
class FcReleaseSemaphore {

    private val released = AtomicBoolean(false)
    private val latch = CountDownLatch(1)

    fun release() {
        if (released.compareAndSet(false, true)) {
            latch.countDown()
        }
    }

    fun isReleased(): Boolean = released.get()

    @Throws(InterruptedException::class)
    fun awaitRelease() {
        latch.await()
    }

    @Throws(InterruptedException::class)
    fun awaitRelease(timeout: Long, unit: TimeUnit): Boolean {
        return latch.await(timeout, unit)
    }
}
