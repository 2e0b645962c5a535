package watch;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import account.AccountManager;

/**
 * Disconnect path of {@link BleMsgManager#disconnectDevice}: drops the connector's link to the
 * watch. Nothing happens without a client.
 */
final class DeviceHandler {

    private DeviceHandler() {
    }

    static void handleDevice(BleMsgManager manager, BluetoothDevice device) {
        if (AccountManager.getInstance().getClient() == null) {
            return;
        }
        Log.d("HTWatchIO", "disconnectDevice: " + (device != null ? device.getAddress() : null));
        AccountManager.getInstance().getClient().getConnector().disconnect();
    }
}
