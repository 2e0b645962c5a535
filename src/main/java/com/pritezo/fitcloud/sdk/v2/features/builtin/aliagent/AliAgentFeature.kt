/*
 * Chooses and runs one of two Ali agent session kinds for the connected watch. Connector state is
 * reduced to a connected flag. Each change to connected starts a GATT service discovery, and each
 * change away stops all sessions and any pending discovery. If the bridge service has both its
 * notify and write characteristics, the bridge session runs over the existing connection. If
 * either characteristic is missing, the legacy session runs instead, unless the device reports the
 * feature unsupported. Each session stops the other before starting, and each session object is
 * created once and reused on later connections.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin.aliagent

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import com.alibaba.aliagentsdk.AliAgentSdk
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.connection.FcConnection
import com.pritezo.fitcloud.sdk.v2.features.FcConfigFeature
import com.pritezo.fitcloud.sdk.v2.features.Feature
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import com.polidea.rxandroidble3.RxBleDeviceServices as AuthCallback
import logging.Logger

/**
 * Ali Agent Compat
 *
 * [AliAgentBridge]
 * [AliAgentLegacySession]
 */
internal class AliAgentFeature(context: Context, private val connector: FcConnectorImpl, private val configFeature: FcConfigFeature) : Feature {

    /**
     * The init block below runs before connectorSubscription is created, so the SDK is initialized
     * before any negotiation can start.
     */
    private val sdk = AliAgentSdk.getInstance()

    /**
     * Volatile because discovery is started and disposed from connector-state callbacks, and
     * release may run on a different thread.
     */
    @Volatile
    private var connectionSubscription: Disposable? = null

    /**
     * Created lazily on the first successful characteristic lookup, then reused.
     */
    private var newSession: AliAgentBridge? = null

    /**
     * Created lazily on the first fallback, then reused.
     */
    private var legacySession: AliAgentLegacySession? = null

    init {
        sdk.init(context, true, true)
    }

    /**
     * distinctUntilChanged means repeated CONNECTED or repeated non-connected states do not
     * restart or re-stop the sessions.
     */
    private val connectorSubscription: Disposable = connector.observerConnectorState()
        .map(ConnectedStateMapper)
        .distinctUntilChanged()
        .subscribe(
            {
                if (it) {
                    Logger.tag(TAG).info("start:%s", Thread.currentThread().name)
                    startNegotiation()
                } else {
                    Logger.tag(TAG).info("stop:%s", Thread.currentThread().name)
                    stop()
                }
            }, ErrorIgnorer
        )

    /**
     * Looks up the Ali agent service; falls back to the legacy session when its characteristics are missing.
     */
    private fun startNegotiation() {
        // Disposes any earlier discovery so that only one lookup can finish and pick a session.
        connectionSubscription?.dispose()

        val fcConnection = connector.connector.getConnection()
        if (fcConnection == null) {
            Logger.tag(TAG).warn("connection is null")
            return
        }

        val conn = fcConnection.rxBleConnection
        // A missing service fails the getService Single with a service-not-found error. Because
        // that is not a characteristic-not-found error, it is only logged and neither session
        // starts.
        connectionSubscription = conn.discoverServices()
            .flatMap(ServiceDiscoveryMapper)
            .map(CharacteristicPairMapper)
            .subscribe(
                { result ->
                    setupNewCompat(fcConnection, result)
                },
                { throwable ->
                    if (throwable is BleCharacteristicNotFoundException) {
                        // Only a missing notify or write characteristic leads to the legacy path.
                        setupOldCompat(fcConnection)
                    } else {
                        Logger.tag(TAG).error(throwable, "unknown error")
                    }
                }
            )
    }

    /**
     * Holds the two bridge characteristics once both are known to exist.
     */
    class CharacteristicPair(val notifyCharacteristic: BluetoothGattCharacteristic, val writeCharacteristic: BluetoothGattCharacteristic)

    private fun setupNewCompat(fcConnection: FcConnection, pair: CharacteristicPair) {
        Logger.tag(TAG).info("setupNewCompat")

        val bluetoothDevice: BluetoothDevice? = connector.connector.getDevice()
        /**
         * May be null when no device is known or it has no name; the value is passed on as is.
         */
        var deviceName = bluetoothDevice?.name

        /**
         * Stops the legacy session first, so both sessions never run at the same time.
         */
        legacySession?.stop()
        val session = newSession ?: AliAgentBridge(connector, sdk).also {
            newSession = it
        }
        session.startConnection(fcConnection, pair, deviceName)
    }

    private fun setupOldCompat(fcConnection: FcConnection) {
        Logger.tag(TAG).info("setupOldCompat")

        // Even after the fallback, no session starts when the device info marks feature 299
        // unsupported; any running bridge session is left as it is.
        if (configFeature.deviceInfo.isUnSupportFeature(299)) {
            Logger.tag(TAG).info("UnSupport ALI_AGENT")
            return
        }

        newSession?.stop()
        val session = legacySession ?: AliAgentLegacySession(connector, sdk).also {
            legacySession = it
        }
        session.start()
    }

    /**
     * Called on disconnect. Session objects are kept, so the next connection reuses them.
     */
    private fun stop() {
        connectionSubscription?.dispose()
        legacySession?.stop()
        newSession?.stop()
    }

    /**
     * Disposes the state stream first, so no new negotiation can start while sessions are torn
     * down. The legacy session is released, but the bridge session is only stopped.
     */
    override fun release() {
        Logger.tag(TAG).info("release")

        connectorSubscription.dispose()
        connectionSubscription?.dispose()

        legacySession?.release()
        newSession?.stop()
    }

    companion object {
        private const val TAG = "Fc#AliAgent"
    }

    /**
     * Every non-CONNECTED state counts as disconnected.
     */
    private object ConnectedStateMapper : Function<ConnectorState, Boolean> {
        override fun apply(it: ConnectorState): Boolean {
            return (it == ConnectorState.CONNECTED)
        }
    }

    /**
     * The discovered services arrive under the AuthCallback alias, and only the bridge service
     * UUID is looked up.
     */
    private object ServiceDiscoveryMapper : Function<AuthCallback, SingleSource<out BluetoothGattService>> {
        override fun apply(it: AuthCallback): SingleSource<out BluetoothGattService> {
            return it.getService(AliAgentBridge.serviceUuid)
        }
    }

    /**
     * Throwing BleCharacteristicNotFoundException for either missing characteristic is what routes
     * discovery to the legacy fallback.
     */
    private object CharacteristicPairMapper : Function<BluetoothGattService, CharacteristicPair> {
        override fun apply(it: BluetoothGattService): CharacteristicPair {
            val notifyCharacteristic =
                it.getCharacteristic(AliAgentBridge.notifyUuid) ?: throw BleCharacteristicNotFoundException(AliAgentBridge.notifyUuid)
            val writeCharacteristic =
                it.getCharacteristic(AliAgentBridge.writeUuid) ?: throw BleCharacteristicNotFoundException(AliAgentBridge.writeUuid)
            return CharacteristicPair(notifyCharacteristic, writeCharacteristic)
        }
    }

    /**
     * Supplied as the error handler, so a failing state stream ends quietly instead of reaching
     * RxJava's global error handler.
     */
    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
        }
    }

}
