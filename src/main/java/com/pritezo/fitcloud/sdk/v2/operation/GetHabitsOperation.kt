/*
 * Collects the habits through MultiPacketOperation, which strips `[total][index]` from each reply
 * packet and hands the rest to onPayload. Each payload becomes one FcHabit appended to habits, and
 * result emits a copy once the last packet arrives.
 */
package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit

/**
 * Reads the habits: `(0x02, 0xAA)`, one reply `(0x02, 0xAB)` per habit in the layout of
 * [com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets.encodeHabits]:
 * `[total][index 0..][id][enabled][time:2][duration:2][repeat]` and `[nameLen][name]` when
 * [withName]. `[0]` means no habit.
 */
internal class GetHabitsOperation(private val withName: Boolean) : MultiPacketOperation<List<FcHabit>>() {

    private val habits = ArrayList<FcHabit>()

    override fun request(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_GET_HABITS)

    override fun reply(): FcProtocolPacket = FcProtocolPacket(0x02, KEY_GET_HABITS + 1)

    /**
     * Indexes here count from 0, so the packet with index total-1 ends the reply: for total 3,
     * index 2 is the last one, while the base default would wait for index 3.
     */
    override fun isLast(total: Int, index: Int): Boolean = index + 1 >= total

    override fun onPayload(payload: ByteArray) {
        // Seven bytes hold the fixed fields id through repeat; anything shorter fails the whole
        // operation through the collector's catch.
        if (payload.size < 7) throw FcFormatException("habit too short: ${payload.size}")
        val habit = FcHabit(payload[0].toInt() and 0xFF)
        habit.isEnabled = payload[1].toInt() != 0
        habit.time = ((payload[2].toInt() and 0xFF) shl 8) or (payload[3].toInt() and 0xFF)
        habit.duration = ((payload[4].toInt() and 0xFF) shl 8) or (payload[5].toInt() and 0xFF)
        habit.repeat = payload[6].toInt() and 0xFF
        if (withName && payload.size > 7) {
            // The length is clamped to the bytes present, so a name length of 20 with 5 bytes left
            // reads 5 bytes.
            val len = minOf(payload[7].toInt() and 0xFF, payload.size - 8)
            habit.name = String(payload, 8, len, Charsets.UTF_8)
        }
        habits.add(habit)
    }

    /**
     * A copy, so later changes to habits do not reach the emitted list.
     */
    override fun result(): List<FcHabit> = ArrayList(habits)

    companion object {
        const val KEY_GET_HABITS = 0xAA
    }
}
