/*
 * Forwards headset connection-state broadcasts for one device into an RxJava emitter. Broadcasts
 * for other addresses are ignored. A matching broadcast emits its EXTRA_STATE, which is 0 when the
 * intent or the extra is missing, and completes the emitter once that state is connected.
 */
package com.pritezo.fitcloud.sdk.v2.features

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.reactivex.rxjava3.core.ObservableEmitter

internal class HeadsetStateReceiver(
    private val device: BluetoothDevice,
    private val emitter: ObservableEmitter<Any>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val receivedDevice =
            intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        if (receivedDevice?.address == device.address) {
            val state = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) ?: 0
            emitter.onNext(state)
            if (state == BluetoothProfile.STATE_CONNECTED) {
                emitter.onComplete()
            }
        }
    }
}
