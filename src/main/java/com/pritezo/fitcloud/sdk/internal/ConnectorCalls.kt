package com.pritezo.fitcloud.sdk.internal

import com.pritezo.fitcloud.sdk.internal.adapter.FcNoResponseOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcSingleResponseOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

// The same calls as ConnectorOperations.kt in plain-function form, `sendNoResponse(connector, packet)`,
// for the callers that pass the connector as the first argument.

internal fun sendNoResponse(connector: FcConnectorImpl, send: FcProtocolPacket): Completable =
    connector.sendNoResponse(send)

internal fun sendForResponse(connector: FcConnectorImpl, send: FcProtocolPacket, receive: FcProtocolPacket): Single<FcProtocolPacket> =
    connector.sendForResponse(send, receive)

internal fun executeNoResponse(connector: FcConnectorImpl, operation: FcNoResponseOperation): Completable =
    connector.executeNoResponse(operation)

internal fun executeSingleResponse(connector: FcConnectorImpl, operation: FcSingleResponseOperation): Single<FcProtocolPacket> =
    connector.executeSingleResponse(operation)
