/*
 * Starts bonding or connection checks for a Bluetooth headset, given its address. At construction
 * a headset profile proxy is requested, and the service listener stores it in a field that is
 * later read for connection states. startBind picks one of two paths. A bonded device goes through
 * waitConnected, which builds an Observable from ConnectionWaiter and HeadsetStateReceiver and, if
 * the device is still not connected after five seconds, removes the bond and bonds again. An
 * unbonded device gets a delayed createBond. Only the chain from the latest startBind is kept, and
 * release cancels it and closes the proxy.
 */
package com.pritezo.fitcloud.sdk.v2.features

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import app.bluetooth.BluetoothBondHelper
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import logging.Logger

internal class HeadsetConnector(
    private val connector: FcConnectorImpl,
    private val context: Context,
    private val adapter: BluetoothAdapter?,
) {
    /**
     * Only the service listener sets or clears this field. Until the proxy arrives it is null, so
     * isConnected returns false and ConnectionWaiter emits the action string instead of a state.
     */
    private var headset: BluetoothHeadset? = null
    /**
     * Holds the subscription of the chain started by the latest startBind; it is disposed before
     * each new start and by cancelPending.
     */
    private var disposable: Disposable? = null

    private val listener: BluetoothProfile.ServiceListener = object : BluetoothProfile.ServiceListener {
        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
            if (profile == BluetoothProfile.HEADSET) {
                headset = proxy as? BluetoothHeadset
            }
        }

        override fun onServiceDisconnected(profile: Int) {
            if (profile == BluetoothProfile.HEADSET) {
                headset = null
            }
        }
    }

    init {
        // The proxy comes back later through the listener, not from this call. With a null adapter
        // no proxy is requested and headset stays null.
        adapter?.getProfileProxy(context, listener, BluetoothProfile.HEADSET)
    }

    @SuppressLint("MissingPermission")
    fun isConnected(device: BluetoothDevice): Boolean {
        return headset?.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * Bonds only when the device has no bond and the connector reports CONNECTED. If either check
     * fails it logs the reason and returns false; otherwise it returns the helper's result.
     */
    fun createBond(device: BluetoothDevice): Boolean {
        val bondState = device.bondState
        var result = false
        if (bondState == BluetoothDevice.BOND_NONE) {
            val connectorState = connector.connector.getState()
            if (connectorState == ConnectorState.CONNECTED) {
                result = BluetoothBondHelper.createBond(device)
                Logger.tag("Fc#AudioDevice").info("createBond(%s) result:%b", device.address, result)
            } else {
                Logger.tag("Fc#AudioDevice").info(
                    "createBond(%s) skip:connectorState %s",
                    device.address,
                    connectorState
                )
            }
        } else {
            Logger.tag("Fc#AudioDevice").info(
                "createBond(%s) skip:bondState %d",
                device.address,
                bondState
            )
        }
        return result
    }

    fun bondAfterDelay(device: BluetoothDevice): Completable {
        // Waits three seconds, then runs createBond on the main thread. The Boolean result is
        // dropped, and errors are turned into completion so subscribers never see a failure.
        val builder = Completable.timer(3L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.fromAction { createBond(device) })
            .onErrorComplete()
        return builder
    }

    fun cancelPending() {
        disposable?.dispose()
    }

    fun release() {
        // Cancels the pending chain before closing the profile proxy.
        cancelPending()
        adapter?.closeProfileProxy(BluetoothProfile.HEADSET, headset)
    }

    fun hasConnectPermission(): Boolean {
        // Below API 31 the connect permission is not a runtime permission, so there is nothing to
        // check.
        if (Build.VERSION.SDK_INT < 31) {
            return true
        }
        val selfPermission = ContextCompat.checkSelfPermission(
            context,
            "android.permission.BLUETOOTH_CONNECT"
        )
        // Zero is PackageManager.PERMISSION_GRANTED.
        return selfPermission == 0
    }

    fun startBind(address: String) {
        // Disposes the earlier chain first so that two binds never run at once. The early returns
        // below leave the field pointing to that disposed chain.
        disposable?.dispose()
        val localBluetoothAdapter = adapter
        if (localBluetoothAdapter == null) {
            Logger.tag("Fc#AudioDevice").info("startBind(%s) error:adapter is null", address)
            return
        }
        if (!hasConnectPermission()) {
            Logger.tag("Fc#AudioDevice").warn("startBind(%s) error:no permission", address)
            return
        }
        val device = localBluetoothAdapter.getRemoteDevice(address)
        val _disposable: Disposable
        // A bonded device is given time to connect, while an unbonded one gets a delayed bond
        // attempt.
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            _disposable = waitConnected(device).subscribe()
        } else {
            _disposable = bondAfterDelay(device).subscribe()
        }
        disposable = _disposable
    }

    // Waits up to 5 seconds for the headset to connect, otherwise removes the bond and bonds again
    fun waitConnected(device: BluetoothDevice): Completable {
        val waiter = ConnectionWaiter(device)
        // take ends the stream after five seconds, or sooner when the waiter completes on
        // CONNECTED, and last(0) gives the final value or 0 if none was emitted. For example,
        // emissions of 1 and then 2 give 2, which completes. A lone action string or a 0 goes to
        // the rebond branch.
        return Observable.create(FunctionSubscriber(waiter))
            .take(5L, TimeUnit.SECONDS)
            .last(0)
            .flatMapCompletable { value ->
                if (value == BluetoothProfile.STATE_CONNECTED) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    // After the bond is removed, createBond runs three seconds later and bonds
                    // only if the device reads BOND_NONE by then.
                    return@flatMapCompletable Completable.fromAction { BluetoothBondHelper.removeBond(device) }
                        .andThen(bondAfterDelay(device))
                }
            }
    }

    /**
     * Runs once per subscription. It registers the receiver before reading the current state, so a
     * change between those two steps still reaches the emitter.
     */
    private inner class ConnectionWaiter(private val device: BluetoothDevice) : (ObservableEmitter<Any>) -> Unit {
        override fun invoke(emitter: ObservableEmitter<Any>) {
            subscribeState(emitter)
        }

        fun subscribeState(emitter: ObservableEmitter<Any>) {
            val receiver = HeadsetStateReceiver(device, emitter)
            context.registerReceiver(
                receiver,
                IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            )
            // When the stream is disposed, including when take times out or the stream completes,
            // the receiver is unregistered.
            emitter.setCancellable { unregisterReceiver(this@HeadsetConnector, receiver) }
            // Without a headset proxy the action string is emitted instead of a state
            var result: Any = BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
            val headset = headset
            if (headset != null) {
                val connectionState = headset.getConnectionState(device)
                result = connectionState
            }
            emitter.onNext(result)
            // Completing here lets take finish at once instead of waiting the full five seconds.
            if (result == BluetoothProfile.STATE_CONNECTED) {
                emitter.onComplete()
            }
        }

        private fun unregisterReceiver(
            connector: HeadsetConnector,
            receiver: HeadsetStateReceiver
        ) {
            connector.unregisterReceiver(receiver)
        }
    }

    private fun unregisterReceiver(receiver: BroadcastReceiver) {
        context.unregisterReceiver(receiver)
    }
}
