/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3;

import android.content.Context;

import com.polidea.rxandroidble3.scan.ScanResult;
import com.polidea.rxandroidble3.scan.ScanSettings;

import io.reactivex.rxjava3.core.Observable;

public abstract class RxBleClient {

    public static RxBleClient create(Context context) {
        return new RxBleClientImpl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The same device object is returned for the same MAC address. */
    public abstract RxBleDevice getBleDevice(String macAddress);

    /** Scans until disposed; errors with BleScanException when the scan cannot start or fails. */
    public abstract Observable<ScanResult> scanBleDevices(ScanSettings scanSettings);

    /** Whether the app may connect to devices and read their names (BLUETOOTH_CONNECT from Android 12). */
    public abstract boolean isConnectRuntimePermissionGranted();
}
