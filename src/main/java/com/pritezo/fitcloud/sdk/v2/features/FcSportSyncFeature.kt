/*
 * Implements sport sessions, real-time health streams and bulk data sync on top of a connector: it
 * sends protocol packets and turns the replies into model objects. A full sync runs as one
 * Observable. It first runs an optional time-setting operation, then asks for the total size, then
 * runs an optional start-flag check, and then sends one request per sync type in the order
 * getSyncTypes returns. Each type finishes before the next one starts. The volatile syncing flag,
 * the stored total size and the progress counter are shared by three parties: that chain, the size
 * listener handed to item operations, and the real-time methods, which refuse to start while a
 * sync runs. Progress and end states all go out through one subject, which observerSyncState
 * exposes.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import app.state.StatusProvider
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.exception.FcSyncBusyException
import com.pritezo.fitcloud.sdk.exception.FcSyncStartFailedException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender
import com.pritezo.fitcloud.sdk.internal.ability.base.UnsupportedCompletables
import com.pritezo.fitcloud.sdk.internal.ability.base.UnsupportedSingles
import com.pritezo.fitcloud.sdk.internal.adapter.FcNoResponseOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcSingleResponseOperation
import com.pritezo.fitcloud.sdk.internal.executeNoResponse
import com.pritezo.fitcloud.sdk.internal.executeSingleResponse
import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import com.pritezo.fitcloud.sdk.v2.model.data.FcHealthDataResult
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportRealTimeData
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportRealTimeStatus
import com.pritezo.fitcloud.sdk.v2.model.data.FcSyncData
import com.pritezo.fitcloud.sdk.v2.operation.EcgRealTimeOperation
import com.pritezo.fitcloud.sdk.v2.operation.OpenHealthRealTimeOperation
import com.pritezo.fitcloud.sdk.v2.operation.SetTimeOperation
import com.pritezo.fitcloud.sdk.v2.operation.SyncItemOperation
import com.pritezo.fitcloud.sdk.v2.operation.SyncSpecialItemOperation
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger

/**
 * Device capabilities are read from configFeature.deviceInfo on every call rather than cached
 * here, and stopWhenDone decides whether a SetTimeOperation runs before a full sync.
 */
internal class FcSportSyncFeature(
    private val connector: FcConnectorImpl,
    private val configFeature: FcConfigFeature,
    private val processLifecycleObserver: StatusProvider,
    private val stopWhenDone: Boolean
) : FcDataFeature {

    companion object {
        private const val TAG = "Fc#Sync"
    }

    /**
     * Callback handed to SyncItemOperation and SyncSpecialItemOperation; each append is added to a
     * running count that is compared against the total size from requestTotalSize.
     */
    interface SyncSizeListener {
        fun onSyncSize(append: Int)
    }

    /**
     * Set from the subscription of a full sync until it completes, fails or is disposed; while it
     * is set, new full syncs and the ECG and health real-time requests fail with
     * FcSyncBusyException.
     */
    @Volatile
    private var syncing = false

    /**
     * Total reported by the device for the current sync; it is reset to 0 on subscribe and set
     * once requestTotalSize answers, so progress reports arriving before that answer are dropped.
     */
    @Volatile
    private var totalSize = 0

    /**
     * Sync state stream: 0 at start, 0 to 100 for progress, 127 on completion and negative values
     * on failure or dispose. As a PublishSubject it gives subscribers only the states emitted
     * after they subscribe; it is serialized because states come from different callbacks.
     */
    private val syncStateSubject: Subject<Int> = PublishSubject.create<Int>().toSerialized()

    /**
     * Running sum of the append values for the current sync, reset to 0 on each new subscribe.
     */
    private val progressCount = AtomicInteger(0)

    private val syncSizeListener = object : SyncSizeListener {
        override fun onSyncSize(append: Int) {
            // The volatile is read once, so the check and the division use the same value.
            val total = totalSize
            // A total of 0 means there is nothing yet to measure progress against, so the report
            // is only logged.
            if (total <= 0) {
                Logger.tag(TAG).warn("OnSyncSize Add:$append, but totalSize is 0")
                return
            }
            Logger.tag(TAG).debug("OnSyncSize Add:$append")
            // addAndGet keeps the sum consistent when several operations report from different
            // threads.
            val count = progressCount.addAndGet(append)
            // Example: with a total of 400 and a count of 150 the result is 37.5, truncated to 37;
            // the count can exceed the total, hence the clamp to 100 below.
            val percent = (count.toFloat() / total * 100).toInt()
            val progress = if (percent <= 100) percent else 100
            syncStateSubject.onNext(progress)
        }
    }

    /**
     * Messages of type 10004 whose payload is not FcSportRealTimeData are dropped rather than
     * failing the stream; each call builds a new filtered view of connector.observeMessage().
     */
    override fun observerSportRealTimeData(): Observable<FcSportRealTimeData> {
        return connector.observeMessage()
            .filter { it.type == 10004 && it.data is FcSportRealTimeData }
            .map { it.data as FcSportRealTimeData }
    }

    /**
     * Same filtering as above, for type 10003 with FcSportRealTimeStatus payloads.
     */
    override fun observerSportRealTimeStatus(): Observable<FcSportRealTimeStatus> {
        return connector.observeMessage()
            .filter { it.type == 10003 && it.data is FcSportRealTimeStatus }
            .map { it.data as FcSportRealTimeStatus }
    }

    /**
     * Emits true only if the device's running session matches sportTimeId and the pause packet was
     * sent; see pauseOrResumeSportRealTime.
     */
    override fun pauseSportRealTime(sportTimeId: Int, breaksSeconds: Int): Single<Boolean> {
        return pauseOrResumeSportRealTime(true, sportTimeId, breaksSeconds)
    }

    override fun resumeSportRealTime(sportTimeId: Int, breaksSeconds: Int): Single<Boolean> {
        return pauseOrResumeSportRealTime(false, sportTimeId, breaksSeconds)
    }

    /**
     * The busy check runs when this method is called; the returned stream does not check again
     * when it is subscribed.
     */
    override fun openEcgRealTimeData(): Observable<IntArray> {
        if (syncing) {
            return Observable.error(FcSyncBusyException())
        }
        return connector.operation(EcgRealTimeOperation())
    }

    /**
     * Uses a default timeout of 2 seconds.
     */
    override fun openHealthRealTimeData(type: Int): Observable<FcHealthDataResult> {
        return openHealthRealTimeData(type, 2)
    }

    override fun openHealthRealTimeData(
        type: Int,
        timeoutSecond: Int
    ): Observable<FcHealthDataResult> {
        if (syncing) {
            return Observable.error(FcSyncBusyException())
        }
        val deviceInfo = configFeature.deviceInfo
        var timeout = timeoutSecond
        // Clamped to 1..255, so 0 or any negative value becomes 1 and 300 becomes 255.
        if (timeout < 1) {
            timeout = 1
        } else if (timeout > 255) {
            timeout = 255
        }
        return connector.operation(OpenHealthRealTimeOperation(type, timeout, deviceInfo))
    }

    /**
     * Builds a 20-byte payload of five 4-byte fields in this order: time, distance, calorie, pace
     * and duration; each integer goes through ByteUtils2.intToBytes with its flag set to true.
     */
    override fun reportSportRealTimeData(
        sportTimeId: Int,
        distance: Float,
        calorie: Int,
        pace: Int,
        durationSecond: Int
    ): Completable {
        //Check Support
        if (configFeature.deviceInfo.isUnSupportFeature(20)) {
            // The same feature-20 check guards every real-time sport method, and it returns an
            // error stream instead of throwing.
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }

        val content = ByteArray(20)
        // sportTimeId is multiplied by 1000 before encoding; requestSportRealTimeStatus divides
        // the decoded value by 1000 on the way back.
        val timestampSecond = sportTimeId.toLong() * 1000L
        val time = AuthPackets.encodeTimestampSecondLevel(timestampSecond)
        // Only the first four bytes of the encoded time are copied.
        content[0] = time[0]
        content[1] = time[1]
        content[2] = time[2]
        content[3] = time[3]
        // Distance is scaled by 100 and truncated, so 3.456 becomes 345 and anything below 0.01 is
        // lost.
        val distanceInt = (distance * 100).toInt()
        val distanceBytes = ByteUtils2.intToBytes(distanceInt, true)
        content[4] = distanceBytes[0]
        content[5] = distanceBytes[1]
        content[6] = distanceBytes[2]
        content[7] = distanceBytes[3]
        val caloriesBytes = ByteUtils2.intToBytes(calorie, true)
        content[8] = caloriesBytes[0]
        content[9] = caloriesBytes[1]
        content[10] = caloriesBytes[2]
        content[11] = caloriesBytes[3]
        val paceBytes = ByteUtils2.intToBytes(pace, true)
        content[12] = paceBytes[0]
        content[13] = paceBytes[1]
        content[14] = paceBytes[2]
        content[15] = paceBytes[3]
        val secondsBytes = ByteUtils2.intToBytes(durationSecond, true)
        content[16] = secondsBytes[0]
        content[17] = secondsBytes[1]
        content[18] = secondsBytes[2]
        content[19] = secondsBytes[3]
        // Sent through PacketSender with command 5 and key 0x47.
        return PacketSender.sendPacket(
            5.toByte(),
            0x47.toByte(),
            content, connector
        )
    }

    /**
     * Sends request 5/0x48 and waits for a 5/0x49 reply.
     */
    override fun requestSportRealTimeStatus(): Single<FcSportRealTimeStatus> {
        //Check Support
        if (configFeature.deviceInfo.isUnSupportFeature(20)) {
            return UnsupportedSingles.errorSingle("error(FcUnSupportFeatureException())")
        }

        return connector
            .sendForResponse(
                FcProtocolPacket(5.toByte(), 0x48.toByte()),
                FcProtocolPacket(5.toByte(), 0x49.toByte())
            )
            .map { resp ->
                val keyData = resp.keyData
                // A reply shorter than 8 bytes fails the Single with FcFormatException before any
                // byte is read.
                if (keyData == null || keyData.size < 8) {
                    throw FcFormatException(resp)
                }
                val timestampSecond =
                    AuthPackets.decodeTimestampSecondLevel(
                        keyData,
                        0,
                        GregorianCalendar()
                    )
                // The decoded timestamp is divided by 1000 to give the sportTimeId that
                // pauseOrResumeSportRealTime compares; byte 6 is read unsigned, so 0xF0 gives 240,
                // not -16.
                FcSportRealTimeStatus(
                    (timestampSecond / 1000).toInt(),
                    keyData[6].toInt() and 0xFF
                )
            }
    }

    /**
     * Feature 20 is checked first, so an unsupported device gets an error Completable even when
     * sportType is invalid.
     */
    override fun startSportRealTime(sportTimeId: Int, sportType: Int): Completable {
        //Check Support
        if (configFeature.deviceInfo.isUnSupportFeature(20)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }

        // Only 0x04, 0x08, 0x10 and 0x14 are accepted; any other value makes this call throw
        // IllegalArgumentException directly instead of returning an error Completable.
        require(
            !(sportType != 0x04 &&
                    sportType != 0x08 &&
                    sportType != 0x10 &&
                    sportType != 0x14)
        ) { "sportType error" }
        // Status 0x01 starts the session; stopSportRealTime sends 0x00, and pause and resume send
        // 2 and 3.
        return connector.sendNoResponse(
            AuthPackets.getSportRealTimeStatusPacket(sportTimeId, sportType, 0x01, 0)
        )
    }

    override fun stopSportRealTime(sportTimeId: Int): Completable {
        //Check Support
        if (configFeature.deviceInfo.isUnSupportFeature(20)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }

        // Sends the same status packet with sportType 0 and status 0x00, with no breaks value.
        return connector.sendNoResponse(
            AuthPackets.getSportRealTimeStatusPacket(sportTimeId, 0, 0x00, 0)
        )
    }

    override fun syncData(): Observable<FcSyncData> {
        return syncData(FcPriority.NORMAL)
    }

    /**
     * Acts at call time. When willExitSleepMonitor is true, a high-priority 2/0x39 packet is fired
     * and forgotten with its errors ignored, even if the returned Observable is never subscribed.
     */
    override fun syncData(priority: FcPriority): Observable<FcSyncData> {
        if (willExitSleepMonitor()) {
            Logger.tag(TAG).debug("syncData exit sleep")
            connector
                .executeNoResponse(
                    FcNoResponseOperation(
                        FcProtocolPacket(2.toByte(), 0x39.toByte()),
                        FcPriority.HIGH
                    )
                )
                .onErrorComplete()
                .subscribe()
        }
        // Deferred, so the busy and simulated checks run at each subscription rather than when
        // syncData is called.
        return Observable
            .defer {
                if (syncing) {
                    Logger.tag(TAG).debug("syncData is syncing")
                    return@defer Observable.error<FcSyncData>(FcSyncBusyException())
                }
                val deviceInfo = configFeature.deviceInfo
                if (deviceInfo.isSimulated) {
                    Logger.tag(TAG).debug("syncData deviceInfo error")
                    // A simulated device reports -128 on the state stream and fails without
                    // setting syncing.
                    syncStateSubject.onNext(-128)
                    return@defer Observable.error<FcSyncData>(IllegalStateException("deviceInfo is simulated"))
                }
                return@defer doSync(deviceInfo, priority)
            }
    }

    /**
     * Returns the sync types in fetch order. With totalSize 0 the list holds only 254 (when
     * feature 540 is supported) and 255. Otherwise 1 and 2 always lead and each supported feature
     * adds its type. When feature 22 is supported, types 3, 4, 5, 6, 17 and 18 are each followed
     * by their partner 131, 132, 133, 134, 145 or 146.
     */
    fun getSyncTypes(deviceInfo: FcDeviceInfo, totalSize: Int): List<Int> {
        val syncTypes = ArrayList<Int>(16)
        if (totalSize == 0) {
            // Without a size to sync only the two direct request types are listed
            if (deviceInfo.isSupportFeature(540)) {
                syncTypes.add(254)
            }
            syncTypes.add(255)
        } else {
            syncTypes.add(1)
            syncTypes.add(2)

            // Read once and reused for every partner type below.
            val support2688 = deviceInfo.isSupportFeature(22)
            if (deviceInfo.isSupportFeature(0)) {
                syncTypes.add(3)
                if (support2688) {
                    syncTypes.add(131)
                }
            }
            if (deviceInfo.isSupportFeature(1)) {
                syncTypes.add(4)
                if (support2688) {
                    syncTypes.add(132)
                }
            }
            if (deviceInfo.isSupportFeature(2)) {
                syncTypes.add(5)
                if (support2688) {
                    syncTypes.add(133)
                }
            }
            if (deviceInfo.isSupportFeature(3)) {
                syncTypes.add(6)
                if (support2688) {
                    syncTypes.add(134)
                }
            }
            if (deviceInfo.isSupportFeature(6)) {
                syncTypes.add(16)
            }
            if (deviceInfo.isSupportFeature(24)) {
                syncTypes.add(10)
            }
            if (deviceInfo.isSupportFeature(10)) {
                syncTypes.add(17)
                if (support2688) {
                    syncTypes.add(145)
                }
            }
            if (deviceInfo.isSupportFeature(13)) {
                syncTypes.add(18)
                if (support2688) {
                    syncTypes.add(146)
                }
            }
            if (deviceInfo.isSupportFeature(14)) {
                syncTypes.add(19)
            }
            if (deviceInfo.isSupportFeature(540)) {
                syncTypes.add(254)
            }
            // 255 always precedes 7, so the special item is fetched last; for example, a device
            // supporting only features 0 and 5 with a nonzero size gets 1, 2, 3, 255, 7.
            syncTypes.add(255)
            if (deviceInfo.isSupportFeature(5)) {
                syncTypes.add(7)
            }
        }
        return syncTypes
    }

    /**
     * Runs only when there is data to sync and feature 5 is supported; otherwise it completes at
     * once. Reply byte 0 decides the outcome: 0 continues, 1 and 2 fail with that reason, and any
     * other value fails with reason 0. doSync's error handler maps these to the states -2, -3 and
     * -128.
     */
    private fun checkSyncStartFlag(
        deviceInfo: FcDeviceInfo,
        totalSize: Int
    ): Completable {
        return if (totalSize != 0 && deviceInfo.isSupportFeature(5)) {
            connector.sendForResponse(
                FcProtocolPacket(2.toByte(), 0x37.toByte()),
                FcProtocolPacket(2.toByte(), 0x38.toByte())
            ).flatMapCompletable { resp ->
                val keyData = resp.keyData
                // A reply shorter than 4 bytes fails with FcFormatException before byte 0 is read.
                if (keyData == null || keyData.size < 4) {
                    throw FcFormatException(resp)
                }
                when (keyData[0].toInt() and 0xFF) {
                    0 -> {
                        Completable.complete()
                    }
                    1 -> {
                        Completable.error(FcSyncStartFailedException(1))
                    }
                    2 -> {
                        Completable.error(FcSyncStartFailedException(2))
                    }
                    else -> {
                        Completable.error(FcSyncStartFailedException(0))
                    }
                }
            }
        } else Completable.complete()
    }

    /**
     * Reads the first four reply bytes as an unsigned value through ByteUtils2.readUnsignedIntN
     * and returns it as an Int.
     */
    private fun requestTotalSize(): Single<Int> {
        return connector
            .sendForResponse(
                FcProtocolPacket(5.toByte(), 0x05.toByte()),
                FcProtocolPacket(5.toByte(), 0x06.toByte())
            )
            .map { resp ->
                val keyData = resp.keyData
                if (keyData == null || keyData.size < 4) {
                    throw FcFormatException(resp)
                }
                ByteUtils2.readUnsignedIntN(keyData, 0, 4, true)
            }
    }

    /**
     * When stopWhenDone is set, SetTimeOperation runs first with its items and any error
     * discarded, so the sync goes on either way.
     */
    private fun stopConnectorIfNeeded(): Completable {
        return if (stopWhenDone) {
            connector.operation(SetTimeOperation())
                .ignoreElements()
                .onErrorComplete()
        } else {
            Completable.complete()
        }
    }

    private fun doSync(
        deviceInfo: FcDeviceInfo,
        priority: FcPriority
    ): Observable<FcSyncData> {
        // The steps run strictly in sequence: each starts only after the previous one completes,
        // and an error at any step ends the whole sync.
        return stopConnectorIfNeeded()
            .andThen(requestTotalSize())
            .flatMapObservable { totalSize ->
                Logger.tag(TAG).debug("Sync prepare total size:$totalSize")
                // Stored for syncSizeListener, which turns the appended amounts into percentages
                // of it.
                this.totalSize = totalSize
                checkSyncStartFlag(
                    deviceInfo,
                    totalSize
                ).andThen(observeSyncTypes(deviceInfo, totalSize))
            }
            .concatMapSingle { syncType ->
                when (syncType) {
                    // Types are fetched one at a time in list order. Type 255 pairs the reply data
                    // with the phone's current time in milliseconds, converted by
                    // ByteUtils2.longToBytes.
                    255 -> {
                        connector
                            .executeSingleResponse(
                                FcSingleResponseOperation(
                                    FcProtocolPacket(5.toByte(), 0x21.toByte()),
                                    FcProtocolPacket(5.toByte(), 0x22.toByte()),
                                    priority
                                )
                            )
                            .map { resp ->
                                // The current time is appended to the response data
                                FcSyncData(
                                    syncType, listOf(
                                        resp.keyData,
                                        ByteUtils2.longToBytes(
                                            System.currentTimeMillis(),
                                            true
                                        )
                                    ), deviceInfo
                                )
                            }
                    }
                    // Type 254 wraps the single reply as a one-element list.
                    254 -> {
                        connector
                            .executeSingleResponse(
                                FcSingleResponseOperation(
                                    FcProtocolPacket(2.toByte(), 0xE1.toByte()),
                                    FcProtocolPacket(2.toByte(), 0xE2.toByte()),
                                    priority
                                )
                            )
                            .map { resp -> FcSyncData(syncType, listOf(resp.keyData), deviceInfo) }
                    }
                    // Type 7 and every other type go through item operations that receive
                    // syncSizeListener, so their progress feeds the state stream; singleOrError
                    // fails if an operation emits no item or more than one.
                    7 -> {
                        connector
                            .operation(SyncSpecialItemOperation(syncSizeListener, priority))
                            .singleOrError()
                            .map { data -> FcSyncData(syncType, data, deviceInfo) }
                    }
                    else -> {
                        connector
                            .operation(SyncItemOperation(syncType, syncSizeListener, priority))
                            .singleOrError()
                            .map { data -> FcSyncData(syncType, data, deviceInfo) }
                    }
                }
            }
            .doOnSubscribe {
                // Runs before the upstream requests begin, so totalSize is reset here before
                // requestTotalSize stores the new value.
                Logger.tag(TAG).debug("syncData OnSubscribe")
                syncing = true
                totalSize = 0
                progressCount.set(0)
                syncStateSubject.onNext(0)
            }
            .doOnComplete {
                Logger.tag(TAG).debug("syncData OnComplete")
                syncing = false
                // 127 marks a finished sync.
                syncStateSubject.onNext(127)
            }
            .doOnDispose {
                Logger.tag(TAG).debug("syncData OnDispose")
                // Disposal, such as unsubscribing before the end, clears the flag and reports
                // -128.
                syncing = false
                syncStateSubject.onNext(-128)
            }
            .doOnError { e ->
                Logger.tag(TAG).error(e, "syncData OnError")
                // Error mapping: BleDisconnectedException gives -1, FcSyncStartFailedException
                // with reason 1 or 2 gives -2 or -3, and every other error gives -128.
                syncing = false
                val state: Int
                state = when (e) {
                    is BleDisconnectedException -> {
                        -1
                    }
                    is FcSyncStartFailedException -> {
                        when (e.reason) {
                            1 -> -2
                            2 -> -3
                            else -> -128
                        }
                    }
                    else -> {
                        -128
                    }
                }
                syncStateSubject.onNext(state)
            }
    }

    override fun isSyncing(): Boolean {
        // Reflects only full syncs started by syncData; syncItem never sets it.
        return syncing
    }

    override fun observerSyncState(): Observable<Int> {
        // See syncStateSubject for the values this stream carries.
        return syncStateSubject
    }

    override fun syncItem(type: Int): Single<FcSyncData> {
        return syncItem(type, FcPriority.NORMAL)
    }

    /**
     * Fetches one type outside the full sync flow, with no total-size request and no start-flag
     * check. Progress calls from the item operations still go through syncSizeListener and are
     * dropped whenever totalSize is 0.
     */
    override fun syncItem(
        type: Int,
        priority: FcPriority
    ): Single<FcSyncData> {
        val deviceInfo = configFeature.deviceInfo
        if (deviceInfo.isSimulated) {
            Logger.tag(TAG).debug("syncItem deviceInfo error")
            return Single.error(IllegalStateException("deviceInfo is simulated"))
        }
        // Int.MAX_VALUE forces the nonzero branch of getSyncTypes, which lists every type the
        // device supports.
        val syncTypes = getSyncTypes(deviceInfo, Int.MAX_VALUE)
        val matchType = syncTypes.firstOrNull { it == type }
        // A type the device does not support yields empty data instead of an error.
        if (matchType == null) {
            return Single.just(FcSyncData(type, emptyList(), deviceInfo))
        } else {
            val wrapped: Single<List<ByteArray?>> = when (type) {
                255 -> {
                    connector
                        .executeSingleResponse(
                            FcSingleResponseOperation(
                                FcProtocolPacket(5.toByte(), 0x21.toByte()),
                                FcProtocolPacket(5.toByte(), 0x22.toByte()),
                                priority
                            )
                        )
                        .map { resp ->
                            // The current time is appended to the response data
                            listOf(
                                resp.keyData,
                                ByteUtils2.longToBytes(System.currentTimeMillis(), true)
                            )
                        }
                }
                254 -> {
                    connector
                        .executeSingleResponse(
                            FcSingleResponseOperation(
                                FcProtocolPacket(2.toByte(), 0xE1.toByte()),
                                FcProtocolPacket(2.toByte(), 0xE2.toByte()),
                                priority
                            )
                        )
                        .map { resp -> listOf(resp.keyData) }
                }
                7 -> {
                    connector
                        .operation(SyncSpecialItemOperation(syncSizeListener, priority))
                        .singleOrError()
                }
                else -> {
                    connector
                        .operation(SyncItemOperation(type, syncSizeListener, priority))
                        .singleOrError()
                }
            }
            // Every branch is wrapped the same way, with the requested type and the device info
            // read above.
            return wrapped.map { data -> FcSyncData(type, data, deviceInfo) }
        }
    }

    private fun observeSyncTypes(deviceInfo: FcDeviceInfo, totalSize: Int): Observable<Int> {
        // Emits the list from getSyncTypes one element at a time, which concatMapSingle in doSync
        // then consumes in order.
        return Observable.fromIterable(getSyncTypes(deviceInfo, totalSize))
    }

    /**
     * True only while the process is active and local time is between 04:00 and 12:00 inclusive;
     * for example, 09:30 gives 9 * 60 + 30 = 570, which falls inside 240..720.
     */
    override fun willExitSleepMonitor(): Boolean {
        if (processLifecycleObserver.isActive()) {
            val calendar = Calendar.getInstance()
            val now = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
            return now in 240..720
        }
        return false
    }

    /**
     * Reads the device's current session first. Only if its sportTimeId equals the given one is
     * the status packet sent, with 2 for pause or 3 for resume, and true is emitted once the send
     * completes. A mismatch emits false and sends nothing. A reply format error or an unsupported
     * feature fails the Single.
     */
    private fun pauseOrResumeSportRealTime(
        pause: Boolean,
        sportTimeId: Int,
        breaksSeconds: Int
    ): Single<Boolean> {
        return requestSportRealTimeStatus()
            .flatMap { status ->
                if (status.sportTimeId == sportTimeId) {
                    return@flatMap connector.sendNoResponse(
                        AuthPackets.getSportRealTimeStatusPacket(
                            sportTimeId, 0,
                            if (pause) 2 else 3,
                            breaksSeconds,
                        )
                    ).andThen(Single.just(true))
                } else {
                    return@flatMap Single.just(false)
                }
            }
    }
}
