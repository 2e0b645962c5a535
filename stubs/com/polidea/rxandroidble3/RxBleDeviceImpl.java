/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

final class RxBleDeviceImpl implements RxBleDevice {

    private final Context context;
    private final BluetoothDevice bluetoothDevice;
    final BehaviorSubject<RxBleConnection.RxBleConnectionState> state =
            BehaviorSubject.createDefault(RxBleConnection.RxBleConnectionState.DISCONNECTED);

    RxBleDeviceImpl(Context context, BluetoothDevice bluetoothDevice) {
        this.context = context;
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public String getName() {
        return bluetoothDevice.getName();
    }

    @Override
    public String getMacAddress() {
        return bluetoothDevice.getAddress();
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public RxBleConnection.RxBleConnectionState getConnectionState() {
        return state.getValue();
    }

    @Override
    public Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges() {
        return state.distinctUntilChanged();
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        // There is no check for an existing connection, so each subscription opens another GATT
        // client, whereas RxAndroidBle errors with BleAlreadyConnectedException.
        return Observable.create(emitter -> {
            RxBleConnectionImpl connection = new RxBleConnectionImpl(this, emitter);
            emitter.setCancellable(connection::close);
            state.onNext(RxBleConnection.RxBleConnectionState.CONNECTING);
            BluetoothGatt gatt = bluetoothDevice.connectGatt(context, autoConnect, connection, BluetoothDevice.TRANSPORT_LE);
            connection.attach(gatt);
        });
    }

    @Override
    public String toString() {
        return "RxBleDevice{" + getMacAddress() + "}";
    }
}
