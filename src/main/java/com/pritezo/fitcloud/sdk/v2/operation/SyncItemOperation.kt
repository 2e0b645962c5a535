package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.features.FcSportSyncFeature

/**
 * Reads the records of one sync type: `(0x05, 0x07) [type]`, replies `(0x05, 0x08)`
 * `[total][index][records…]`. Each packet's records are one item of the result, and their byte
 * count is reported to [listener] for the sync progress.
 */
internal open class SyncItemOperation(
    private val type: Int,
    private val listener: FcSportSyncFeature.SyncSizeListener?,
    priority: FcPriority = FcPriority.NORMAL,
) : MultiPacketOperation<List<ByteArray?>>(priority) {

    private val items = ArrayList<ByteArray?>()

    override fun request(): FcProtocolPacket = FcProtocolPacket(CMD_SYNC, KEY_SYNC_ITEM, byteArrayOf(type.toByte()))

    override fun reply(): FcProtocolPacket = FcProtocolPacket(CMD_SYNC, KEY_SYNC_ITEM + 1)

    override fun onPayload(payload: ByteArray) {
        if (payload.isEmpty()) return
        items.add(payload)
        listener?.onSyncSize(payload.size)
    }

    override fun result(): List<ByteArray?> = ArrayList(items)

    companion object {
        const val CMD_SYNC = 0x05
        const val KEY_SYNC_ITEM = 0x07
    }
}
