/*
 * Passes only packets whose command id is 2 and whose key id is the byte -98 (0x9E), for use in
 * RxJava filters.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.functions.Predicate

object IsKeyPacketPredicate : Predicate<FcProtocolPacket> {

    override fun test(packet: FcProtocolPacket): Boolean {
        return (packet.cmdId == 2.toByte() && packet.keyId == (-98).toByte())
    }
}
