/*
 * Declares a BLE scanning entry point that yields ScanResult items as an Observable. A Builder
 * gathers the RxBleClient, a status provider and a BluetoothHelper, plus an optional filter,
 * converter and tag prefix. Its setters return the same Builder so that calls can chain, and build
 * hands that Builder itself to RxBleScanner to create the scanner.
 */
package app.scan

import com.polidea.rxandroidble3.RxBleClient
import io.reactivex.rxjava3.core.Observable
import app.state.BluetoothHelper
import app.state.StatusProvider as SystemLifecycleObserver
import scan2.RxBleScanner

interface BleScanner {
    /**
     * 扫描蓝牙设备
     * @param scanMode 扫描模式
     * @param isLegacy 是否使用旧的扫描方式
     * @param ignoreParsing 是否忽略解析
     * @return Observable<ScanResult>
     */
    fun scan2(scanMode: Int, isLegacy: Boolean, ignoreParsing: Boolean): Observable<ScanResult>

    interface ResultConverter {
        /**
         * 实现该接口，将结果编码
         */
        fun convert(address: String, rssi: Int): String
    }

    interface ScanFilter {
        fun accept(address: String, deviceName: String?, manufacturerId: Int): Boolean
    }

    /**
     * [BleScanner] 的构造器
     */
    class Builder(
            internal val rxBleClient: RxBleClient,
            internal val processLifecycleObserver: SystemLifecycleObserver,
            internal val bluetoothHelper: BluetoothHelper
    ) {
        /**
         * This can only be written through setFilter, while converter and tagPrefix also expose
         * internal setters.
         */
        internal var filter: ScanFilter? = null
            private set

        internal var converter: ResultConverter? = null

        internal var tagPrefix: String = ""

        /**
         * Passes this builder instance itself, not a snapshot, to RxBleScanner.
         */
        fun build(): BleScanner = RxBleScanner(this)

        fun setFilter(filter: ScanFilter): Builder {
            this.filter = filter
            return this
        }

        fun setConverter(converter: ResultConverter): Builder {
            this.converter = converter
            return this
        }

        fun setTagPrefix(tagPrefix: String): Builder {
            this.tagPrefix = tagPrefix
            return this
        }
    }
}
