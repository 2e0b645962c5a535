/*
 * Builds production and factory commands for the device, sends them through the connector and
 * turns the device's replies into results. Most request methods encode their arguments as key
 * bytes of an FcProtocolPacket. They then either send it with no reply, or pair it with an
 * expected reply packet through sendForResponse, where a private mapper object turns the reply's
 * key data into a Boolean, Int or FcAssistInfo. The G-sensor stream and the raw sleep request run
 * as connector operations instead. The G-sensor stream is refused while dataFeature reports a
 * sync, and both name setters are refused when the device info marks feature 278 unsupported.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.exception.FcSyncBusyException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender
import com.pritezo.fitcloud.sdk.internal.ability.base.UnsupportedSingles
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import com.pritezo.fitcloud.sdk.v2.model.production.FcAssistInfo
import com.pritezo.fitcloud.sdk.v2.model.production.FcSleepRawItem
import com.pritezo.fitcloud.sdk.v2.operation.GSensorRealTimeOperation
import com.pritezo.fitcloud.sdk.v2.operation.SleepRawOperation
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * connector carries every request; configFeature is read only for the feature-support check and
 * dataFeature only for its syncing flag.
 */
internal class FcProductionFeatureImpl(
    private val connector: FcConnectorImpl,
    private val configFeature: FcConfigFeature,
    private val dataFeature: FcDataFeature
) : FcProductionFeature {

    override fun openGSensorRealTimeData(): Observable<ByteArray> {
        // The sync flag is read when this method is called, not when the Observable is subscribed,
        // so a sync that starts in between is not caught here.
        return if (dataFeature.isSyncing) {
            Observable.error(FcSyncBusyException())
        } else {
            connector.operation(GSensorRealTimeOperation())
        }
    }

    override fun setEngineeringMode(): Completable {
        return connector.sendNoResponse(FcProtocolPacket(2, 127))
    }

    override fun setSubProjectNum(subProjectNum: String): Single<Int> {
        // Invalid or empty hex throws IllegalArgumentException at call time rather than through
        // the returned Single; only the first decoded byte is sent, after a leading zero byte.
        val sub = ByteUtils2.hexToBytesChecked(subProjectNum)
        if (sub == null || sub.isEmpty()) {
            throw IllegalArgumentException()
        }

        return connector.sendForResponse(
            FcProtocolPacket(1, 3, byteArrayOf(0, sub[0])),
            FcProtocolPacket(1, 4)
        ).map(SubProjectNumMapper)
    }

    override fun setSuccessPage(firstPage: Int, secondPage: Int, thirdId: Int): Completable {
        // Both page numbers are written as two big-endian bytes, for example firstPage 300
        // (0x012C) gives 0x01 then 0x2C; higher bits are dropped, and thirdId keeps only its low 8
        // bits.
        val data = ByteArray(6)
        data[0] = (firstPage shr 8 and 0xff).toByte()
        data[1] = (firstPage and 0xff).toByte()
        data[2] = (secondPage shr 8 and 0xff).toByte()
        data[3] = (secondPage and 0xff).toByte()
        data[4] = thirdId.toByte()
        return PacketSender.sendPacket(2, 111, data, connector)
    }

    override fun setDeviceName(
        mode: Int,
        value: Int,
        broadcastAddSuffix: Boolean,
        enableFlag: Boolean,
        keysType: Byte,
        content: String?
    ): Single<Boolean> {
        if (configFeature.deviceInfo.isUnSupportFeature(278)) {
            return UnsupportedSingles.errorSingle("error(FcUnSupportFeatureException())")
        }
        // Mode 0 sends six bytes that are zero except for value at index 1, ignoring content and
        // the flags.
        val keys = when (mode) {
            0 -> {
                ByteArray(6).also { it[1] = value.toByte() }
            }
            90 -> {
                // Kotlin's toByteArray encodes UTF-8, so the limits below count bytes, not
                // characters: five three-byte characters make 15 bytes, which fails the 13-byte
                // limit.
                val contentBytes = content?.toByteArray()
                val contentSize = contentBytes?.size ?: 0
                if (broadcastAddSuffix && contentSize > 13) {
                    return Single.error(IllegalArgumentException("broadcastAddSuffix is True, content.getBytes() length limit ${13}"))
                }
                if (!broadcastAddSuffix && contentSize > 17) {
                    return Single.error(IllegalArgumentException("broadcastAddSuffix is False, content.getBytes() length limit ${17}"))
                }
                ByteArray(6 + contentSize).also {
                    it[0] = 90
                    it[1] = value.toByte()
                    // Both flags are encoded inverted: true is written as 0 and false as 1.
                    it[2] = (if (broadcastAddSuffix) 0 else 1).toByte()
                    it[3] = (if (enableFlag) 0 else 1).toByte()
                    it[4] = keysType
                    // The length checks above keep contentSize at 17 or below, so it fits in this
                    // single byte.
                    it[5] = contentSize.toByte()
                    if (!contentBytes.isNullOrEmpty()) {
                        System.arraycopy(contentBytes, 0, it, 6, contentSize)
                    }
                }
            }
            else -> {
                return Single.error(IllegalArgumentException("mode should be define in [FcProductionFeature.SetNameMode]"))
            }
        }
        // The reply maps to true only when its first key byte is zero.
        return connector.sendForResponse(
            FcProtocolPacket(2, 101, keys),
            FcProtocolPacket(2, 102)
        ).map(DeviceNameResultMapper)
    }

    override fun setAudioDeviceName(
        mode: Int,
        value1: Int,
        value2: Int,
        value3: Byte,
        content: String?
    ): Single<Boolean> {
        if (configFeature.deviceInfo.isUnSupportFeature(278)) {
            return UnsupportedSingles.errorSingle("error(FcUnSupportFeatureException())")
        }
        val keys = when (mode) {
            0 -> {
                // Mode 0 sends five bytes that are zero except for value1 at index 1.
                ByteArray(5).also { it[1] = value1.toByte() }
            }
            90 -> {
                val contentBytes = content?.toByteArray()
                // Unlike setDeviceName, no content length limit is checked before encoding.
                val contentSize = contentBytes?.size ?: 0
                ByteArray(5 + contentSize).also {
                    it[0] = 90
                    it[1] = value1.toByte()
                    it[2] = value2.toByte()
                    it[3] = value3
                    it[4] = contentSize.toByte()
                    if (!contentBytes.isNullOrEmpty()) {
                        System.arraycopy(contentBytes, 0, it, 5, contentSize)
                    }
                }
            }
            else -> {
                return Single.error(IllegalArgumentException("mode should be define in [FcProductionFeature.SetNameMode]"))
            }
        }
        return connector.sendForResponse(
            FcProtocolPacket(2, 0x88.toByte(), keys),
            FcProtocolPacket(2, 0x89.toByte())
        ).map(AudioNameResultMapper)
    }

    override fun setDeviceAddress(startBleAddress: Long, value: Int): Single<Boolean> {
        // Six address bytes taken from the end of the 8-byte value in reverse order, followed by the value
        val bluetoothAddress =
            ByteUtils2.longToBytes(startBleAddress, true).reversedArray().copyOfRange(0, 6)
        // keys holds the six address bytes followed by the low 8 bits of value, seven bytes in
        // all.
        val keys = ByteArray(bluetoothAddress.size + 1)
        System.arraycopy(bluetoothAddress, 0, keys, 0, bluetoothAddress.size)
        keys[keys.size - 1] = value.toByte()
        return connector.sendForResponse(
            FcProtocolPacket(2, 94, keys),
            FcProtocolPacket(2, 95)
        ).map(DeviceAddressResultMapper)
    }

    override fun requestAssistInfo(): Single<FcAssistInfo> {
        return connector.sendForResponse(
            FcProtocolPacket(2, 96),
            FcProtocolPacket(2, 97)
        ).map(AssistInfoMapper)
    }

    override fun requestSleepRaw(): Single<List<FcSleepRawItem>> {
        // singleOrError fails the Single unless the operation emits exactly one list before
        // completing.
        return connector.operation(SleepRawOperation()).singleOrError()
    }

    /**
     * An exception thrown inside a map function is delivered as the Single's error, so a reply
     * with null or empty key data ends the call with FcFormatException.
     */
    private object DeviceNameResultMapper : Function<FcProtocolPacket, Boolean> {
        override fun apply(p: FcProtocolPacket): Boolean {
            val keys = p.keyData
            if (keys.isNullOrEmpty()) {
                throw FcFormatException(p)
            }
            // Zero in the first key byte means success; any other value yields false rather than
            // an error.
            return keys[0] == 0.toByte()
        }
    }

    private object DeviceAddressResultMapper : Function<FcProtocolPacket, Boolean> {
        override fun apply(p: FcProtocolPacket): Boolean {
            val keys = p.keyData
            if (keys.isNullOrEmpty()) {
                throw FcFormatException(p)
            }
            return keys[0] == 0.toByte()
        }
    }

    private object SubProjectNumMapper : Function<FcProtocolPacket, Int> {
        override fun apply(p: FcProtocolPacket): Int {
            val keys = p.keyData
            if (keys.isNullOrEmpty()) {
                throw FcFormatException(p)
            }
            // Masking with 0xff reads the byte unsigned, so a reply byte 0xFF yields 255 instead
            // of -1.
            return keys[0].toInt() and 0xff
        }
    }

    private object AssistInfoMapper : Function<FcProtocolPacket, FcAssistInfo> {
        override fun apply(p: FcProtocolPacket): FcAssistInfo {
            // Parsing and validation of the reply are left entirely to
            // AuthPackets.parseAssistInfo.
            return AuthPackets.parseAssistInfo(p)
        }
    }

    private object AudioNameResultMapper : Function<FcProtocolPacket, Boolean> {
        override fun apply(p: FcProtocolPacket): Boolean {
            val keys = p.keyData
            if (keys.isNullOrEmpty()) {
                throw FcFormatException(p)
            }
            // The same zero-means-success rule as the device name reply applies to the audio name
            // reply.
            return keys[0] == 0.toByte()
        }
    }
}
