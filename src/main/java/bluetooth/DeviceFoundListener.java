package bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Told about each watch a scan reports, with its signal strength (1 for bonded devices that were
 * not seen on air).
 */
public interface DeviceFoundListener {
    void onDeviceFound(int rssi, BluetoothDevice device);
}
