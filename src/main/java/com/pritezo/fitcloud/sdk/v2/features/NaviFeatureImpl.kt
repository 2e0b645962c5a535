/*
 * Sends navigation updates to the device and exposes its exit-navigation notifications. Each
 * outgoing command uses command 2 and key -64, and the payload's first byte selects the
 * sub-command: 0x01 app and mode, 0x02 direction, 0x03 exit, 0x04 arrival, 0x05 remaining time,
 * 0x06 remaining distance and 0x07 guide text. Every setter returns a Completable from sendPacket,
 * so nothing is sent until it is subscribed.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender.sendPacket
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.navi.FcNaviApp
import com.pritezo.fitcloud.sdk.v2.model.navi.FcNaviDirection
import com.pritezo.fitcloud.sdk.v2.model.navi.FcNaviType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal class NaviFeatureImpl(
        val connector: FcConnectorImpl
) : FcNaviFeature {

    override fun arriveDest(): Completable {
        return sendPacket(2, -64, byteArrayOf(0x04), connector)
    }

    override fun exitNavi(): Completable {
        return sendPacket(2, -64, byteArrayOf(0x03), connector)
    }

    /**
     * Relays type-10006 messages, which MessageFeature.parseMessage builds for command 2, key -63
     * with a first payload byte of 1.
     */
    override fun observerExitNavi(): Observable<*> {
        return connector.observeMessage().filter { msg -> msg.type == 10006 }
    }

    private fun createNaviPacket(bytes: ByteArray): FcProtocolPacket {
        return FcProtocolPacket(2, -64, bytes)
    }

    override fun setGuideText(text: String): Completable {
        // Kotlin's toByteArray encodes as UTF-8. The encoding is capped at 128 bytes, so "abc"
        // becomes [0x07, 3, 'a', 'b', 'c'].
        val textBytes = text.toByteArray()
        val len = textBytes.size.coerceAtMost(128)
        val bytes = ByteArray(len + 2)
        bytes[0] = 0x07
        // With at most 128 bytes, the length fits one byte; 128 is stored as 0x80.
        bytes[1] = len.toByte()
        System.arraycopy(textBytes, 0, bytes, 2, len)
        return sendPacket(2, -64, bytes, connector)
    }

    override fun setNaviDirection(direction: FcNaviDirection): Completable {
        val bytes = byteArrayOf(0x02, direction.value)
        return sendPacket(2, -64, bytes, connector)
    }

    override fun setNaviInfo(naviApp: FcNaviApp, naviType: FcNaviType): Completable {
        val bytes = ByteArray(3)
        bytes[0] = 0x01
        // Each app constant maps to code 1 or 2, and each navigation type maps to code 1, 2 or 3.
        bytes[1] = when (naviApp) {
            FcNaviApp.BAI_DU -> 0x01
            FcNaviApp.GAO_DE -> 0x02
        }.toByte()
        bytes[2] = when (naviType) {
            FcNaviType.BIKE -> 0x01
            FcNaviType.ELECTRIC -> 0x02
            FcNaviType.WALK -> 0x03
        }.toByte()
        return sendPacket(2, -64, bytes, connector)
    }

    override fun setRemainDistance(distanceMeters: Int): Completable {
        val bytes = ByteArray(5)
        bytes[0] = 0x06
        // The 4 bytes from intToBytes follow the 0x06 tag, giving a 5-byte payload; setRemainTime
        // uses the same layout with tag 0x05.
        System.arraycopy(ByteUtils2.intToBytes(distanceMeters, true), 0, bytes, 1, 4)
        return sendPacket(2, -64, bytes, connector)
    }

    override fun setRemainTime(timeSeconds: Int): Completable {
        val bytes = ByteArray(5)
        bytes[0] = 0x05
        System.arraycopy(ByteUtils2.intToBytes(timeSeconds, true), 0, bytes, 1, 4)
        return sendPacket(2, -64, bytes, connector)
    }
}
