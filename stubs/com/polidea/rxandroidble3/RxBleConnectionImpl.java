/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble3.exceptions.BleException;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.CompletableSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.SingleSubject;

/**
 * One GATT connection. GATT allows one outstanding request at a time, so every request runs on this
 * connection's own single thread and waits there for its callback before the next one starts.
 */
final class RxBleConnectionImpl extends BluetoothGattCallback implements RxBleConnection {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long OPERATION_TIMEOUT_SECONDS = 30;

    private final RxBleDeviceImpl device;
    private final ObservableEmitter<RxBleConnection> emitter;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Scheduler queue = Schedulers.from(executor);
    private final Map<UUID, PublishSubject<byte[]>> notifications = new ConcurrentHashMap<>();
    private final CompletableSubject disconnected = CompletableSubject.create();
    private volatile BluetoothGatt gatt;
    private volatile SingleSubject<Integer> pending;
    private volatile RxBleDeviceServices services;
    private volatile int mtu = GATT_MTU_MINIMUM;
    private volatile boolean closed;

    RxBleConnectionImpl(RxBleDeviceImpl device, ObservableEmitter<RxBleConnection> emitter) {
        this.device = device;
        this.emitter = emitter;
    }

    void attach(BluetoothGatt gatt) {
        if (gatt == null) {
            fail(new BleDisconnectedException(device.getMacAddress(), BleDisconnectedException.UNKNOWN_STATUS));
        } else if (this.gatt == null) {
            this.gatt = gatt;
        }
    }

    void close() {
        if (closed) {
            return;
        }
        closed = true;
        BleDisconnectedException exception = new BleDisconnectedException(device.getMacAddress(), BleDisconnectedException.UNKNOWN_STATUS);
        SingleSubject<Integer> op = pending;
        if (op != null) {
            op.onError(exception);
        }
        disconnected.onError(exception);
        for (PublishSubject<byte[]> subject : notifications.values()) {
            subject.onError(exception);
        }
        BluetoothGatt g = gatt;
        if (g != null) {
            device.state.onNext(RxBleConnectionState.DISCONNECTING);
            g.disconnect();
            g.close();
        }
        executor.shutdown();
        device.state.onNext(RxBleConnectionState.DISCONNECTED);
    }

    private void fail(BleException exception) {
        if (closed) {
            return;
        }
        close();
        emitter.tryOnError(exception);
    }

    // ---- BluetoothGattCallback ----

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        attach(gatt);
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            device.state.onNext(RxBleConnectionState.CONNECTED);
            emitter.onNext(this);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            fail(new BleDisconnectedException(device.getMacAddress(), status));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        finish(status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        finish(status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        finish(status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.mtu = mtu;
        }
        finish(status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        PublishSubject<byte[]> subject = notifications.get(characteristic.getUuid());
        if (subject != null) {
            subject.onNext(value.clone());
        }
    }

    /** Called instead of the three-argument form before Android 13. */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        onCharacteristicChanged(gatt, characteristic, value != null ? value : new byte[0]);
    }

    private void finish(int status) {
        SingleSubject<Integer> op = pending;
        if (op != null) {
            op.onSuccess(status);
        }
    }

    // ---- queued GATT requests ----

    /** Runs start on the queue, waits for its callback's status and then returns result. */
    private <T> Single<T> operation(String name, Callable<Boolean> start, Callable<T> result) {
        return Single.fromCallable(() -> {
            if (closed || gatt == null) {
                throw new BleDisconnectedException(device.getMacAddress(), BleDisconnectedException.UNKNOWN_STATUS);
            }
            SingleSubject<Integer> op = SingleSubject.create();
            pending = op;
            try {
                if (!start.call()) {
                    throw new BleException("GATT " + name + " could not be started");
                }
                int status = op.timeout(OPERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingGet();
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    throw new BleException("GATT " + name + " failed with status " + status);
                }
            } finally {
                pending = null;
            }
            return result.call();
        }).subscribeOn(queue);
    }

    @Override
    public Single<RxBleDeviceServices> discoverServices() {
        return Single.defer(() -> {
            RxBleDeviceServices cached = services;
            if (cached != null) {
                return Single.just(cached);
            }
            return operation("service discovery", () -> gatt.discoverServices(), () -> {
                services = new RxBleDeviceServices(gatt.getServices());
                return services;
            });
        });
    }

    private Single<BluetoothGattCharacteristic> characteristic(UUID uuid) {
        return discoverServices().flatMap(deviceServices -> deviceServices.getCharacteristic(uuid));
    }

    private Single<byte[]> write(BluetoothGattCharacteristic characteristic, byte[] data) {
        return operation("characteristic write", () -> {
            characteristic.setValue(data);
            return gatt.writeCharacteristic(characteristic);
        }, () -> data);
    }

    @Override
    public Single<byte[]> writeCharacteristic(UUID characteristicUuid, byte[] data) {
        return characteristic(characteristicUuid).flatMap(characteristic -> write(characteristic, data));
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode) {
        return setup(characteristic, setupMode, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode) {
        return setup(characteristic, setupMode, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    private Observable<Observable<byte[]>> setup(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode, byte[] enableValue) {
        return Observable.defer(() -> {
            UUID uuid = characteristic.getUuid();
            PublishSubject<byte[]> subject = PublishSubject.create();
            // Each subscription puts a new subject in place of any earlier one for this UUID, so
            // an earlier subscriber to the same characteristic stops getting values; RxAndroidBle
            // instead shares one notification observable among concurrent subscribers of a
            // characteristic.
            notifications.put(uuid, subject);
            Observable<byte[]> values = subject.hide();
            return configure(characteristic, setupMode, enableValue, true)
                    .andThen(Observable.just(values).concatWith(Observable.never()))
                    .mergeWith(disconnected.<Observable<byte[]>>toObservable())
                    .doFinally(() -> {
                        notifications.remove(uuid, subject);
                        if (!closed) {
                            configure(characteristic, setupMode, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, false)
                                    .onErrorComplete()
                                    .subscribe();
                        }
                    });
        });
    }

    /** Turns local notification on/off and, unless COMPAT, writes the characteristic's CCCD. */
    private Completable configure(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode, byte[] cccdValue, boolean enable) {
        Completable local = Completable.fromAction(() -> {
            if (!gatt.setCharacteristicNotification(characteristic, enable)) {
                throw new BleException("Cannot set notification on " + characteristic.getUuid());
            }
        }).subscribeOn(queue);
        if (setupMode == NotificationSetupMode.COMPAT) {
            return local;
        }
        return local.andThen(Completable.defer(() -> {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                return Completable.error(new BleException("No CCCD on " + characteristic.getUuid()));
            }
            return operation("descriptor write", () -> {
                descriptor.setValue(cccdValue);
                return gatt.writeDescriptor(descriptor);
            }, () -> cccdValue).ignoreElement();
        }));
    }

    @Override
    public Single<Integer> requestMtu(int mtu) {
        return operation("MTU request", () -> gatt.requestMtu(mtu), () -> this.mtu);
    }

    @Override
    public int getMtu() {
        return mtu;
    }

    @Override
    public LongWriteOperationBuilder createNewLongWriteBuilder() {
        return new LongWriteOperationBuilder() {
            private byte[] bytes;
            private UUID uuid;
            private BluetoothGattCharacteristic characteristic;
            private int maxBatchSize;

            @Override
            public LongWriteOperationBuilder setBytes(byte[] bytes) {
                this.bytes = bytes;
                return this;
            }

            @Override
            public LongWriteOperationBuilder setCharacteristicUuid(UUID uuid) {
                this.uuid = uuid;
                return this;
            }

            @Override
            public LongWriteOperationBuilder setCharacteristic(BluetoothGattCharacteristic characteristic) {
                this.characteristic = characteristic;
                return this;
            }

            @Override
            public LongWriteOperationBuilder setMaxBatchSize(int maxBatchSize) {
                this.maxBatchSize = maxBatchSize;
                return this;
            }

            @Override
            public Observable<byte[]> build() {
                byte[] data = bytes;
                int batch = maxBatchSize > 0 ? maxBatchSize : mtu - GATT_WRITE_MTU_OVERHEAD;
                Single<BluetoothGattCharacteristic> target = characteristic != null ? Single.just(characteristic) : characteristic(uuid);
                return target.flatMapObservable(ch -> Observable.range(0, (data.length + batch - 1) / batch)
                                .concatMapSingle(i -> write(ch, Arrays.copyOfRange(data, i * batch, Math.min(data.length, (i + 1) * batch)))))
                        .ignoreElements()
                        .andThen(Observable.just(data));
            }
        };
    }
}
