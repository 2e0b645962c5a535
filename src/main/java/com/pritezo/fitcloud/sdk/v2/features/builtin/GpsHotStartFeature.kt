/*
 * Keeps a watch's GPS hot-start data up to date by checking the device, fetching EPO files,
 * merging them into one image and flashing that image by DFU. update() chains the steps in a fixed
 * order: local and device checks, sending the phone's location, fetching file URIs from the
 * provider, downloading and merging, a second readiness check, the DFU run, and then waiting for
 * the device to report install progress. Progress and outcome go to stateSubject as integers. Each
 * phone-side success is stored in SharedPreferences per device address, and that record gates the
 * next non-forced update. A connector message subscription is opened at construction and lives
 * until release().
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin

import android.app.Application
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import app.bluetooth.ByteUtils2
import app.bluetooth.Optional
import logging.Logger
import app.state.mapCompletableError
import app.state.mapObservableError
import app.state.toFileBaseName
import com.pritezo.fitcloud.sdk.v2.features.isNullOrEmpty
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.exception.FcGpsHotStartException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender.sendPacket
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.v2.dfu.FcDfuManager
import com.pritezo.fitcloud.sdk.v2.features.Feature
import com.pritezo.fitcloud.sdk.v2.features.FcGpsHotStartProvider
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import com.pritezo.fitcloud.sdk.v2.model.settings.gps.FcGpsTimeInfo
import com.pritezo.fitcloud.sdk.v2.utils.DfuFileHelper
import com.pritezo.wearkit.base.download.FileDownloader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Holds one long-lived connector subscription, so release() must be called when the feature is
 * dropped.
 */
internal class GpsHotStartFeature(
    private val application: Application,
    private val connector: FcConnectorImpl,
    private val sharedPreferences: SharedPreferences,
    private val provider: FcGpsHotStartProvider
) : Feature {

    companion object {
        private const val TAG = "GpsHotStartFeature"

        private const val EPO_KEY_PREFIX = "epo2_"

        private const val MS_PER_HOUR: Long = 60 * 60 * 1000
        /**
         * 24 * 3600000 = 86400000 ms.
         */
        private const val MS_PER_DAY: Long = 24 * MS_PER_HOUR

        /**
         * 12 * 4032 = 48384 bytes, the length every single downloaded EPO file must have.
         */
        private val EPO_FILE_SIZE = 12 * 4032L
    }

    /**
     * Set only when the update chain is subscribed, and cleared on complete, dispose or error, so
     * a second update() called while one runs fails with code 1.
     */
    @Volatile
    private var updating = false

    /**
     * State values pushed here: -1 initially, -2 when the update starts, -3 on success, -4 on
     * error, and -5 on dispose or the code-9 timeout. Values 0 to 50 mean DFU progress and 50 to
     * 100 mean device install progress. Being a BehaviorSubject, a late observer gets the latest
     * value at once.
     */
    internal val stateSubject = BehaviorSubject.createDefault(-1)

    private val connectionDisposable = connector.observeMessage()
        .subscribe { message ->
            if (message.type == 10005) {
                // Errors are swallowed, so a failed provider or send never breaks this message
                // subscription.
                setGpsLocation().onErrorComplete().subscribe()
            }
        }

    //<editor-fold desc="GPS Settings">

    private fun setGpsLocation(): Completable {
        // A failed location request becomes an empty Optional, so the device still gets its
        // timezone, with 0.0 for both coordinates.
        return provider.requestGpsLocationInfo()
            .onErrorReturnItem(Optional(null))
            .flatMapCompletable { info ->
                val timezone = Calendar.getInstance(Locale.getDefault())
                    .get(Calendar.ZONE_OFFSET) / MS_PER_HOUR
                val loc = info.get()
                if (loc != null) {
                    sendGpsInfo(timezone.toInt(), loc.lng, loc.lat)
                } else {
                    sendGpsInfo(timezone.toInt(), 0.0, 0.0)
                }
            }
    }

    private fun requestLastEpoTime(): Single<Long> {
        return connector.sendForResponse(
            FcProtocolPacket(2, -82),
            FcProtocolPacket(2, -81)
        ).map { packet ->
            val epoData = packet.keyData
            if (epoData == null || epoData.size < 8) {
                throw FcFormatException(packet)
            }
            // The reply needs at least 8 bytes: a 4-byte week number followed by a 4-byte seconds
            // count, each read as unsigned with the flag true.
            val weekNum = ByteUtils2.readUnsignedIntN(epoData, 0, 4, true)
            val seconds = ByteUtils2.readUnsignedIntN(epoData, 4, 4, true)
            Logger.tag(TAG).info("last epo time, weekNum:$weekNum seconds:$seconds")
            // For example, weekNum 2 and seconds 10 give (1209600 + 10) * 1000 = 1209610000 ms,
            // before the fixed offset of gpsToUnixMillis is added.
            gpsToUnixMillis((weekNum * 3600 * 24 * 7 + seconds) * 1000L)
        }
    }

    fun requestGpsTimeInfo(): Single<FcGpsTimeInfo> {
        return requestLastEpoTime().map { lastEpoTime ->
            val address = connector.getDevice()?.address
            // Without a connected device address, the last update time is reported as 0 instead of
            // reading preferences.
            val lastUpdateTime = if (address.isNullOrEmpty()) {
                0L
            } else {
                getLastUpdateTime(address)
            }
            FcGpsTimeInfo(lastEpoTime, lastUpdateTime)
        }
    }

    fun observeEpoProgress(): Observable<Int> {
        // Each call gets its own `last`. A packet with empty key data repeats the previous value,
        // or 0 before any value has arrived. The first byte is read unsigned, so 255 is possible.
        var last = 0
        return connector.observerProtocolPacket()
            .filter { it.cmdId == 2.toByte() && it.keyId == (-74).toByte() }
            .map {
                val data = it.keyData
                if (!data.isNullOrEmpty()) {
                    last = data[0].toInt() and 0xff
                }
                last
            }
    }

    fun sendEpoSwitch(enable: Boolean): Completable {
        return sendPacket(
            2,
            -75,
            if (enable) byteArrayOf(1) else byteArrayOf(0),
            connector
        )
    }

    //</editor-fold>

    //<editor-fold desc="Update Process">

    fun update(force: Boolean): Completable {
        val address = connector.getDevice()?.address
        if (address.isNullOrEmpty()) {
            // Code 0 is used both for no connected device and, below, for a BLE disconnect during
            // the update.
            return Completable.error(FcGpsHotStartException(0))
        }

        if (updating) {
            Logger.tag(TAG).info("update is updating")
            return Completable.error(FcGpsHotStartException(1))
        }

        // Every andThen step runs only after the previous one completes, so any error code stops
        // the rest of the chain.
        return checkUpdateNeeded(address, force)
            .andThen(ensureGpsEpoReady(force))
            .andThen(setGpsLocation())
            .andThen(requestEpoFiles(force))
            .flatMap { urls -> prepareBinFile(urls) }
            .flatMap { file -> ensureGpsEpoReady(force).andThen(Single.just(file)) }
            .flatMapCompletable { file -> startDfu(file) }
            .andThen(waitDeviceReboot())
            .doOnSubscribe {
                Logger.tag(TAG).info("update OnSubscribe")
                updating = true
                stateSubject.onNext(-2)
            }
            .doOnComplete {
                Logger.tag(TAG).info("update OnComplete")
                // The time is stored only on full success, including the reboot wait, so failed
                // attempts do not start the one-day skip window.
                saveEpoUpdateTime(address)
                updating = false
                stateSubject.onNext(-3)
            }
            .doOnDispose {
                Logger.tag(TAG).info("update OnDispose")
                updating = false
                stateSubject.onNext(-5)
            }
            .mapCompletableError { error ->
                if (error is BleDisconnectedException) {
                    FcGpsHotStartException(0)
                } else {
                    error
                }
            }
            .doOnError { error ->
                Logger.tag(TAG).error(error, "update OnError")
                updating = false
                if (
                    error is FcGpsHotStartException &&
                    error.errorCode == 9
                ) {
                    // Code 9 is the reboot-wait timeout from waitDeviceReboot, and it is reported
                    // with the same state as a dispose.
                    stateSubject.onNext(-5)
                } else {
                    stateSubject.onNext(-4)
                }
            }
    }

    private fun requestEpoFiles(force: Boolean): Single<List<Uri>> {
        return requestLastEpoTime().flatMap { lastEpoTime ->
            provider.requestGpsEpoInfo().flatMap { opInfo ->
                val info = opInfo.get() ?: throw FcGpsHotStartException(6)

                Logger.tag(TAG).info("epo info:" + opInfo.get())

                if (!force) {
                    //The file is not necessary if device data is valid
                    if (lastEpoTime - info.currentTime > 3 * MS_PER_DAY) {
                        Logger.tag(TAG).warn("Not necessary:device valid > 3 day")
                        throw FcGpsHotStartException(3)
                    }

                    //The file is not necessary if device data is not stale
                    val epoTime = info.epoTime
                    // When the provider gives an EPO time and that time plus the fixed 547200000
                    // ms margin is less than a day past the device's EPO time, the device's data
                    // is treated as already fresh.
                    if (epoTime != null && epoTime + 547200000L - lastEpoTime < MS_PER_DAY) {
                        Logger.tag(TAG).warn("Not necessary:epo not refresh")
                        throw FcGpsHotStartException(3)
                    }
                }

                // The size check runs even when force is true.
                if (info.epoUris.size < 2) {
                    Logger.tag(TAG).warn("Epo files size error")
                    throw FcGpsHotStartException(7)
                }

                // The switch is turned on only when the device's EPO time is earlier than the
                // provider's current time.
                sendEpoSwitch(lastEpoTime < info.currentTime)
                    .andThen(Single.just(info.epoUris))
            }
        }
    }

    private fun getLastUpdateTime(address: String): Long {
        // Colons are removed from the address, so the key is "epo2_" followed by the address's hex
        // digits.
        val key = address.replace(":", "")
        return sharedPreferences.getLong(EPO_KEY_PREFIX + key, 0)
    }

    fun saveEpoUpdateTime(address: String) {
        val key = address.replace(":", "")
        sharedPreferences.edit().putLong(EPO_KEY_PREFIX + key, System.currentTimeMillis()).apply()
    }

    fun observeState(): Observable<Int> = stateSubject

    /** The name [FileDownloader] saves [url] under: base name of the url plus its file suffix. */
    private fun epoFileName(url: String): String {
        // For example, a URL ending in "/a/file.dat" gives the suffix ".dat". A last segment
        // without a dot gives no suffix.
        val str = url.substring(url.lastIndexOf("/") + 1)
        val index = str.lastIndexOf(".")
        return url.toFileBaseName() + if (index != -1) str.substring(index) else ""
    }

    private fun fetchEpoFile(dir: File?, downloader: FileDownloader, uri: Uri): Single<Uri> {
        val filename = epoFileName(uri.toString())
        val file = File(dir, filename)
        //Reuse the local file if it already has the EPO file length
        return if (file.length() == EPO_FILE_SIZE) {
            Single.just(Uri.fromFile(file))
        } else {
            downloader.download(uri.toString(), null, true)
                .filter { it.percent == 100 }
                .singleOrError()
                .map {
                    val targetFile = it.data!!
                    if (targetFile.length() != EPO_FILE_SIZE) {
                        Logger.tag(TAG).warn("Epo source file length error")
                        throw FcGpsHotStartException(7)
                    }
                    Uri.fromFile(targetFile)
                }
        }
    }

    //</editor-fold>

    //<editor-fold desc="Checking Process">

    /**
     * Checking Process of Whether Epo DFU is ready
     */
    private fun isGpsEpoUp(): Single<Boolean> {
        return connector.sendForResponse(
            FcProtocolPacket(2, -80),
            FcProtocolPacket(2, -73)
        ).map { packet ->
            val data = packet.keyData
            if (data.isNullOrEmpty()) {
                throw FcFormatException(packet)
            }
            (data[0].toInt() and 0xFF) == 1
        }
    }

    /**
     * Checking Process of Whether Epo DFU is necessary
     */
    fun checkUpdateNeeded(address: String, force: Boolean): Completable {

        //The file is not necessary if not support
        if (isUnSupportFeature(connector.configFeature.deviceInfo, 515)) {
            Logger.tag(TAG).warn("Not support")
            return Completable.error(FcGpsHotStartException(2))
        }

        //The file is not necessary if less than a 1 day update
        return if (force) {
            Completable.complete()
        } else {
            // The exception is thrown straight to the caller of this function, so from update() it
            // escapes before the chain is subscribed and before any state is emitted. A negative
            // delta (the clock is earlier than the stored time) is outside the range, so the
            // update goes ahead. For example, an update two hours ago gives delta 7200000, which
            // is in the range and gives code 3.
            val delta = System.currentTimeMillis() - getLastUpdateTime(address)
            if (delta in 0..MS_PER_DAY) {
                Logger.tag(TAG).warn("Not necessary:last update < 1 day")
                throw FcGpsHotStartException(3)
            }
            Completable.complete()
        }
    }

    /**
     * Ensure the status prepared for GPS Epo
     *
     * @return return Completable.complete if prepared, if not prepared, return Completable.error
     */
    fun ensureGpsEpoReady(force: Boolean): Completable {
        // With force set, the device readiness query is skipped completely.
        return if (force) {
            Completable.complete()
        } else {
            //The file is not necessary if not ready
            isGpsEpoUp().flatMapCompletable { isUp ->
                if (!isUp) {
                    Logger.tag(TAG).warn("Not ready")
                    throw FcGpsHotStartException(4)
                }
                Completable.complete()
            }
        }
    }

    //</editor-fold>

    /**
     * Prepare bin file for DFU
     */
    private fun prepareBinFile(list: List<Uri>): Single<File> {
        // The provider's directory is used first. Otherwise the app's external Downloads directory
        // is used, and that can be null.
        val dir = provider.fileDir ?: application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val downloader = FileDownloader.create(dir, 30 * 1000L)
        // concatMapSingle keeps the URIs in their given order, which is the order passed to the
        // merge. URIs that are not http or https, such as local files, pass through unchanged.
        return Observable.fromIterable(list)
            .concatMapSingle {
                if (it.scheme == "http" || it.scheme == "https") {
                    fetchEpoFile(dir, downloader, it)
                } else {
                    Single.just(it)
                }
            }
            .toList()
            .map { result ->
                val file = DfuFileHelper.createEpoDfuFile(application, result, null, null)
                // The merged DFU file must be exactly 98304 bytes, or the update fails with code
                // 7.
                if (file.length() != 98304L) {
                    Logger.tag(TAG).warn("Epo merge result file length error")
                    throw FcGpsHotStartException(7)
                }
                file
            }
            .subscribeOn(Schedulers.io())
    }

    fun sendGpsInfo(timezone: Int, lng: Double, lat: Double): Completable {
        Logger.tag(TAG).info("set gps info timeZone:%d, lng=%f, lat=%f", timezone, lng, lat)
        val temp = ByteArray(9)
        // The timezone is shifted by 12 to fit in one byte, for example 8 becomes 20. The byte
        // layout is 1 timezone byte, then 4 longitude bytes, then 4 latitude bytes.
        val timezoneBytes = (timezone + 12).toByte()
        temp[0] = timezoneBytes
        // Coordinates are narrowed from Double to Float before conversion, so some precision is
        // lost.
        val lngBytes = ByteUtils2.floatToBytes(lng.toFloat())
        temp[1] = lngBytes[0]
        temp[2] = lngBytes[1]
        temp[3] = lngBytes[2]
        temp[4] = lngBytes[3]
        val latBytes = ByteUtils2.floatToBytes(lat.toFloat())
        temp[5] = latBytes[0]
        temp[6] = latBytes[1]
        temp[7] = latBytes[2]
        temp[8] = latBytes[3]
        return sendPacket(2, -83, temp, connector)
    }

    //<editor-fold desc="Dfu">

    private fun startDfu(file: File): Completable {
        // The DFU manager is created and started on the Android main thread.
        return Completable.create { emitter -> runDfu(file, emitter) }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun runDfu(file: File, emitter: CompletableEmitter) {
        stateSubject.onNext(0)
        val dfuManager = connector.newDfuManager(provider.logEnabled, provider.fileDir)
        val dfuPhaseDisposable = dfuManager.observerStateProgress().subscribe {
            if (it.state == FcDfuManager.DfuState.DFU_ING) {
                // DFU progress is halved into 0 to 50, for example 100 becomes 50, which leaves 50
                // to 100 for the reboot wait.
                stateSubject.onNext(it.progress / 2)
            }
        }
        val disposable = dfuManager.start(FcDfuManager.DfuType.GPS, Uri.fromFile(file), 0)
            .subscribe(
                { onDfuComplete(dfuPhaseDisposable, dfuManager, emitter) },
                {
                    dfuPhaseDisposable.dispose()
                    dfuManager.release()
                    emitter.tryOnError(it)
                }
            )
        // Disposing the update chain disposes only the start() subscription.
        emitter.setDisposable(disposable)
    }

    private fun onDfuComplete(
        dfuPhaseDisposable: Disposable,
        dfuManager: FcDfuManager,
        emitter: CompletableEmitter
    ) {
        dfuPhaseDisposable.dispose()
        dfuManager.release()
        emitter.onComplete()
    }

    //</editor-fold>

    fun gpsToUnixMillis(value: Long): Long {
        // A fixed millisecond offset is added, and it turns the device's week-and-seconds time
        // into epoch milliseconds.
        return value + 315964800000L
    }

    private fun waitDeviceReboot(): Completable {
        return observeEpoProgress()
            .timeout { waitDeviceProgress: Int ->
                //Wait up to 60s while progress is 0, otherwise 10s between progress updates
                if (waitDeviceProgress == 0) {
                    Observable.interval(60, TimeUnit.SECONDS)
                } else {
                    Observable.interval(10, TimeUnit.SECONDS)
                }
            }
            .takeUntil { progress: Int -> progress == 101 }
            .map { progress ->
                val percent = when (progress) {
                    101 -> 100
                    0xff -> throw FcGpsHotStartException(8)
                    else -> 50 + progress / 2
                }
                stateSubject.onNext(percent)
                progress
            }
            .mapObservableError { error ->
                if (error is TimeoutException) {
                    FcGpsHotStartException(9)
                } else {
                    error
                }
            }
            .ignoreElements()
    }

    override fun release() {
        // The subscription is closed, but stateSubject is not completed.
        connectionDisposable.dispose()
    }
}
