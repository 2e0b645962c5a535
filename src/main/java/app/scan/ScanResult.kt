package app.scan

import com.polidea.rxandroidble3.d0_2
import app.record.ScanRecord

class ScanResult(
    val bleDevice: d0_2,
    val address: String,
    val name: String?,
    val rssi: Int,
    val scanRecord: ScanRecord?
) {
    /**
     * Equality and hashCode use only bleDevice.b(), so results differing in rssi, name or
     * scanRecord count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScanResult) return false
        return bleDevice.b() == other.bleDevice.b()
    }

    override fun hashCode(): Int {
        return bleDevice.b().hashCode()
    }

    override fun toString(): String {
        return "ScanResult(bleDevice=$bleDevice, address=$address, name=$name, rssi=$rssi, scanRecord=$scanRecord)"
    }
}
