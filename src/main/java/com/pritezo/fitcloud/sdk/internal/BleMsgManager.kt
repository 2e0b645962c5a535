package com.pritezo.fitcloud.sdk.internal

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Default [ThreadProvider] (what `ThreadProvider.createDefault()` builds): one IO pool for link
 * traffic and one compute pool for parsing, both wrapped as RxJava schedulers.
 */
class BleMsgManager : ThreadProvider {

    private val ioExecutor: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory("Fc-io"))
    private val computeExecutor: ExecutorService =
        Executors.newFixedThreadPool(2, NamedThreadFactory("Fc-compute"))
    private val ioScheduler: Scheduler = Schedulers.from(ioExecutor)
    private val computeScheduler: Scheduler = Schedulers.from(computeExecutor)

    override fun getIoExecutor(): ExecutorService = ioExecutor

    override fun getComputeExecutor(): ExecutorService = computeExecutor

    override fun getIoScheduler(): Scheduler = ioScheduler

    override fun getComputeScheduler(): Scheduler = computeScheduler

    override fun release() {
        ioExecutor.shutdownNow()
        computeExecutor.shutdownNow()
    }
}
