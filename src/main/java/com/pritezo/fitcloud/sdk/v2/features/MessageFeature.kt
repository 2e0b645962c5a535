/*
 * Decodes packets arriving through the connector into FcMessageInfo values and answers one of them
 * directly. parseMessage switches first on the packet's command id and then on its key id. It maps
 * each known pair to a numeric message type and, where the payload carries data, to an object
 * built by the private helpers for SMS, device status and time fields. Unknown pairs, and payloads
 * too short for their layout, yield null. The SMS-permission query is answered by sending a packet
 * back instead of returning a message, and one lazily created calendar is shared by the sport-data
 * time parsing.
 */
package com.pritezo.fitcloud.sdk.v2.features

import android.Manifest
import android.bluetooth.BluetoothAdapter
import androidx.core.content.PermissionChecker
import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.model.data.FcHeartRateData
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportRealTimeData
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportRealTimeStatus
import com.pritezo.fitcloud.sdk.v2.model.message.FcMessageInfo
import com.pritezo.fitcloud.sdk.v2.model.message.FcSendSms
import com.pritezo.fitcloud.sdk.v2.model.settings.FcBatteryStatus
import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheral
import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheralRequest
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import com.pritezo.fitcloud.sdk.v2.utils.ByteUtils
import kotlin.LazyThreadSafetyMode
import java.util.GregorianCalendar
import logging.Logger

internal class MessageFeature(
    private val connector: FcConnectorImpl
) {

    /**
     * Created on the first sport packet (command 5) and reused by every later one; NONE mode adds
     * no synchronization to its initialization.
     */
    private val calendar: GregorianCalendar by lazy(LazyThreadSafetyMode.NONE) { GregorianCalendar() }

    /**
     * Payload layout is [nameLen][name][textLen][text], with both lengths read as unsigned bytes.
     * For example, [3,'B','o','b',2,'h','i'] gives name "Bob" and text "hi". Any missing or zero
     * length returns null, and the strings are decoded with the platform default charset.
     */
    private fun parseSms(bytes: ByteArray?): FcSendSms? {
        if (bytes == null || bytes.size < 2) {
            return null
        }
        val nameByteLength = bytes[0].toUByte().toInt()
        // The bound 2 + nameLen covers the name-length byte, the name itself and the text-length
        // byte, which is read next.
        if (nameByteLength == 0 || bytes.size < 2 + nameByteLength) {
            return null
        }
        val name = String(bytes, 1, nameByteLength)
        val textByteLength = bytes[1 + nameByteLength].toUByte().toInt()
        // With a 3-byte name and a 2-byte text, the payload needs 2 + 3 + 2 = 7 bytes.
        if (textByteLength == 0 || bytes.size < 2 + nameByteLength + textByteLength) {
            return null
        }
        val text = String(bytes, 1 + nameByteLength + 1, textByteLength)
        return FcSendSms(name, text)
    }

    /**
     * Returns null when no branch sets a message, including unknown ids and the key answered by
     * reportSmsPermission. Negative key cases are matched as signed values.
     */
    fun parseMessage(packet: FcProtocolPacket): FcMessageInfo? {
        val cmdId = packet.cmdId.toInt()
        val keyId = packet.keyId.toInt()
        var message: FcMessageInfo? = null

        when (cmdId) {
            2 -> {
                when (keyId) {
                    124 -> {
                        message = FcMessageInfo(2)
                    }
                    60 -> {
                        message = FcMessageInfo(1)
                    }
                    110 -> {
                        message = FcMessageInfo(43)
                    }
                    109 -> {
                        message = FcMessageInfo(42)
                    }
                    81 -> {
                        message = FcMessageInfo(41)
                    }
                    120 -> {
                        message = FcMessageInfo(36)
                    }
                    -107 -> {
                        // The version string is length-prefixed; an out-of-range length throws,
                        // which is logged, and no message is produced.
                        val data = packet.keyData
                        if (data != null && data.isNotEmpty()) {
                            var version: String? = null
                            try {
                                val length = data[0].toUByte().toInt()
                                version = String(data, 1, length)
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                            if (!version.isNullOrEmpty()) {
                                message = FcMessageInfo(12, version)
                            }
                        }
                    }
                    -100 -> {
                        message = FcMessageInfo(71)
                    }
                    -110 -> {
                        val data = packet.keyData
                        if (data != null && data.isNotEmpty()) {
                            // Only first-byte values 1 and 2 produce a message; any other value
                            // leaves the result null.
                            when (data[0].toUByte().toInt()) {
                                1 -> message = FcMessageInfo(51)
                                2 -> message = FcMessageInfo(52)
                            }
                        }
                    }
                    -121 -> {
                        message = FcMessageInfo(61)
                    }
                    -86 -> {
                        message = FcMessageInfo(81)
                    }
                    -79 -> {
                        message = FcMessageInfo(82)
                    }
                    -63 -> {
                        val data = packet.keyData
                        // Type 10006 is produced only when the first payload byte is 1;
                        // NaviFeatureImpl.observerExitNavi listens for this type.
                        if (data != null && data.isNotEmpty() && data[0].toUByte().toInt() == 1) {
                            message = FcMessageInfo(10006)
                        }
                    }
                    -28 -> {
                        val data = packet.keyData
                        if (data != null && data.isNotEmpty()) {
                            val type = data[0].toUByte().toInt()
                            val length = data[1].toUByte().toInt()
                            // Content is the length-prefixed run that starts after the type and
                            // length bytes; only type 1 is reported.
                            val content = ByteUtils.subBytes(data, 2, length)
                            if (type == 1) {
                                message = FcMessageInfo(111, content)
                            }
                        }
                    }
                    -84 -> {
                        message = FcMessageInfo(10005)
                    }
                    -66 -> {
                        val sms = parseSms(packet.keyData)
                        if (sms != null) {
                            message = FcMessageInfo(13, sms)
                        }
                    }
                    -45 -> {
                        message = FcMessageInfo(103)
                    }
                    -44 -> {
                        message = FcMessageInfo(104)
                    }
                    -27 -> {
                        // Replies to the device instead of returning a message, so this key always
                        // yields null.
                        reportSmsPermission()
                    }
                    -54 -> {
                        val data = packet.keyData
                        message = parseDeviceStatus(data)
                    }
                    -47 -> {
                        val data = packet.keyData
                        if (data != null && data.isNotEmpty()) {
                            // A first byte of 1 maps to 101 and any other value to 102.
                            message = if ((data[0].toUByte().toInt() == 1)) FcMessageInfo(101) else FcMessageInfo(102)
                        }
                    }
                    -124 -> {
                        val data = packet.keyData
                        // Exactly six bytes are turned into a colon-separated hex address, and it
                        // is reported only if BluetoothAdapter accepts its format.
                        if (data != null && data.size == 6) {
                            val macAddress = ByteUtils2.bytesToHexSpaced(data).replace(" ", ":")
                            if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                                message = FcMessageInfo(10001, macAddress)
                            }
                        }
                    }
                }
            }
            4 -> {
                when (keyId) {
                    32 -> {
                        message = FcMessageInfo(11)
                    }
                }
            }
            7 -> {
                when (keyId) {
                    1 -> {
                        message = FcMessageInfo(21)
                    }
                    4 -> {
                        message = FcMessageInfo(22)
                    }
                    5 -> {
                        message = FcMessageInfo(23)
                    }
                    3 -> {
                        val data = packet.keyData
                        if (data != null && data.isNotEmpty()) {
                            // First-byte values 0, 1 and 2 all collapse to type 31, values 3 to 6
                            // map to 32 to 35, and any other value gives null.
                            when (data[0].toUByte().toInt()) {
                                0 -> {
                                    message = FcMessageInfo(31)
                                }
                                1 -> {
                                    message = FcMessageInfo(31)
                                }
                                2 -> {
                                    message = FcMessageInfo(31)
                                }
                                3 -> {
                                    message = FcMessageInfo(32)
                                }
                                4 -> {
                                    message = FcMessageInfo(33)
                                }
                                5 -> {
                                    message = FcMessageInfo(34)
                                }
                                6 -> {
                                    message = FcMessageInfo(35)
                                }
                            }
                        }
                    }
                    8 -> {
                        val data = packet.keyData
                        if (data != null && data.size >= 2) {
                            // Only the blood glucose meter peripheral is recognised; the second
                            // byte is passed on unsigned as the request value.
                            if (data[0] == FcPeripheral.BLOOD_GLUCOSE_METER.type) {
                                message = FcMessageInfo(10002,
                                        FcPeripheralRequest(
                                                FcPeripheral.BLOOD_GLUCOSE_METER,
                                                data[1].toUByte().toInt()))
                            }
                        }
                    }
                }
            }
            5 -> {
                when (keyId) {
                    68 -> {
                        val bytes = packet.keyData
                        if (bytes != null && bytes.size >= 11) {
                            // Byte 2 holds the sport type and the time is read starting at offset
                            // 3, so 11 bytes are the minimum accepted.
                            val sportType = bytes[2].toUByte().toInt()
                            val splitTimeMs = AuthPackets.parseTime(bytes, 3, calendar)
                            // parseTime yields milliseconds, which are truncated to whole seconds,
                            // so 90_500 ms becomes 90.
                            message = FcMessageInfo(10003, FcSportRealTimeStatus((splitTimeMs / 1000).toInt(), sportType))
                        }
                    }
                    70 -> {
                        val bytes = packet.keyData
                        if (bytes != null && bytes.size >= 13) {
                            val splitTimeMs = AuthPackets.parseTime(bytes, 0, calendar)
                            // Layout: time from offset 0, unsigned 4-byte duration at offset 4,
                            // unsigned 4-byte distance at offset 8 and heart rate at byte 12,
                            // hence the 13-byte minimum.
                            val duration = ByteUtils2.readUnsignedIntN(bytes, 4, 4, true)
                            val distance = ByteUtils2.readUnsignedIntN(bytes, 8, 4, true)
                            val heartRate = bytes[12].toUByte().toInt()
                            message = FcMessageInfo(10004, FcSportRealTimeData((splitTimeMs / 1000).toInt(), duration, heartRate, distance))
                        }
                    }
                }
            }
        }
        return message
    }

    /**
     * Needs the connector's Application context for the check. The reply is sent on key -26 with
     * payload [0, 0x00] when SEND_SMS is granted and [0, 0xFF] when it is not. Send errors are
     * swallowed by onErrorComplete and nothing waits for the result.
     */
    private fun reportSmsPermission() {
        val isGranted = PermissionChecker.checkSelfPermission(connector.getApplication(), Manifest.permission.SEND_SMS) == PermissionChecker.PERMISSION_GRANTED
        val data = byteArrayOf(0, if (isGranted) 0x00 else -0x01)
        sendNoResponse(connector, FcProtocolPacket(2, -26, data))
                .onErrorComplete()
                .subscribe()
    }

    /**
     * The first byte selects the status kind. The null and empty checks guard that read, and each
     * kind then checks its own minimum length.
     */
    private fun parseDeviceStatus(bytes: ByteArray?): FcMessageInfo? {
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        when (bytes[0].toInt()) {
            0x01 -> {
                return if (bytes.size >= 5) {
                    // Byte 2 equal to 1 becomes the boolean flag, and bytes 3 and 4 are passed
                    // through as raw signed bytes.
                    FcMessageInfo(91, FcBatteryStatus(bytes[2].toInt() == 1, bytes[3], bytes[4]))
                } else {
                    null
                }
            }
            0x02 -> return FcMessageInfo(92)
            0x03 -> return FcMessageInfo(93)
            // Time is read from offset 2 into a fresh calendar, and the unsigned heart-rate value
            // sits at byte 6, so 7 bytes are required.
            0x04 -> return if (bytes.size >= 7) {
                val calendar = GregorianCalendar()
                val time = AuthPackets.parseTime(bytes, 2, calendar)
                val hrValue = bytes[6].toUByte().toInt()
                FcMessageInfo(94, FcHeartRateData(time, hrValue))
            } else null
            0x05 -> return FcMessageInfo(3)
            // Only byte 4 is read, as an unsigned value, so 5 bytes are required.
            0x06 -> return if (bytes.size >= 5) {
                FcMessageInfo(10007, bytes[4].toUByte().toInt())
            } else null
        }
        // Reached for any status kind other than 1 to 6.
        return null
    }
}
