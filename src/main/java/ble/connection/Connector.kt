package ble.connection

import android.app.Application
import android.bluetooth.BluetoothDevice
import app.state.BluetoothHelper
import app.state.StatusProvider
import ble.connection.BleConnection.ConnectionFactory
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.RxBleDevice
import com.polidea.rxandroidble3.exceptions.BleException
import com.pritezo.wearkit.base.connector.AutoReconnectMode
import com.pritezo.wearkit.base.connector.ConnectorState
import com.pritezo.wearkit.base.internal.ConnectorImpl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.UUID

/**
 * T appears only in return position, so a Connector of a subtype can stand in for
 * Connector<BleConnection>; registerPreConnectedOperation still compiles because
 * PreConnectedOperation is contravariant.
 */
interface Connector<out T : BleConnection> {

    /**
     * Observe stream of State of this Connector.
     * @return obs
     */
    fun observeState(): Observable<ConnectorState>

    /**
     * Observe stream of error of this Connector.
     * @return obs
     */
    fun observeErrors(): Observable<ConnectionError>

    /**
     * Current State of this Connector.
     * @return state
     */
    fun getState(): ConnectorState

    /**
     * Reason of last disconnection of this Connector.
     * @return reason
     */
    fun getDisconnectedReason(): DisconnectedReason

    /**
     * Bluetooth device of this Connector.
     * @return BluetoothDevice or null
     */
    fun getDevice(): BluetoothDevice?

    /**
     * Connection of this Connector.
     * @return Connection or null
     */
    fun getConnection(): T?

    /**
     * Set target device by Mac address.
     * @param mac [String] Bluetooth device Mac address
     */
    fun setDeviceMacAddress(mac: String)

    /**
     * Set target device.
     * @param device [BluetoothDevice] Bluetooth device
     */
    fun setDevice(device: BluetoothDevice)

    /**
     * Connection [RxBleDevice].
     * @param config [RxBleDevice]
     */
    fun setConnectionConfig(config: RxBleDevice)

    /**
     * Set if enable auto reconnect when this Connector unexpectedly disconnected.
     * @param mode [AutoReconnectMode]
     */
    fun setAutoReconnectMode(mode: AutoReconnectMode)

    /**
     * Set pre connected operation.
     * @param operation [PreConnectedOperation]
     */
    fun registerPreConnectedOperation(operation: PreConnectedOperation<T>)

    /**
     * Try establish connection.
     */
    fun connect()

    /**
     * Try close the connection.
     */
    fun disconnect(reason: DisconnectedReason.ActiveDisconnect)

    /**
     * Close the connection.
     */
    fun close()

    /**
     * Release the connection.
     */
    fun release()

    /**
     * Returns [Exception] which can be used for closing active Connection.
     */
    fun bleDisconnectException(): BleException

    fun reconnect()

    /**
     * How long reconnect after.
     */
    fun getNextRetryTime(): Long

    /*** Builder for Connector. */
    class ConnectorBuilder<T : BleConnection>(
        val application: Application,
        val rxBleClient: RxBleClient,
        /*** Process lifecycle observer. */
        val processLifecycleObserver: StatusProvider,
        val bluetoothHelper: BluetoothHelper,
        val connectionFactory: ConnectionFactory<T>,
    ) {
        /*** Tag prefix. */
        var tagPrefix = ""

        /*** Tag. */
        var tag: String? = null

        /*** If enable auto reconnect. */
        var autoReconnect = false

        /*** GATT service UUID. */
        lateinit var mainServiceUUID: UUID

        /*** GATT write characteristic UUID. */
        lateinit var mainWriteUUID: UUID

        /*** GATT notify characteristic UUID. */
        lateinit var mainNotifyUUID: UUID

        /**
         * Set service UUID of main write and main notify characteristic.
         */
        fun setServiceUUID(uuid: UUID) = apply {
            // mainServiceUUID is lateinit, so reading it before this call throws
            // UninitializedPropertyAccessException.
            mainServiceUUID = uuid
        }

        /**
         * Set main write UUID, main notify UUID.
         */
        fun setCharacteristicUUIDs(writeCharacteristicUUID: UUID, notifyCharacteristicUUID: UUID) = apply {
            // Write and notify UUIDs are set together; each is lateinit and throws if read before
            // this call.
            mainWriteUUID = writeCharacteristicUUID
            mainNotifyUUID = notifyCharacteristicUUID
        }

        /**
         * Set tag prefix.
         */
        fun setTagPrefix(tagPrefix: String) = apply {
            // Defaults to an empty string when never set.
            this.tagPrefix = tagPrefix
        }

        /**
         * Set tag.
         */
        fun setTag(tag: String?) = apply {
            // Null is accepted and is also the default.
            this.tag = tag
        }

        /**
         * Set if enable auto reconnect.
         */
        fun setAutoReconnect(autoReconnect: Boolean) = apply {
            // Defaults to false, so auto reconnect is off unless enabled here.
            this.autoReconnect = autoReconnect
        }

        /**
         * Build a new instance of [Connector].
         *
         * @return new Connector instance configured by this builder.
         */
        fun build(): Connector<T> {
            // Every call constructs a new ConnectorImpl from this builder, so building twice gives
            // two separate connectors.
            return ConnectorImpl(this)
        }
    }

    /**
     * Interface of pre connected op. The op will be execute at pre connected state.
     */
    fun interface PreConnectedOperation<in RxBleConnectionT : BleConnection> {
        /**
         * Execute this op.
         *
         * @param connector [Connector]
         * @param bleConnection [BleConnection]
         * @return op return [Completable]
         */
        fun execute(
            connector: Connector<RxBleConnectionT>,
            bleConnection: RxBleConnectionT
        ): Completable
    }
}
