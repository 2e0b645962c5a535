/*
 * Keeps one receiver and one BehaviorSubject per instance. The init block registers the receiver
 * for ACTION_STATE_CHANGED on the stored context, and the receiver pushes each on/off change into
 * the subject, which starts from the adapter's state at creation. isBluetoothEnabled and
 * isLocationEnabled are read fresh on each call and do not use the subject. Call release once the
 * helper is no longer needed: it unregisters the receiver and ends every observer's stream.
 */
package app.state

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import logging.Logger

/**
 * Bluetooth adapter and location state for the scanners and connectors: the adapter, whether it
 * is on, whether location is on (needed for BLE scans before Android 12), and a stream of the
 * adapter's on/off state fed by ACTION_STATE_CHANGED.
 */
class BluetoothHelper private constructor(context: Context, private val tag: String) {

    /**
     * Registering and unregistering on the application context ties the receiver to the app, not
     * to a screen; the passed context is used when it has none.
     */
    private val context: Context = context.applicationContext ?: context

    /**
     * The BluetoothManager adapter comes first, and the default adapter is the fallback; null on a
     * device without Bluetooth.
     */
    val adapter: BluetoothAdapter? =
        (this.context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
            ?: BluetoothAdapter.getDefaultAdapter()

    /**
     * Seeded with the state at creation, so a new subscriber gets a value at once; adapter must
     * already be set, which its earlier declaration ensures.
     */
    private val stateSubject = BehaviorSubject.createDefault(isBluetoothEnabled)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            Logger.tag(tag + "Bluetooth").info("state:%d", state)
            when (state) {
                BluetoothAdapter.STATE_ON -> stateSubject.onNext(true)
                // TURNING_OFF already counts as off; TURNING_ON emits nothing, so the state stays
                // false until STATE_ON, and distinctUntilChanged drops the second false when
                // STATE_OFF follows.
                BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF -> stateSubject.onNext(false)
            }
        }
    }

    init {
        this.context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    val isBluetoothEnabled: Boolean
        get() = try {
            // A SecurityException from a missing Bluetooth permission counts as off.
            adapter?.isEnabled == true
        } catch (e: SecurityException) {
            false
        }

    val isLocationEnabled: Boolean
        get() {
            // From Android 12 this is always true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return true
            // No LocationManager counts as off.
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.isLocationEnabled
            } else {
                // Before Android 9 either the GPS or the network provider being on is enough.
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
        }

    /** Adapter on/off; emits the current state first. */
    fun observeBluetoothState(): Observable<Boolean> = stateSubject.distinctUntilChanged()

    fun release() {
        // Catching IllegalArgumentException lets release be called twice.
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
        // Observers get onComplete; values pushed after this are ignored.
        stateSubject.onComplete()
    }

    companion object {
        /**
         * JvmStatic lets Java call BluetoothHelper.create directly.
         */
        @JvmStatic
        fun create(context: Context, tag: String): BluetoothHelper = BluetoothHelper(context, tag)
    }
}
