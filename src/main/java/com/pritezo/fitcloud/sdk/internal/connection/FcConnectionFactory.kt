/*
 * Lets the BLE layer build FcConnection instances: each create call returns a new FcConnectionImpl
 * that gets this factory's thread provider, connection type and receive-packet subject.
 */
package com.pritezo.fitcloud.sdk.internal.connection

import ble.connection.BleConnection
import com.pritezo.fitcloud.sdk.internal.ThreadProvider
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.subjects.PublishSubject

class FcConnectionFactory(
    val threadProvider: ThreadProvider,
    val connectionType: Int,
    val receiveProtocolPacketSubject: PublishSubject<FcProtocolPacket>
) : BleConnection.ConnectionFactory<FcConnection> {
    /**
     * Nothing is cached, so every connection built by one factory shares the same PublishSubject
     * instance.
     */
    override fun create(params: BleConnection.ConnectionParams): FcConnection {
        return FcConnectionImpl(
            threadProvider,
            connectionType,
            receiveProtocolPacketSubject,
            params
        )
    }
}
