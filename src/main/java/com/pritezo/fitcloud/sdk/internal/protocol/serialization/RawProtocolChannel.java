/*
 * Declares raw byte I/O: sendRaw may throw directly, sendRawAsync reports through a Completable,
 * and receiveRaw streams incoming byte arrays.
 */
package com.pritezo.fitcloud.sdk.internal.protocol.serialization;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

public interface RawProtocolChannel {

    void sendRaw(@NotNull byte[] value) throws Exception;

    @NotNull
    Completable sendRawAsync(@NotNull byte[] value);

    @NotNull
    Observable<byte[]> receiveRaw();

}
