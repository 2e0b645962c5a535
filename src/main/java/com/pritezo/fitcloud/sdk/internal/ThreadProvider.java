/*
 * Supplies executors and RxJava schedulers for IO and compute work, plus a release hook.
 */
package com.pritezo.fitcloud.sdk.internal;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

public interface ThreadProvider {

    @NotNull ExecutorService getIoExecutor();

    @NotNull ExecutorService getComputeExecutor();

    @NotNull Scheduler getIoScheduler();

    @NotNull Scheduler getComputeScheduler();

    void release();

    @NotNull
    Companion Companion = new Companion();

    final class Companion {
        /**
         * Builds a new BleMsgManager on every call rather than sharing one instance.
         */
        @NotNull
        public final BleMsgManager createDefault() {
            return new BleMsgManager();
        }
    }
}
