package com.pritezo.fitcloud.sdk.v2.model.config

import app.bluetooth.BitUtils

/**
 * Device info: the value of config TLV 17.
 * ```
 * [0..5]   project id (shown as 12 hex digits)
 * [6..7]   hardware version   [8..9] patch version   [10..11] flash version   [12..13] app version
 * [14]     flags: bit0 simulated device (sync refused)
 * [15..18] supported notification flags (BE)
 * [19..]   feature bitmap: feature n is bit n counted from the last byte (see BitUtils.getBitAt)
 * ```
 * Missing or short data gives an empty info that supports nothing.
 */
class FcDeviceInfo(val bytes: ByteArray?) {

    val project: String = hex(0, 6)
    val hardware: String = hex(6, 2)
    val patch: String = hex(8, 2)
    val flash: String = hex(10, 2)
    val app: String = hex(12, 2)
    val isSimulated: Boolean = bytes != null && bytes.size > 14 && (bytes[14].toInt() and 0x01) != 0
    val notificationFlags: Int = if (bytes != null && bytes.size >= 19) {
        ((bytes[15].toInt() and 0xFF) shl 24) or ((bytes[16].toInt() and 0xFF) shl 16) or
            ((bytes[17].toInt() and 0xFF) shl 8) or (bytes[18].toInt() and 0xFF)
    } else 0

    private val features: ByteArray = if (bytes != null && bytes.size > FEATURE_OFFSET) {
        bytes.copyOfRange(FEATURE_OFFSET, bytes.size)
    } else ByteArray(0)

    /** The raw TLV value this info was read from. */
    fun __getBytes(): ByteArray? = bytes

    fun isEmpty(): Boolean = bytes == null || bytes.isEmpty()

    fun isSupportFeature(feature: Int): Boolean {
        if (feature < 0 || feature / 8 >= features.size) return false
        return BitUtils.getBitAt(features, features.size - 1, feature)
    }

    fun isUnSupportFeature(feature: Int): Boolean = !isSupportFeature(feature)

    fun isSupportNotification(flag: Int): Boolean = (notificationFlags and flag) != 0

    /** Every supported feature number. */
    fun getSupportedFeatures(): List<Int> = (0 until features.size * 8).filter { isSupportFeature(it) }

    private fun hex(offset: Int, length: Int): String {
        val b = bytes ?: return ""
        if (b.size < offset + length) return ""
        val sb = StringBuilder()
        for (i in offset until offset + length) sb.append(String.format("%02X", b[i]))
        return sb.toString()
    }

    override fun toString(): String {
        return "FcDeviceInfo(project=$project, hardware=$hardware, patch=$patch, flash=$flash, app=$app, " +
            "simulated=$isSimulated, features=${getSupportedFeatures()})"
    }

    companion object {
        const val FEATURE_OFFSET = 19
    }
}

fun isUnSupportFeature(deviceInfo: FcDeviceInfo?, feature: Int): Boolean =
    deviceInfo == null || deviceInfo.isUnSupportFeature(feature)

fun isSupportFeature(deviceInfo: FcDeviceInfo?, feature: Int): Boolean =
    deviceInfo != null && deviceInfo.isSupportFeature(feature)
