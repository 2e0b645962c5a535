/*
 * Reads the device's remind list. It sends one request, keeps only the incoming remind-list
 * replies, and parses them into FcRemind objects. RemindListEmitter keeps the reminds gathered so
 * far and the next item index it will accept, so a list spread over several reply packets is
 * joined in order. The list is emitted once and then the read completes. A failed send, a
 * malformed packet or 15 seconds without a matching packet ends the read in an error.
 */
package com.pritezo.fitcloud.sdk.internal.impl.operation

import app.timerange.TimeRangeConfig
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.ability.base.RemindAbilityImpl
import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcQueueBaseEmitterWrapper
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import com.pritezo.fitcloud.sdk.model.FcRemind
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.functions.Predicate
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets

/**
 * Get Reminds Operation
 */
internal class GetRemindsOperation : FcProtocolOperation<List<FcRemind>>() {

    override fun protectedRun(
        emitter: ObservableEmitter<List<FcRemind>>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue
    ) {

        val wrapper = RemindListEmitter(emitter, releaseSemaphore)
        // The listener is subscribed before the request goes out, so a reply that comes back at
        // once is not missed. The timeout restarts after each matching packet, so it limits the
        // gap between replies, not the whole read.
        fcProtocolQueue.receiveProtocolPacket()
            .filter(RemindPacketPredicate)
            .timeout(15, TimeUnit.SECONDS)
            .subscribe(wrapper)

        try {
            // Request the remind list (cmd 0x02, key 0xDB)
            fcProtocolQueue.sendProtocolPacket(FcProtocolPacket(2, -37), releaseSemaphore)
        } catch (e: Exception) {
            // A failed send goes through the same wrapper as parse and timeout errors, so the
            // emitter sees one error path.
            wrapper.onError(e)
        }
    }

    inner class RemindListEmitter(
        emitter: ObservableEmitter<List<FcRemind>>,
        releaseSemaphore: FcReleaseSemaphore
    ) : FcQueueBaseEmitterWrapper<FcProtocolPacket, List<FcRemind>>(emitter, releaseSemaphore) {

        private val reminds = ArrayList<FcRemind>(10)
        /**
         * This is the index the next item must carry. It starts at 0 and is kept across packets;
         * an item with any other index stops parsing of the current packet.
         */
        private var expectedIndex = 0

        override fun onNext(data: FcProtocolPacket) {
            try {
                parseReminds(data)
            } catch (e: Exception) {
                // Fatal throwables are rethrown. Everything else, including reading past the end
                // of a short packet, reaches the subscriber as an error.
                Exceptions.throwIfFatal(e)
                onError(e)
            }
        }

        private fun parseReminds(data: FcProtocolPacket) {
            val keyData = data.keyData
            if (keyData != null && keyData.size >= 2) {
                // The header is byte 0 as the total count and byte 1 as the index, both unsigned;
                // items start at offset 2.
                val totalCount = keyData[0].toInt() and 0xFF
                val index = keyData[1].toInt() and 0xFF
                // A zero count or zero index yields an empty list and completes without waiting
                // for more packets.
                if (totalCount <= 0 || index <= 0) {
                    //Empty
                    emitter.onNext(emptyList())
                    emitter.onComplete()
                    return
                }
                var parseIndex = 2
                while (parseIndex < keyData.size) {
                    val remindIndex = keyData[parseIndex++].toInt() and 0xFF
                    if (remindIndex == expectedIndex) {
                        expectedIndex++
                    } else {
                        break
                    }
                    val type = keyData[parseIndex++].toInt() and 0xFF
                    // Each item header is index, type, then a big-endian 16-bit body length; for
                    // example, bytes 0x00 0x2A give 42.
                    val dataLen = ((keyData[parseIndex++].toInt() and 0xFF) shl 8) or (keyData[parseIndex++].toInt() and 0xFF)

                    // Types that RemindAbilityImpl does not recognise are skipped by their body
                    // length; known types are read field by field without using that length.
                    val fcRemind = RemindAbilityImpl.fromCode(type)?.let { FcRemind(it) }
                    if (fcRemind != null) {
                        fcRemind.isEnabled = keyData[parseIndex++].toInt() == 1
                        fcRemind.repeat = keyData[parseIndex++].toInt() and 0xFF
                        // A byte value of 1 selects TIMES and any other value selects PERIOD.
                        // Start, end and interval below are big-endian, so 0x01 0x2C reads as 300.
                        fcRemind.mode = if (keyData[parseIndex++].toInt() == 1) FcRemind.Mode.TIMES else FcRemind.Mode.PERIOD
                        fcRemind.start = ((keyData[parseIndex++].toInt() and 0xFF) shl 8) or (keyData[parseIndex++].toInt() and 0xFF)
                        fcRemind.end = ((keyData[parseIndex++].toInt() and 0xFF) shl 8) or (keyData[parseIndex++].toInt() and 0xFF)
                        fcRemind.interval = ((keyData[parseIndex++].toInt() and 0xFF) shl 8) or (keyData[parseIndex++].toInt() and 0xFF)

                        val enabled = keyData[parseIndex++].toInt() == 1
                        val dndStart = ((keyData[parseIndex++].toInt() and 0xFF) shl 8) or (keyData[parseIndex++].toInt() and 0xFF)
                        val dndEnd = ((keyData[parseIndex++].toInt() and 0xFF) shl 8) or (keyData[parseIndex++].toInt() and 0xFF)
                        fcRemind.dnd = TimeRangeConfig(enabled, dndStart, dndEnd)

                        // A count byte is followed by that many 2-byte times, so a count of 3 uses
                        // 7 bytes.
                        val timeLen = keyData[parseIndex++].toInt() and 0xFF
                        val times = ArrayList<Int>()
                        for (i in 0 until timeLen) {
                            val time = ((keyData[parseIndex++].toInt() and 0xFF) shl 8) or (keyData[parseIndex++].toInt() and 0xFF)
                            times.add(time)
                        }
                        fcRemind.times = times

                        val nameLen = keyData[parseIndex++].toInt() and 0xFF
                        // Name and note are each a length byte followed by that many UTF-8 bytes;
                        // a length of 0 gives an empty string.
                        fcRemind.name = if (nameLen == 0) "" else String(keyData, parseIndex, nameLen, Charsets.UTF_8)
                        parseIndex += nameLen

                        val noteLen = keyData[parseIndex++].toInt() and 0xFF
                        fcRemind.note = if (noteLen == 0) "" else String(keyData, parseIndex, noteLen, Charsets.UTF_8)
                        parseIndex += noteLen

                        reminds.add(fcRemind)
                    } else {
                        parseIndex += dataLen
                    }
                }
                // The list is emitted only when the collected reminds reach the header's total;
                // until then the read waits for further replies under the timeout.
                if (reminds.size >= totalCount) {
                    emitter.onNext(reminds)
                    emitter.onComplete()
                }
            } else {
                // A packet with fewer than two key bytes cannot hold the header, so it fails the
                // read.
                onError(FcFormatException(data))
            }
        }

    }

    object RemindPacketPredicate : Predicate<FcProtocolPacket> {

        // Remind list response (cmd 0x02, key 0xDC)
        fun isRemindPacket(dataFrame: FcProtocolPacket): Boolean {
            return dataFrame.cmdId == 2.toByte()
                    && dataFrame.keyId == (-36).toByte()
        }

        override fun test(dataFrame: FcProtocolPacket): Boolean {
            return isRemindPacket(dataFrame)
        }
    }

}
