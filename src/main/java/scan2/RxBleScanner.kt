/*
 * Turns an RxAndroidBle scan into a stream of app ScanResult values that stops after a given
 * number of seconds. scan2 picks scan settings from the app's foreground state and the check flag.
 * It then passes raw results through error logging, a one-time delayed retry from
 * ScanRetryHandler, ScanResultMapper (which pulls the name and first manufacturer id into a
 * TempScanResult), the optional filter and name check, and finally the optional name converter.
 * The builder's collaborators are read once at construction, and the mapper reads the scanner's
 * log tag.
 */
package scan2

import app.scan.BleScanner
import app.scan.ScanResult
import app.state.BluetoothHelper
import app.state.StatusProvider
import com.polidea.rxandroidble3.scan.ScanResult as BleScanResult
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.exceptions.BleScanException
import com.polidea.rxandroidble3.scan.ScanSettings
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import logging.Logger
import java.util.concurrent.TimeUnit

class RxBleScanner(builder: BleScanner.Builder) : BleScanner {
    private val client: RxBleClient = builder.rxBleClient
    private val appState: StatusProvider = builder.processLifecycleObserver
    private val locationState: BluetoothHelper = builder.bluetoothHelper
    private val filter: BleScanner.ScanFilter? = builder.filter
    private val converter: BleScanner.ResultConverter? = builder.converter
    private val logTag: String = builder.tagPrefix + "Scanner"

    override fun scan2(duration: Int, check: Boolean, allowUnnamed: Boolean): Observable<ScanResult> {
        val isActive = appState.isActive
        val isLocationEnabled = locationState.isLocationEnabled
        Logger.tag(logTag).debug(
                "Try scan foreground:%b, isLocationEnabled:%b, check:%b, duration:%d", isActive, isLocationEnabled, check, duration)

        //当App不是最前台时，采用低功耗扫描模式；而当App是最前台时，采用低延迟扫描模式
        val scanSettings = ScanSettings.Builder()
                .setScanMode(if (isActive) ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_LOW_POWER)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setLegacy(check)
                .build()
        // Device names are read only when the connect runtime permission is granted; otherwise
        // every name is null, so with allowUnnamed false the stream emits nothing.
        val withName = client.isConnectRuntimePermissionGranted()
        // retryWhen resubscribes to the scan together with take, so after a retry delay the scan
        // gets a fresh duration-second window.
        return client.scanBleDevices(scanSettings)
                .take(duration.toLong(), TimeUnit.SECONDS)
                .doOnError { logScanError(it) }
                .retryWhen(ScanRetryHandler(duration.toLong(), TimeUnit.SECONDS))
                .map(ScanResultMapper(withName, this))
                .filter {
                    val filter1 = filter
                    if (filter1 != null) {
                        // The filter sees the possibly null name and the raw company id, before
                        // any conversion; a rejected result is dropped.
                        val accept = filter1.accept(it.result.bleDevice.macAddress, it.name, it.companyId)
                        if (!accept) return@filter false
                    }
                    if (!allowUnnamed) {
                        val name = it.name
                        if (name.isNullOrEmpty()) return@filter false
                    }
                    true
                }
                .map {
                    val device = it.result.bleDevice
                    val macAddress = it.result.bleDevice.macAddress
                    var name = it.name
                    // Only non-empty names are converted; null or empty names pass through
                    // unchanged.
                    if (converter != null && !name.isNullOrEmpty()) {
                        name = converter.convert(name, it.companyId)
                    }
                    ScanResult(device, macAddress, name, it.result.rssi, it.result.scanRecord)
                }
    }

    /**
     * Runs through doOnError ahead of retryWhen, so an error is logged even when it is then
     * retried.
     */
    private fun logScanError(throwable: Throwable) {
        Logger.tag(logTag).error(throwable, "Scan error occurs")
    }

    //扫描被系统节流时只重试一次，延迟最多30秒；其他错误直接抛出
    class ScanRetryHandler(
            private val duration: Long,
            private val timeUnit: TimeUnit) : Function<Observable<out Throwable>, Observable<*>> {
        /**
         * Set on the first matching error and never cleared; since scan2 creates a new handler per
         * call, each scan retries at most once.
         */
        var throttled = false
            private set

        override fun apply(attempts: Observable<out Throwable>): Observable<*> {
            return attempts.flatMap { retryDelay(it) }
        }

        private fun retryDelay(throwable: Throwable): Observable<out Any> {
            if (!throttled && throwable is BleScanException
                    && throwable.reason == Int.MAX_VALUE - 1) {
                throttled = true
                // The delay is the time left until the suggested retry date; a missing suggestion
                // gives 0.
                var delay = throwable.retryDateSuggestion?.let {
                    it.time - System.currentTimeMillis()
                } ?: 0L
                // Out-of-range suggestions fall back to the duration capped at 30 s: with a
                // suggestion in the past, duration 10 s gives a 10,000 ms wait and duration 60 s
                // gives 30,000 ms.
                if (delay <= 0 || delay > 30_000L) {
                    delay = timeUnit.toMillis(duration).coerceAtMost(30_000L)
                }
                // The timer's tick makes retryWhen resubscribe, while the Observable.error branch
                // ends the stream with that error.
                return Observable.timer(delay, TimeUnit.MILLISECONDS)
            }
            return Observable.error(throwable)
        }
    }

    /**
     * Intermediate value that carries the name and company id between mapping, filtering and
     * conversion.
     */
    data class TempScanResult(val result: BleScanResult,
                              val name: String?,
                              val companyId: Int)

    class ScanResultMapper(private val withName: Boolean,
                           private val scanner: RxBleScanner)
        : Function<BleScanResult, TempScanResult> {

        override fun apply(t: BleScanResult): TempScanResult {
            return toTempScanResult(t)
        }

        private fun toTempScanResult(result: BleScanResult): TempScanResult {
            val company = result.scanRecord.manufacturerSpecificData?.let {
                if (it.size() > 0) it else null
            }
            // Only the first manufacturer-specific key is used; with no manufacturer data,
            // companyId is 0, which the filter and converter cannot tell apart from a real id of
            // 0.
            val companyId: Int = company?.keyAt(0) ?: 0
            val name: String? = if (withName) result.bleDevice.name else null
            Logger.tag(scanner.logTag).debug(
                    "Found device address:%s name:%s companyId：%#x rssi:%d",
                    result.bleDevice.macAddress, name, companyId, result.rssi)
            return TempScanResult(result, name, companyId)
        }
    }
}
