/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3.exceptions;

public class BleDisconnectedException extends BleException {

    public static final int UNKNOWN_STATUS = -1;

    public final String bluetoothDeviceAddress;
    public final int state;

    public BleDisconnectedException() {
        this("", UNKNOWN_STATUS);
    }

    public BleDisconnectedException(String bluetoothDeviceAddress, int status) {
        super("Disconnected from " + bluetoothDeviceAddress + " with status " + status);
        this.bluetoothDeviceAddress = bluetoothDeviceAddress;
        this.state = status;
    }
}
