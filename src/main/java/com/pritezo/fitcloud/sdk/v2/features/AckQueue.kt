package com.pritezo.fitcloud.sdk.v2.features

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.SharedPreferences
import app.bluetooth.Optional
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.FcSDK
import com.pritezo.wearkit.base.connector.ConnectorState
import com.pritezo.wearkit.base.utils.BondProfileHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger

/**
 * Maps the watch's BLE address to a classic Bluetooth address reported by the device. The mapping
 * is stored in SharedPreferences and used to bond the headset profile.
 */
class AckQueue internal constructor(
    private val connector: FcConnectorImpl,
    internal val configFeature: FcConfigFeature,
    context: Context,
    private val adapter: BluetoothAdapter?,
    private val sharedPreferences: SharedPreferences
) : Feature {

    companion object {
        const val PREFIX = "ad2_"
        const val LOG_TAG = "Fc#AudioDevice"
    }

    private val bondHelper = BondProfileHelper(context, adapter, BluetoothProfile.HEADSET, "Fc#")
    private val connectionDisposable: Disposable
    private val messageDisposable: Disposable

    var autoBond: Boolean = true

    private var requestDisposable: Disposable? = null

    //cache device for unbond when connected is lost
    private var pendingDevice: BluetoothDevice? = null

    init {
        // The device is cached so unbindDevice can still find the stored address after the
        // connection drops. Any other state cancels a pending bond.
        connectionDisposable = connector.observerConnectorState().subscribe({

            if (it == ConnectorState.CONNECTED) {
                val device = connector.connector.getDevice()
                if (device != null) {
                    pendingDevice = device
                }
                requestAddress()
            } else {
                requestDisposable?.dispose()
            }
        })

        messageDisposable = connector.observeMessage().filter {
            it.type == 10001
        }.subscribe({
            if (it.type == 10001) {
                // The address is saved before bonding, so it is kept even when autoBond is off or
                // the connection has dropped.
                val address = it.data as String
                connector.connector.getDevice()?.address?.let { bleAddress ->
                    saveAddress(bleAddress, address)
                }
                if (connector.connector.getState() == ConnectorState.CONNECTED && !FcSDK.UPGRADE_PRODUCTION_TEST) {
                    if (autoBond) {
                        // Bond errors are swallowed.
                        requestDisposable = bondHelper.createBondByAddress(address)
                            .onErrorComplete()
                            .subscribe()
                    }
                }
            }
        })
    }

    /**
     * Read the mac address of the device storage device
     * @return mac address of the classic blue（eg. 12:34:56:78:9A:BC）
     */
    fun getConnectedAddress(): String? {
        return connector.connector.getDevice()?.address?.let {
            loadAddress(it)
        }
    }

    /**
     * Get the classic BluetoothDevice that registers the pairing with the system (not necessarily connected)
     * @see getConnectedAddress
     * @return BluetoothDevice Or null if no device is registered
     */
    fun getConnectedDevice(): BluetoothDevice? {
        val address = getConnectedAddress()
        return address?.let { adapter?.getRemoteDevice(it) }
    }

    /**
     * The device supports audio
     */
    fun isSupportsAudio(): Boolean {
        return configFeature.deviceInfo.isSupportFeature(271)
    }

    /**
     * The address of the device storage device
     * The address is empty before the device is online, and a non-empty value is obtained when the device is online
     * @return Broadcast the classic blue mac address event (eg. 12:34:56:78:9A:BC)
     */
    fun observeAddress(): Observable<Optional<String>> {
        // When connected with no stored address, this waits for the first type 10001 message.
        // Otherwise it emits the stored address, which may be null. distinctUntilChanged drops
        // repeats across state changes.
        return connector.connector.observeState().switchMap {
            val address = getConnectedAddress()
            if (it == ConnectorState.CONNECTED && address.isNullOrEmpty()) {
                connector.observeMessage()
                    .filter { message -> message.type == 10001 }
                    .map { message ->
                        Optional<String>(message.data as String)
                    }
            } else {
                Observable.just(Optional<String>(address))
            }
        }.distinctUntilChanged()
    }

    /**
     * The device storage device
     * The address is empty before the device is online, and a non-empty value is obtained when the device is online
     * @return Broadcast the classic blue mapping event to android.bluetooth.BluetoothDevice
     * @see observeAddress
     */
    fun observeDevice(): Observable<Optional<BluetoothDevice>> {
        return observeAddress().map {
            // A null adapter also gives an empty Optional.
            it.value?.let { address ->
                Optional<BluetoothDevice>(adapter?.getRemoteDevice(address))
            } ?: Optional<BluetoothDevice>(null)
        }
    }

    /**
     * Broadcast Audio Support status events for devices
     */
    fun observeAudioSupport(): Observable<Boolean> {
        return configFeature.observerDeviceInfo().map {
            it.isSupportFeature(271)
        }
    }

    /**
     * Perform the binding operation to the device storage device
     * @return Read the mapping of the classic blue address to the classic blue device (len of the return value > 0) after the binding is completed
     */
    fun bondDevice(): Single<Optional<BluetoothDevice>> {
        // Deferred so the stored address is read at subscription time.
        return Single.defer {
            val bluetoothDevice = getConnectedDevice()
            if (bluetoothDevice != null) {
                bondHelper.createBond3(bluetoothDevice).andThen(
                    Single.just(Optional(bluetoothDevice))
                )
            } else {
                Single.just(Optional(null))
            }
        }
    }

    /**
     * Perform unbind operation to the device storage device
     * @return read the mapping of the classic blue address to the classic blue device (len of return value > 0) before and after the binding is unbinding
     */
    fun unbindDevice(): Single<Optional<BluetoothDevice>> {
        return Single.defer {
            // Falls back to the device cached at the last connection when none is current.
            val bluetoothDevice = connector.connector.getDevice() ?: pendingDevice
            val audioDevice = bluetoothDevice
                ?.let { loadAddress(it.address) }
                ?.let {
                    adapter
                        ?.getRemoteDevice(it)
            }
            return@defer when {
                audioDevice != null -> {
                    bondHelper.removeBond2(audioDevice).andThen(
                        Single.just(Optional(audioDevice))
                    )
                }
                else -> Single.just(Optional(null))
            }
        }
    }

    /**
     * Request to send an address audio address event
     */
    private fun requestAddress() {
        // No request is sent in production test mode, without feature 271, without a device or
        // adapter, or without connect permission.
        if (FcSDK.UPGRADE_PRODUCTION_TEST) {
            return
        }
        if (!configFeature.deviceInfo.isSupportFeature(271)) {
            Logger.tag(LOG_TAG).d("requestAddress:unsupport")
            return
        }
        val bluetoothDevice = connector.connector.getDevice() ?: run {
            Logger.tag(LOG_TAG).d("requestAddress:bleDevice is null")
            return
        }
        if (adapter == null) {
            Logger.tag(LOG_TAG).d("requestAddress:adapter is null")
            return
        }
        if (!bondHelper.hasConnectPermission()) {
            Logger.tag(LOG_TAG).d("requestAddress:no permission")
            return
        }

        val address = loadAddress(bluetoothDevice.address)
        Logger.tag(LOG_TAG).d("address:%s", address)
        // With no stored address, the request is sent even when autoBond is off.
        if (address != null) {
            if (!autoBond) {
                Logger.tag(LOG_TAG).d("requestAddress:autoBond false")
                return
            }
            val audioDevice = adapter.getRemoteDevice(address)
            val bondState = audioDevice.bondState
            Logger.tag(LOG_TAG).d("address:%s bondState:%d", address, bondState)
            // A bonded audio device that is already connected needs nothing further. A bonded but
            // disconnected one falls through and the request is sent again.
            if (bondState == BluetoothDevice.BOND_BONDED) {//audio device bond not disconnected
                if (bondHelper.isDeviceConnected(audioDevice)) {
                    return
                }
            }
        }
        connector.sendNoResponse(
            FcProtocolPacket(
                2,
                -122
            )
        )
            .onErrorComplete().subscribe()
    }

    private fun loadAddress(key: String): String? {
        // Colons are stripped from the key. For example, "12:34:56:78:9A:BC" is stored under
        // "ad2_123456789ABC".
        val k = key.replace(":", "")
        val value = sharedPreferences.getString(PREFIX + k, null)
        // A null or malformed stored value yields null.
        return value.takeIf { BluetoothAdapter.checkBluetoothAddress(it) }
    }

    private fun saveAddress(key: String, value: String) {
        val k = key.replace(":", "")
        sharedPreferences.edit().putString(PREFIX + k, value)
            .apply()
    }

    /**
     * Stops listening for state and messages and closes the bond helper.
     */
    override fun release() {
        connectionDisposable.dispose()
        messageDisposable.dispose()
        bondHelper.close()
    }
}
