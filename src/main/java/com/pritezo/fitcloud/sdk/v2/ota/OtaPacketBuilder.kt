/*
 * Turns OTA steps into the bytes the app writes. Start, end and abort are the bare command byte;
 * header and data packets both go through build and differ only in that byte. build sizes the
 * packet from length, not from the payload array.
 */
package com.pritezo.fitcloud.sdk.v2.ota

/**
 * OTA packets (multi-byte fields little-endian, as OtaFileParser reads the acks):
 * start/end/abort = `[cmd]`; header and data = `[cmd][offset:4][crc16:2][length:2][bytes]`.
 */
object OtaPacketBuilder {

    /**
     * One command byte, a 4-byte offset, a 2-byte crc and a 2-byte length.
     */
    const val DATA_HEADER_LENGTH = 9

    @JvmStatic
    fun buildStartPacket(): ByteArray = byteArrayOf(OtaCommand.OTA_CMD_START.value.toByte())

    @JvmStatic
    fun buildEndPacket(): ByteArray = byteArrayOf(OtaCommand.OTA_CMD_END.value.toByte())

    @JvmStatic
    fun buildAbortPacket(): ByteArray = byteArrayOf(OtaCommand.OTA_CMD_ABORT.value.toByte())

    @JvmStatic
    fun buildHeaderPacket(offset: Int, crc: Short, length: Short, bytes: ByteArray): ByteArray =
        build(OtaCommand.OTA_CMD_HEAD_SYNC, offset, crc, length, bytes)

    @JvmStatic
    fun buildDataPacket(offset: Int, crc: Short, length: Short, bytes: ByteArray): ByteArray =
        build(OtaCommand.OTA_CMD_DATA_SYNC, offset, crc, length, bytes)

    private fun build(command: OtaCommand, offset: Int, crc: Short, length: Short, bytes: ByteArray): ByteArray {
        // Read as unsigned, so a Short of -1 means 65535 bytes, not a negative size.
        val len = length.toInt() and 0xFFFF
        val out = ByteArray(DATA_HEADER_LENGTH + len)
        out[0] = command.value.toByte()
        // Offset goes out little-endian: 0x00012345 becomes 45 23 01 00.
        out[1] = offset.toByte()
        out[2] = (offset shr 8).toByte()
        out[3] = (offset shr 16).toByte()
        out[4] = (offset shr 24).toByte()
        out[5] = crc.toByte()
        out[6] = (crc.toInt() shr 8).toByte()
        out[7] = length.toByte()
        out[8] = (length.toInt() shr 8).toByte()
        // If bytes is shorter than length the tail stays zero; bytes past length are left out.
        System.arraycopy(bytes, 0, out, DATA_HEADER_LENGTH, minOf(len, bytes.size))
        return out
    }
}
