/*
 * Queue that takes operations and returns an Observable of each one's results, and can be
 * terminated with a BLE exception.
 */
package com.pritezo.fitcloud.sdk.internal.operation.serialization;

import com.polidea.rxandroidble3.exceptions.BleException;
import com.pritezo.fitcloud.sdk.internal.operation.FcOperation;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

public interface FcOperationQueue {
    @NotNull
    <T> Observable<T> queue(@NotNull FcOperation<T> operation);

    void terminate(@NotNull BleException exception);
}
