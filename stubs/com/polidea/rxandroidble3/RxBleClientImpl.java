/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import com.polidea.rxandroidble3.exceptions.BleScanException;
import com.polidea.rxandroidble3.scan.ScanRecord;
import com.polidea.rxandroidble3.scan.ScanResult;
import com.polidea.rxandroidble3.scan.ScanSettings;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

final class RxBleClientImpl extends RxBleClient {

    /** Android 7+ silently stops delivering results to an app that starts more than 5 scans in 30 s. */
    private static final int SCANS_PER_WINDOW = 5;
    private static final long SCAN_WINDOW_MS = 30_000L;

    private final Context context;
    private final Map<String, RxBleDevice> devices = new HashMap<>();
    /** Scan starts of the whole app, as the platform counts them. */
    private static final ArrayDeque<Long> scanStarts = new ArrayDeque<>();

    RxBleClientImpl(Context context) {
        this.context = context;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        return device(adapter().getRemoteDevice(macAddress));
    }

    private synchronized RxBleDevice device(BluetoothDevice bluetoothDevice) {
        RxBleDevice device = devices.get(bluetoothDevice.getAddress());
        if (device == null) {
            device = new RxBleDeviceImpl(context, bluetoothDevice);
            devices.put(bluetoothDevice.getAddress(), device);
        }
        return device;
    }

    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings) {
        return Observable.create(emitter -> {
            // Unlike RxAndroidBle, which fails a scan with LOCATION_PERMISSION_MISSING or
            // LOCATION_SERVICES_DISABLED where the platform needs location for BLE scans, this
            // stub checks neither and goes on to start the scan.
            BluetoothAdapter adapter = adapter();
            if (adapter == null) {
                throw new BleScanException(BleScanException.BLUETOOTH_NOT_AVAILABLE);
            }
            if (!adapter.isEnabled()) {
                throw new BleScanException(BleScanException.BLUETOOTH_DISABLED);
            }
            Date retryDate = registerScanStart();
            if (retryDate != null) {
                throw new BleScanException(BleScanException.UNDOCUMENTED_SCAN_THROTTLE, retryDate);
            }
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                throw new BleScanException(BleScanException.BLUETOOTH_CANNOT_START);
            }
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                    emitter.onNext(convert(result));
                }

                @Override
                public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                    for (android.bluetooth.le.ScanResult result : results) {
                        emitter.onNext(convert(result));
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // Android's codes 1..5 map to ALREADY_STARTED..OUT_OF_HARDWARE_RESOURCES; 6 is "scanning too frequently".
                    int reason = errorCode >= 1 && errorCode <= 5 ? errorCode + 4
                            : errorCode == 6 ? BleScanException.UNDOCUMENTED_SCAN_THROTTLE : BleScanException.UNKNOWN_ERROR_CODE;
                    emitter.tryOnError(new BleScanException(reason));
                }
            };
            android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder()
                    .setScanMode(scanSettings.getScanMode())
                    .setCallbackType(scanSettings.getCallbackType());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setLegacy(scanSettings.getLegacy());
            }
            scanner.startScan(null, builder.build(), callback);
            emitter.setCancellable(() -> {
                if (adapter.isEnabled()) {
                    scanner.stopScan(callback);
                }
            });
        });
    }

    /** Records a scan start; returns when scanning may resume if this start would be throttled, else null. */
    private static synchronized Date registerScanStart() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        long now = System.currentTimeMillis();
        while (!scanStarts.isEmpty() && now - scanStarts.peekFirst() > SCAN_WINDOW_MS) {
            scanStarts.pollFirst();
        }
        if (scanStarts.size() >= SCANS_PER_WINDOW) {
            return new Date(scanStarts.peekFirst() + SCAN_WINDOW_MS);
        }
        scanStarts.addLast(now);
        return null;
    }

    private ScanResult convert(android.bluetooth.le.ScanResult result) {
        RxBleDevice device = device(result.getDevice());
        android.bluetooth.le.ScanRecord record = result.getScanRecord();
        ScanRecord scanRecord = record == null ? null : new ScanRecord() {
            @Override
            public String getDeviceName() {
                return record.getDeviceName();
            }

            @Override
            public SparseArray<byte[]> getManufacturerSpecificData() {
                return record.getManufacturerSpecificData();
            }

            @Override
            public byte[] getBytes() {
                return record.getBytes();
            }
        };
        return new ScanResult(device, result.getRssi(), result.getTimestampNanos(), scanRecord);
    }

    @Override
    public boolean isConnectRuntimePermissionGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
