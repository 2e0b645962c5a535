/*
 * Manages bonding of remote devices for one Bluetooth profile, chosen by profileType. The
 * constructor registers bondReceiver, which only logs bond, pairing and ACL broadcasts, and asks
 * for a profile proxy that serviceListener stores in profile. createBondByAddress and createBond3
 * either wait for a bonded device to connect on the profile or create the bond after a delay. If
 * the wait ends without a connection, the bond is removed and created again. removeBond2 cancels
 * bonding and removes the bond with timeouts and retries, and close releases what init set up.
 */
package com.pritezo.wearkit.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.bluetooth.BluetoothBondHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import logging.Logger
import app.retry.RetryWithDelay

@SuppressLint("MissingPermission")
class BondProfileHelper(
    private val context: Context,
    private val adapter: BluetoothAdapter?,
    private val profileType: Int,
    tagPrefix: String,
) {

    private val logTag = tagPrefix + "BondProfileHelper"

    /**
     * Null until onServiceConnected delivers the proxy and again after onServiceDisconnected;
     * readers treat null as not connected.
     */
    private var profile: BluetoothProfile? = null

    /**
     * Only logs; none of the other methods here reads what it sees.
     */
    val bondReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            Logger.tag(logTag).d("action:%s", action)
            // May be null when the broadcast lacks the extra, and is then logged as null.
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            when (action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> Logger.tag(logTag).i("ACL_CONNECTED:%s", device)
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> Logger.tag(logTag).i("ACL_DISCONNECTED:%s", device)
                BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED -> Logger.tag(logTag).i("ACL_DISCONNECT_REQUESTED:%s", device)
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE)
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                    Logger.tag(logTag).i("bondState %s from %d to %d", device, prevBondState, bondState)
                }
                BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                    val variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR)
                    Logger.tag(logTag).i("pairing request device:%s type:%d", device, variant)
                }
                BluetoothDevice.ACTION_PAIRING_CANCEL -> {
                    Logger.tag(logTag).i("pairing cancel device:%s", device)
                }
            }
        }
    }

    private val serviceListener = object : BluetoothProfile.ServiceListener {
        override fun onServiceDisconnected(profileId: Int) {
            // One listener could see callbacks for other profiles, so only profileType updates the
            // proxy.
            if (profileId != profileType) return
            profile = null
        }

        override fun onServiceConnected(profileId: Int, proxy: BluetoothProfile?) {
            if (profileId != profileType) return
            profile = proxy
        }
    }

    init {
        context.registerReceiver(
            bondReceiver,
            IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
                addAction(BluetoothDevice.ACTION_PAIRING_CANCEL)
                addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
            }
        )
        // With a null adapter no proxy is requested, so profile stays null and isDeviceConnected
        // always returns false.
        adapter?.getProfileProxy(context, serviceListener, profileType)
    }

    fun isDeviceConnected(device: BluetoothDevice): Boolean {
        val boundProfile = profile ?: return false
        return boundProfile.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED
    }

    fun hasConnectPermission(): Boolean {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S); older versions need
        // no check here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    fun createBondByAddress(address: String): Completable {
        // getRemoteDevice runs eagerly, so an error for a malformed address reaches the caller
        // before any Completable is returned.
        val device = adapter?.getRemoteDevice(address)
        if (device == null) {
            Logger.tag(logTag).i("createBond(%s) skip:device null", address)
            return Completable.complete()
        }
        return createBond3(device)
    }

    /**
     * defer makes the permission and bond-state checks run at subscription time rather than when
     * the Completable is built.
     */
    fun removeBond2(device: BluetoothDevice) = Completable.defer {
        if (!hasConnectPermission()) {
            Logger.tag(logTag).d("rm skip:no permission")
            return@defer Completable.complete()
        }
        val bondState = device.bondState
        Logger.tag(logTag).d("rm bondState:%d", bondState)
        if (bondState == BluetoothDevice.BOND_NONE) return@defer Completable.complete()

        // Pending bonding is cancelled first, and removal then waits for BOND_NONE through
        // removeBondWithRetry.
        Completable.fromAction {
            BluetoothBondHelper.cancelBond(device)
        }
            .subscribeOn(Schedulers.computation())
            .andThen(removeBondWithRetry(device))
    }

    /**
     * Any state other than BOND_BONDED, including BOND_BONDING, goes to createBondAfterDelay,
     * which re-checks the state after its timer.
     */
    fun createBond3(device: BluetoothDevice) = Completable.defer {
        if (!hasConnectPermission()) {
            Logger.tag(logTag).d("createBond(%s) skip:no permission", device.address)
            return@defer Completable.complete()
        }

        val bondState = device.bondState
        if (bondState == BluetoothDevice.BOND_BONDED) {
            waitBondConnected(device)
        } else {
            createBondAfterDelay(device)
        }
    }

    /**
     * Waits 3 seconds, then creates the bond if the device is still unbonded.
     */
    private fun createBondAfterDelay(device: BluetoothDevice) = Completable.timer(3000L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .andThen(Completable.fromAction {
            // Read after the 3-second timer, so a bond started or finished in the meantime is not
            // requested again.
            val bondingStatus = device.bondState
            if (bondingStatus == BluetoothDevice.BOND_NONE) {
                // Bonds over BR/EDR only. The chain's onErrorComplete turns any error here into
                // completion, so callers never see a failed attempt.
                val result = BluetoothBondHelper.createBondWithTransport(device, BluetoothDevice.TRANSPORT_BREDR)
                Logger.tag(logTag).i("createBond(%s) result:%b", device.address, result)
            } else {
                Logger.tag(logTag).i("createBond(%s) skip:bondState %d", device.address, bondingStatus)
            }
        })
        .onErrorComplete()

    /**
     * Each subscription registers a receiver and completes when the device reaches BOND_NONE.
     * After one second without that, timeout raises an error and RetryWithDelay(3, 750L)
     * resubscribes. Once retries run out, onErrorComplete still completes, and the log shows the
     * final bond state.
     */
    private fun removeBondWithRetry(device: BluetoothDevice) = Completable
        .create { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action != BluetoothDevice.ACTION_BOND_STATE_CHANGED) return
                    val changedDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // BluetoothDevice equality compares the hardware address, so a new parcelled
                    // instance of the same device matches.
                    if (changedDevice != device) return
                    val newState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                    if (newState == BluetoothDevice.BOND_NONE) emitter.onComplete()
                }
            }
            context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            // Runs on completion, timeout or disposal, so each retry removes its receiver before
            // the next one registers.
            emitter.setCancellable { context.unregisterReceiver(receiver) }
            // Checked after registering, so a change to BOND_NONE that occurs between the check
            // and the registration is not missed.
            if (device.bondState == BluetoothDevice.BOND_NONE) emitter.onComplete()
            else BluetoothBondHelper.removeBond(device)
        }
        .timeout(1000L, TimeUnit.MILLISECONDS)
        .retryWhen(RetryWithDelay(3, 750L))
        .onErrorComplete()
        .doOnComplete {
            Logger.tag(logTag).d("removeBond(%s) end:%d", device.address, device.bondState)
        }

    /**
     * Emits the profile connection state for up to 5 seconds and keeps the last value, or 0 if
     * nothing arrived. For example, states 0 then 1 (connecting) with no further change give 1,
     * which leads to removing the bond and bonding again after the 3-second delay.
     */
    private fun waitBondConnected(device: BluetoothDevice) = Observable
        .create<Int> { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val bondedDevice = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (bondedDevice?.address != device.address) return
                    // A missing extra reads as 0, the disconnected state.
                    val state = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) ?: 0
                    emitter.onNext(state)
                    if (state == BluetoothProfile.STATE_CONNECTED) emitter.onComplete()
                }
            }
            // For a profile type other than headset or A2DP, getConnectionAction throws, and the
            // error goes to the subscriber.
            context.registerReceiver(receiver, IntentFilter(getConnectionAction()))
            emitter.setCancellable { context.unregisterReceiver(receiver) }
            // Seeds the stream with the current state, so a device already connected completes at
            // once; without a proxy it starts at 0.
            val connectionState = profile?.getConnectionState(device) ?: 0
            emitter.onNext(connectionState)
            if (connectionState == BluetoothProfile.STATE_CONNECTED) emitter.onComplete()
        }
        .take(5, TimeUnit.SECONDS)
        .last(0)
        .flatMapCompletable { state ->
            if (state == BluetoothProfile.STATE_CONNECTED) {
                Completable.complete()
            } else {
                // removeBond is only started here; the delay in createBondAfterDelay gives it time
                // before the state is re-read.
                Completable.fromAction { BluetoothBondHelper.removeBond(device) }
                    .andThen(createBondAfterDelay(device))
            }
        }

    /**
     * Call once when done; it undoes both registrations made in init.
     */
    fun close() {
        adapter?.closeProfileProxy(profileType, profile)
        context.unregisterReceiver(bondReceiver)
    }

    /**
     * Maps the profile to the broadcast that carries its connection-state changes for
     * waitBondConnected.
     */
    private fun getConnectionAction(): String {
        return when (profileType) {
            BluetoothProfile.HEADSET -> BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
            BluetoothProfile.A2DP -> BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
            else -> throw IllegalArgumentException()
        }
    }
}
