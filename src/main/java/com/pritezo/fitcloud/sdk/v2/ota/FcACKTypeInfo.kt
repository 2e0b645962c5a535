package com.pritezo.fitcloud.sdk.v2.ota

/**
 * Result codes of an OTA transfer: the ack codes the device sends (0..0x7F) and the app-side
 * states reported through the result stream.
 */
enum class FcACKTypeInfo(val value: Int) {
    OTA_ACK_OK(0x00),
    OTA_ACK_PACKAGE_RESEND(0x01),
    OTA_ACK_OTHER_ERROR(0x02),
    OTA_ACK_LOW_BATTERY(0x03),
    OTA_ACK_FILE_TOO_LARGE(0x04),
    OTA_ACK_FILE_INVALID(0x05),
    OTA_ACK_CRC_ERROR(0x06),
    OTA_ACK_BUSY(0x07),
    OTA_ACK_TIMEOUT_ERROR(0x08),
    OTA_UPGRADE_NONE(0x100),
    OTA_UPGRADE_ING(0x101),
    OTA_UPGRADE_SUCCESS(0x102),
    OTA_UPGRADE_CANCEL(0x103),
    OTA_UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): FcACKTypeInfo = values().firstOrNull { it.value == value } ?: OTA_UNKNOWN
    }
}
