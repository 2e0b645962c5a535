/*
 * Declares a per-device packet queue. Packets are sent with a release semaphore, and
 * acknowledgements are sent asynchronously by protocol flag and packet number. Incoming packets
 * and raw bytes arrive as Rx streams, and a settable boolean governs raw data.
 */
package com.pritezo.fitcloud.sdk.internal.protocol.serialization;

import com.polidea.rxandroidble3.exceptions.BleException;
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket;
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

public interface FcProtocolQueue {
    @NotNull
    String getDeviceMacAddress();

    /**
     * Unlike the ack path, send failures surface here as a thrown Exception.
     */
    void sendProtocolPacket(@NotNull FcProtocolPacket packet,
                            @NotNull FcReleaseSemaphore semaphore) throws Exception;

    @NotNull
    Completable sendAckPacketAsync(boolean protocolId, int packetNumber);

    @NotNull
    Observable<FcProtocolPacket> receiveProtocolPacket();

    void mockReceive(@NotNull FcProtocolPacket packet, long delay);

    void setReceiveRawData(boolean receive);

    boolean getReceiveRawData();

    @NotNull
    Observable<byte[]> receiveProtocolRaw();

    void terminate(@NotNull BleException exception);
}
