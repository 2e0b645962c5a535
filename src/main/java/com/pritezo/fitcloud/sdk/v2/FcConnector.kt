/*
 * Declares the contract for one device connection, with no implementation here. Callers open it
 * through one of four connect overloads, which differ in how the device is given (RxBleDevice,
 * BluetoothDevice or address string) and how authentication is chosen (a bindOrLogin flag, or an
 * AuthMode with an optional token); each also takes sex, age, height and weight values. Connection
 * state and errors are exposed as Rx observables, device operations are grouped behind the feature
 * accessors, and bonding calls report their device through Single or Observable results wrapped in
 * Optional.
 */
package com.pritezo.fitcloud.sdk.v2

import android.bluetooth.BluetoothDevice
import android.service.notification.NotificationListenerService
import app.bluetooth.Optional
import ble.connection.ConnectionError
import ble.connection.Connector
import com.polidea.rxandroidble3.RxBleDevice
import com.polidea.rxandroidble3.exceptions.BleException
import com.pritezo.fitcloud.sdk.connector.FcDisconnectedReason
import com.pritezo.fitcloud.sdk.internal.connection.FcConnection
import com.pritezo.fitcloud.sdk.v2.dfu.FcDfuManager
import com.pritezo.fitcloud.sdk.v2.features.FcConfigFeature
import com.pritezo.fitcloud.sdk.v2.features.FcDataFeature
import com.pritezo.fitcloud.sdk.v2.features.FcMessageFeature
import com.pritezo.fitcloud.sdk.v2.features.FcNaviFeature
import com.pritezo.fitcloud.sdk.v2.features.FcOpusFeature
import com.pritezo.fitcloud.sdk.v2.features.FcProductionFeature
import com.pritezo.fitcloud.sdk.v2.features.FcSensorGameFeature
import com.pritezo.fitcloud.sdk.v2.features.FcSettingsFeature
import com.pritezo.fitcloud.sdk.v2.features.FcSpecialFeature
import com.pritezo.wearkit.base.connector.AuthMode
import com.pritezo.wearkit.base.connector.AutoReconnectMode
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.File

interface FcConnector {

    fun reconnect()

    fun connect(
        device: RxBleDevice, userId: String, bindOrLogin: Boolean, sex: Boolean,
        age: Int, height: Float, weight: Float
    )

    fun connect(
        bluetoothDevice: BluetoothDevice, userId: String, bindOrLogin: Boolean, sex: Boolean,
        age: Int, height: Float, weight: Float
    )

    /**
     * This overload replaces bindOrLogin with an AuthMode and a nullable token, and takes only the
     * address rather than a device object.
     */
    fun connect(
        address: String, authMode: AuthMode, token: String?, userId: String,
        sex: Boolean, age: Int, height: Float, weight: Float
    )

    fun connect(
        address: String, userId: String, bindOrLogin: Boolean, sex: Boolean,
        age: Int, height: Float, weight: Float
    )

    fun disconnect()

    fun close()

    fun getConnectorState(): ConnectorState

    fun observerConnectorState(): Observable<ConnectorState>

    fun observerConnectorError(): Observable<ConnectionError>

    /**
     * The in-projection accepts an operation declared for FcConnection or for any supertype of it.
     */
    fun registerPreConnectedOperation(operation: Connector.PreConnectedOperation<in FcConnection>)

    fun setAutoReconnectMode(mode: AutoReconnectMode)

    fun getDisconnectedReason(): FcDisconnectedReason

    fun getNextRetryTime(): Long

    fun configFeature(): FcConfigFeature

    fun dataFeature(): FcDataFeature

    fun fcOpusFeature(): FcOpusFeature

    fun messageFeature(): FcMessageFeature

    fun naviFeature(): FcNaviFeature

    fun productionFeature(): FcProductionFeature

    fun sensorGameFeature(): FcSensorGameFeature

    fun settingsFeature(): FcSettingsFeature

    fun specialFeature(): FcSpecialFeature

    fun isBindOrLogin(): Boolean

    fun isOtaIng(): Boolean

    fun getConnectionId(): Int

    /**
     * getClassicDevice is nullable, as is getDeviceCanBond below, so callers must handle a missing
     * device.
     */
    fun getClassicDevice(): BluetoothDevice?

    fun getDevice(): BluetoothDevice?

    fun getDeviceToken(): String?

    fun bleDisconnectException(): BleException

    fun musicControlNotificationListenerService(listenerService: NotificationListenerService?)

    fun mediaControlExitSilentMode()

    fun telephonyControlPhoneStatePermission()

    fun updateMediaPlayBack()

    /**
     * removeBond and createBond wrap the device in Optional because an RxJava 3 Single cannot emit
     * null, which lets the result carry an absent device.
     */
    fun removeBond(): Single<Optional<BluetoothDevice>>

    fun createBond(): Single<Optional<BluetoothDevice>>

    fun setAutoCreateBondClassic(value: Boolean)

    fun isAutoCreateBond(): Boolean

    fun setAutoCreateBond(enable: Boolean)

    fun observeDeviceCanBond(): Observable<Optional<BluetoothDevice>>

    fun getDeviceCanBond(): BluetoothDevice?

    fun setUserInfo(sex: Boolean, age: Int, weight: Float, height: Float): Completable

    /**
     * @param image It can be a standard dfu file, or a .zip file
     */
    fun newDfuManager(isForceUpgrade: Boolean = true, image: File? = null): FcDfuManager
}
