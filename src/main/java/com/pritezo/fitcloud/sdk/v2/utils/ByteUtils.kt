/*
 * Stateless helpers that join byte arrays and convert between little-endian byte arrays and Short,
 * Int and Long values. Each reader uses only the leading 2, 4 or 8 bytes and ignores any extra.
 */
package com.pritezo.fitcloud.sdk.v2.utils

import java.util.Arrays

object ByteUtils {

    /**
     * 把一个字节和字节数组拼接起来
     */
    fun bytesMerger(b: Byte, bytes2: ByteArray): ByteArray {
        // The result is one byte longer than bytes2, with b at index 0 and bytes2 shifted to start
        // at index 1.
        val bytes3 = ByteArray(bytes2.size + 1)
        bytes3[0] = b
        System.arraycopy(bytes2, 0, bytes3, 1, bytes2.size)
        return bytes3
    }

    /**
     * Mirror of the previous overload: b goes at the last index, after all of bytes1.
     */
    fun bytesMerger(bytes1: ByteArray, b: Byte): ByteArray {
        val len = bytes1.size
        val bytes3 = ByteArray(len + 1)
        System.arraycopy(bytes1, 0, bytes3, 0, bytes1.size)
        bytes3[len] = b
        return bytes3
    }

    fun bytesMerger(bytes1: ByteArray, bytes2: ByteArray): ByteArray {
        // Any input may be empty, and the output length is always the sum of the input lengths.
        val bytes3 = ByteArray(bytes1.size + bytes2.size)
        System.arraycopy(bytes1, 0, bytes3, 0, bytes1.size)
        System.arraycopy(bytes2, 0, bytes3, bytes1.size, bytes2.size)
        return bytes3
    }

    fun bytesMerger(bt1: ByteArray, bt2: ByteArray, bt3: ByteArray): ByteArray {
        val bt4 = ByteArray(bt1.size + bt2.size + bt3.size)
        System.arraycopy(bt1, 0, bt4, 0, bt1.size)
        System.arraycopy(bt2, 0, bt4, bt1.size, bt2.size)
        System.arraycopy(bt3, 0, bt4, bt1.size + bt2.size, bt3.size)
        return bt4
    }


    /**
     * 字节数组 转换short
     * 采用小端模式
     */
    fun byteToShortLittle(b: ByteArray): Short {
        // Only the low byte is masked, and toShort drops the high byte's sign extension, so [0x34,
        // 0x12] gives 0x1234.
        return ((b[0].toInt() and 0xff) or (b[1].toInt() shl 8)).toShort()
    }

    /**
     * byte数组中取int数值，本方法适用于(低位在前，高位在后)的顺序
     *
     * @param bytes 需要转换为int的byte数组
     * @return int数值
     */
    fun bytes2IntLittle(bytes: ByteArray): Int {
        // Each byte is masked to 0..255 before shifting so a negative byte does not spread sign
        // bits: [0x78, 0x56, 0x34, 0x12] gives 0x12345678.
        return ((bytes[0].toInt() and 0xFF)
                or (bytes[1].toInt() and 0xFF shl 8) or (bytes[2].toInt() and 0xFF shl 16)
                or (bytes[3].toInt() and 0xFF shl 24))
    }


    /**
     * 判断2个字节数组的内容是否相同
     *
     * @return 相同：true， 没有:false
     */
    fun bytesEquals(b1: ByteArray?, b2: ByteArray?): Boolean {
        // Arrays.equals compares contents, treats two nulls as equal, and treats null and non-null
        // as different.
        return Arrays.equals(b1, b2)
    }

    fun bytesToLongLittle(array: ByteArray): Long {
        return array[0].toLong() and 0xffL or
                (array[1].toLong() and 0xffL shl 8) or
                (array[2].toLong() and 0xffL shl 16) or
                (array[3].toLong() and 0xffL shl 24) or
                (array[4].toLong() and 0xffL shl 32) or
                (array[5].toLong() and 0xffL shl 40) or
                (array[6].toLong() and 0xffL shl 48) or
                (array[7].toLong() and 0xffL shl 56)
    }


    /**
     * Subset of an array
     *
     * @param offset Start
     * @param length Length
     */
    fun subBytes(b: ByteArray?, offset: Int, length: Int): ByteArray {
        // Copies length bytes starting at offset, and offset plus length must not exceed the size
        // of b or arraycopy throws.
        return ByteArray(length).apply {
            System.arraycopy(b, offset, this, 0, length)
        }
    }

    fun intToByteLittle(value: Int): ByteArray {
        var b = ByteArray(4)
        // Inverse of bytes2IntLittle: 0x12345678 becomes [0x78, 0x56, 0x34, 0x12].
        b[0] = (value and 0xff).toByte()
        b[1] = (value shr 8 and 0xff).toByte()
        b[2] = (value shr 16 and 0xff).toByte()
        b[3] = (value shr 24 and 0xff).toByte()
        return b
    }


    fun longToBytesLittle(value: Long): ByteArray {
        var b = ByteArray(8)
        // Byte i holds bits 8i to 8i+7, so the result reads back unchanged through
        // bytesToLongLittle.
        b[0] = (value and 0xffL).toByte()
        b[1] = (value shr 8 and 0xffL).toByte()
        b[2] = (value shr 16 and 0xffL).toByte()
        b[3] = (value shr 24 and 0xffL).toByte()
        b[4] = (value shr 32 and 0xffL).toByte()
        b[5] = (value shr 40 and 0xffL).toByte()
        b[6] = (value shr 48 and 0xffL).toByte()
        b[7] = (value shr 56 and 0xffL).toByte()
        return b
    }

    fun shortToByteLittle(value: Short): ByteArray {
        var b = ByteArray(2)
        // Inverse of byteToShortLittle: 0x1234 becomes [0x34, 0x12].
        b[0] = (value.toInt() and 0xff).toByte()
        b[1] = (value.toInt() shr 8 and 0xff).toByte()
        return b
    }
}
