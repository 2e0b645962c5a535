package com.pritezo.fitcloud.sdk.v2.model

import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo

/**
 * Base of the device configs: each config is a view over the bytes of its config TLV value.
 * [__getBytes] is what the cache keeps, [getProtocolBytes] what is written to the device.
 * The companion holds the 16-bit time coding the configs share: `hour << 8 | minute`.
 */
abstract class PowerLevels(bytes: ByteArray?) {

    protected val data: ByteArray? = bytes

    fun __getBytes(): ByteArray = data ?: ByteArray(0)

    open fun getProtocolBytes(deviceInfo: FcDeviceInfo): ByteArray = data?.copyOf() ?: ByteArray(0)

    protected fun u8(index: Int, default: Int = 0): Int {
        val b = data ?: return default
        return if (index < b.size) b[index].toInt() and 0xFF else default
    }

    protected fun u16(index: Int, default: Int = 0): Int {
        val b = data ?: return default
        return if (index + 1 < b.size) ((b[index].toInt() and 0xFF) shl 8) or (b[index + 1].toInt() and 0xFF) else default
    }

    /** Start/end stored as encoded times, read back as minute of day. */
    protected fun time(index: Int, default: Int = 0): Int {
        val b = data ?: return default
        return if (index + 1 < b.size) levelOf(u16(index)) else default
    }

    override fun toString(): String {
        return javaClass.simpleName + "(" + (data?.joinToString("") { String.format("%02X", it) } ?: "null") + ")"
    }

    companion object {
        /** Minute of day → `hour << 8 | minute`. */
        @JvmStatic
        fun encodeTime(minuteOfDay: Int): Int {
            val m = ((minuteOfDay % 1440) + 1440) % 1440
            return ((m / 60) shl 8) or (m % 60)
        }

        /** `hour << 8 | minute` → minute of day. */
        @JvmStatic
        fun levelOf(encoded: Int): Int {
            return ((encoded shr 8) and 0xFF) * 60 + (encoded and 0xFF)
        }

        internal fun put16(out: ByteArray, index: Int, value: Int) {
            out[index] = (value shr 8).toByte()
            out[index + 1] = value.toByte()
        }
    }
}
