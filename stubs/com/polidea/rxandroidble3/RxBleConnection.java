/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface RxBleConnection {

    int GATT_MTU_MINIMUM = 23;
    int GATT_WRITE_MTU_OVERHEAD = 3;

    enum RxBleConnectionState {
        CONNECTING, CONNECTED, DISCONNECTED, DISCONNECTING
    }

    /** Writes a byte array longer than one batch as consecutive writes; build() emits the whole array when done. */
    interface LongWriteOperationBuilder {

        LongWriteOperationBuilder setBytes(byte[] bytes);

        LongWriteOperationBuilder setCharacteristicUuid(UUID uuid);

        LongWriteOperationBuilder setCharacteristic(BluetoothGattCharacteristic characteristic);

        LongWriteOperationBuilder setMaxBatchSize(int maxBatchSize);

        Observable<byte[]> build();
    }

    Single<RxBleDeviceServices> discoverServices();

    /** Emits one Observable of the characteristic's notifications once they are enabled; disposing disables them. */
    Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode);

    Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode);

    Single<byte[]> writeCharacteristic(UUID characteristicUuid, byte[] data);

    LongWriteOperationBuilder createNewLongWriteBuilder();

    Single<Integer> requestMtu(int mtu);

    int getMtu();
}
