package com.pritezo.fitcloud.sdk.util

object CRCUtils {

    /**
     * Update CRC with byte.
     *
     * @param crc previous value of CRC.
     * @param b new byte.
     * @return CRC.
     */
    fun updateCrc(crc: Int, b: Byte): Int {
        // Table-driven update: the low byte of crc XOR b picks the table entry, and crc shifts
        // right by 8.
        return (crc shr 8) xor CRC16_TABLE[(b.toInt() xor crc) and 0xFF]
    }

    /**
     * Returns the CRC16 of a byte buffer.
     *
     * @param buffer byte buffer to calculate CRC on.
     * @param len number of bytes to calculate CRC on.
     *
     * @return CRC.
     */
    fun bdCrc16(buffer: ByteArray, len: Int): Int {
        // Starts at 0, so len 0 returns 0. len above buffer.size throws.
        var crc = 0
        for (i in 0 until len) {
            crc = updateCrc(crc, buffer[i])
        }
        return crc
    }
}
