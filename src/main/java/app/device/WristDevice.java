/*
 * Contract for a wrist device: stop measuring, toggle wrist wake, read watch face info.
 */
package app.device;

import com.dorlebex.ble.sdk.ht.entity.WatchFaceInfo;

public interface WristDevice {
    void stopMeasure();
    void setWristWake(boolean enable);
    WatchFaceInfo getWatchFaceInfo();
}
