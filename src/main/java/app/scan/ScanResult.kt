package app.scan

import com.polidea.rxandroidble3.RxBleDevice
import com.polidea.rxandroidble3.scan.ScanRecord

class ScanResult(
    val bleDevice: RxBleDevice,
    val address: String,
    val name: String?,
    val rssi: Int,
    val scanRecord: ScanRecord?
) {
    /**
     * Equality and hashCode use only bleDevice.bluetoothDevice, so results differing in rssi, name or
     * scanRecord count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScanResult) return false
        return bleDevice.bluetoothDevice == other.bleDevice.bluetoothDevice
    }

    override fun hashCode(): Int {
        return bleDevice.bluetoothDevice.hashCode()
    }

    override fun toString(): String {
        return "ScanResult(bleDevice=$bleDevice, address=$address, name=$name, rssi=$rssi, scanRecord=$scanRecord)"
    }
}
