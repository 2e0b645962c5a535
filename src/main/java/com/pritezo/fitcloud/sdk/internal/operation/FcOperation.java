/*
 * A unit of work that declares its own priority, compares with other operations, and emits results
 * when run with a release semaphore.
 */
package com.pritezo.fitcloud.sdk.internal.operation;

import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

public interface FcOperation<T> extends Comparable<FcOperation<?>> {
    @NotNull
    FcPriority definedPriority();

    @NotNull
    Observable<T> run(@NotNull FcReleaseSemaphore semaphore);
}
