/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothDevice;

import io.reactivex.rxjava3.core.Observable;

public interface RxBleDevice {

    String getName();

    String getMacAddress();

    BluetoothDevice getBluetoothDevice();

    RxBleConnection.RxBleConnectionState getConnectionState();

    Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges();

    /**
     * Connects when subscribed and emits the connection once GATT is connected; disposing closes it.
     * Errors with BleDisconnectedException when the link drops.
     */
    Observable<RxBleConnection> establishConnection(boolean autoConnect);
}
