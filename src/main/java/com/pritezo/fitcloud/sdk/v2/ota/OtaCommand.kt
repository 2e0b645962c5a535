package com.pritezo.fitcloud.sdk.v2.ota

/**
 * Byte 0 of every OTA packet: commands the app writes, and their acks (command | 0x80) the device
 * notifies.
 */
enum class OtaCommand(val value: Int) {
    OTA_CMD_START(0x01),
    OTA_CMD_HEAD_SYNC(0x02),
    OTA_CMD_DATA_SYNC(0x03),
    OTA_CMD_END(0x04),
    OTA_CMD_ABORT(0x05),
    OTA_CMD_START_ACK(0x81),
    OTA_CMD_HEAD_SYNC_ACK(0x82),
    OTA_CMD_DATA_SYNC_ACK(0x83),
    OTA_CMD_END_ACK(0x84),
    OTA_CMD_ABORT_ACK(0x85),
    OTA_CMD_OTHER_ERROR_ACK(0x8F),
}
