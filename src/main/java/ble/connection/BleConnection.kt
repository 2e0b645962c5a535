/*
 * Wraps one RxAndroidBle connection to a device for subclasses. A ConnectionFactory builds each
 * subclass from a ConnectionParams holder, whose fields must be filled in first. Subclasses
 * implement release, which receives the exception that ends the connection.
 */
package ble.connection

import android.bluetooth.BluetoothGattCharacteristic
import com.polidea.rxandroidble3.RxBleConnection
import com.polidea.rxandroidble3.exceptions.BleException
import io.reactivex.rxjava3.core.Observable

abstract class BleConnection(params: ConnectionParams) {

    val rxBleConnection = params.rxBleConnection
    val deviceMacAddress = params.deviceMacAddress
    val mtuMaxBatchSize = params.mtuMaxBatchSize
    /**
     * These values are copied once at construction. Both lateinit fields of params must be set
     * before create, or Kotlin throws UninitializedPropertyAccessException.
     */
    val writeCharacteristic = params.mainWriteCharacteristic
    val notifyObservable = params.mainNotifyObservable

    abstract fun release(exception: BleException)

    class ConnectionParams(
        val rxBleConnection: RxBleConnection,
        val deviceMacAddress: String
    ) {
        @Volatile
        lateinit var mainWriteCharacteristic: BluetoothGattCharacteristic

        @Volatile
        lateinit var mainNotifyObservable: Observable<ByteArray>

        @Volatile
        var mtuMaxBatchSize: Int = 20
    }

    fun interface ConnectionFactory<T : BleConnection> {
        fun create(params: ConnectionParams): T
    }
}
