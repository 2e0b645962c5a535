/*
 * Declares a static method taking an AuthCallback and a scanned BluetoothDevice.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;

public final class BleDeviceUtils {
    public static void handleDevice(AuthCallback callback,BluetoothDevice scanData) {
    }
}
