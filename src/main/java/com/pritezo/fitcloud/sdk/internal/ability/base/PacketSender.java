/*
 * Wraps main type, sub type and payload bytes in an FcProtocolPacket and hands it to
 * sendNoResponse on the given connector, giving a Completable that awaits no reply.
 */
package com.pritezo.fitcloud.sdk.internal.ability.base;

import com.pritezo.fitcloud.sdk.internal.ConnectorOperationsKt;
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl;
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket;

import io.reactivex.rxjava3.core.Completable;

public final class PacketSender {
    public static Completable sendPacket(byte mainType, byte subType, byte[] bytes, FcConnectorImpl connector) {
        return ConnectorOperationsKt.sendNoResponse(connector, new FcProtocolPacket(mainType, subType, bytes));
    }
}
