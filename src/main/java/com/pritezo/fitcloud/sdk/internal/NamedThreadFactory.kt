/*
 * Creates threads named "<prefix>-thread-N" in the caller's thread group, with N counting up from
 * 1 for each factory.
 */
package com.pritezo.fitcloud.sdk.internal

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class NamedThreadFactory(customName: String) : ThreadFactory {

    private val namePrefix: String = customName
    private val threadNumber = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        val thread = Thread(Thread.currentThread().threadGroup, r,
            namePrefix + "-thread-" + threadNumber.getAndIncrement(), 0)
        // A new thread inherits daemon status and priority from the creating thread, so both are
        // reset here to non-daemon and normal priority.
        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        if (thread.priority != Thread.NORM_PRIORITY) {
            thread.priority = Thread.NORM_PRIORITY
        }
        return thread
    }
}
