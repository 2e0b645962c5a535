/*
 * Receives the signal-sorted device list from DeviceScanHelper on the main thread.
 */
package device;

import java.util.List;

public interface ScanCallback {
    void onCallBack(List<AuthCallback> devices);
}
