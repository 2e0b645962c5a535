/*
 * Drives one device update as a chain of Rx steps, publishing each step as a StateProgress on a
 * BehaviorSubject so late observers see the latest state. start refuses while an update is in
 * progress, then obtains the image file (download or local copy), asks the watch to accept it and
 * hands the file to an OtaDfuProcess, whose percent becomes DFU_ING progress. Success publishes
 * DFU_SUCCESS 100 and any failure DFU_FAIL -1. The connector's OTA flag is set only after the
 * watch accepts and is cleared when the chain ends or when release is called.
 */
package com.pritezo.fitcloud.sdk.v2.dfu

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.net.Uri
import app.state.BluetoothHelper
import com.pritezo.fitcloud.sdk.exception.FcDfuException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.v2.ota.OtaDfuProcess
import com.pritezo.wearkit.base.download.FileDownloader
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.File
import java.io.FileOutputStream
import logging.Logger

/**
 * Runs one DFU (firmware, dial, game, GPS data) over the connected watch:
 * DOWNLOAD_FILE (http/https sources, into [directory]) or PREPARE_FILE (local/content URIs are
 * copied to a work file) → PREPARE_DFU (asks the device to take the image: `(0x01, 0x01)`
 * `[type][binFlag]`, reply `(0x01, 0x02)` `[result]`, 0 = accepted) → DFU_ING (image sent over the
 * OTA service by [OtaDfuProcess], progress 0..100) → DFU_SUCCESS, or DFU_FAIL with an
 * [FcDfuException].
 */
class FcDfuManager internal constructor(
    private val application: Application,
    private val bluetoothHelper: BluetoothHelper,
    private val connector: FcConnectorImpl,
    private val isForceUpgrade: Boolean,
    private val directory: File?,
) {

    /**
     * value is sent as the first byte of the prepare request.
     */
    enum class DfuType(val value: Int) {
        FIRMWARE(0),
        DIAL(1),
        GAME(2),
        GPS(3),
        SPORT(4),
        LOGO(5),
    }

    enum class DfuMode {
        NORMAL,
        FORCE,
    }

    /**
     * isDfuIng treats NONE, DFU_SUCCESS and DFU_FAIL as idle and every other state as running.
     */
    enum class DfuState {
        NONE,
        DOWNLOAD_FILE,
        PREPARE_FILE,
        PREPARE_DFU,
        DFU_ING,
        DFU_SUCCESS,
        DFU_FAIL,
    }

    /** How the device shows the transfer: DEFAULT shows its DFU screen, SILENT keeps the current one. */
    enum class SilentMode(val value: Int) {
        DEFAULT(0),
        SILENT(1),
    }

    /** State and progress (0..100 while DFU_ING, -1 when unknown). */
    class StateProgress(val state: DfuState, val progress: Int) {
        override fun toString(): String = "StateProgress($state, $progress)"
    }

    /**
     * Starts at NONE with progress 0 and replays the last state to each new observer.
     */
    private val stateSubject = BehaviorSubject.createDefault(StateProgress(DfuState.NONE, 0))

    @Volatile
    private var process: OtaDfuProcess? = null

    @Volatile
    private var running: Disposable? = null

    fun observerStateProgress(): Observable<StateProgress> = stateSubject

    fun getState(): DfuState = stateSubject.value?.state ?: DfuState.NONE

    fun isDfuIng(): Boolean = getState().let { it != DfuState.NONE && it != DfuState.DFU_SUCCESS && it != DfuState.DFU_FAIL }

    /**
     * Sends the image at [uri] as [type] into slot [binFlag]; [keepConnection] keeps the link up
     * after the transfer (dials and games), [silentMode] as in [SilentMode].
     */
    @JvmOverloads
    fun start(type: DfuType, uri: Uri, binFlag: Byte, keepConnection: Boolean = false, silentMode: SilentMode = SilentMode.DEFAULT): Completable {
        // Deferred so the running check and the device lookup happen at subscription time; a
        // second start while one is in progress fails with TYPE_PREPARE code 1.
        return Completable.defer {
            if (isDfuIng()) return@defer Completable.error(FcDfuException(FcDfuException.TYPE_PREPARE, 1, "DFU already running"))
            val device = connector.getDevice()
                ?: return@defer Completable.error(FcDfuException(FcDfuException.TYPE_CONNECTION, 1, "No device"))
            prepareFile(type, uri)
                .flatMapCompletable { file -> prepareDevice(type, binFlag, silentMode).andThen(upgrade(file, device, keepConnection)) }
                .doOnComplete { publish(DfuState.DFU_SUCCESS, 100) }
                .doOnError {
                    Logger.tag(TAG).error(it, "dfu failed")
                    // Any error from any step ends as DFU_FAIL with progress -1; the OTA flag is
                    // cleared in doFinally whether the chain succeeds, fails or is disposed.
                    publish(DfuState.DFU_FAIL, -1)
                }
                .doFinally { connector.setIsOtaIng(false) }
        }.subscribeOn(Schedulers.io())
    }

    private fun prepareFile(type: DfuType, uri: Uri): Single<File> {
        // The scheme is lowercased, so HTTP or Https also download; every other scheme is read
        // locally.
        val scheme = uri.scheme?.lowercase()
        return if (scheme == "http" || scheme == "https") {
            Single.defer {
                publish(DfuState.DOWNLOAD_FILE, 0)
                // Each progress item is published as DOWNLOAD_FILE percent; only items carrying
                // data count and the last one is the file, while no such item or a download error
                // becomes TYPE_FILE code 1.
                FileDownloader.create(directory ?: application.cacheDir, DOWNLOAD_TIMEOUT_MS)
                    .download(uri.toString(), null, isForceUpgrade)
                    .doOnNext { publish(DfuState.DOWNLOAD_FILE, it.percent) }
                    .filter { it.data != null }
                    .map { it.data!! }
                    .lastOrError()
                    .onErrorResumeNext { Single.error(FcDfuException(FcDfuException.TYPE_FILE, 1, "Download failed", it)) }
            }
        } else {
            Single.fromCallable {
                publish(DfuState.PREPARE_FILE, 0)
                // No scheme or a file scheme uses the path directly, which must exist or the step
                // fails with TYPE_FILE code 2.
                if (scheme == null || scheme == "file") {
                    val path = uri.path ?: throw FcDfuException(FcDfuException.TYPE_FILE, 2, "No file")
                    val file = File(path)
                    if (!file.exists()) throw FcDfuException(FcDfuException.TYPE_FILE, 2, "No file:$path")
                    file
                } else {
                    // Other schemes, such as content, are copied into dfu_<type>.bin, for example
                    // dfu_dial.bin for DIAL, so a later copy of the same type overwrites the
                    // earlier one.
                    val target = File(directory ?: application.cacheDir, "dfu_" + type.name.lowercase() + ".bin")
                    val input = application.contentResolver.openInputStream(uri)
                        ?: throw FcDfuException(FcDfuException.TYPE_FILE, 2, "Cannot open $uri")
                    input.use { i -> FileOutputStream(target).use { o -> i.copyTo(o) } }
                    target
                }
            }
        }
    }

    private fun prepareDevice(type: DfuType, binFlag: Byte, silentMode: SilentMode): Completable {
        return Completable.defer {
            publish(DfuState.PREPARE_DFU, 0)
            // When Bluetooth is off this fails with TYPE_CONNECTION code 2 before anything is
            // sent.
            if (!bluetoothHelper.isBluetoothEnabled) {
                return@defer Completable.error(FcDfuException(FcDfuException.TYPE_CONNECTION, 2, "Bluetooth off"))
            }
            // The request keyData is three bytes, type value, binFlag and silentMode value: DIAL
            // into slot 0x02 in SILENT mode sends 01 02 01.
            connector.sendForResponse(
                FcProtocolPacket(0x01, 0x01, byteArrayOf(type.value.toByte(), binFlag, silentMode.value.toByte())),
                FcProtocolPacket(0x01, 0x02)
            ).flatMapCompletable { reply ->
                val result = reply.keyData?.firstOrNull()?.toInt() ?: -1
                // Only a first reply byte of 0 means acceptance. A missing byte gives -1, and
                // since the byte is sign-extended any value 0x80..0xFF is negative too; all of
                // these report code Int.MAX_VALUE, while a reply of 5 reports 5.
                if (result == 0) {
                    // The connector is marked as in OTA only after the watch accepts.
                    connector.setIsOtaIng(true)
                    Completable.complete()
                } else {
                    Completable.error(FcDfuException(FcDfuException.TYPE_DEVICE, if (result < 0) Int.MAX_VALUE else result, "Device refused DFU"))
                }
            }
        }
    }

    private fun upgrade(file: File, device: BluetoothDevice, keepConnection: Boolean): Completable {
        val ota = OtaDfuProcess(application, connector)
        process = ota
        publish(DfuState.DFU_ING, 0)
        // Each OTA progress item becomes DFU_ING progress, and the items are then dropped so only
        // completion or an error passes on.
        return ota.upgradeFirmware(file, device, keepConnection)
            .doOnNext { publish(DfuState.DFU_ING, it.percent) }
            .ignoreElements()
            .doFinally {
                // The process is released on every ending, and the field is cleared only when no
                // newer process has replaced it.
                ota.release()
                if (process === ota) process = null
            }
    }

    private fun publish(state: DfuState, progress: Int) {
        stateSubject.onNext(StateProgress(state, progress))
    }

    fun release() {
        // Stops any running transfer and clears the OTA flag without publishing a new state.
        running?.dispose()
        process?.release()
        process = null
        connector.setIsOtaIng(false)
    }

    companion object {
        private const val TAG = "Fc#DfuManager"
        private const val DOWNLOAD_TIMEOUT_MS = 60_000L
    }
}
