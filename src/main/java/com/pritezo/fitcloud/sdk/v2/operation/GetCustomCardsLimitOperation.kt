/*
 * Asks the device for its custom card limits and turns the one matching reply into an
 * FcCustomCardsLimit. getReceiveCompose maps each received packet through parse. A malformed
 * packet throws FcFormatException inside map, so it reaches the stream as an error.
 */
package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.adapter.FcAbsResponseOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcCustomCardsLimit
import io.reactivex.rxjava3.core.ObservableTransformer

/**
 * Custom card limits and the ids of the stored cards: `(0x02, 0xC4)`, reply `(0x02, 0xC5)`
 * `[maxCount][contentLimit:2 BE][id…]`.
 */
internal class GetCustomCardsLimitOperation : FcAbsResponseOperation<FcCustomCardsLimit>() {

    override fun getSend(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_CUSTOM_CARDS)

    override fun getReceive(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_CUSTOM_CARDS + 1)

    override fun getReceiveCompose(): ObservableTransformer<FcProtocolPacket, FcCustomCardsLimit> =
        ObservableTransformer { upstream -> upstream.map { parse(it) } }

    private fun parse(packet: FcProtocolPacket): FcCustomCardsLimit {
        val data = packet.keyData
        // Three bytes are the fixed header, and a shorter reply cannot hold the max count plus the
        // 2-byte limit.
        if (data == null || data.size < 3) throw FcFormatException(packet)
        val max = data[0].toInt() and 0xFF
        // High byte first: bytes 0x01 0x2C give 300.
        val contentLimit = ((data[1].toInt() and 0xFF) shl 8) or (data[2].toInt() and 0xFF)
        // Every byte after the header is one card id, so a reply of exactly 3 bytes gives an empty
        // list.
        val ids = (3 until data.size).map { data[it].toInt() and 0xFF }
        return FcCustomCardsLimit(max, contentLimit, ids)
    }

    companion object {
        const val KEY_CUSTOM_CARDS = 0xC4
    }
}
