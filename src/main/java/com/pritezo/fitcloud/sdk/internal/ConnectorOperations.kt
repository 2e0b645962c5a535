/*
 * Extension helpers on FcConnectorImpl that wrap outgoing packets in operation objects and run
 * them through the connector's operation call. The no-response path reduces the resulting stream
 * to a Completable, and the single-response path reduces it to a Single holding one reply packet.
 */
package com.pritezo.fitcloud.sdk.internal

import com.pritezo.fitcloud.sdk.internal.adapter.FcNoResponseOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcSingleResponseOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

internal fun FcConnectorImpl.executeNoResponse(operation: FcNoResponseOperation): Completable {
    // Any packets the stream emits are dropped, and only its completion or error is passed on.
    return operation(operation).ignoreElements()
}

internal fun FcConnectorImpl.sendNoResponse(send: FcProtocolPacket): Completable {
    return executeNoResponse(FcNoResponseOperation(send))
}

internal fun FcConnectorImpl.executeSingleResponse(operation: FcSingleResponseOperation): Single<FcProtocolPacket> {
    // The first emitted packet becomes the result. If the stream completes empty, the Single fails
    // with NoSuchElementException.
    return operation(operation).firstOrError()
}

internal fun FcConnectorImpl.sendForResponse(send: FcProtocolPacket, receive: FcProtocolPacket): Single<FcProtocolPacket> {
    return executeSingleResponse(FcSingleResponseOperation(send, receive))
}
