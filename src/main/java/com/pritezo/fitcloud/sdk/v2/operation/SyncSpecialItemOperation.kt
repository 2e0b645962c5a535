package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.features.FcSportSyncFeature

/**
 * Sync type 7 has its own request `(0x05, 0x09)`, replies `(0x05, 0x0A)` `[total][index][records…]`;
 * otherwise it behaves like [SyncItemOperation].
 */
internal class SyncSpecialItemOperation(
    listener: FcSportSyncFeature.SyncSizeListener?,
    priority: FcPriority = FcPriority.NORMAL,
) : SyncItemOperation(7, listener, priority) {

    override fun request(): FcProtocolPacket = FcProtocolPacket(CMD_SYNC, KEY_SYNC_SPECIAL)

    override fun reply(): FcProtocolPacket = FcProtocolPacket(CMD_SYNC, KEY_SYNC_SPECIAL + 1)

    companion object {
        const val KEY_SYNC_SPECIAL = 0x09
    }
}
