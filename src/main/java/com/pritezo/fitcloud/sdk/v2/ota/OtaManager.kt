/*
 * Runs an over-the-air firmware upgrade over a BLE connection, driven step by step by the device's
 * notification replies. upgrade() rebuilds the session, discovers the OTA service, checks both
 * characteristics, and subscribes to notifications. It hands that stream to the session before
 * calling sendFile, which needs it. The session writes a start packet, then answers each ACK with
 * the header, the next data chunk or the end packet, tracking a byte offset across header and
 * payload. Progress and outcomes go to the shared companion resultSubject, and stopSubject ends
 * the notification stream through takeUntil.
 */
package com.pritezo.fitcloud.sdk.v2.ota

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.polidea.rxandroidble3.RxBleDeviceServices as DeviceServices
import com.polidea.rxandroidble3.NotificationSetupMode
import com.polidea.rxandroidble3.RxBleConnection
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.connection.FcConnection
import com.pritezo.fitcloud.sdk.util.CRCUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import logging.Logger
import util.LengthLimits
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Keeps the latest connection and an OtaSession that is replaced on every refresh, so each upgrade
 * starts with fresh transfer state.
 */
internal class OtaManager(private val connector: FcConnectorImpl) {

    private var connection: FcConnection? = null
    private var rxConnection: RxBleConnection? = null
    /**
     * Read by upgrade, release and NotifyObservableMapper, so all of them act on whichever session
     * the last refresh created.
     */
    private var session: OtaSession? = null

    /**
     * A new OtaSession, with its started flag cleared, is built only when both the connection and
     * its RxBleConnection exist; otherwise the previous session is left in place.
     */
    fun refreshConnection() {
        connection = connector.connector.getConnection()
        rxConnection = connection?.rxBleConnection
        val conn = rxConnection ?: return
        val bleConn = connection ?: return
        session = OtaSession(conn, bleConn.mtuMaxBatchSize)
    }

    /**
     * Emits on the current session's stop signal, which ends upgrade's notification stream through
     * takeUntil; does nothing when no session exists.
     */
    fun release() {
        Logger.tag(logTag).info("release")
        session?.stopSubject?.onNext(Unit)
    }

    /**
     * Refreshes first, so a second upgrade gets a new session instead of hitting the started guard
     * of the old one; a missing connection yields BleDisconnectedException without touching BLE.
     */
    fun upgrade(otaFile: OtaFile): Completable {
        refreshConnection()
        val conn = connection
        val rxConn = rxConnection
        if (conn == null) {
            Logger.tag(logTag).info("connection is null")
            return Completable.error(BleDisconnectedException())
        }
        if (rxConn == null) {
            Logger.tag(logTag).info("rxBleConnection is null")
            return Completable.error(BleDisconnectedException())
        }
        // Services are discovered, the OTA service is looked up, both characteristics are checked,
        // and notifications are set up. NotifyObservableMapper must store the notification stream
        // before flatMapCompletable calls sendFile, because sendFile subscribes to that lateinit
        // stream.
        return conn.rxBleConnection
            ?.discoverServices()
            ?.flatMap(ServiceMapper)
            ?.map(CharacteristicMapper)
            ?.flatMapObservable { characteristic ->
                rxConnection?.setupNotification(characteristic, NotificationSetupMode.COMPAT)
                    ?.map(NotifyObservableMapper(this))
                    ?.takeUntil(session?.stopSignal ?: Observable.empty())
                    ?: Observable.error<Unit>(BleDisconnectedException())
            }
            ?.flatMapCompletable {
                // Runs once per notification-setup emission; the started flag makes repeats on the
                // same session complete at once.
                session?.sendFile(otaFile) ?: Completable.error(BleDisconnectedException())
            }
            ?.doOnError(ErrorLogger)
            ?: Completable.error(BleDisconnectedException())
    }

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        private const val logTag = "Fc#OtaManager==="

        val otaServiceUuid: UUID = UUID.fromString("00009966-3c17-d293-8e48-14fe2e4da212")
        val writeCharUuid: UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb")
        val notifyCharUuid: UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")

        /**
         * Shared by every instance; being a BehaviorSubject it replays the latest result,
         * including the reused progress object, to each new subscriber.
         */
        var resultSubject: BehaviorSubject<FcResultData> = BehaviorSubject.create<FcResultData>()
    }

    /**
     * The Single from getService fails the whole upgrade chain when the OTA service is absent.
     */
    private object ServiceMapper : Function<DeviceServices, SingleSource<out BluetoothGattService>> {
        override fun apply(t: DeviceServices): SingleSource<out BluetoothGattService> {
            return t.getService(otaServiceUuid)
        }
    }

    /**
     * Checks the write characteristic first and sets it to no-response writes, then returns the
     * notify characteristic; a throw here becomes the chain's error.
     */
    private object CharacteristicMapper : Function<BluetoothGattService, BluetoothGattCharacteristic> {
        override fun apply(t: BluetoothGattService): BluetoothGattCharacteristic {
            t.getCharacteristic(writeCharUuid)?.also {
                it.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            } ?: throw BleCharacteristicNotFoundException(writeCharUuid)
            return t.getCharacteristic(notifyCharUuid) ?: throw BleCharacteristicNotFoundException(notifyCharUuid)
        }
    }

    /**
     * Only logs; doOnError still lets the error reach the upgrade's subscriber.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            Logger.tag(logTag).error(it)
        }
    }

    /**
     * Holds the transfer state for one upgrade; every ACK from the device advances it through
     * handleResponse.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private class OtaSession(
        private val rxConnection: RxBleConnection,
        private val mtuBatchSize: Int,
    ) {
        /**
         * Assigned by NotifyObservableMapper; reading it before that throws, and sendFile's try
         * turns that into an error.
         */
        lateinit var notifyObservable: Observable<ByteArray>
        private var started = false
        val stopSubject: PublishSubject<Unit> = PublishSubject.create()
        val stopSignal: Observable<Unit> get() = stopSubject
        /**
         * The same instance is emitted each time with its progress field changed, so a subscriber
         * holding it sees later values.
         */
        private val progressData = FcResultData(FcACKTypeInfo.OTA_UPGRADE_ING)
        private var finished = false

        private var otaFile: OtaFile? = null
        private var fileBytes = ByteArray(0)
        private var headerBytes = ByteArray(0)
        private var lastPacket = ByteArray(0)
        /**
         * Compared with the total length the device reports, and reaching it triggers the end
         * packet.
         */
        private var totalSize = 0
        /**
         * Compared with the storage address in the start ACK to decide whether to resume.
         */
        private var headerCheck = 0
        /**
         * Counts bytes over header plus payload, so a payload index is fileOffset minus
         * headerBytes.size.
         */
        private var fileOffset = 0
        private var packetLength = 0
        /**
         * Payload bytes per data packet, taken from the start ACK.
         */
        private var chunkSize = 0
        /**
         * Zero until a start ACK arrives, which makes writeChunks send packets whole.
         */
        private var maxChunkLength = 0
        /**
         * Holds a copy of the packet being sent; writeChunks splits this list, not its argument,
         * when the packet is too long.
         */
        private var pendingBytes = mutableListOf<Byte>()

        fun sendFile(otaFile: OtaFile): Completable {
            if (started) return Completable.complete()
            started = true
            this.otaFile = otaFile
            // A null data throws here, before the Completable exists; inside upgrade's
            // flatMapCompletable that becomes the stream's error.
            val fileBytes = otaFile.data!!
            headerBytes = OtaFileParser.getHeaderBlock(fileBytes)
            totalSize = OtaFileParser.readFileType(fileBytes)
            headerCheck = OtaFileParser.readVersion(fileBytes).toInt()
            this.fileBytes = OtaFileParser.getPayload(fileBytes)
            return Completable.create { emitter ->
                try {
                    // The 10-second timeout restarts after each notification. A throw from
                    // handleResponse disposes this subscription and goes to TimeoutErrorConsumer,
                    // and doFinally then completes the emitter, so ACK failures and timeouts end
                    // sendFile normally.
                    val disposable = notifyObservable
                        .timeout(10L, TimeUnit.SECONDS)
                        .doFinally {
                            Logger.tag(logTag).debug("disposable doFinally")
                            emitter.onComplete()
                        }
                        .subscribe(NotifyDataConsumer(this), TimeoutErrorConsumer)
                    // Disposing the upgrade disposes the notification subscription.
                    emitter.setCancellable { disposable.dispose() }
                    try {
                        // Written only after subscribing, so the reply to the start packet reaches
                        // a live subscriber.
                        writeChunks(OtaPacketBuilder.buildStartPacket())
                    } catch (e: Exception) {
                        emitter.tryOnError(e)
                    }
                } catch (e: Exception) {
                    emitter.tryOnError(e)
                }
            }.subscribeOn(Schedulers.io())
        }

        /**
         * When a packet fits maxChunkLength, or before any start ACK sets it, the argument is
         * written whole. Otherwise pendingBytes is cut into maxChunkLength pieces, for example 500
         * bytes with a limit of 240 become 240, 240 and 20. Each write is subscribed on its own
         * without waiting.
         */
        private fun writeChunks(writeBytes: ByteArray) {
            if (maxChunkLength > 0) {
                if (writeBytes.size <= maxChunkLength) {
                    writePacket(writeBytes).subscribe()
                    pendingBytes.clear()
                } else {
                    var offset = 0
                    val length = pendingBytes.size
                    while (offset < length) {
                        when {
                            length - offset > maxChunkLength -> {
                                val preChunk = pendingBytes.subList(offset, offset + maxChunkLength)
                                writePacket(preChunk.toByteArray()).subscribe()
                                offset += maxChunkLength
                            }
                            else -> {
                                val lastChunk = pendingBytes.subList(offset, length)
                                writePacket(lastChunk.toByteArray()).subscribe()
                                pendingBytes.clear()
                                offset = length
                            }
                        }
                    }
                }
            } else {
                writePacket(writeBytes).subscribe()
                pendingBytes.clear()
            }
        }

        /**
         * Packets up to mtuBatchSize go as one write; longer ones use a long write split into
         * mtuBatchSize batches. Errors are logged and swallowed, so a failed write never fails the
         * upgrade; only the device's replies or the timeout end it.
         */
        private fun writePacket(writeBytes: ByteArray): Completable {
            return if (writeBytes.size <= mtuBatchSize) {
                rxConnection.writeCharacteristic(writeCharUuid, writeBytes)
                    .ignoreElement()
                    .doOnError(SmallWriteErrorLogger)
                    .onErrorComplete()
            } else {
                /**
                 * We should split the bytes to be send in case of being greater than the maximum batch size.
                 * In case of larger amount then send the rest in separated writes.
                 */
                rxConnection.createNewLongWriteBuilder().apply {
                    setBytes(writeBytes)
                    setCharacteristicUuid(writeCharUuid)
                    setMaxBatchSize(mtuBatchSize)
                }.build()
                    .ignoreElements()
                    .doOnError(LargeWriteErrorLogger)
                    .onErrorComplete()
            }
        }

        /**
         * Dispatches on the first byte read as unsigned. Any throw ends the session through the
         * subscription's error path described in sendFile.
         */
        fun handleResponse(packet: ByteArray) {
            if (packet.isEmpty()) {
                val type = FcACKTypeInfo.OTA_ACK_OTHER_ERROR
                resultSubject.onNext(FcResultData(type))
                throw FcOtaAckException(type)
            }
            Logger.tag(logTag).debug("response=" + (packet[0].toInt() and 0xFF))
            val result = packet[0].toInt() and 0xFF
            if (result == OtaCommand.OTA_CMD_START_ACK.value) {
                val nameLen = OtaFileParser.readNameLength(packet)
                // A name length of 1 marks a reply holding only an ACK code; that code is
                // published and the session fails with it.
                if (nameLen == 1) {
                    val response = readAckCode(packet)
                    val type = FcACKTypeInfo.fromInt(response.toInt())
                    resultSubject.onNext(FcResultData(type))
                    throw FcOtaAckException(type)
                }
                val totalLength = OtaFileParser.readTotalLength(packet)
                val addr = OtaFileParser.readStorageAddr(packet)
                val otaFileOffset = OtaFileParser.readSize(packet)
                packetLength = OtaFileParser.readFlags(packet)
                // For example a packetLength of 247 gives pieces of at most 244 bytes.
                maxChunkLength = packetLength - 3
                chunkSize = OtaFileParser.readReservedLength(packet)
                if (chunkSize < 0) {
                    failAck()
                }
                // Resumes only when the device's length and address match this file and its offset
                // is non-zero, otherwise the header is sent from offset 0. Example: totalSize
                // 10000, header 64, device offset 4064 and chunkSize 1000 report 40%, send payload
                // 4000..5000, and leave fileOffset at 5064.
                if (totalLength == totalSize && addr == headerCheck && otaFileOffset != 0 && totalLength != 0 && addr != 0) {
                    fileOffset = otaFileOffset
                    val progress = (otaFileOffset.toDouble() / totalSize.toDouble() * 100).toInt()
                    reportProgress(progress)
                    if (fileOffset + chunkSize < totalSize) {
                        val startIndex = fileOffset - headerBytes.size
                        val endIndex = startIndex + chunkSize
                        val chunkBytes = sliceFile(startIndex, endIndex)
                        lastPacket = OtaPacketBuilder.buildDataPacket(fileOffset, CRCUtils.bdCrc16(chunkBytes, chunkBytes.size).toShort(), chunkBytes.size.toShort(), chunkBytes)
                        pendingBytes.addAll(lastPacket.toList())
                        fileOffset += chunkSize
                        writeChunks(lastPacket)
                    } else {
                        // Last chunk: everything from the resume point to the end of the payload.
                        val startIndex = fileOffset - headerBytes.size
                        val chunkBytes = sliceFile(startIndex, fileBytes.size)
                        lastPacket = OtaPacketBuilder.buildDataPacket(fileOffset, CRCUtils.bdCrc16(chunkBytes, chunkBytes.size).toShort(), chunkBytes.size.toShort(), chunkBytes)
                        fileOffset += chunkBytes.size
                        pendingBytes.addAll(lastPacket.toList())
                        writeChunks(lastPacket)
                    }
                } else {
                    // The header packet always carries offset 0 and a CRC over the whole header.
                    lastPacket = OtaPacketBuilder.buildHeaderPacket(0, CRCUtils.bdCrc16(headerBytes, headerBytes.size).toShort(), headerBytes.size.toShort(), headerBytes)
                    pendingBytes.addAll(lastPacket.toList())
                    writeChunks(lastPacket)
                }
            } else if (result == OtaCommand.OTA_CMD_HEAD_SYNC_ACK.value) {
                val response = readAckCode(packet)
                // With a 64-byte header and chunkSize 1000, the first data packet carries offset
                // 64 and fileOffset becomes 1064.
                if (response.toInt() == FcACKTypeInfo.OTA_ACK_OK.value) {
                    // The chunk length comes from LengthLimits.coerceAtMost applied to the payload
                    // size and chunkSize.
                    val length = LengthLimits.coerceAtMost(fileBytes.size, chunkSize)
                    val chunkBytes = sliceFile(0, length)
                    fileOffset += headerBytes.size
                    val dataPacket = OtaPacketBuilder.buildDataPacket(fileOffset, CRCUtils.bdCrc16(chunkBytes, chunkBytes.size).toShort(), chunkBytes.size.toShort(), chunkBytes)
                    pendingBytes.addAll(dataPacket.toList())
                    fileOffset += chunkBytes.size
                    writeChunks(dataPacket)
                } else if (response.toInt() == FcACKTypeInfo.OTA_ACK_PACKAGE_RESEND.value) {
                    retryLastPacket()
                } else {
                    val type = FcACKTypeInfo.fromInt(response.toInt())
                    resultSubject.onNext(FcResultData(type))
                    throw FcOtaAckException(type)
                }
            } else if (result == OtaCommand.OTA_CMD_DATA_SYNC_ACK.value) {
                Logger.tag(logTag).verbose("otaFileOffset===%s", fileOffset)
                val response = readAckCode(packet)
                if (response.toInt() == FcACKTypeInfo.OTA_ACK_OK.value) {
                    val progress = (fileOffset.toDouble() / totalSize.toDouble() * 100).toInt()
                    reportProgress(progress)
                    // Example: totalSize 10000, fileOffset 9064, chunkSize 1000 gives 10064, which
                    // is not below the total. The rest of a 9936-byte payload (936 bytes) is sent,
                    // and the next OK ACK sends the end packet.
                    if (fileOffset < totalSize) {

                        if (fileOffset + chunkSize < totalSize) {
                            val startIndex = fileOffset - headerBytes.size
                            val endIndex = startIndex + chunkSize
                            val chunkBytes = sliceFile(startIndex, endIndex)
                            lastPacket = OtaPacketBuilder.buildDataPacket(fileOffset, CRCUtils.bdCrc16(chunkBytes, chunkBytes.size).toShort(), chunkBytes.size.toShort(), chunkBytes)
                            pendingBytes.addAll(lastPacket.toList())
                            fileOffset += chunkSize
                            writeChunks(lastPacket)
                        } else {
                            Logger.tag(logTag).verbose("lastOTAOffset===%s", fileOffset.toString())
                            val startIndex = fileOffset - headerBytes.size
                            val chunkBytes = sliceFile(startIndex, fileBytes.size)
                            lastPacket = OtaPacketBuilder.buildDataPacket(fileOffset, CRCUtils.bdCrc16(chunkBytes, chunkBytes.size).toShort(), chunkBytes.size.toShort(), chunkBytes)
                            fileOffset += chunkBytes.size
                            pendingBytes.addAll(lastPacket.toList())
                            writeChunks(lastPacket)
                        }
                    } else {
                        // Transfer is complete, so only the end packet is written.
                        lastPacket = ByteArray(0)
                        val writeBytes = OtaPacketBuilder.buildEndPacket()
                        writeChunks(writeBytes)
                    }
                } else if (response.toInt() == FcACKTypeInfo.OTA_ACK_PACKAGE_RESEND.value) {
                    retryLastPacket()
                } else {
                    val type = FcACKTypeInfo.fromInt(response.toInt())
                    resultSubject.onNext(FcResultData(type))
                    throw FcOtaAckException(type)
                }
            } else if (result == OtaCommand.OTA_CMD_END_ACK.value) {
                // Stops the notification stream before publishing success.
                stopSubject.onNext(Unit)
                Logger.tag(logTag).info("OTA END")
                resultSubject.onNext(FcResultData(FcACKTypeInfo.OTA_UPGRADE_SUCCESS))
            } else if (result == OtaCommand.OTA_CMD_ABORT_ACK.value) {
                stopSubject.onNext(Unit)
                Logger.tag(logTag).info("OTA CANCEL")
                resultSubject.onNext(FcResultData(FcACKTypeInfo.OTA_UPGRADE_CANCEL))
            } else if (result == OtaCommand.OTA_CMD_OTHER_ERROR_ACK.value) {
                val response = readAckCode(packet)
                // Only an OK or resend code causes the last packet to be sent again; other codes
                // and unknown command bytes are ignored.
                if (response.toInt() == FcACKTypeInfo.OTA_ACK_OK.value || response.toInt() == FcACKTypeInfo.OTA_ACK_PACKAGE_RESEND.value) {
                    retryLastPacket()
                }
            }
        }

        /**
         * Returning Nothing lets callers use it as a guard without an else branch.
         */
        private fun failAck(): Nothing {
            val type = FcACKTypeInfo.OTA_ACK_OTHER_ERROR
            resultSubject.onNext(FcResultData(type))
            throw FcOtaAckException(type)
        }

        private fun readAckCode(packet: ByteArray): Byte {
            // The ACK code sits at index 12, so replies of 12 bytes or fewer fail the session.
            if (packet.size <= 12) {
                failAck()
            }
            return packet[12]
        }

        private fun sliceFile(startIndex: Int, endIndex: Int): ByteArray {
            // Turns out-of-range offsets from the device into an OTA_ACK_OTHER_ERROR result
            // instead of an index exception; endIndex is exclusive.
            if (startIndex < 0 || endIndex < startIndex || endIndex > fileBytes.size) {
                failAck()
            }
            return fileBytes.copyOfRange(startIndex, endIndex)
        }

        private fun reportProgress(progress: Int) {
            Logger.tag(logTag).verbose("progress===%s", progress)
            // Skips repeats, so a percent is published once even when several ACKs round to it.
            if (progressData.progress == progress) {
                return
            }
            progressData.progress = progress
            resultSubject.onNext(progressData)
        }

        private fun retryLastPacket() {
            Logger.tag(logTag).verbose("retry otaFileOffset===%s", fileOffset)
            // Reloads pendingBytes with the last packet, since writeChunks splits that list when
            // the packet is too long.
            pendingBytes.clear()
            pendingBytes.addAll(lastPacket.toList())
            writeChunks(lastPacket)
        }

        private object TimeoutErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                Logger.tag(logTag).error(it)
                // Only the timeout operator's TimeoutException maps to the timeout type. An
                // FcOtaAckException from handleResponse maps to OTA_UNKNOWN, so a failed ACK
                // publishes its specific result and then OTA_UNKNOWN.
                val type = when (it) {
                    is TimeoutException -> {
                        FcACKTypeInfo.OTA_ACK_TIMEOUT_ERROR
                    }
                    else -> {
                        FcACKTypeInfo.OTA_UNKNOWN
                    }
                }
                resultSubject.onNext(FcResultData(type))
            }
        }

        /**
         * Forwards each notification to the session; whatever handleResponse throws ends the
         * subscription.
         */
        private class NotifyDataConsumer(private val session: OtaSession) : Consumer<ByteArray> {
            override fun accept(bytes: ByteArray) {
                session.handleResponse(bytes)
            }
        }

        /**
         * Only logs; writePacket's onErrorComplete has already made the error harmless to the
         * chain.
         */
        private object SmallWriteErrorLogger : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                Logger.tag(logTag).warn(it, "writeData")
            }
        }

        private object LargeWriteErrorLogger : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                Logger.tag(logTag).warn(it, "writeData")
            }
        }
    }

    @Suppress("SpellCheckingInspection")
    private class NotifyObservableMapper(private val manager: OtaManager) : Function<Observable<ByteArray>, Unit> {
        override fun apply(t: Observable<ByteArray>) {
            manager.session?.notifyObservable = t
        }
    }

    /**
     * Replaces the shared subject, so new subscribers get no replay of an earlier result and
     * holders of the old subject get nothing further.
     */
    fun renewResultSubject(): Observable<FcResultData> {
        resultSubject = BehaviorSubject.create()
        return resultSubject
    }
}
