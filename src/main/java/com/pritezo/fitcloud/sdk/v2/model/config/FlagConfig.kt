/*
 * Reads and edits a bit field where flag n is bit n % 8 of the byte n / 8 places from the end,
 * which makes the bytes big-endian. The builder keeps its own copy of the bytes. It grows that
 * copy at the front when a flag beyond its size is set, and create passes a further copy to the
 * subclass constructor.
 */
package com.pritezo.fitcloud.sdk.v2.model.config

import com.pritezo.fitcloud.sdk.v2.model.PowerLevels

/**
 * Flag config: a big-endian bit field, flag n is bit n (4 bytes by default).
 */
abstract class FlagConfig(bytes: ByteArray?) : PowerLevels(bytes) {

    fun isFlagEnabled(flag: Int): Boolean {
        val b = data ?: return false
        // Flag 10 in 4 bytes gives index 4-1-1 = 2 and bit 2. A flag beyond the array gives a
        // negative index and reads false.
        val index = b.size - 1 - flag / 8
        if (flag < 0 || index < 0) return false
        return (b[index].toInt() shr (flag % 8)) and 0x01 != 0
    }

    fun getFlags(): Long {
        var value = 0L
        // Folds the bytes most significant first; past 8 bytes, the earliest bytes are shifted out
        // of the Long.
        data?.forEach { value = (value shl 8) or (it.toLong() and 0xFF) }
        return value
    }

    abstract class Builder<T : FlagConfig>(private val make: (ByteArray) -> T, data: ByteArray?) {
        private var bytes: ByteArray = data?.copyOf() ?: ByteArray(4)

        fun setFlagEnabled(flag: Int, enabled: Boolean) = apply {
            val needed = flag / 8 + 1
            if (needed > bytes.size) {
                val grown = ByteArray(needed)
                // Copies the old bytes to the end so that existing flag positions keep their bits.
                System.arraycopy(bytes, 0, grown, needed - bytes.size, bytes.size)
                bytes = grown
            }
            val index = bytes.size - 1 - flag / 8
            val mask = 1 shl (flag % 8)
            bytes[index] = if (enabled) (bytes[index].toInt() or mask).toByte() else (bytes[index].toInt() and mask.inv()).toByte()
        }

        fun create(): T = make(bytes.copyOf())
    }
}
