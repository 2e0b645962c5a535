/*
 * Wraps one BleScanner, built once per instance, with an "Fc#" tag prefix, a filter that keeps
 * only three product ids, and a name converter. scan hands the timeout to that scanner as whole
 * seconds.
 */
package com.pritezo.fitcloud.sdk.internal

import app.scan.BleScanner
import app.scan.ScanResult
import app.state.BluetoothHelper
import app.state.StatusProvider
import com.polidea.rxandroidble3.RxBleClient
import com.pritezo.fitcloud.sdk.scanner.FcScanner
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

internal class FcScannerImpl(
    rxBleClient: RxBleClient,
    processLifecycleObserver: StatusProvider,
    bluetoothHelper: BluetoothHelper,
) : FcScanner {

    private val scanner: BleScanner = BleScanner.Builder(rxBleClient, processLifecycleObserver, bluetoothHelper)
        .setTagPrefix("Fc#")
        .setFilter(object : BleScanner.ScanFilter {
            // Address and name are ignored, so the product id alone decides.
            override fun accept(address: String, name: String?, productId: Int): Boolean {
                //Only filter productId.
                return productId == 21576 || productId == 16980 || productId == 23124
            }
        })
        .setConverter(object : BleScanner.ResultConverter {
            override fun convert(name: String, productId: Int): String {
                // Only for product 21576, a leading H or h is cut off: "H12" becomes "12", while
                // "X12" or another product's "H12" stays as it is.
                return if (productId == 21576 && name.startsWith("H", true)) name.substring(1) else name
            }
        })
        .build()

    override fun scan(timeout: Long, unit: TimeUnit, allowDuplicates: Boolean, legacyOnly: Boolean): Observable<ScanResult> {
        // toSeconds truncates, so 1500 ms gives 1 and anything under a second gives 0. toInt then
        // narrows the Long.
        return scanner.scan2(unit.toSeconds(timeout).toInt(), allowDuplicates, legacyOnly)
    }
}
